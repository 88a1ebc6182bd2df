package com.mosambee.lib;

import android.util.Log;

/**
 * Stand-in for the POS device SDK's trace log, which can't be had here: it writes to the
 * Android log.
 */
public class TRACE {
    public static void i(String message) {
        Log.i("TRACE", message);
    }
}
