// Stand-in for the Facebook Audience Network SDK interface NativeAdListener: an ad service is not rebuilt here; no media is ever downloaded.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
