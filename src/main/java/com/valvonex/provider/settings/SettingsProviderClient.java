/*
 * Wraps the content provider under authority app_settings as a typed name/value store. init reads
 * the app's group from manifest meta-data, builds the single CONTENT_URI with that group as a
 * query parameter, creates the shared NameValueCache and registers the default observer for every
 * key in SettingsKey.FixedSettings. All typed getters in Settings funnel into
 * NameValueCache.getStringForUser, which answers from an in-memory map while isFromCache is true
 * and otherwise queries the provider and remembers the result; typed putters convert the value to
 * its string form and insert it. Because this static state is set only by a successful init, any
 * read, write or cache removal before then dereferences a null cache.
 */
package com.valvonex.provider.settings;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.util.AndroidException;
import android.util.Log;

import java.util.HashMap;

public class SettingsProviderClient {

    private static final String TAG = "SettingsProviderClient";

    private static final boolean LOCAL_LOGV = false;

    private static final String GROUP_META_DATA = "settings_provider_group";

    private static final String AUTHORITY = "app_settings";

    /**
     * Starts true, so reads are answered from the map first; setFromCache is the only way to
     * change it.
     */
    private static boolean isFromCache = true;

    public static boolean isFromCache() {
        return isFromCache;
    }

    private static void setFromCache(boolean isFromCache) {
        SettingsProviderClient.isFromCache = isFromCache;
    }

    /**
     * One shared instance is registered for every FixedSettings key, so release can undo all of
     * them through this same reference.
     */
    private static DefaultSettingsObsever defaultSettingsObserver = new DefaultSettingsObsever();

    /**
     * The no-argument Handler binds to the Looper of whichever thread first initialises this
     * class, so that thread must have a Looper.
     */
    public static Handler settingHandler = new Handler();

    /**
     * Unchecked; NameValueCache throws it when the provider returns null for an insert or a query.
     * It is caught there and logged, so callers see false or null instead.
     */
    public static class SettingPermissionException extends RuntimeException {
        public SettingPermissionException(String msg) {
            super(msg);
        }
    }

    /**
     * Checked; thrown by the getters that take no default when the value is missing or cannot be
     * parsed.
     */
    public static class SettingNotFoundException extends AndroidException {
        public SettingNotFoundException(String msg) {
            super(msg);
        }
    }

    public static void init(Context context) {
        if (Settings.CONTENT_URI == null) {
            String group = Settings.getLocalGroup(context);
            if (group != null) {
                Settings.CONTENT_URI = Uri.parse("content://" +
                        AUTHORITY + "/" + Settings.SETTINGS + "?group=" + group);
                Settings.sNameValueCache = new NameValueCache(Settings.CONTENT_URI);
                ContentResolver cr = context.getContentResolver();
                registerSettingsObserver(cr, SettingsKey.FixedSettings.StringType.TBOX_HW_VERSION, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.StringType.TBOX_SW_VERSION, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.StringType.HU_SN, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.StringType.VIN, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.SET_MAP_PRIVACY_MODE, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.SET_TELEPHONE_PRIVACY_MODE, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.SET_DASHCAM_PRIVACY_MODE, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.SET_VIDEO_PRIVACY_MODE, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.SET_WEBCHAT_PRIVACY_MODE, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.SET_MI_PRIVACY_MODE, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.SET_SETTINGS_PRIVACY_MODE, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.SPEECH_CUSTOM_WORDS_TOGGLE, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.HU_ACTIVATE_FLAG, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.HU_ACTIVE_OTA_PROCESS_FLAG, defaultSettingsObserver);
                registerSettingsObserver(cr, SettingsKey.FixedSettings.BooleanType.HU_DISCLAIMER_FLAG, defaultSettingsObserver);
            }
        }
    }

    /**
     * unregisterContentObserver removes every registration of the observer, so this single call
     * undoes all fifteen made in init. CONTENT_URI stays set, so calling init again afterwards
     * registers nothing.
     */
    public static void release(ContentResolver cr) {
        unregisterSettingsObserver(cr, defaultSettingsObserver);
    }

