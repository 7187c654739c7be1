/*
 * Stand-in for the head unit's settings provider (authority app_settings), another app on the
 * car. It keeps name/value pairs per group in memory, as SettingsProviderClient uses them: the
 * table URI is content://app_settings/settings?group=GROUP, a query selects a key with
 * "name=?" and the key's name as the argument, an insert carries the columns name and value and
 * replaces the key's value, and each insert notifies a change on the key's own URI
 * (content://app_settings/settings/NAME?group=GROUP), where the client's observers listen.
 * Registered under Robolectric with Robolectric.setupContentProvider(AppSettingsProvider.class,
 * AUTHORITY).
 */
package com.brinorix.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AppSettingsProvider extends ContentProvider {

    public static final String AUTHORITY = "app_settings";

    private static final String NAME = "name";
    private static final String VALUE = "value";
    private static final String GROUP = "group";

    /** group -> (name -> value) */
    private final Map<String, Map<String, String>> mGroups = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private Map<String, String> group(Uri uri) {
        String group = uri.getQueryParameter(GROUP);
        Map<String, String> values = mGroups.get(group);
        if (values == null) {
            values = new LinkedHashMap<>();
            mGroups.put(group, values);
        }
        return values;
    }

    /**
     * The value of the key named by the selection argument in the URI's group ("name=?" as the
     * client asks), as one row of the requested value column; no row for a missing key.
     */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        String value = group(uri).get(selectionArgs[0]);
        if (value != null) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    /**
     * Stores the value under the name in the URI's group and returns the key's URI, on which
     * the change is notified.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = values.getAsString(NAME);
        synchronized (this) {
            group(uri).put(name, values.getAsString(VALUE));
        }
        Uri keyUri = Uri.withAppendedPath(uri, name);
        getContext().getContentResolver().notifyChange(keyUri, null);
        return keyUri;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("app_settings stand-in: delete is not used");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("app_settings stand-in: update is not used");
    }
}
