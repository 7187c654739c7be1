/*
 * Exercises SettingsProviderClient.Settings against AppSettingsProvider, which is registered under
 * its authority before each test. The tests cover writes and reads through the client, and a write
 * made straight on the provider's group=dvr table to show the client's cache. They also cover the
 * group lookup for a package without meta-data, and the defaults for a missing key.
 */
package com.valvonex.provider.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.brinorix.host.AppSettingsProvider;
import com.valvonex.provider.settings.SettingsProviderClient.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DvrApp.onCreate has run SettingsProviderClient.init with the manifest's group. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProviderClientTest {

    private ContentResolver cr;

    @Before
    public void setUp() {
        // Each setupContentProvider call creates a new provider instance, whose in-memory groups
        // start empty.
        Robolectric.setupContentProvider(AppSettingsProvider.class, AppSettingsProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void writesReadsAndCachesAKey() {
        // putInt is expected to report true when the value was stored.
        assertEquals(true, Settings.putInt(cr, "cached_key", 42));
        assertEquals(42, Settings.getInt(cr, "cached_key", 0));

        // A write through the client is read back at once.
        Settings.putInt(cr, "cached_key", 7);
        assertEquals(7, Settings.getInt(cr, "cached_key", 0));

        // One behind the client's back is answered from the cache until its entry is dropped.
        ContentValues values = new ContentValues();
        values.put(Settings.NAME, "cached_key");
        values.put(Settings.VALUE, "9");
        // This insert bypasses the client, with the value as the string "9"; group=dvr must match
        // the client's group, or the later read of 9 would not find it.
        cr.insert(Uri.parse("content://" + AppSettingsProvider.AUTHORITY + "/settings?group=dvr"), values);
        assertEquals(7, Settings.getInt(cr, "cached_key", 0));
        // Dropping the cached entry makes the next getInt go to the provider again.
        Settings.removeCacheByName("cached_key");
        assertEquals(9, Settings.getInt(cr, "cached_key", 0));
    }

    @Test
    public void appWithoutMetaDataHasNoGroup() {
        // An ApplicationInfo built this way has no metaData bundle, so getLocalGroup has no group
        // to find and is expected to return null.
        PackageInfo plain = new PackageInfo();
        plain.packageName = "com.example.plain";
        plain.applicationInfo = new ApplicationInfo();
        plain.applicationInfo.packageName = plain.packageName;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(plain);

        // Overriding getPackageName makes getLocalGroup look up the installed plain package
        // instead of the test app.
        assertNull(Settings.getLocalGroup(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return plain.packageName;
            }
        }));
    }

    @Test
    public void missingKeyGivesDefault() {
        // With no row in the provider, both getters are expected to return the default passed in.
        assertEquals("none", Settings.getString(cr, "missing_key", "none"));
        assertEquals(true, Settings.getBoolean(cr, "missing_key", true));
    }
}
