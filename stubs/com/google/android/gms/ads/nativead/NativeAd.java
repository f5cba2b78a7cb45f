// Stand-in for Google Mobile Ads' NativeAd (play-services-ads is not served here). No native ad
// is ever filled, so no instance exists.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
