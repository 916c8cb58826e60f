package ir.talriza.core;

import android.content.Context;

/**
 * Helper interface for getting access to stored values.
 *
 */

public interface DataAccess {

    /**
     * @param context use this context to access shared preferences
     * @param key boolean value's key
     * @param defaultValue default value for boolean value
     * @return boolean value based on given key
     */
    boolean getBoolean(final Context context, final String key, final boolean defaultValue);

    /**
     * @param context use this context to access shared preferences
     * @param key boolean value's key
     * @param value this is your new value to be set
     * @return true if set value successfully
     */
    boolean setBoolean(final Context context, final String key, final boolean value);

    /**
     * @param context use this context to access shared preferences
     * @param key integer value's key
     * @param defaultValue default value for integer value
     * @return int value based on given key
     */
    int getInt(final Context context, final String key, final int defaultValue);

    /**
     * @param context use this context to access shared preferences
     * @param key integer value's key
     * @param value this is your new value to be set
     * @return true if set value successfully
     */
    boolean setInt(final Context context, final String key, final int value);

    /**
     * @param context use this context to access shared preferences
     * @param key long value's key
     * @param defaultValue default value for long value
     * @return long value based on given key
     */
    long getLong(final Context context, final String key, final long defaultValue);

    /**
     * @param context use this context to access shared preferences
     * @param key long value's key
     * @param value this is your new value to be set
     * @return true if set value successfully
     */
    boolean setLong(final Context context, final String key, final long value);

    /**
     * @param context use this context to access shared preferences
     * @param key float value's key
     * @param defaultValue default value for float value
     * @return float value based on given key
     */
    float getFloat(final Context context, final String key, final float defaultValue);

    /**
     * @param context use this context to access shared preferences
     * @param key float value's key
     * @param value this is your new value to be set
     * @return true if set value successfully
     */
    boolean setFloat(final Context context, final String key, final float value);

    /**
     * @param context use this context to access shared preferences
     * @param key String value's key
     * @param defaultValue default value for String value
     * @return String value based on given key
     */
    String getString(final Context context, final String key, final String defaultValue);

    /**
     * @param context use this context to access shared preferences
     * @param key String value's key
     * @param value this is your new value to be set
     * @return true if set value successfully
     */
    boolean setString(final Context context, final String key, final String value);

}
