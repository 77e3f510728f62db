// Stand-in for Firebase Performance Monitoring's URLConnection hook: returns the connection as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        // Firebase's wraps the connection to record metrics.
        return connection;
    }
}
