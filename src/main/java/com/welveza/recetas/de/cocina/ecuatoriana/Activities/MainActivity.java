/*
 * Runs the app's main screen: the drawer, search, a fragment container, the banner and exit-dialog
 * ads, consent gathering, the in-app update check and the store links used for rating. onCreate
 * sets night mode, gathers consent and calls initializeAds whenever ads may be requested.
 * initializeAds runs only once: it starts the Mobile Ads SDK on a background thread, then calls
 * setupAdLayout on the UI thread. setupAdLayout is also called from onCreate, so the
 * adsInitStarted flag, layoutDone and the bannerAdManager null check together limit banner
 * loading. Back presses open an exit dialog whose ad listener hides and restores the banner.
 */
package com.welveza.recetas.de.cocina.ecuatoriana.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.room.Room;

import com.welveza.recetas.de.cocina.ecuatoriana.Fragment.LatestFragment;
import com.welveza.recetas.de.cocina.ecuatoriana.MyApplication;
import com.welveza.recetas.de.cocina.ecuatoriana.R;
import com.welveza.recetas.de.cocina.ecuatoriana.Utils.FavoriteDatabase;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.material.navigation.NavigationView;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.sanojpunchihewa.updatemanager.UpdateManager;

import five.star.me.FiveStarMe;

import java.util.concurrent.atomic.AtomicBoolean;

import timber.log.Timber;

import unnamed.ActivityHelper;
import unnamed.AdConsentManager;
import unnamed.AdLoader;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.AppHelper;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import androidx.activity.OnBackPressedCallback;
import unnamed.BannerAdManager;
import androidx.core.content.ContextCompat;
import java.util.Collections;
import unnamed.NetworkStateObserver;

