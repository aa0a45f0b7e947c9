/*
 * Holds the ad type and API values in one lazily created, process-wide instance. getAdsType
 * returns "ADMOB" while no type is set, including after setAdsType(null), and getApi returns null
 * until setApi is called.
 */
package com.welneren.listeningskills.common;

public class RemoteConfig {
    public static RemoteConfig mInstance;
    private  String AdsType;
    private String Api;

    public static RemoteConfig getInstance(){
        if(mInstance == null)
            mInstance = new RemoteConfig();
        return mInstance;
    }
    public String getAdsType() {
        if(AdsType == null)
            AdsType = "ADMOB";
        return AdsType;
    }

    public void setAdsType(String adsType) {
        AdsType = adsType;
    }

    public String getApi() {
        return Api;
    }

    public void setApi(String api) {
        Api = api;
    }
}
