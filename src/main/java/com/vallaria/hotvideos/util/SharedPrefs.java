/*
 * Caches one SharedPrefs wrapper per preference name in a static map and exposes boolean reads and
 * writes on it. getInstance always uses the default name. Writes go through commit, so they block
 * until the value is stored and report success, and any thrown error becomes false.
 */
package com.vallaria.hotvideos.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefs {
    private static Map<String, SharedPrefs> instances = new HashMap<>();
    private static String defaultName = "config";
    private SharedPreferences preferences;

    public static synchronized SharedPrefs getInstance(Context context) {
        // Being synchronized on the class, this guards the unsynchronized map in
        // getOrCreateInstance for every caller that comes through here.
        return getOrCreateInstance(context, defaultName);
    }

    private SharedPrefs(Context context, String name) {
        // The application context keeps no activity alive; the file is name + ".config", so the
        // default is "config.config".
        this.preferences = context.getApplicationContext().getSharedPreferences(name + ".config", Context.MODE_PRIVATE);
    }

    private static SharedPrefs getOrCreateInstance(Context context, String name) {
        SharedPrefs sharedPrefs = null;
        if (instances.containsKey(name)) {
            sharedPrefs = instances.get(name);
        }
        if (sharedPrefs == null) {
            sharedPrefs = new SharedPrefs(context, name);
            instances.put(name, sharedPrefs);
        }
        return sharedPrefs;
    }

    /**
     * Synchronized on this wrapper, so puts and gets through the same instance do not interleave.
     */
    public synchronized boolean putBoolean(String key, boolean value) {
        return commitEditor(this.preferences.edit().putBoolean(key, value));
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return this.preferences.getBoolean(key, defValue);
    }

    private boolean commitEditor(SharedPreferences.Editor editor) {
        try {
            return editor.commit();
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }
}
