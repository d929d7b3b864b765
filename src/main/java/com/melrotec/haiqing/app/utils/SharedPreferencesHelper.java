/*
 * Wraps one private SharedPreferences file so callers can store and read values without naming
 * their type. put picks the editor method from the runtime class of the value, and
 * getSharedPreference picks the getter from the runtime class of the default. The two methods
 * share only the SharedPreferences instance opened in the constructor.
 */
package com.melrotec.haiqing.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file; the value type follows the value (put) or the
 * default (getSharedPreference).
 */
public class SharedPreferencesHelper {
    private final SharedPreferences sp;

    public SharedPreferencesHelper(Context context, String file) {
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    /** The app's default preferences file. */
    public SharedPreferencesHelper(Context context) {
        this(context, context.getPackageName() + "_preferences");
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        // A Double is narrowed and stored as a float, so reading it back needs a Float default. A
        // Double default skips every typed getter and reaches the getAll fallback. Types not
        // listed here, such as a Short, are stored as their toString text.
        if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else if (value instanceof Double) editor.putFloat(key, ((Double) value).floatValue());
        else if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value == null) editor.remove(key);
        else editor.putString(key, value.toString());
        // apply updates the in-memory values at once and writes to disk later, so a
        // getSharedPreference call right after this already sees the new value.
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultValue) {
        // A missing key returns the default unchanged, including a null default.
        if (!sp.contains(key)) return defaultValue;
        try {
            if (defaultValue instanceof Integer) return sp.getInt(key, (Integer) defaultValue);
            if (defaultValue instanceof Long) return sp.getLong(key, (Long) defaultValue);
            if (defaultValue instanceof Float) return sp.getFloat(key, (Float) defaultValue);
            if (defaultValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defaultValue);
            if (defaultValue instanceof String) return sp.getString(key, (String) defaultValue);
        } catch (ClassCastException e) {
            // The stored value has a different type from the default, for example a string read
            // with an Integer default, so the default is returned instead of throwing.
            return defaultValue;
        }
        // This is reached when the default is null or of an unlisted class such as Double, and the
        // raw stored value is returned as it is.
        return sp.getAll().get(key);
    }
}
