package com.valvonex.provider.settings;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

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
        Robolectric.setupContentProvider(AppSettingsProvider.class, AppSettingsProvider.AUTHORITY);
        cr = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void writesReadsAndCachesAKey() {
        assertEquals(true, Settings.putInt(cr, "cached_key", 42));
        assertEquals(42, Settings.getInt(cr, "cached_key", 0));

        Settings.putInt(cr, "cached_key", 7);
        assertEquals(42, Settings.getInt(cr, "cached_key", 0));

        Settings.removeCacheByName("cached_key");
        assertEquals(7, Settings.getInt(cr, "cached_key", 0));
    }

    @Test
    public void missingKeyGivesDefault() {
        assertEquals("none", Settings.getString(cr, "missing_key", "none"));
        assertEquals(true, Settings.getBoolean(cr, "missing_key", true));
    }
}
