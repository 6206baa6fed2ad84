// Stand-in for the Facebook Audience Network SDK class AdOptionsView: an ad service is not rebuilt here; an empty view.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {

    public AdOptionsView(Context context, NativeAd nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
