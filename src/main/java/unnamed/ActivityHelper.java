package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Window set-up shared by the screens: edge-to-edge insets, status bar colour and icons.
 */
public final class ActivityHelper {

    /**
     * Draws the screen edge to edge: the root view is padded by the side and bottom system bars
     * and the app bar by the status bar.
     */
    public static void applyWindowInsets(Activity activity, int rootId, int appBarId) {
        // With decor fitting off, content draws under the system bars, so the listener below must
        // supply the padding.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
        View appBar = activity.findViewById(appBarId);
        ViewCompat.setOnApplyWindowInsetsListener(activity.findViewById(rootId), (root, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // The top stays 0 because the app bar takes the status bar height. Padding both would
            // double the gap.
            root.setPadding(bars.left, 0, bars.right, bars.bottom);
            appBar.setPadding(0, bars.top, 0, 0);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
    }

    /**
     * setupInsets and applyInsets are aliases of applyWindowInsets.
     */
    public static void setupInsets(Activity activity, int rootId, int appBarId) {
        applyWindowInsets(activity, rootId, appBarId);
    }

    public static void applyInsets(Activity activity, int rootId, int appBarId) {
        applyWindowInsets(activity, rootId, appBarId);
    }

    /**
     * Colours the status bar like the theme's window background.
     */
    public static void setupWindow(Activity activity) {
        TypedValue background = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // resolveRefs is true, so a colour given by reference is followed through to its value in
        // data.
        activity.getWindow().setStatusBarColor(background.data);
    }

    /**
     * Day theme: dark status bar icons.
     */
    public static void applyTheme(Activity activity) {
        new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView())
                .setAppearanceLightStatusBars(true);
    }
}
