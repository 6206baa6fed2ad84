// Stand-in for the Facebook Audience Network SDK class NativeAdLayout: an ad service is not rebuilt here; a plain container inflated from layouts.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {

    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
