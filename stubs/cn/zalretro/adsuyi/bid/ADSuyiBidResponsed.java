package cn.zalretro.adsuyi.bid;

/** Stand-in for ADSuyi's (outside, not served) bid response of one platform. */
public interface ADSuyiBidResponsed {

    String getToken();

    double getCPM();

    String getPlatform();

    ADSuyiBidNotice getNotice();
}
