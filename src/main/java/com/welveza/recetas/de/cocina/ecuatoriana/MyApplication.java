/*
 * Sets up the app process: the Facebook SDK and event logging, an asynchronous location lookup
 * that flags blocked regions, ad unit IDs, and a lazily created Volley queue for network requests.
 * Unless AppConfig.adsDisabled is set, it also registers two callbacks. Activity callbacks keep a
 * weak reference to the current activity. A process lifecycle observer runs shouldShowAppOpenAd on
 * each return to the foreground and, if that passes, displayAppOpenAd. The observer's onStop
 * stores backgroundTimestamp and the next onStart's checks read it, so the two callbacks share
 * state through the instance. Ad IDs and region state are static fields, readable through the
 * class once onCreate has set them.
 */
package com.welveza.recetas.de.cocina.ecuatoriana;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.volley.Request;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.nitesh.ipinfo.lib.GeoServices;

import java.lang.ref.WeakReference;

import timber.log.Timber;

import unnamed.AdManager;
import unnamed.BuildFlags;
import com.android.volley.DefaultRetryPolicy;
import unnamed.AppConfig;
import com.android.volley.toolbox.Volley;
import com.android.volley.RequestQueue;
import unnamed.AnalyticsTracker;

public class MyApplication extends Application {
    /**
     * Assigned at the start of onCreate and null before that; loadAdUnitIds reads strings through
     * getInstance, so it relies on this being set first.
     */
    public static MyApplication instance;
    public static final String TAG = "MyApplication";
    /**
     * Stays null until the first call to getRequestQueue, so read it through that method rather
     * than directly.
     */
    public RequestQueue requestQueue;
    /**
     * Starts as a reference to null, so get never runs on a null field. It is updated on activity
     * start and resume, except while AdManager reports an ad showing, and cleared when the held
     * activity is destroyed.
     */
    public WeakReference<Activity> currentActivityRef = new WeakReference<>(null);
    public boolean inForeground = false;

    public static String bannerAdId;
    public static String interstitialAdId;
    public static String appOpenAdId;
    public static String nativeAdId;

    public static boolean useTestAds;

    /**
     * Set when an interstitial has loaded, and when one has been shown. SplashActivity then shows
     * the interstitial without rolling adChance.
     */
    public static boolean adLoaded = false;
    public static boolean adShown = false;

    /**
     * Holds the System.currentTimeMillis value from the last move to the background. A value of 0
     * means no move yet, and shouldShowAppOpenAd then skips its minimum-time check.
     */
    public long backgroundTimestamp = 0;

    /**
     * Written from the geolocation callback, which may arrive after onCreate returns. It stays
     * false until then, and is left unchanged when the lookup gives no country or region.
     */
    public static boolean inRestrictedRegion = false;
    /**
     * Null until the lookup succeeds; after that it holds region and country joined by " - ".
     */
    public static String locationInfo;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Creates the queue once, using the application context so it is not tied to any activity.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Uses whatever appOpenAdId holds at call time, which is null before loadAdUnitIds has run;
     * any exception from AdManager is caught and dropped.
     */
    public static void preloadAppOpenAdWithContext(Context context) {
        try {
            AdManager.getInstance().loadAppOpenAd(context, appOpenAdId);
        } catch (Exception e) {
        }
    }

    /**
     * Observes ProcessLifecycleOwner, so onStart and onStop mark the whole app entering the
     * foreground or background, not single activities.
     */
    public final LifecycleObserver lifecycleObserver = new DefaultLifecycleObserver() {
        @Override
        public void onStart(LifecycleOwner owner) {
            inForeground = true;
            
            Timber.tag("AppOpenAd").d("🟢 App entró en FOREGROUND - verificando si mostrar anuncio...");

            if (shouldShowAppOpenAd()) {
                displayAppOpenAd();
            } else {
                Timber.tag("AppOpenAd").d("❌ No se mostrará App Open Ad (verificaciones fallaron)");
            }
        }

        @Override
        public void onStop(LifecycleOwner owner) {
            inForeground = false;
            backgroundTimestamp = System.currentTimeMillis();

            Timber.tag("AppOpenAd").d("🔴 App entró en BACKGROUND - guardando timestamp: %d", backgroundTimestamp);
        }
    };

