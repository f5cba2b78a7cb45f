package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.welveza.recetas.de.cocina.ecuatoriana.Activities.DetailsActivity;
import com.welveza.recetas.de.cocina.ecuatoriana.R;

/**
 * Network check, delayed runs on the main thread, and sharing.
 */
public class AppUtils {

    public final Context context;

    public AppUtils(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable() {
        // The context must be able to reach system services; the object keeps it for its whole
        // life.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Null when no network is active; a listed network may still be connecting.
        return info != null && info.isConnected();
    }

    /** Runs the task on the main thread after delayMillis. */
    public static void runDelayed(Runnable task, long delayMillis) {
        // Posts to the main looper, so the task runs even if the calling screen has closed
        // meanwhile.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        runDelayed(task, delayMillis);
    }

    /** A plain ad request. */
    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static AdRequest buildAdRequest() {
        return createAdRequest();
    }

    /** Offers the app's store link to other apps. */
    public static void shareApp(Activity activity) {
        share(activity, activity.getString(R.string.app_name));
    }

    /** Offers the shown recipe's name with the app's store link to other apps. */
    public static void shareContent(DetailsActivity activity) {
        // A null recipeName is shared as the text "null", by string concatenation.
        share(activity, activity.recipeName);
    }

    private static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        // The text, then a new line with the store link; the subject is always the app name.
        intent.putExtra(Intent.EXTRA_TEXT, text + "\nhttps://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser shows every time instead of a remembered default app.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.app_name)));
    }
}
