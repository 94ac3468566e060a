package cn.zalretro.adsuyi.ad.data;

/** Stand-in for ADSuyi's (outside, not served) ad info: the wrapper of one platform ad. */
public interface ADSuyiAdInfo {

    /** The platform SDK's ad object this wrapper stands for. */
    Object getAdapterAdInfo();
}
