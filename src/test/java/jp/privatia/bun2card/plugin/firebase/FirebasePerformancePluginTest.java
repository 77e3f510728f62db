/*
 * Checks through the Cordova test harness that the FirebasePerformance plugin's start and stop
 * actions each answer OK and log a line naming the trace, and that an action it lacks is left
 * unhandled.
 */
package jp.privatia.bun2card.plugin.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jp.privatia.bun2card.Cordova;

import org.apache.cordova.PluginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebasePerformancePluginTest {

    /**
     * Joins every message logged under the plugin's tag, one per line. The log builds up across
     * calls, so the later check for "Stop Trace" also sees the earlier "Start" line, and contains
     * only tests that a line is there.
     */
    private static String log() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebasePerformancePlugin")) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startsAndStopsANamedTrace() throws Exception {
        Cordova app = Cordova.start();

        Cordova.Calls start = app.exec("FirebasePerformance", "start", 0, "load");
        assertEquals(PluginResult.Status.OK.ordinal(), start.next().getStatus());
        assertTrue(log().contains("Start Trace: load"));

        Cordova.Calls stop = app.exec("FirebasePerformance", "stop", 0, "load");
        assertEquals(PluginResult.Status.OK.ordinal(), stop.next().getStatus());
        assertTrue(log().contains("Stop Trace: load"));

        // The plugin has no "pause" action, so exec is expected to report that no handler took the
        // call.
        assertFalse(app.exec("FirebasePerformance", "pause", 0, "load").handled);
    }
}
