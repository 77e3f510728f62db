// Stand-in for Firebase Performance Monitoring's trace (a monitoring service that can't be had
// here): it is started and stopped, and reports nowhere.
package com.google.firebase.perf.metrics;

public class Trace {

    /**
     * Empty, unlike Firebase's, which records timing.
     */
    public void start() {
    }

    public void stop() {
    }
}
