package unnamed;

/**
 * The app's settings. The API base URL points at this machine's recipe API (the stand-in in
 * stubs/recipeapi) and is read from the system property recipe.api.url.
 */
public class AppConfig {

    /**
     * This is read once when the class loads. geoUrl is built from it then, so reassigning baseUrl
     * later does not change geoUrl.
     */
    public static String baseUrl = System.getProperty("recipe.api.url", "http://localhost:8080");
    /** The location lookup that GeoServices makes, answered by the same server. */
    public static String geoUrl = baseUrl + "/api/geo";
    /**
     * apiKeyName copies this value at class load and does not follow later changes.
     */
    public static String apiKey = System.getProperty("recipe.api.key", "local-api-key");
    /** The API key that the latest-recipes list sends. */
    public static String apiKeyName = apiKey;

    /** Turns every ad off. */
    public static final boolean adsDisabled = Boolean.getBoolean("recipe.ads.disabled");
    /**
     * These flags are copied from adsDisabled once. Reassigning adsEnabled or isBannerEnabled does
     * not change adsDisabled, and preloadAds checks adsDisabled.
     */
    public static final boolean disableAds = adsDisabled;
    public static boolean adsEnabled = !adsDisabled;
    public static boolean isBannerEnabled = !adsDisabled;
    public static boolean forceTestAds = false;
    /** Out of 50: the splash shows an interstitial when its roll is at most this. */
    public static int adChance = 10;
    /** Every this many recipe taps shows an interstitial. */
    public static int interstitialInterval = 3;
    public static int nativeAdInterval = 5;
    public static int gridNativeAdInterval = 5;
    /** In grid mode, every this many positions takes a full row. */
    public static int gridSpanInterval = 5;
    /** Words of a country or region where the app treats the user as in a restricted region. */
    public static String[] blockedLocations = {"California", "Virginia"};

    public static boolean isSamsungStore = false;
    public static boolean isAmazonStore = false;
}
