package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;

/**
 * Puts a banner into a screen's ad container and loads it.
 */
public class AdLoader {

    /**
     * Uses the given banner, or a new one for bannerAdId when it is null.
     */
    public static void loadBanner(Activity activity, FrameLayout container, AdView adView) {
        // A passed-in banner keeps its own unit id and size.
        if (adView == null) {
            adView = new AdView(activity);
            adView.setAdUnitId(MyApplication.bannerAdId);
            adView.setAdSize(AdSize.BANNER);
        }
        // The container is cleared first so that repeated calls leave a single banner.
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(AppUtils.createAdRequest());
    }

    /**
     * Alias of loadBanner.
     */
    public static void loadAd(Activity activity, FrameLayout container, AdView adView) {
        loadBanner(activity, container, adView);
    }
}
