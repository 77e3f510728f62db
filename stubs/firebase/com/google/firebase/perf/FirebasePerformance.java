// Stand-in for Firebase Performance Monitoring (a monitoring service that can't be had here):
// only the members this app calls. Its traces report nowhere.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    /**
     * The name is dropped here; Firebase's trace keeps it.
     */
    public Trace newTrace(String name) {
        return new Trace();
    }
}
