/*
 * Robolectric host glue for Fresco: stands in for SoLoader, the loader of Fresco's native
 * libraries, which can't run on the host JVM (its init fails on the null nativeLibraryDir that
 * Robolectric leaves). init does nothing and every library counts as loaded, so Fresco.initialize
 * goes through. Switched on in src/test/resources/robolectric.properties.
 */
package com.brinorix.host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }

    @Implementation
    protected static boolean loadLibrary(String shortName) {
        return true;
    }

    @Implementation
    protected static boolean loadLibrary(String shortName, int loadFlags) {
        return true;
    }
}
