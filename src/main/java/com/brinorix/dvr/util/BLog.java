/*
 * Static logging helpers that write info messages and throwables under one shared app tag.
 */
package com.brinorix.dvr.util;

import android.util.Log;

public class BLog {

    private static final String BTAG = "bard_wmdvr_app";

    public static void i(String msg) {
        Log.i(BTAG, msg);
    }

    public static void e(Throwable t) {
        Log.e(BTAG, t.getMessage(), t);
    }

}
