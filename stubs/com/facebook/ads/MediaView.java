// Stand-in for the Facebook Audience Network SDK class MediaView: an ad service is not rebuilt here; an empty view inflated from layouts.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
