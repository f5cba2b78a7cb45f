package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;

import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;

/**
 * Runs a screen's banner loader when ads may be shown, and reloads the banner on refresh.
 */
public class BannerAdManager {
    public final FrameLayout container;
    public final Runnable loader;

    public BannerAdManager(Activity activity, FrameLayout container, Runnable loader) {
        this.container = container;
        this.loader = loader;
    }

    public void load() {
        // Nothing loads when ads are off or in a restricted region.
        if (!AppConfig.adsDisabled && !MyApplication.inRestrictedRegion) {
            loader.run();
        }
    }

    /**
     * Empties the container and loads a new banner.
     */
    public void refresh() {
        // Cleared even when load then shows nothing, so refresh can leave the container empty.
        container.removeAllViews();
        load();
    }
}