/**
 * onCreate registers this class as the drawer's item listener, so drawer taps arrive in
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    
    // ========================================
    // UI COMPONENTS
    // ========================================
    
    // Navigation Components
    public DrawerLayout drawerLayout;
    /**
     * Created in onCreate with an override that hides the banner container while the drawer moves
     * or stays open.
     */
    public ActionBarDrawerToggle drawerToggle;
    public NavigationView navigationView;
    
    // Banner Ads Components
    public RelativeLayout adLayout;
    public FrameLayout adContainer;
    /**
     * The first global-layout callback that finds ads initialized sets this to true. Nothing in
     * this class resets it, so later layout passes skip the banner load.
     */
    public boolean layoutDone = false;
    
    // Search Components
    public MaterialSearchView searchView;
    
    // Fragment Management
    public FragmentManager fragmentManager;
    /**
     * Used once in onCreate to place the initial fragment. Each transaction can be committed only
     * once.
     */
    public FragmentTransaction fragmentTransaction;
    /**
     * Created in onCreate. onStart refreshes it, and onDestroy removes its observers and destroys
     * it.
     */
    public NetworkStateObserver networkMonitor;
    /**
     * Obtained from the application context in onCreate. It is read again for the privacy item and
     * the privacy options form.
     */
    public AdConsentManager consentManager;

    // ========================================
    // DATA LAYER
    // ========================================
    
    public static FavoriteDatabase favoriteDatabase;

    
    // Google In-App Update Components
    public static UpdateManager updateManager;
    
    // ========================================
    // PROPERTIES
    // ========================================

    public AppPreferences preferences;
    /**
     * Stays null until setupAdLayout sees banners enabled and ads initialized; from then on it is
     * never replaced. onResume asks it to refresh once an adView exists.
     */
    public BannerAdManager bannerAdManager;

    // ========================================
    // UTILITY METHODS
    // ========================================
    
    /**
     * Gets the favorite database instance, creating it on first use
     */
    public static FavoriteDatabase getFavoriteDatabase(Context context) {
        // The database is built once and cached in the static field shared by all callers. The
        // application context is passed so the cached instance holds no activity.
        // allowMainThreadQueries permits the synchronous getAll call made from
        // onNavigationItemSelected.
        if (favoriteDatabase == null) {
            favoriteDatabase = Room.databaseBuilder(
                    context.getApplicationContext(),
                    FavoriteDatabase.class,
                    "myfavdb"
            ).allowMainThreadQueries().build();
        }
        return favoriteDatabase;
    }

    /**
     * The favourites database, created on first use.
     */
    public static FavoriteDatabase getDatabase(Context context) {
        // Delegates to getFavoriteDatabase, so both methods return the same cached instance.
        return getFavoriteDatabase(context);
    }

    /**
     * Returns the banner AdView field as it is, which may be null. Callers such as
     * BannerAdListener and the drawer listener check for null before using it.
     */
    public static AdView getAdView(MainActivity activity) {
        return activity.adView;
    }

    /**
     * Reloads the exit-dialog ad, not the banner. BannerAdListener schedules this after a failed
     * load.
     */
    public static void retryLoadAd(MainActivity activity) {
        activity.loadDialogAd();
    }

    // ========================================
    // UI SETUP METHODS
    // ========================================

    /**
     * Loads the banner ad into its container
     */
    public void setupBannerAds() {
        // Hands the banner container and the current adView to AdLoader. It is called from the
        // first qualifying layout pass, as BannerAdManager's callback, and by BannerAdListener
        // when the dialog ad closes.
        AdLoader.loadBanner(this, adContainer, adView);
    }
    
    /**
     * Shows the banner layout if banners are enabled, otherwise collapses it
     */
    public final void setupAdLayout() {
        
        // Any exception in this block is swallowed, for example a null adLayout or null layout
        // params. The manager block below then still runs.
        try {
            // A global layout listener fires on every layout pass and is never removed here. The
            // layoutDone flag limits the banner load to the first pass after the container has
            // real dimensions and consent has let initializeAds run.
            if (AppConfig.isBannerEnabled) {
                // Load the banner once the container has been laid out
                adContainer.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                    if (!layoutDone && adsInitStarted.get()) {
                        layoutDone = true;
                        setupBannerAds();
                    }
                });
            }
            else {
                // Completely hide banner ad
                ViewGroup.LayoutParams layoutParams = adLayout.getLayoutParams();
                // A height of zero collapses the banner row while leaving it in the hierarchy.
                // requestLayout makes the new height take effect.
                layoutParams.height = 0;
                adLayout.requestLayout();
            }
        }catch (Exception ignored){}

        // One BannerAdManager loads the banner, once banners are enabled and consent has let
        // initializeAds run.
        if (AppConfig.isBannerEnabled && adsInitStarted.get() && bannerAdManager == null) {
            // setupBannerAds is passed as the callback, so the manager triggers the same AdLoader
            // path. Example: from onCreate before consent, adsInitStarted is false and this is
            // skipped. After initializeAds sets the flag, its UI-thread call creates the manager,
            // and any later call finds it non-null.
            bannerAdManager = new BannerAdManager(this, adContainer, this::setupBannerAds);
            bannerAdManager.load();
        }
    }

    // ========================================
    // APP UPDATE
    // ========================================
    
    /**
     * Checks for app updates using Google In-App Update SDK
     */
    public void checkForUpdate() {

        try {

            // A new manager replaces the static one on every call. Any exception while building or
            // starting it is swallowed, so startup goes on.
            updateManager = UpdateManager.Builder(this)

                    .setMode(0)
                    .setUpdateMessage(getResources().getString(R.string.gupdate_inapp_message))
                    .setActionText(getResources().getString(R.string.gupdate_inapp_action).toUpperCase())
                    .setOnStateListener(state -> Timber.tag(getClass().getName()).d("Estado: %s", state))
                    .build();


            updateManager.start();

        } catch (Exception ignored) {

        }


    }
    // ========================================
    // BUTTON STYLE
    // ========================================
    public final void styleButton(Button btn, int strokeColor, int textColor) {
        // AlertDialog.getButton returns null for a button that was never set, so null buttons are
        // skipped.
        if (btn == null) return;

        // Remueve tint/colores por defecto del tema (por si el botón viene "libre")
        btn.setBackgroundTintList(null);

        // 1) Solo borde, sin relleno
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(Color.TRANSPARENT);
        // The stroke width of 4 and the corner radius of 12f are raw pixels and are not scaled by
        // density, unlike the padding below.
        gd.setStroke(4 /*width*/, strokeColor);
        gd.setCornerRadius(12f);
        btn.setBackground(gd);

        // 2) Color del texto
        btn.setTextColor(textColor);

        // 3) padding
        int hPad = (int) (16 * getResources().getDisplayMetrics().density);
        // Padding converts dp to pixels. On a density of 2.0, 16 gives 32 px horizontally and 8
        // gives 16 px vertically. The int cast drops fractions, so 1.5 density gives 24 and 12.
        int vPad = (int) (8  * getResources().getDisplayMetrics().density);
        btn.setPadding(hPad, vPad, hPad, vPad);

        btn.setAllCaps(true);
    }

    // ========================================
    // EXIT DIALOG
    // ========================================

    /**
     * Shows the exit dialog with a medium rectangle ad
     */
    public void showExitDialog() {


        // Builds the dialog, creates and loads a fresh dialog ad, then styles the buttons after
        // show().
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name);
        builder.setMessage(getResources().getString(R.string.message));

        // Crea y carga el anuncio
        if (dialogAdView != null) dialogAdView.destroy();
        // Each dialog gets a new AdView; the previous one was destroyed just above, so only one
        // dialog ad stays alive.
        dialogAdView = new AdView(this);
        dialogAdView.setAdUnitId(MyApplication.bannerAdId);
        dialogAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        // This listener hides the banner while this ad is loaded, restores and reloads the banner
        // when it closes, and retries this ad on failure.
        dialogAdView.setAdListener(new BannerAdListener(this));

        // Loading starts before the dialog is shown, and the ad fills in when it arrives.
        if (dialogAdView != null) loadDialogAd();

        // This local container shadows the adContainer field; the banner container field is not
        // touched here.
        LinearLayout adContainer = new LinearLayout(this);
        adContainer.setOrientation(LinearLayout.VERTICAL);

        // 24 dp converted to pixels, for example 72 px at density 3.0, keeps the ad apart from the
        // dialog's message.
        int extraSpacing = (int) (24 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams lp =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        lp.setMargins(0, 0, 0, extraSpacing);   // margen inferior para separar texto

        adContainer.addView(dialogAdView, lp);
        builder.setView(adContainer);


        // Action buttons: Salir, Minimizar, Cancelar
        builder.setPositiveButton(getResources().getString(R.string.quit), (dialogInterface, which) -> finish());
        builder.setNegativeButton(getResources().getString(R.string.minimize), (dialogInterface, which) -> {
            // Sends the task to the background without finishing it, then makes the banner view
            // visible again.
            goHome(); // Minimize app
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        });
        // Cancel only dismisses the dialog and makes the banner view visible again.
        builder.setNeutralButton(getResources().getString(R.string.cancel), (dialogInterface, which) -> {
            if (adView != null) {
                adView.setVisibility(View.VISIBLE); // Close dialog and return
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The buttons exist only after show(), so styling has to follow it. Called earlier,
        // getButton returns null and styleButton skips the button.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);

        int borderColor = ContextCompat.getColor(this, R.color.btn_color_borde);
        int textColor = ContextCompat.getColor(this, R.color.btn_color_text);

        styleButton(positiveButton, borderColor, textColor);
        styleButton(negativeButton, borderColor, textColor);
        styleButton(neutralButton,  borderColor, textColor);

    }

    /**
     * Recreated by every showExitDialog call. loadDialogAd requires it to be non-null, and
     * onDestroy destroys it.
     */
    public AdView dialogAdView;
    /**
     * The banner AdView. Callers here check it for null first, except setupBannerAds, which passes
     * it to AdLoader as it is.
     */
    public AdView adView;


    // ========================================
    // ADS AND NAVIGATION HELPERS
    // ========================================

    public final ActivityResultLauncher<Intent> settingLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // Only a RESULT_OK return from the settings screen recreates the activity.
                        // onCreate then runs again and rereads preferences such as dark mode.
                        if (result.getResultCode() == RESULT_OK) recreate();
                    }
            );
    // Evita inicializar los anuncios más de una vez
    public final AtomicBoolean adsInitStarted = new AtomicBoolean(false);

    public final void initializeAds() {
        // getAndSet returns the previous value, so only the first caller gets past this line.
        // Example: onCreate finds consent and calls it (false to true, proceeds). The consent
        // callback calls again (already true, returns).
        if (adsInitStarted.getAndSet(true)) return; // ya inició una vez

        // (Opcional) test devices
        if (MyApplication.useTestAds) {
            // Test device ids are registered before the SDK is initialized and before any request
            // is built.
            RequestConfiguration cfg = new RequestConfiguration.Builder()
                    .setTestDeviceIds(Collections.singletonList("28CED92D0C2EFEAD24B4853EF24DF226"))
                    .build();
            MobileAds.setRequestConfiguration(cfg);
        }

        // Ads are flagged as started before initialization finishes, so a setupAdLayout from
        // onCreate may create the manager and load the banner before this thread completes.
        new Thread(() -> {
            // Inicializa AdMob fuera del hilo principal
            MobileAds.initialize(this, status -> {
            });

            // Vuelve al hilo principal para tocar la UI
            runOnUiThread(() -> {
                // Views may only be touched on the main thread. setupAdLayout also runs from
                // onCreate; the layoutDone flag and the single manager keep the loads to one each.
                setupAdLayout();
                // Precarga
                AnalyticsTracker.getInstance().preloadAds(this);
            });

        }).start();
    }


    /**
     * Requires dialogAdView to be non-null. showExitDialog sets it before the first call, and
     * retries reuse the same view.
     */
    public final void loadDialogAd() {

        AdRequest request = AppUtils.createAdRequest();
        dialogAdView.loadAd(request);
    }


    public void goHome() {
        // Opens the launcher's home screen, which puts this task in the background without
        // finishing the activity.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void openAmazonStore() {
        try {
            // Tries the store's app URI first. ActivityNotFoundException means no app handles it,
            // so a web URL opens instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    public void openSamsungStore() {
        try {
            Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + getPackageName());
            Intent intent = new Intent();
            // An explicit component targets the store app directly. If it is not installed,
            // startActivity throws and the store's web page opens instead.
            intent.setClassName("com.sec.android.app.samsungapps", "com.sec.android.app.samsungapps.Main");
            intent.setData(uri);
            startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            Uri uri = Uri.parse("http://galaxystore.samsung.com/detail/" + getPackageName());
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void openPlayStore() {
        final String packageName = getPackageName();
        // The market URI needs the Play app. If it is missing, startActivity throws and the same
        // listing opens over https.
        try {
            // Intento preferido: app de Play
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Fallback: navegador
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public void rateApp() {
        // The Samsung flag wins if both store flags are set; with neither set, Play is used.
        if (AppConfig.isSamsungStore) openSamsungStore();
        else if (AppConfig.isAmazonStore) openAmazonStore();
        else openPlayStore();
    }

// Nota: si abres a Play, mejor NO pong FLAG_ACTIVITY_NEW_TASK para evitar UX extra.


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 781 that is not RESULT_OK runs the update check again.
        // checkForUpdate already swallows its own exceptions.
        if (requestCode == 781 && resultCode != RESULT_OK) {
            try {
                checkForUpdate();
            } catch (Exception ignored) {
            }
        }
    }

    // ========================================
    // LIFECYCLE METHODS
    // ========================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set night mode based on preferences
        AppPreferences prefs = new AppPreferences(this);
        // The default night mode is set before super.onCreate, so this first creation already uses
        // the stored choice.
        if (prefs.isDarkMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ActivityHelper.applyWindowInsets(this,R.id.main,R.id.ablmain);

        // Consent setup is wrapped, so a failure here does not stop the rest of onCreate.
        try {
                // Consent manager
                this.consentManager = AdConsentManager.getInstance(this.getApplicationContext());
                // Gather consent and initialize ads when possible
                consentManager.gatherConsent(this, consentError -> {
                    // A consent error is only logged. The canRequestAds check below still runs, so
                    // an earlier stored consent can still start ads.
                    if (consentError != null) {
                        Timber.tag("MainActivity").w("%s: %s",
                                consentError.getErrorCode(),
                                consentError.getMessage());
                    }
                    // This runs when consent gathering completes, which may come after onCreate.
                    // initializeAds ignores repeat calls.
                    if (consentManager.canRequestAds()) {
                        initializeAds();
                    }
                    // If privacy options form is required, refresh menu to show privacy item
                    if (consentManager.isPrivacyOptionsRequired()) {
                        // Refreshes the options menu. The drawer item below also needs
                        // navigationView, which may still be null if this callback runs during
                        // onCreate.
                        invalidateOptionsMenu();
                        // The drawer's item too, once the drawer exists.
                        if (navigationView != null) navigationView.getMenu().findItem(R.id.nav_privacy).setVisible(true);
                    }
                });

                // Stored consent lets ads start right away without waiting for the callback above.
                // The flag in initializeAds makes whichever call comes second do nothing.
                if (consentManager.canRequestAds()) {initializeAds();}

            AppHelper.setConfig(new AppHelper.Config(9, 35));
        } catch (Exception ignored) {
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferences = new AppPreferences(this);

        // Set grid preference for tablets
        if (getResources().getBoolean(R.bool.isTablet)) {
            // On tablets, the grid preference is overwritten with the string "true" on every
            // creation.
            preferences.putString("grid", "true");
        }

        // Initialize database
        favoriteDatabase = getFavoriteDatabase(this);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        
        // Show/hide privacy options item based on whether the form is required
        MenuItem privacyItem = navigationView.getMenu().findItem(R.id.nav_privacy);
        // findItem returns null if the menu has no such id, so visibility is only set when the
        // item exists.
        if (privacyItem != null) {
            // Set from the consent state at startup; a later consent callback can show it.
            privacyItem.setVisible(consentManager.isPrivacyOptionsRequired());
        }

        navigationView.setNavigationItemSelectedListener(this);

        // A null tint list shows the drawer icons in their own colors instead of one tint.
        navigationView.setItemIconTintList(null);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);

                // While the drawer is dragged or settling, the banner container is hidden.
                if (newState == DrawerLayout.STATE_DRAGGING || newState == DrawerLayout.STATE_SETTLING) {
                    if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                        adContainer.setVisibility(View.GONE);
                    }
                }
                // Once the drawer stops: if it is closed, the container is shown and the banner
                // resumes; if it is open, the container stays hidden.
                if(newState == DrawerLayout.STATE_IDLE) {
                    if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.VISIBLE);
                            if(MainActivity.getAdView(MainActivity.this) != null) {
                                MainActivity.getAdView(MainActivity.this).resume();
                            }
                        }
                    }else {
                        if (adContainer != null) {
                            adContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);

        drawerToggle.setDrawerIndicatorEnabled(true);
        // Syncs the toolbar indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
        
        // Banner views
        adLayout = findViewById(R.id.layout_ads);
        adContainer = findViewById(R.id.ad_view_container);

        networkMonitor = new NetworkStateObserver(this);


        // Called only after adLayout and adContainer are looked up, because setupAdLayout reads
        // both.
        setupAdLayout();

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // A new LatestFragment replaces the container's content on every onCreate, including the
        // recreate after settings.
        fragmentTransaction.replace(R.id.container_fragment, new LatestFragment());
        fragmentTransaction.commit();

        // Search view listeners
        searchView = findViewById(R.id.search_view);
        
        // Handle search query text changes
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Navigate to SearchActivity with the query
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                // The query travels under the key recipeSearch to SearchActivity.
                intent.putExtra("recipeSearch", query);
                startActivity(intent);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        
        // Handle search view visibility
        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
            }

            @Override
            public void onSearchViewClosed() {
            }
        });

        // With this activity as lifecycle owner, the callback follows its lifecycle, and every
        // back press opens the exit dialog instead of finishing.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        checkForUpdate();
    }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {

            getMenuInflater().inflate(R.menu.search, menu);

            MenuItem item = menu.findItem(R.id.action_search);

            // searchView is assigned in onCreate, which runs before the options menu is created,
            // and it takes over the search menu item.
            searchView.setMenuItem(item);

            return true;
        }

    @Override
    public void onDestroy() {

        // Ad views are destroyed before super.onDestroy, while the activity still holds them.
        if (adView != null) {
            adView.destroy();
        }
        if (dialogAdView != null) {
            dialogAdView.destroy();
        }

        // Detaches the back callback explicitly, besides its tie to the lifecycle owner.
        backPressedCallback.remove();

        try{
            // Clean up network observer
            if (networkMonitor.isInitialized()) {
                networkMonitor.removeObservers(this);
                Timber.tag("RadioActivity").d( "🧹 Network observer cleaned up");
            }
        } catch (Exception e) {
            Timber.tag("RadioActivity").d( "❌ Error cleaning up network observer: %s", e.getMessage());
        }
        // destroy still runs when removing the observers threw above.
        networkMonitor.destroy();

        super.onDestroy();
    }

    public final OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {

            // Any exception while building the dialog is swallowed, so that back press does
            // nothing.
            try {
                showExitDialog();
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // The drawer is closed first for every item. The separate checks below match at most one
        // id.
        drawerLayout.closeDrawer(GravityCompat.START);

        if (item.getItemId() == R.id.nav_category) {

            Intent intent = new Intent(this, CategoryActivity.class);
            startActivity(intent);
        }


        if (item.getItemId() == R.id.nav_favorite) {

            try {

                // A synchronous Room query on the main thread. With at least one favorite, an
                // interstitial shows first and FavoriteActivity starts from its callback. With
                // none, the activity opens directly.
                if (!MainActivity.getFavoriteDatabase(this).favoriteDao().getAll().isEmpty()) {
                    AnalyticsTracker.getInstance().showInterstitial(this, () -> {
                        startActivity(new Intent(this, FavoriteActivity.class));
                    });
                } else {
                    Intent intent = new Intent(this, FavoriteActivity.class);
                    startActivity(intent);
                }


            } catch (Exception ignored) {
            }

        }

        if (item.getItemId() == R.id.nav_share) {

            AppUtils.shareApp(this);
        }
        
        if (item.getItemId() == R.id.nav_rate) {

            rateApp();
        }

        if (item.getItemId() == R.id.nav_setting) {

            // Opening settings is deferred by 250 after the drawer starts closing, and its result
            // returns to settingLauncher.
            AppUtils.postDelayed(() -> {
                Intent intent = new Intent(this, SettingActivity.class);
                settingLauncher.launch(intent);
            }, 250);

            // Only this branch returns true, which marks the settings item as selected. Every
            // other branch returns false.
            return true;
        }

        if (item.getItemId() == R.id.nav_privacy) {
            // Show the privacy options form using the AdConsentManager wrapper
            consentManager.showPrivacyOptionsForm(this, formError -> {
                if (formError != null) {
                    Toast.makeText(this, formError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }
        
        return false;
    }

    @Override
    public void onPause() {

        // The banner is paused before super.onPause so ad work stops while the activity is hidden.
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {

        // After a delay of 5000, and only if a banner AdView exists, both banner views are shown
        // and bannerAdManager refreshes the ad.
        AppUtils.postDelayed(() -> {
            if (adView != null) {
                adView.resume();
                adView.setVisibility(View.VISIBLE);
                adContainer.setVisibility(View.VISIBLE);
                // Refresh the banner through BannerAdManager
                bannerAdManager.refresh();
            }
        }, 5000);

        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();

        // Launch and session tracking run on every start, including returns from the background.
        AppHelper.trackLaunch(this);
        AppHelper.trackSession(this);

        // Configurar FiveStarMe
        FiveStarMe.with(this)
                .setInstallDays(6)
                .setLaunchTimes(12)
                .setDebug(false)
                .monitor();

        FiveStarMe.showRateDialogIfMeetsConditions(this);

        // Check network connectivity on start
        if (networkMonitor.isInitialized() && AppConfig.isBannerEnabled) {
            AppUtils.postDelayed(() -> {
                try {
                    networkMonitor.refreshConnectivity();
                } catch (Exception e) {
                    Timber.tag("MainActivity").e("❌ Error checking connectivity on start:%s", e.getMessage());
                }
            }, 2000); // 2 seconds
        }
    }
}
