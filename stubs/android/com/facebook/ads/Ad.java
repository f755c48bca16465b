// Stand-in for the ad SDK (com.facebook.ads), which is not served: it fetches no ads.
package com.facebook.ads;

/** An ad that a listener is told about. */
public interface Ad {
}
