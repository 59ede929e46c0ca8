// Stand-in for the cocos2d-x engine's Cocos2dxHelper: the game's key-value store, kept in SharedPreferences.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";
    private static SharedPreferences sPreferences;

    public static void init(final Activity activity) {
        sPreferences = activity.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return sPreferences.getBoolean(key, defaultValue);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    public static float getFloatForKey(String key, float defaultValue) {
        return sPreferences.getFloat(key, defaultValue);
    }

    /**
     * Keeps the full double as long bits; cocos2d-x instead stores doubles as floats, so a value
     * written by one cannot be read by the other.
     */
    public static double getDoubleForKey(String key, double defaultValue) {
        return Double.longBitsToDouble(sPreferences.getLong(key, Double.doubleToLongBits(defaultValue)));
    }

    public static String getStringForKey(String key, String defaultValue) {
        return sPreferences.getString(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        sPreferences.edit().putBoolean(key, value).apply();
    }

    public static void setIntegerForKey(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }

    public static void setFloatForKey(String key, float value) {
        sPreferences.edit().putFloat(key, value).apply();
    }

    public static void setDoubleForKey(String key, double value) {
        sPreferences.edit().putLong(key, Double.doubleToLongBits(value)).apply();
    }

    public static void setStringForKey(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }
}
