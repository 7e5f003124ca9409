// Stand-in for the ads SDK (play-services-ads), which no registry here serves: only what the app calls.
// A blank native ad.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    /** A blank ad holds nothing to release. */
    public void destroy() {
    }
}
