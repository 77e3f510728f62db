package jp.co.evvofen.sstaudio;

import android.os.Build;

/**
 * Passes the Android SDK version to the native library once.
 */
class AndroidBuild {
    static boolean initialized = false;

    /**
     * Called from the AudioProperties static initializer after the native libraries are loaded.
     */
    static void ensureInitialized() {
        if ( initialized ) {
            return;
        }

        initialize(Build.VERSION.SDK_INT);
        initialized = true;
    }

    static native void initialize(int sdkInt);
}