    /**
     * Relies on init having set CONTENT_URI. With notifyForDescendants false, only change
     * notifications for this exact key URI reach the observer.
     */
    public static void registerSettingsObserver(ContentResolver cr,
                                                String name,
                                                SettingsObserver settingsObserver) {
        cr.registerContentObserver(
                Uri.withAppendedPath(Settings.CONTENT_URI, name),
                false, settingsObserver);
    }

    public static void unregisterSettingsObserver(ContentResolver cr,
                                                  SettingsObserver settingsObserver) {
        cr.unregisterContentObserver(settingsObserver);
    }

    public static class DefaultSettingsObsever extends SettingsObserver {
        @Override
        public void onSettingsChange(String name) {
            // LOCAL_LOGV is false, so this does nothing visible, and it never clears the cache; a
            // value cached before a change notification stays cached.
            if(LOCAL_LOGV)
                Log.d(TAG, "Settings value changed: "  + name);
        }
    }
    /**
     * Common base for tables of name/value settings to be used by {@link Settings}.
     */
    public static class NameValueTable implements BaseColumns {
        public static final String NAME = "name";
        public static final String VALUE = "value";

        /**
         * Writes straight to the given URI, bypassing NameValueCache. It reports true whenever
         * insert does not throw SQLException, even if insert returns null.
         */
        protected static boolean putString(ContentResolver resolver, Uri uri,
                                           String name, String value) {
            boolean result = false;
            try {
                ContentValues values = new ContentValues();
                values.put(NAME, name);
                values.put(VALUE, value);
                resolver.insert(uri, values);
                result = true;
            } catch (SQLException e) {
                Log.w(TAG, "Can't set key " + name + " in " + uri, e);
            }
            return result;
        }

        protected static Uri getUriFor(Uri uri, String name) {
            return Uri.withAppendedPath(uri, name);
        }
    }

    /**
     * Holds the one provider URI together with a name-to-value map; every map access synchronizes
     * on this instance. init creates the single instance and stores it in
     * Settings.sNameValueCache.
     */
    private static class NameValueCache {
        private final Uri mUri;
        private final HashMap<String, String> mValues = new HashMap<String, String>();
        private long mValuesVersion = 0;

        public NameValueCache(Uri uri) {
            mUri = uri;
        }
        /**
         * A null URI from insert is treated as a permission failure; that and any other exception
         * are logged and give false. A successful write drops the name's cached value, so the next
         * read queries the provider.
         */
        public boolean putStringForUser(ContentResolver cr, String name, String value) {
            boolean result = false;
            try {
                Bundle arg = new Bundle();
                arg.putString(NameValueTable.VALUE, value);
                ContentValues values = new ContentValues();
                values.put(NameValueTable.NAME, name);
                values.put(NameValueTable.VALUE, value);
                Uri uri = cr.insert(mUri, values);
                if (uri == null) {
                    throw new SettingPermissionException("No permissions to put value with this key");
                }
                removeCacheByName(name);
                result = true;
            } catch (Exception e) {
                Log.w(TAG, "Can't set key " + name + " in " + mUri, e);
            }
            return result;
        }

        /**
         * Only a query that returns exactly one row is cached. Zero or several rows give null and
         * are not remembered, so a missing key is queried again on every call. A row whose value
         * is null is cached as null, and later calls then return null without querying.
         */
        public String getStringForUser(ContentResolver cr, String name) {
            if (isFromCache) {
                synchronized (this) {
                    if (mValues.containsKey(name)) {
                        return mValues.get(name);
                    }
                }
            }
            // The lock is not held during the query, so two threads that miss at the same time
            // both query and both store the same name.
            Cursor c = null;
            try {
                c = cr.query(mUri, new String[]{NameValueTable.VALUE},
                        NameValueTable.NAME + "=?", new String[]{name}, null);
                if (c != null && c.getCount() == 1) {
                    c.moveToFirst();
                    String value =  c.getString(0);
                    synchronized (this) {
                        mValues.put(name, value);
                    }
                    return value;
                }
                // A null cursor is treated as missing permission; the exception is caught just
                // below, so the caller gets null.
                if (c == null) {
                    throw new SettingPermissionException("No permissions to get value with this key");
                }
            } catch (Exception e) {
                Log.w(TAG, "settings read error", e);
            } finally {
                // Runs on every path, including the early return of a found value, so each cursor
                // is always closed.
                if (c != null) {
                    c.close();
                }
            }
            return null;
        }

