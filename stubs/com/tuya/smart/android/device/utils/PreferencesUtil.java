/* Stand-in for the base SDK's PreferencesUtil (not to be had here): string settings in the app's shared preferences. */
package com.tuya.smart.android.device.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tuya.smart.android.base.TuyaSmartSdk;

public class PreferencesUtil {
    private static final String NAME = "tuya_preferences";

    private static SharedPreferences prefs() {
        return TuyaSmartSdk.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        return prefs().getString(key, null);
    }

    public static void set(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
