package cn.zalretro.adsuyi.bid;

/** Stand-in for ADSuyi's (outside, not served) bid notice: tells a platform how its bid ended. */
public interface ADSuyiBidNotice {
}
