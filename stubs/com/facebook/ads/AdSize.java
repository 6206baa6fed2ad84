// Stand-in for the Facebook Audience Network SDK class AdSize: an ad service is not rebuilt here; the banner sizes the screens name.
package com.facebook.ads;

/**
 * An enum without dimensions; the SDK's AdSize is a class whose sizes report width and height.
 */
public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90
}
