/*
 * Listens to the exit dialog's ad. When that ad loads, it hides the activity's banner container
 * and banner view. When the ad closes, it shows them again and reloads the banner through
 * setupBannerAds. On each load failure, it logs the message and schedules another load of the
 * dialog ad after a delay of 5000.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

import timber.log.Timber;

import unnamed.AppUtils;

// Listener del anuncio del diálogo de salida
public class BannerAdListener extends AdListener {
    public final MainActivity activity;

    public BannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
    }

    @Override
    public void onAdLoaded() {
        // The container and the banner AdView may still be null before the banner is set up, so
        // each one is checked before its visibility changes.
        if (activity.adContainer != null) {
            activity.adContainer.setVisibility(View.GONE);
        }
        if (MainActivity.getAdView(activity) != null) {
            MainActivity.getAdView(activity).setVisibility(View.GONE);
        }
        super.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        Timber.tag("AdMob").d("Banner ad failed to load: %s", adError.getMessage());
        // The retry reloads the dialog ad through loadDialogAd, not the banner.
        AppUtils.postDelayed(() -> MainActivity.retryLoadAd(activity), 5000);
        super.onAdFailedToLoad(adError);
    }

    @Override
    public void onAdClosed() {
        if (activity.adContainer != null) {
            activity.adContainer.setVisibility(View.VISIBLE);
        }
        if (MainActivity.getAdView(activity) != null) {
            MainActivity.getAdView(activity).setVisibility(View.VISIBLE);
        }
        activity.setupBannerAds();
        super.onAdClosed();
    }
}
