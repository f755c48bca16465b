// Stand-in for the ad SDK (com.facebook.ads), which is not served: it fetches no ads.
package com.facebook.ads;

/** A banner's height in dp. */
public enum AdSize {
    BANNER_HEIGHT_50(50);

    final int height;

    AdSize(int height) {
        this.height = height;
    }
}
