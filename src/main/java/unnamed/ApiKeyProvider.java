package unnamed;

/**
 * Hands configured values (API key, base URL) on as they stand.
 */
public class ApiKeyProvider {

    /**
     * Returns the value unchanged. decode, getApiKey and getKey all do the same.
     */
    public static String get(String value) {
        return value;
    }

    public static String decode(String value) {
        return get(value);
    }

    public static String getApiKey(String value) {
        return get(value);
    }

    public static String getKey(String value) {
        return get(value);
    }

    /** "http://host" and "http://host/" both give "http://host/". */
    public static String withTrailingSlash(String url) {
        // A null url throws NullPointerException.
        return url.endsWith("/") ? url : url + "/";
    }
}
