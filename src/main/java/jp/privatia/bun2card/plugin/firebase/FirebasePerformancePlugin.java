/*
 * Lets JavaScript time code regions with Firebase Performance traces kept in ten numbered slots.
 * execute reads a slot index and a trace name; start creates and starts a trace in that slot, and
 * stop stops it and empties the slot, so a slot must be started before it is stopped. Both run on
 * Cordova's thread pool and answer success once the work has been tried, whether or not it threw.
 */
package jp.privatia.bun2card.plugin.firebase;

import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Starts and stops Firebase Performance traces on request from JavaScript.
 */
public class FirebasePerformancePlugin extends CordovaPlugin {
    private static final String TAG = "FirebasePerformancePlugin";

    /**
     * Slots 0 to 9; an index outside that range throws inside the worker, is caught, and the
     * caller still gets success.
     */
    private Trace[] trace  = new Trace[10];

    @Override
    protected void pluginInitialize() {
        Log.d(TAG, "Starting Firebase Performance Monitoring plugin");
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("start".equals(action)) {
            start(args.getInt(0), args.getString(1), callbackContext);
        } else if ("stop".equals(action)) {
            stop(args.getInt(0), args.getString(1), callbackContext);
        } else {
            return false;
        }
        return true;
    }

    private void start(final int index, final String key, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    trace[index] = FirebasePerformance.getInstance().newTrace(key);
                    trace[index].start();
                    Log.d(TAG, "Start Trace: " + key);
                } catch (Exception e) {
                }
                callbackContext.success();
            }
        });
    }

    private void stop(final int index, final String key, final CallbackContext callbackContext) {
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    trace[index].stop();
                    // Emptying the slot lets the same index be started again; stopping a slot that
                    // holds no trace throws NullPointerException, which is caught.
                    trace[index] = null;
                    Log.d(TAG, "Stop Trace: " + key);
                } catch (Exception e) {
                }
                callbackContext.success();
            }
        });
    }

}
