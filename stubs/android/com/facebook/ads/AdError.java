// Stand-in for the ad SDK (com.facebook.ads), which is not served: it fetches no ads.
package com.facebook.ads;

/** Why an ad failed; the stand-in never fails. */
public class AdError {
}
