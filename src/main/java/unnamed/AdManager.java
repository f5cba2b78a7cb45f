package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import timber.log.Timber;

/**
 * App open ad: keeps one loaded ad and shows it when the app comes to the foreground.
 */
public class AdManager {
    /**
     * Only getInstance is synchronized. The flags below are read and written without locking.
     */
    private static AdManager instance;

    public AppOpenAd appOpenAd;
    public boolean loadingAd = false;
    public boolean showingAd = false;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Does nothing while a load is running or an ad is waiting to be shown.
     */
    public void loadAppOpenAd(Context context, String adUnitId) {
        // These checks keep at most one ad loading or cached at a time.
        if (loadingAd || appOpenAd != null) return;
        loadingAd = true;
        AppOpenAd.load(context, adUnitId, AppUtils.createAdRequest(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
                loadingAd = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // appOpenAd stays null after a failure, so the next show attempt starts a new
                // load.
                loadingAd = false;
                Timber.tag("AppOpenAd").d("App open ad failed to load: %s", error.getMessage());
            }
        });
    }

    public boolean isShowingAd() {
        return showingAd;
    }

    public void showAppOpenAd(Activity activity, String adUnitId) {
        showAppOpenAdIfAvailable(activity, adUnitId, () -> {});
    }

    /**
     * Shows the loaded ad and runs onComplete once it is closed or fails to show. Without a loaded
     * ad onComplete runs at once and a new load starts.
     */
    public void showAppOpenAdIfAvailable(Activity activity, String adUnitId, Runnable onComplete) {
        // A call made while an ad is on screen returns without running onComplete.
        if (showingAd) return;
        if (appOpenAd == null) {
            // onComplete runs before the load starts, so the caller does not wait on it.
            onComplete.run();
            loadAppOpenAd(activity, adUnitId);
            return;
        }
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                finishShow(activity, adUnitId, onComplete);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                finishShow(activity, adUnitId, onComplete);
            }
        });
        // This is set before show, so a call arriving during display returns early.
        showingAd = true;
        appOpenAd.show(activity);
    }

    private void finishShow(Activity activity, String adUnitId, Runnable onComplete) {
        // Cleared first because loadAppOpenAd skips loading while appOpenAd is set.
        appOpenAd = null;
        showingAd = false;
        onComplete.run();
        loadAppOpenAd(activity, adUnitId);
    }

    /**
     * A load already in flight is not cancelled. Its callback can still set appOpenAd afterwards.
     */
    public void cleanup() {
        appOpenAd = null;
        loadingAd = false;
        showingAd = false;
    }
}
