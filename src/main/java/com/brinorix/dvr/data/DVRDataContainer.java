/*
 * Persists a single flag in the app's private preferences store and keeps an in-memory copy of it.
 * The copy is loaded once at construction, so reads never touch storage, and a write reaches
 * storage only when the value changes.
 */
package com.brinorix.dvr.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinorix.dvr.main.DvrApp;

public class DVRDataContainer {
    private static final String TABLE_NAME = "dvr_data_table";
    private static final String KEY_PREVIEW_STATE = "key_preview_state";

    private SharedPreferences mDvrDataTable;
    private SharedPreferences.Editor mDvrDataEditor;
    /**
     * Mirror of the stored flag. isPreviewFront returns this field and never rereads the
     * preferences.
     */
    private boolean mPreState = false;

    public DVRDataContainer() {
        init();
    }

    private void init() {
        mDvrDataTable = DvrApp.getInstance().getApplicationContext().getSharedPreferences(TABLE_NAME, Context.MODE_PRIVATE);
        // One editor is reused for every write, and putBoolean commits synchronously right after
        // each put.
        mDvrDataEditor = mDvrDataTable.edit();
        mPreState = mDvrDataTable.getBoolean(KEY_PREVIEW_STATE, false);
    }

    private void putBoolean(String key, boolean value) {
        mDvrDataEditor.putBoolean(key, value);
        mDvrDataEditor.commit();
    }

    private boolean getBoolean(String key, boolean defValue) {
        return mDvrDataTable.getBoolean(key, defValue);
    }

    public boolean isPreviewFront() {
        return mPreState;
    }

    public void setPreviewState(boolean isFront) {
        // Returning early on an equal value avoids a disk commit; for example, calling
        // setPreviewState(true) twice writes to storage only once.
        if (mPreState == isFront) {
            return;
        }
        mPreState = isFront;
        if (isFront) {
            putBoolean(KEY_PREVIEW_STATE, true);
        } else {
            putBoolean(KEY_PREVIEW_STATE, false);
        }
    }
}
