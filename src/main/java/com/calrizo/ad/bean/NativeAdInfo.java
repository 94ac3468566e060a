package com.calrizo.ad.bean;

/** A loaded Calrizo native (self-rendered) ad. */
public class NativeAdInfo {
}
