/*
 * Process-wide singleton that keeps at most one interstitial ad ready and shows it in front of an
 * action. preloadAds starts a load. showInterstitial shows the ready ad and runs the caller's
 * continuation once: at once when nothing is loaded, otherwise after the ad is closed or fails. It
 * then starts the next preload. loadingAd and interstitialAd together stop overlapping loads. The
 * class also mirrors load and show events into MyApplication's static flags and logs screen names.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;

import timber.log.Timber;

/**
 * Interstitial ads (preloaded, shown before an action goes on) and screen tracking.
 */
public class AnalyticsTracker {
    private static AnalyticsTracker instance;

    public InterstitialAd interstitialAd;
    public boolean loadingAd = false;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Loads one interstitial unless ads are off, the region is restricted, or one is already
     * loading or loaded.
     */
    public void preloadAds(Context context) {
        if (AppConfig.adsDisabled || MyApplication.inRestrictedRegion || loadingAd || interstitialAd != null) return;
        loadingAd = true;
        // Both callbacks clear loadingAd, so a failed load does not block later preloads.
        InterstitialAd.load(context, MyApplication.interstitialAdId, AppUtils.createAdRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        loadingAd = false;
                        // Marks that a ready interstitial exists; showInterstitial clears the mark
                        // again when it takes the ad.
                        MyApplication.adLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        loadingAd = false;
                        Timber.tag("Interstitial").d("Interstitial failed to load: %s", error.getMessage());
                    }
                });
    }

    /**
     * Shows the loaded interstitial and runs onDone when it is closed or fails to show. Without a
     * loaded one onDone runs at once and the next is preloaded.
     */
    public void showInterstitial(Activity activity, Runnable onDone) {
        if (interstitialAd == null) {
            onDone.run();
            preloadAds(activity);
            return;
        }
        // The field is cleared before showing, so a second call while this ad is up finds none and
        // runs its own onDone at once instead of showing the same ad twice.
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        MyApplication.adLoaded = false;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                MyApplication.adShown = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // onDone runs before the next preload starts, so the action goes on without
                // waiting for the network.
                onDone.run();
                preloadAds(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                onDone.run();
                preloadAds(activity);
            }
        });
        ad.show(activity);
    }

    /**
     * Logs only the class's simple name, e.g. "Screen: FavoriteActivity".
     */
    public void trackActivity(Activity activity) {
        Timber.tag("Analytics").d("Screen: %s", activity.getClass().getSimpleName());
    }

    public void trackScreen(Activity activity) {
        trackActivity(activity);
    }

    /**
     * Drops any ready ad. A load already in flight can still set interstitialAd when its callback
     * fires.
     */
    public void cleanup() {
        interstitialAd = null;
        loadingAd = false;
    }
}
