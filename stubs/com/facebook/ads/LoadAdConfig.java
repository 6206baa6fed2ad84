// Stand-in for the Facebook Audience Network SDK load-config builders (buildLoadAdConfig().withAdListener(l).build()):
// one shared config for every ad type; it only keeps the listener a failed load reports to.
package com.facebook.ads;

public class LoadAdConfig {
    AdListener listener;

    public LoadAdConfig withAdListener(AdListener listener) {
        this.listener = listener;
        return this;
    }

    public LoadAdConfig build() {
        return this;
    }
}