        /**
         * Returns the value that was dropped, or null if the name was not cached; the next read of
         * that name goes to the provider.
         */
        public String removeCacheByName(String name) {
            String value = null;
            synchronized (this) {
                if (mValues.containsKey(name)) {
                    value = mValues.remove(name);
                }
                return value;
            }
        }
    }

    /**
     * Static entry point: each public method forwards to a private ...ForUser method, and all of
     * them end in sNameValueCache. CONTENT_URI and sNameValueCache are assigned only inside init.
     */
    public static final class Settings extends NameValueTable {

        private static final String SETTINGS = "settings";

        /**
         * Also serves as init's already-initialised marker.
         */
        private static Uri CONTENT_URI = null;
        private static NameValueCache sNameValueCache = null;

        /*
         * Drops the cached value of a setting so that the next read
         * queries the provider again.
         */
        public static String removeCacheByName(String name) {
            return sNameValueCache.removeCacheByName(name);
        }

        /**
         * Reads the string meta-data entry settings_provider_group from this app's own manifest.
         * Only NameNotFoundException is caught, printed and turned into null; an absent entry, or
         * no meta-data at all, also gives null, which leaves init doing nothing.
         */
        public static String getLocalGroup(Context context) {
            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = appInfo.metaData;
                return metaData != null ? metaData.getString(GROUP_META_DATA) : null;
            }catch (PackageManager.NameNotFoundException e){
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Returns null when the name is absent, the query fails or permission is refused, because
         * all three cases end as null in the cache's read.
         */
        public static String getString(ContentResolver resolver, String name) {
            return getStringForUser(resolver, name);
        }
        private static String getStringForUser(ContentResolver resolver, String name) {
            return sNameValueCache.getStringForUser(resolver, name);
        }

        public static String getString(ContentResolver resolver, String name,
                                       String def) {
            return getStringForUser(resolver, name, def);
        }

        /**
         * def replaces only null; an empty stored string is returned as it is.
         */
        private static String getStringForUser(ContentResolver resolver, String name, String def) {
            String result = getStringForUser(resolver, name);
            return result != null ? result : def;
        }

        public static boolean putString(ContentResolver resolver, String name,
                                        String value) {
            return putStringForUser(resolver, name, value);
        }
        private static boolean putStringForUser(ContentResolver resolver, String name,
                                                String value) {
            return sNameValueCache.putStringForUser(resolver, name, value);
        }

        private static Uri getUriFor(String name) {
            return getUriFor(CONTENT_URI, name);
        }

        /*
         * getInt
         * putInt
         */
        public static int getInt(ContentResolver cr, String name, int def) {
            return getIntForUser(cr, name, def);
        }
        /**
         * For example, 42 gives 42, while 4.2 or an empty string throws NumberFormatException and
         * gives def; null gives def without parsing.
         */
        private static int getIntForUser(ContentResolver cr, String name, int def) {
            String v = getStringForUser(cr, name);
            try {
                return v != null ? Integer.parseInt(v) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public static int getInt(ContentResolver cr, String name)
                throws SettingNotFoundException {
            return getIntForUser(cr, name);
        }
        /**
         * There is no null check because Integer.parseInt(null) throws NumberFormatException, so a
         * missing key also becomes SettingNotFoundException.
         */
        private static int getIntForUser(ContentResolver cr, String name)
                throws SettingNotFoundException {
            String v = getStringForUser(cr, name);
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new SettingNotFoundException(name);
            }
        }

        public static boolean putInt(ContentResolver cr, String name, int value) {
            return putIntForUser(cr, name, value);
        }
        /**
         * For example, -7 is stored as the string -7, which getInt parses back.
         */
        private static boolean putIntForUser(ContentResolver cr, String name, int value) {
            return putStringForUser(cr, name, Integer.toString(value));
        }

        /*
         * getLong
         * putLong
         */
        public static long getLong(ContentResolver cr, String name, long def) {
            return getLongForUser(cr, name, def);
        }
        /**
         * For example, 9000000000 parses to a long here, while getInt gives its default for the
         * same stored string because the value exceeds the int range.
         */
        private static long getLongForUser(ContentResolver cr, String name, long def) {
            String valString = getStringForUser(cr, name);
            long value;
            try {
                value = valString != null ? Long.parseLong(valString) : def;
            } catch (NumberFormatException e) {
                value = def;
            }
            return value;
        }

        public static long getLong(ContentResolver cr, String name) throws SettingNotFoundException {
            return getLongForUser(cr, name);
        }
        /**
         * Long.parseLong(null) throws NumberFormatException, so a missing key also ends as
         * SettingNotFoundException.
         */
        private static long getLongForUser(ContentResolver cr, String name)
                throws SettingNotFoundException {
            String valString = getStringForUser(cr, name);
            try {
                return Long.parseLong(valString);
            } catch (NumberFormatException e) {
                throw new SettingNotFoundException(name);
            }
        }

        public static boolean putLong(ContentResolver cr, String name, long value) {
            return putLongForUser(cr, name, value);
        }
        private static boolean putLongForUser(ContentResolver cr, String name, long value) {
            return putStringForUser(cr, name, Long.toString(value));
        }
        /*
         * getFloat
         * putFloat
         */
        public static float getFloat(ContentResolver cr, String name, float def) {
            return getFloatForUser(cr, name, def);
        }
        /**
         * The null check is needed because Float.parseFloat(null) throws NullPointerException
         * rather than NumberFormatException. For example, 1e3 parses to 1000.0.
         */
        private static float getFloatForUser(ContentResolver cr, String name, float def) {
            String v = getStringForUser(cr, name);
            try {
                return v != null ? Float.parseFloat(v) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public static float getFloat(ContentResolver cr, String name)
                throws SettingNotFoundException {
            return getFloatForUser(cr, name);
        }
        private static float getFloatForUser(ContentResolver cr, String name)
                throws SettingNotFoundException {
            // Float.parseFloat(null) throws NullPointerException, which the catch below would not
            // turn into SettingNotFoundException; this check handles the missing key first.
            String v = getStringForUser(cr, name);
            if (v == null) {
                throw new SettingNotFoundException(name);
            }
            try {
                return Float.parseFloat(v);
            } catch (NumberFormatException e) {
                throw new SettingNotFoundException(name);
            }
        }

        public static boolean putFloat(ContentResolver cr, String name, float value) {
            return putFloatForUser(cr, name, value);
        }
        /**
         * Float.toString gives the shortest decimal that parses back to the same float; for
         * example, 0.1f is stored as 0.1.
         */
        private static boolean putFloatForUser(ContentResolver cr, String name, float value) {
            return putStringForUser(cr, name, Float.toString(value));
        }
        /*
         * getBoolean
         * putBoolean
         */
        public static boolean getBoolean(ContentResolver cr, String name, boolean def) {
            return getBooleanForUser(cr, name, def);
        }
        /**
         * For example, TRUE or 1 gives def, even though Boolean.parseBoolean would read TRUE as
         * true.
         */
        private static boolean getBooleanForUser(ContentResolver cr, String name, boolean def) {
            String v = getStringForUser(cr, name);
            if (v == null) {
                return def;
            }
            // only the literal strings "true" and "false" are accepted
            if (v.equals("true") || v.equals("false")) {
                return Boolean.parseBoolean(v);
            }
            return def;
        }

        public static boolean getBoolean(ContentResolver cr, String name)
                throws SettingNotFoundException {
            return getBooleanForUser(cr, name);
        }
        /**
         * A stored value such as yes or TRUE throws SettingNotFoundException instead of returning
         * false.
         */
        private static boolean getBooleanForUser(ContentResolver cr, String name)
                throws SettingNotFoundException {
            String v = getStringForUser(cr, name);
            if (v == null) {
                throw new SettingNotFoundException(name);
            }
            // only the literal strings "true" and "false" are accepted
            if (v.equals("true") || v.equals("false")) {
                return Boolean.parseBoolean(v);
            }
            throw new SettingNotFoundException(name);

        }

        public static boolean putBoolean(ContentResolver cr, String name, boolean value) {
            return putBooleanForUser(cr, name, value);
        }
        /**
         * Boolean.toString yields exactly true or false, the only two forms the boolean getters
         * accept.
         */
        private static boolean putBooleanForUser(ContentResolver cr, String name, boolean value) {
            return putStringForUser(cr, name, Boolean.toString(value));
        }
    }
}
