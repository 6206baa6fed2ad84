// Stand-in for the Facebook Audience Network SDK interface AdListener: an ad service is not rebuilt here; only onError is ever called.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
