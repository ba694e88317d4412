package com.evroria.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.evroria.UpperApplication;

import java.util.UUID;

/**
 * App-wide helpers: network state, the device id sent as app_id, short display text.
 */
public class AppUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) UpperApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may give null; that counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * ANDROID_ID, or a random id kept in the "settings" preferences when the device has none.
     */
    public static String getDeviceUniqueId() {
        UpperApplication app = UpperApplication.getInstance();
        String id = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtil.isEmpty(id)) {
            SharedPreferences sp = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
            id = sp.getString("device_id", null);
            // Generated only once and stored, so later calls return the same id; it is 32 hex
            // characters once the dashes are removed.
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("device_id", id).apply();
            }
        }
        return id;
    }

    /**
     * The first length characters followed by "..." when the text is longer; "" for null.
     */
    public static String showPart(String str, int length) {
        if (str == null) {
            return "";
        }
        // e.g. showPart("abcdef", 3) gives "abc..."; length must not be negative, or substring
        // throws.
        return str.length() > length ? str.substring(0, length) + "..." : str;
    }
}
