// Stand-in for the Facebook Audience Network SDK interface InterstitialAdListener: an ad service is not rebuilt here; no ad is ever displayed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