    public final ActivityLifecycleCallbacks activityCallbacks = new ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            // While an ad is showing, newly started activities are not recorded, so
            // currentActivityRef keeps the activity it held before the ad.
            if (!AdManager.getInstance().isShowingAd()) {
                currentActivityRef = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!AdManager.getInstance().isShowingAd()) {
                currentActivityRef = new WeakReference<>(activity);
            }
        }

        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compares by identity and clears only when the destroyed activity is the one held, so
            // destroying an older activity leaves a newer reference in place.
            if (currentActivityRef.get() == activity) {
                currentActivityRef.clear();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else because loadAdUnitIds calls getInstance.
        instance = this;

        try {
            // Initialize SDK
            com.facebook.FacebookSdk.sdkInitialize(getApplicationContext());
            com.facebook.FacebookSdk.fullyInitialize();

            // Initialize AppEventsLogger
            AppEventsLogger.activateApp(this);
            
        } catch (Exception e) {
        }

        // Initialize location services
        try {
            // The callback may run after onCreate returns. Country and region are split on spaces,
            // and each word is checked against AppConfig.blockedLocations ignoring case; a match
            // in either one marks the region as restricted. For example, region "north coast" with
            // "coast" in the list matches on its second word.
            GeoServices.Companion.getInstance()
                    .fetchGeoInfo((geoInfo, errorMsg) -> {
                        if (geoInfo == null || geoInfo.getCountry() == null || geoInfo.getRegion() == null) {
                        } else {
                            if (!containsAnyIgnoreCase(geoInfo.getCountry().toLowerCase(), AppConfig.blockedLocations) &&
                                    !containsAnyIgnoreCase(geoInfo.getRegion().toLowerCase(), AppConfig.blockedLocations)) {
                                inRestrictedRegion = false;
                            } else {
                                inRestrictedRegion = true;
                            }

                            locationInfo = geoInfo.getRegion() + " - " + geoInfo.getCountry();
                        }

                        return null;
                    });
        } catch (Exception e) {
        }

        // Initialize ads
        useTestAds = BuildFlags.shouldUseTestAds(this);

        // Must come after the useTestAds assignment above, because loadAdUnitIds reads it.
        loadAdUnitIds();
        
        boolean shouldShowAds = !AppConfig.adsDisabled;
        // With ads disabled neither callback is registered, so currentActivityRef stays empty and
        // the foreground app-open flow never runs. When ads are enabled, the preload comes after
        // loadAdUnitIds because it needs appOpenAdId.
        if (shouldShowAds) {
            // Register lifecycle callbacks only if ads are needed
            registerActivityLifecycleCallbacks(activityCallbacks);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);
            
            // Preload app open ad
            preloadAppOpenAd();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        try {
            Timber.tag("App").w("Memoria baja - limpiando recursos");
            AnalyticsTracker.getInstance().cleanup();
        } catch (Exception e) {
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        try {
            AnalyticsTracker.getInstance().cleanup();
            Timber.tag("App").d("Aplicación terminada - recursos limpiados");

            AdManager.getInstance().cleanup();
            ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
        } catch (Exception e) {
        }
    }

    /**
     * Picks one of two ID sets. A debuggable build, judged by FLAG_DEBUGGABLE on the installed
     * package, always takes the default IDs. A release build takes them only when useTestAds or
     * AppConfig.forceTestAds is true, and otherwise takes the production IDs. If the package
     * lookup fails, all four IDs keep their previous values, which are null on the first run.
     */
    public final void loadAdUnitIds() {
        try {
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), 0);
            boolean isDebugBuild = (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

            boolean forceTestAds = useTestAds;
            
            if (isDebugBuild) {
                bannerAdId = getInstance().getString(R.string.admob_default_banner_id);
                interstitialAdId = getInstance().getString(R.string.admob_default_interstitial_id);
                nativeAdId = getInstance().getString(R.string.admob_default_native_id);
                appOpenAdId = getInstance().getString(R.string.admob_default_appopen_id);
            } else if (forceTestAds || AppConfig.forceTestAds) {
                bannerAdId = getInstance().getString(R.string.admob_default_banner_id);
                interstitialAdId = getInstance().getString(R.string.admob_default_interstitial_id);
                nativeAdId = getInstance().getString(R.string.admob_default_native_id);
                appOpenAdId = getInstance().getString(R.string.admob_default_appopen_id);
            } else {
                bannerAdId = getInstance().getString(R.string.admob_banner_id);
                interstitialAdId = getInstance().getString(R.string.admob_inters_id);
                nativeAdId = getInstance().getString(R.string.admob_native_id);
                appOpenAdId = getInstance().getString(R.string.admob_apopen_id);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Splits targetValue on single spaces and returns true as soon as any word equals any array
     * entry, ignoring case. For example, target "el oro" against an array holding "oro" returns
     * true on the second word; no match gives false.
     */
    public final boolean containsAnyIgnoreCase(String targetValue, String[] array) {
        String[] targetWords = targetValue.split(" ");
        for (String word : targetWords) {
            for (String item : array) {
                if (word.equalsIgnoreCase(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void preloadAppOpenAd() {
        try {
            // Loading is skipped when the ID is null or only whitespace.
            if (appOpenAdId != null && !appOpenAdId.trim().isEmpty()) {
                AdManager.getInstance().loadAppOpenAd(this, appOpenAdId);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Starts the ads SDK and preloads an interstitial, so that it can load during the splash delay.
     */
    public static void initAds(Activity activity) {
        if (!AppConfig.adsDisabled) {
            // preloadAds runs inside the completion callback, so the interstitial preload starts
            // only after MobileAds reports that initialization finished.
            MobileAds.initialize(activity, status -> AnalyticsTracker.getInstance().preloadAds(activity));
        }
    }

    /**
     * Shows the preloaded interstitial, then runs onDone; without one onDone runs at once.
     */
    public void showInterstitial(Activity activity, Runnable onDone) {
        AnalyticsTracker.getInstance().showInterstitial(activity, onDone);
    }

    /**
     * Runs when an app-open ad is not shown. showAppOpenAd passes it to AdManager, and also calls
     * it directly if that call throws.
     */
    public interface AdFallbackCallback {
        void onFallback();
    }

    public void showAppOpenAd(Activity activity, AdFallbackCallback callback) {
        try {
            AdManager.getInstance().showAppOpenAdIfAvailable(activity, appOpenAdId, callback::onFallback);
        } catch (Exception e) {
            callback.onFallback();
        }
    }

    /**
     * Verifica si la app puede mostrar un App Open Ad
     */
    public final boolean shouldShowAppOpenAd() {
        // 1. Verificar si la pantalla está bloqueada (keyguard)
        try {
            // An exception here is logged and treated as "not locked", so the remaining checks
            // still run.
            Activity currentActivity = currentActivityRef.get();
            if (currentActivity != null) {
                android.app.KeyguardManager keyguardManager = (android.app.KeyguardManager) 
                    currentActivity.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
                    Timber.tag("AppOpenAd").d("🔒 Pantalla bloqueada detectada - omitiendo App Open Ad");
                    return false;
                }
            }
        } catch (Exception e) {
            Timber.tag("AppOpenAd").e(e, "Error verificando estado de pantalla bloqueada");
        }

        // 2. Verificar si la app fue abierta desde una notificación
        Activity currentActivity = currentActivityRef.get();
        // Any one of the five extras blocks the ad. from_push counts only when its boolean value
        // is true; the other four count if merely present.
        if (currentActivity != null && currentActivity.getIntent() != null) {
            android.content.Intent intent = currentActivity.getIntent();
            
            // Verificar si viene de una notificación
            if (intent.hasExtra("unique_id") ||
                intent.hasExtra("from_notification") ||
                intent.getBooleanExtra("from_push", false) ||
                intent.hasExtra("notification_id") ||
                intent.hasExtra("fcm_message_id")) {
                
                Timber.tag("AppOpenAd").d("🔔 App abierta desde notificación - omitiendo App Open Ad");
                Timber.tag("AppOpenAd").d("   - unique_id: %s", intent.hasExtra("unique_id"));
                Timber.tag("AppOpenAd").d("   - from_notification: %s", intent.hasExtra("from_notification"));
                Timber.tag("AppOpenAd").d("   - from_push: %s", intent.getBooleanExtra("from_push", false));
                return false;
            }
        }

        // 3. Verificar tiempo mínimo en background (30 segundos)
        if (backgroundTimestamp > 0) { // Solo verificar si hay timestamp válido
            // For example, going to the background at 100000 ms and returning at 115000 ms gives
            // 15000, which is under 30000, so no ad is shown. Returning at 140000 ms gives 40000
            // and the check passes.
            long timeInBackground = System.currentTimeMillis() - backgroundTimestamp;
            long MIN_BACKGROUND_TIME_MS = 30 * 1000; // 30 segundos

            if (timeInBackground < MIN_BACKGROUND_TIME_MS) {
                Timber.tag("AppOpenAd").d("⏱️ App en background por solo %d ms (mínimo: %d ms) - omitiendo App Open Ad",
                           timeInBackground, MIN_BACKGROUND_TIME_MS);
                return false;
            } else {
                Timber.tag("AppOpenAd").d("✅ App estuvo en background %d ms - puede mostrar anuncio", timeInBackground);
            }
        }

        // 4. Verificar que no haya otro app open ad mostrándose
        if (AdManager.getInstance().isShowingAd()) {
            Timber.tag("AppOpenAd").d("🎬 Ya hay un App Open Ad mostrándose - omitiendo");
            return false;
        }

        // 5. Verificar que haya una activity válida
        Activity activity = currentActivityRef.get();
        // The reference is read again here because the earlier checks can all pass with no
        // activity held; a null or finishing activity stops the ad.
        if (activity == null || activity.isFinishing()) {
            Timber.tag("AppOpenAd").d("📱 Activity inválida o finalizando - omitiendo App Open Ad");
            return false;
        }

        Timber.tag("AppOpenAd").d("✅ Todas las verificaciones pasaron - mostrando App Open Ad");
        return true;
    }

    public final void displayAppOpenAd() {
        Activity currentActivity = currentActivityRef.get();
        if (currentActivity == null) {
            Timber.tag("AppOpenAd").w("⚠️ No se puede mostrar App Open Ad - currentActivity es null");
            return;
        }

        try {
            Timber.tag("AppOpenAd").d("🎬 Intentando mostrar App Open Ad en: %s", currentActivity.getClass().getSimpleName());
            AdManager.getInstance().showAppOpenAd(currentActivity, appOpenAdId);
        } catch (Exception e) {
            Timber.tag("AppOpenAd").e(e, "❌ Error mostrando App Open Ad");
        }
    }

    public void enqueueRequest(Request<?> request) {
        // Each request is sent uncached. Volley's DefaultRetryPolicy is set to a 20000 ms initial
        // timeout, one retry and a backoff multiplier of 1.0. The TAG tag lets the queue cancel
        // all such requests with cancelAll(TAG).
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    /** Sends the request through the app's queue, uncached and tagged. */
    public void addToRequestQueue(Request<?> request) {
        enqueueRequest(request);
    }

}
