// Stand-in for the Facebook Audience Network SDK class AdView: an ad service is not rebuilt here; an empty banner view that takes no room, no ad ever loads.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdView extends LinearLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }
}
