/*
 * Reads and writes typed values in one private SharedPreferences file through a lazily created
 * shared instance. Each put opens the file from the given Context, writes one key and commits, so
 * the value is on disk when the call returns. Each getValue returns the stored value, or the
 * caller's default when the key is absent or reading it throws. The instance holds no state, and
 * every call reopens the file by its name.
 */
package com.galvedex.bleauto.Preference;

import android.content.Context;
import android.content.SharedPreferences;

public class Preference {
    private static final String FILE_NAME = "Campus.pref";
    private static Preference mInstance;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static Preference getInstance() {
        if (mInstance == null) {
            mInstance = new Preference();
        }
        return mInstance;
    }

    public void put(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit blocks until the write is finished, unlike apply, so a read made right after sees
        // the new value.
        editor.commit();
    }

    public void put(Context context, String key, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void put(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void put(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public String getValue(Context context, String key, String dftValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        // getString throws ClassCastException when the key holds another type, and the catch turns
        // that into the default. For example, after put(ctx, "autoCon", true), getValue(ctx,
        // "autoCon", "") returns "".
        try {
            return sp.getString(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public int getValue(Context context, String key, int dftValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        try {
            return sp.getInt(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public float getValue(Context context, String key, float dftValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        try {
            return sp.getFloat(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public boolean getValue(Context context, String key, boolean dftValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        try {
            return sp.getBoolean(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

    public long getValue(Context context, String key, long dftValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, context.MODE_PRIVATE);
        try {
            return sp.getLong(key, dftValue);
        } catch (Exception e) {
            return dftValue;
        }
    }

}
