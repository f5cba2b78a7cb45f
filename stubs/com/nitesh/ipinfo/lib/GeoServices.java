// Stand-in for com.nitesh.ipinfo.lib.GeoServices (IP geolocation, not served here): GETs
// {"country": ..., "region": ...} from the URL in the AppConfig.geoUrl setting, which points at
// the stub server, and hands it to the callback on the main thread.
package com.nitesh.ipinfo.lib;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.AppConfig;

public class GeoServices {
    public static final Companion Companion = new Companion();
    private static GeoServices instance;

    public static class Companion {
        public synchronized GeoServices getInstance() {
            if (instance == null) {
                instance = new GeoServices();
            }
            return instance;
        }
    }

    /**
     * Calls back with the location, or with null and the error message when the lookup fails.
     */
    public void fetchGeoInfo(Function2<GeoInfo, String, Unit> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try (InputStream in = new URL(AppConfig.geoUrl).openStream()) {
                JSONObject json = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                GeoInfo info = new GeoInfo(json.optString("country", null), json.optString("region", null));
                mainHandler.post(() -> callback.invoke(info, null));
            } catch (Exception e) {
                mainHandler.post(() -> callback.invoke(null, e.getMessage()));
            }
        }).start();
    }
}
