/*
 * Drives the SigmaTwoWay Cordova plugin through the Cordova test harness and checks how its
 * actions answer and fail. Before each test the harness starts a fresh app, the licence store is
 * erased, and the SDK's licence URL is pointed at a local licence server, which is closed
 * afterwards. Helpers send an action and read its first PluginResult, unpack error results as
 * JSON, and build inputs such as an unreachable URL or Base64 data of a chosen length. Handles
 * come back as decimal strings, and failures carry a type such as argumentError, serverError,
 * networkError or inactivated.
 */
package jp.co.evvofen.sigma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.util.Base64;

import bun2card.stubs.LicenseServer;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.evvofen.sigma.license.Licences;
import jp.co.evvofen.sigma.license.SigmaLicense;
import jp.co.evvofen.sigma.license.SigmaLicenseError;
import jp.privatia.bun2card.Cordova;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SigmaTwoWay plugin's lifecycle and licence actions, none of which reach native code. */
@RunWith(RobolectricTestRunner.class)
public class SigmaTwoWayBridgeTest {

    private Cordova app;
    private Context context;
    private LicenseServer licenseServer;

    @Before
    public void start() throws Exception {
        app = Cordova.start();
        context = app.activity.getApplicationContext();
        // Erasing the store gives each test an empty licence store. Without it, a licence granted
        // by one test could make another test's start or activate succeed.
        Licences.store(context).erase();
        licenseServer = new LicenseServer();
        // DefaultURLString is static, so every later activation in the process goes to this server
        // until a line replaces the URL.
        SigmaLicense.DefaultURLString = licenseServer.url("/auth-api/sound/id");
    }

    @After
    public void stop() {
        licenseServer.close();
    }

    /**
     * The Cordova.Calls returned here hands back, through next(), the results the plugin sends for
     * this one call, in order.
     */
    private Cordova.Calls sigma(String action, Object... args) throws Exception {
        return app.exec("SigmaTwoWay", action, args);
    }

    private String create(String method) throws Exception {
        // The arguments are service id 16, an app key and the path method. The OK message is the
        // new instance's handle.
        PluginResult result = sigma("create", 16, "app-key", method).next();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        return result.getStrMessage();
    }

    private static JSONObject error(PluginResult result) throws Exception {
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        return new JSONObject(result.getMessage());
    }

