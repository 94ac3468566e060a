package com.calrizo.ad.bean;

/** A loaded Calrizo banner ad, handed to BannerAdListener. */
public class BannerAdInfo {
}
