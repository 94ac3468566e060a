package com.zalnorio.comic.mvvm.model.bean;

/** The app's settings from the server. */
public class AppConfig {
    /** "1" when the joint membership is offered. */
    private String coMember;
    private Version version;
    private AdDisplay adDisplay;

    public String getCoMember() {
        return coMember;
    }

    public Version getVersion() {
        return version;
    }

    public AdDisplay getAdDisplay() {
        return adDisplay;
    }
}
