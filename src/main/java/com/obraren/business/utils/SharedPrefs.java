/*
 * Keeps one preferences file behind a singleton. Puts collect in one shared editor, and commit
 * saves them together synchronously. Reads go straight to the stored preferences, so a value put
 * but not yet committed is not seen by getString, getBoolean or getInt.
 */
package com.obraren.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences: writes are gathered and saved by commit(). */
public class SharedPrefs {

    private static final String NAME = "vipgift_prefs";

    private static SharedPrefs instance;

    private final Context context;
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SharedPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefs getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is keyed on the application context. It is rebuilt only when none exists or
        // the application context differs, so any screen's context gives the same object.
        if (instance == null || instance.context != app) {
            instance = new SharedPrefs(app);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * The put methods and commit are synchronized on this instance, so puts from several threads
     * join the one pending editor and are saved by the next commit.
     */
    public synchronized void putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
    }

    public synchronized void putString(String key, String value) {
        edit().putString(key, value);
    }

    public synchronized void putInt(String key, int value) {
        edit().putInt(key, value);
    }

    public synchronized void commit() {
        if (editor != null) {
            // commit writes synchronously on the caller's thread. Clearing the editor makes the
            // next put start a fresh batch.
            editor.commit();
            editor = null;
        }
    }

    private SharedPreferences.Editor edit() {
        // The editor is created lazily, so commit with no puts since the last commit does nothing.
        if (editor == null) {
            editor = prefs.edit();
        }
        return editor;
    }
}
