package jp.privatia.bun2card;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginManager;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a user would and plays the JavaScript side of the plugins. */
public final class Cordova {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final PluginManager plugins;

    private Cordova(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // The web view sits somewhere in the decor view's tree. The assert fails clearly if the
        // layout holds none.
        SystemWebView view = find(activity.getWindow().getDecorView());
        assertNotNull("no SystemWebView in the content view", view);
        this.plugins = view.getCordovaWebView().getPluginManager();
    }

    public static Cordova start() {
        // setup() takes the activity through create, start and resume, and the plugins are
        // registered during that.
        return new Cordova(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /**
     * Depth-first; the first match wins, and null means the tree holds none.
     */
    private static SystemWebView find(View view) {
        if (view instanceof SystemWebView) {
            return (SystemWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SystemWebView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends CordovaPlugin> T plugin(String name) {
        // Unchecked: a wrong type fails as a ClassCastException where the caller assigns the
        // result.
        return (T) plugins.getPlugin(name);
    }

    /** Calls an action as cordova.exec would, with the arguments as a JSON array. */
    public Calls exec(String plugin, String action, Object... args) throws Exception {
        Calls calls = new Calls();
        // handled keeps execute's return value; false means the plugin did not take the action.
        calls.handled = plugin(plugin).execute(action, new JSONArray(args), calls);
        return calls;
    }

    /** Lets the main looper run what other threads posted to it. */
    public static void idle() {
        // Robolectric runs posted main-looper tasks only when told to, so results posted from
        // plugin threads wait for this.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the probe gives a value, for at most 30 s. */
    public static <T> T await(Callable<T> probe) throws Exception {
        // A null from the probe means keep waiting, so a probe cannot return null as its answer.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = probe.call();
            if (value != null) {
                return value;
            }
            // Gives the plugins' own threads time to progress between idles.
            Thread.sleep(10);
        }
        throw new AssertionError("nothing came within 30 s");
    }

    /** Records every result a plugin sends back for one call. */
    public static class Calls extends CallbackContext {
        private final LinkedBlockingQueue<PluginResult> results = new LinkedBlockingQueue<>();
        public boolean handled;

        public Calls() {
            // Null web view: results reach only sendPluginResult below, never any JavaScript.
            super("test", null);
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            // Unbounded, so add never blocks, and results keep their arrival order.
            results.add(result);
        }

        /** The next result, waiting for the plugin's threads and the main looper. */
        public PluginResult next() throws Exception {
            // Each poll waits at most 10 ms, so the main looper keeps being idled while waiting.
            return await(() -> results.poll(10, TimeUnit.MILLISECONDS));
        }

        /** Nothing more arrives within the given time. */
        public boolean quietFor(long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                idle();
                // The result that breaks the quiet is taken off the queue.
                if (results.poll(10, TimeUnit.MILLISECONDS) != null) {
                    return false;
                }
            }
            return true;
        }
    }
}