    /**
     * Binding to port 0 takes a free port from the system, and try-with-resources closes the
     * socket on return. When the URL is returned, nothing is listening on that port.
     */
    private static String closedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/auth-api/sound/id";
        }
    }

    private static String base64(int length) {
        // Only the length is checked, so the bytes are all zero. NO_WRAP keeps a newline out of
        // the argument.
        return Base64.encodeToString(new byte[length], Base64.NO_WRAP);
    }

    @Test
    public void createAnswersHandlesAndRefusesBadArguments() throws Exception {
        assertEquals("1", create("singlePath"));
        assertEquals("2", create("dualPath"));
        // Only singlePath and dualPath are accepted. A third method name, or a call with the
        // method missing, fails with argumentError.
        assertEquals("argumentError", error(sigma("create", 16, "app-key", "triplePath").next()).getString("type"));
        assertEquals("argumentError", error(sigma("create", 16, "app-key").next()).getString("type"));
        // The two failed creates used up no number, so the next handle after 2 is 3.
        assertEquals("3", create("singlePath"));
    }

    @Test
    public void activateAnswersTheLicenceServersRefusal() throws Exception {
        String handle = create("singlePath");
        // The local licence server refuses service 16. The service-not-found code comes back as a
        // string in the code field, with the server's message unchanged.
        JSONObject refusal = error(sigma("activate", handle).next());
        assertEquals("serverError", refusal.getString("type"));
        assertEquals("" + SigmaLicenseError.ServerError.ERROR_CODE_SERVICE_NOT_FOUND, refusal.getString("code"));
        assertEquals("service 16 is not licensed here", refusal.getString("message"));

        SigmaLicense.DefaultURLString = closedUrl();
        // With nothing listening there is no HTTP answer at all, which is reported as networkError
        // rather than serverError.
        assertEquals("networkError", error(sigma("activate", handle).next()).getString("type"));

        Licences.grant(context, 5);
        // The URL still points at the closed port, so this OK comes from the licence just stored,
        // not from the network.
        assertEquals(PluginResult.Status.OK.ordinal(), sigma("activate", handle).next().getStatus());
    }

    @Test
    public void cancelActivateDropsALateRefusal() throws Exception {
        // arrived opens when the request reaches the server, release lets the handler reply, and
        // refused opens once the 403 has been written.
        CountDownLatch arrived = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch refused = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            arrived.countDown();
            try {
                // The request is held open for at most 30 seconds, until the test releases it.
                // This way cancelActivate lands while the activation is still waiting for its
                // answer.
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that catching the exception cleared.
                Thread.currentThread().interrupt();
            }
            byte[] body = "{\"code\":203,\"message\":\"out of term\"}".getBytes();
            exchange.sendResponseHeaders(403, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            refused.countDown();
        });
        slow.start();
        try {
            SigmaLicense.DefaultURLString = "http://127.0.0.1:" + slow.getAddress().getPort() + "/";
            String handle = create("singlePath");
            Cordova.Calls activation = sigma("activate", handle);
            // The test waits until the request is actually in flight, so that the cancel happens
            // in the middle of the activation.
            assertTrue(arrived.await(30, TimeUnit.SECONDS));
            assertEquals(PluginResult.Status.OK.ordinal(), sigma("cancelActivate", handle).next().getStatus());
            release.countDown();
            assertTrue(refused.await(30, TimeUnit.SECONDS));
            // The refusal has been sent, yet the activation call gets no result for 500 ms, so the
            // cancel dropped it.
            assertTrue(activation.quietFor(500));
        } finally {
            // Releasing again in finally stops the handler thread from sitting out its 30 seconds
            // after a failed check. Counting down a latch that is already at zero has no effect.
            release.countDown();
            slow.stop(0);
        }
    }

    @Test
    public void releasedAndUnknownHandlesAreNoInstance() throws Exception {
        String handle = create("singlePath");
        assertEquals(PluginResult.Status.OK.ordinal(), sigma("release", handle).next().getStatus());
        // The released handle and a handle never issued both give the same argumentError, for
        // every action that takes only a handle.
        for (String action : new String[] {"release", "activate", "cancelActivate", "stop", "audioLevel",
                "deleteLicenseForDebug"}) {
            for (String unknown : new String[] {handle, "99"}) {
                JSONObject error = error(sigma(action, unknown).next());
                assertEquals("argumentError", error.getString("type"));
                assertTrue(error.getString("message").contains("no exist twoWay instance"));
            }
        }
        // start also needs app data, so it is sent valid 16-byte data, leaving the handle as the
        // only thing that can fail.
        assertTrue(error(sigma("start", handle, base64(16)).next()).getString("message")
                .contains("no exist twoWay instance"));
    }

    @Test
    public void startNeedsALicenceAndAppDataOfAKnownLength() throws Exception {
        String handle = create("singlePath");
        assertEquals("inactivated", error(sigma("start", handle, base64(16)).next()).getString("type"));
        // No licence is stored yet, and still five bytes give argumentError rather than
        // inactivated. The data length is therefore checked before the licence.
        JSONObject length = error(sigma("start", handle, base64(5)).next());
        assertEquals("argumentError", length.getString("type"));
        assertTrue(length.getString("message").contains("data length error"));

        Licences.grant(context, 5);
        // The licence was granted for id 5 and still loads under 16, because the store holds one
        // licence whatever id is asked for.
        assertNotNull(Licences.store(context).load(16));
        assertEquals(PluginResult.Status.OK.ordinal(), sigma("deleteLicenseForDebug", handle).next().getStatus());
        assertNull(Licences.store(context).load(16));
        // After deleteLicenseForDebug the stored licence is gone, and start is inactivated again.
        assertEquals("inactivated", error(sigma("start", handle, base64(16)).next()).getString("type"));
    }

    @Test
    public void getVolumeAnswersTheMusicStreamVolume() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets the music stream volume to 6 with no flags. getVolume answers that value as its
        // message string.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        PluginResult result = sigma("getVolume").next();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        assertEquals("6", result.getMessage());
    }
}
