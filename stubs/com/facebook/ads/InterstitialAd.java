// Stand-in for the Facebook Audience Network SDK class InterstitialAd: an ad service is not rebuilt here; no ad ever loads, show() shows nothing.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void show() {
    }
}
