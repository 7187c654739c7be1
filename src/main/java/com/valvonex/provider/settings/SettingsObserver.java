/*
 * The ContentObserver that SettingsProviderClient registers on one key's URI
 * (content://app_settings/settings/NAME?group=...). A change reaches onSettingsChange with the
 * key's name, the last path segment of the changed URI. Changes are delivered on
 * SettingsProviderClient.settingHandler; an observer built while that class is still being
 * initialised (its own default observer) finds the handler not yet set and is called directly on
 * the notifying thread instead.
 */
package com.valvonex.provider.settings;

import android.database.ContentObserver;
import android.net.Uri;

public abstract class SettingsObserver extends ContentObserver {

    public SettingsObserver() {
        super(SettingsProviderClient.settingHandler);
    }

    /**
     * Called with the name of the key whose value changed.
     */
    public abstract void onSettingsChange(String name);

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri != null) {
            onSettingsChange(uri.getLastPathSegment());
        }
    }
}
