// Stand-in for the Facebook Audience Network SDK interface Ad: an ad service is not rebuilt here;
// no ad ever loads: isAdLoaded() is false and a load reports onError to the config's listener.
package com.facebook.ads;

public interface Ad {

    default LoadAdConfig buildLoadAdConfig() {
        return new LoadAdConfig();
    }

    default void loadAd(LoadAdConfig config) {
        config.listener.onError(this, new AdError(1001, "No fill"));
    }

    /**
     * Starts nothing and calls no listener, unlike the SDK's loadAd().
     */
    default void loadAd() {
    }

    default boolean isAdLoaded() {
        return false;
    }

    default void destroy() {
    }
}
