package com.calrizo.ad.bean;

/** A loaded Calrizo native express (SDK-rendered) ad. */
public class NativeExpressAdInfo {
}
