/*
 * Runs whole SigmaTwoWay sessions through the Cordova plugin, with the audio side driven by two
 * files. Frames written as hex lines to the heard file are what a session receives, and each block
 * it plays is appended as a hex line to the played file. Setup grants a licence for SDK_ID, points
 * the system properties at the files, starts a local matching server and grants the microphone.
 * Teardown stops any session still open and closes that server. After create and start, the
 * session's Calls yields events as kept-callback results whose message is a JSON array led by the
 * event name. FrameRulesTest builds the heard frames and opens the played blocks.
 */
package jp.co.evvofen.sigma.twoway;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Base64;
import android.util.LongSparseArray;

import bun2card.stubs.MatchingServer;
import bun2card.stubs.StubServer;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.evvofen.sigma.common.BytesUtils;
import jp.co.evvofen.sigma.license.Licences;
import jp.co.evvofen.sigma.twoway.frame.FrameRulesTest;
import jp.privatia.bun2card.Cordova;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** The SigmaTwoWay plugin's sessions, over the stand-in sound modem and matching server. */
@RunWith(RobolectricTestRunner.class)
public class SigmaEngineTest {

    private static final int SERVICE_ID = 0x0a0b0c;
    private static final int SDK_ID = 0x01020304;
    /**
     * These sixteen ASCII bytes are the app-data length that start accepts.
     */
    private static final byte[] APP_DATA = "0123456789abcdef".getBytes();
    private static final byte[] NONCE = FrameRulesTest.NONCE;

    private Cordova app;
    private File heard;
    private File played;
    private MatchingServer matching;
    private String handle;

    @Before
    public void start() throws Exception {
        app = Cordova.start();
        Context context = app.activity.getApplicationContext();
        Licences.store(context).erase();
        // Every session therefore starts licensed. Only the start tests check the microphone
        // permission and the audio device.
        Licences.grant(context, SDK_ID);
        heard = new File(context.getCacheDir(), "heard.txt");
        // The file must exist and be empty. The last test points heard at a missing path to make
        // the audio fail.
        heard.createNewFile();
        played = new File(context.getCacheDir(), "played.txt");
        System.setProperty("sigma.twoway.heard", heard.getPath());
        System.setProperty("sigma.twoway.played", played.getPath());
        matching = new MatchingServer();
        // matchingUrl is static, so later sessions in the process send to this server until a test
        // replaces it.
        MatchingClient.matchingUrl = matching.url("/matching");
        // With the permission already granted, start goes ahead without asking. The permission
        // test denies it first.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void stop() throws Exception {
        // A test sets handle to null when it has already ended its session, so teardown only stops
        // a session that is still open.
        if (handle != null) {
            sigma("stop", handle).next();
        }
        matching.close();
    }

    private Cordova.Calls sigma(String action, Object... args) throws Exception {
        return app.exec("SigmaTwoWay", action, args);
    }

    private Cordova.Calls startSession(String method) throws Exception {
        // The handle is kept in the field so that teardown can stop the session.
        handle = sigma("create", SERVICE_ID, "app-key", method).next().getStrMessage();
        return sigma("start", handle, Base64.encodeToString(APP_DATA, Base64.NO_WRAP));
    }

    private void hear(byte[] frame) throws Exception {
        // Append mode keeps earlier frames. Each frame takes one hex line.
        try (FileWriter out = new FileWriter(heard, true)) {
            out.write(BytesUtils.hexString(frame) + "\n");
        }
    }

    private static JSONArray event(PluginResult result) throws Exception {
        // The message doubles as the failure text, so an error result shows its JSON. keepCallback
        // must be set, which means more events can follow on the same call.
        assertEquals(result.getMessage(), PluginResult.Status.OK.ordinal(), result.getStatus());
        assertTrue(result.getKeepCallback());
        return new JSONArray(result.getMessage());
    }

    /** The session's next events, by name and in order. */
    private static void expect(Cordova.Calls session, String... events) throws Exception {
        for (String name : events) {
            assertEquals(name, event(session.next()).getString(0));
        }
    }

    private List<String> playedLines() throws Exception {
        // Nothing is played until a call is answered, so the file may not exist yet.
        return played.exists() ? Files.readAllLines(played.toPath()) : List.of();
    }

    @Test
    public void answersAHeardCallWithTheAppData() throws Exception {
        // The frame is written before start, so the session hears it as soon as it begins
        // listening.
        hear(FrameRulesTest.frame(13, SERVICE_ID, NONCE));
        Cordova.Calls session = startSession("singlePath");
        expect(session, "didStart");
        JSONArray call = event(session.next());
        assertEquals("didReceiveCall", call.getString(0));
        expect(session, "didSendResponseToSigma");

        byte[] block = BytesUtils.bytesFromHexString(playedLines().get(0));
        // Opening the played block with the nonce, the licence secret and the app data yields the
        // service id and the SDK id.
        assertArrayEquals(new int[] {SERVICE_ID, SDK_ID}, FrameRulesTest.open(block, NONCE, Licences.SECRET, APP_DATA));
        // The second element of didReceiveCall is the transaction id, and it must match the one
        // FrameRulesTest computes from that block.
        assertEquals(FrameRulesTest.transactionId(block, NONCE, Licences.SECRET, SDK_ID, APP_DATA), call.getLong(1));
    }

    @Test
    public void stopEndsTheSessionAndItsLevel() throws Exception {
        hear(FrameRulesTest.frame(13, SERVICE_ID, NONCE));
        Cordova.Calls session = startSession("singlePath");
        expect(session, "didStart", "didReceiveCall", "didSendResponseToSigma");
        // While a session runs, its audio level is above zero.
        assertTrue(Float.parseFloat(sigma("audioLevel", handle).next().getStrMessage()) > 0);

        assertEquals(PluginResult.Status.OK.ordinal(), sigma("stop", handle).next().getStatus());
        hear(FrameRulesTest.frame(13, SERVICE_ID, NONCE));
        assertTrue(session.quietFor(300));
        // A frame heard after stop brings no event within 300 ms, and the played file still holds
        // only the first answer.
        assertEquals(1, playedLines().size());
        assertEquals("0.0", sigma("audioLevel", handle).next().getStrMessage());
    }

    @Test
    public void dualPathSendsTheResponseToTheMatchingServerToo() throws Exception {
        hear(FrameRulesTest.frame(13, SERVICE_ID, NONCE));
        Cordova.Calls session = startSession("dualPath");
        expect(session, "didStart");
        long transactionId = event(session.next()).getLong(1);
        // The two send events can arrive in either order, so they are compared as a set.
        Set<String> sent = new HashSet<>();
        sent.add(event(session.next()).getString(0));
        sent.add(event(session.next()).getString(0));
        assertEquals(Set.of("didSendResponseToSigma", "didSendResponseToServer"), sent);
        JSONObject response = matching.accepted.get(0);
        assertEquals(SERVICE_ID, response.getInt("sid"));
        assertEquals(BytesUtils.hexString(APP_DATA), response.getString("data"));
        assertEquals(BytesUtils.hexString(NONCE), response.getString("oneTimeUserId"));
        // encKey is the transaction id's low 32 bits in reversed byte order, as eight hex digits.
        // For example, 0x11223344 would be sent as "44332211".
        assertEquals(String.format("%08x", Integer.reverseBytes((int) transactionId)), response.getString("encKey"));

        // A device without a model name is refused by the matching server.
        sigma("stop", handle).next();
        ShadowBuild.setModel("");
        session = startSession("dualPath");
        expect(session, "didStart");
        hear(FrameRulesTest.frame(13, SERVICE_ID, NONCE));
        // The loop skips other events until the failure arrives. event() fails the test if an
        // error result or a result without keepCallback comes first.
        for (JSONArray result = event(session.next()); ; result = event(session.next())) {
            if (result.getString(0).equals("didFailToSendResponseToServer")) {
                assertEquals("connectionError", result.getJSONObject(1).getString("type"));
                break;
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void stopDropsTheServerAnswerThatComesAfterIt() throws Exception {
        CountDownLatch answer = new CountDownLatch(1);
        StubServer slow = new StubServer() {
            @Override
            protected void handle(HttpExchange exchange) throws Exception {
                // The matching server holds its answer until the test counts the latch down.
                answer.await(30, TimeUnit.SECONDS);
                respond(exchange, 200, "{}");
            }
        };
        MatchingClient.matchingUrl = slow.url("/matching");
        hear(FrameRulesTest.frame(13, SERVICE_ID, NONCE));
        Cordova.Calls session = startSession("dualPath");
        expect(session, "didStart", "didReceiveCall", "didSendResponseToSigma");

        // The answer comes while the session is busy, and the session is stopped before it is free:
        // the answer then waits for the session, or is queued for the main looper.
        SigmaTwoWay twoWay = ((LongSparseArray<SigmaTwoWay>) ReflectionHelpers.getField(
                app.plugin("SigmaTwoWay"), "twoWays")).get(Long.parseLong(handle));
        // Holding the session's monitor keeps the session busy. The wait below ends after 5
        // seconds at most, or sooner once the main looper has work queued or an
        // SigmaTwoWayInternal thread is blocked. Only then is stop sent, still inside the lock.
        synchronized (twoWay) {
            answer.countDown();
            long end = System.currentTimeMillis() + 5000;
            while (System.currentTimeMillis() < end && shadowOf(Looper.getMainLooper()).isIdle()
                    && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getState() == Thread.State.BLOCKED
                            && t.getName().startsWith("SigmaTwoWayInternal"))) {
                Thread.sleep(10);
            }
            sigma("stop", handle).next();
        }
        // The session is already stopped, so teardown must not stop it again.
        handle = null;
        assertTrue(session.quietFor(500));
        slow.close();
    }

    private void answerMicrophone(int grant) throws Exception {
        // Cordova.await waits for the activity's permission request. The check confirms that
        // exactly RECORD_AUDIO was requested before the test answers with the given result.
        ShadowActivity.PermissionsRequest request = Cordova.await(() -> shadowOf(app.activity).getLastRequestedPermission());
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {grant});
    }

    @Test
    public void startAsksForTheMicrophone() throws Exception {
        shadowOf(app.activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        Cordova.Calls refused = startSession("singlePath");
        answerMicrophone(PackageManager.PERMISSION_DENIED);
        // The refusal arrives on the start call itself, as an error with type permissionDenied.
        PluginResult denied = refused.next();
        assertEquals(PluginResult.Status.ERROR.ordinal(), denied.getStatus());
        assertEquals("permissionDenied", new JSONObject(denied.getMessage()).getString("type"));

        // Android takes one permission request at a time from a screen: ask from a new one.
        app = Cordova.start();
        Cordova.Calls granted = startSession("singlePath");
        // The permission is granted in the application shadow as well as in the result passed to
        // the activity.
        shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answerMicrophone(PackageManager.PERMISSION_GRANTED);
        expect(granted, "didStart");
    }

    @Test
    public void callsThatFailAreAnalyzeErrorsAndADeadDeviceAnAudioError() throws Exception {
        // One frame is for another service and one carries a 5-byte nonce. They are reported in
        // file order as analyzeError events, and nothing is played.
        hear(FrameRulesTest.frame(13, SERVICE_ID + 1, NONCE));
        hear(FrameRulesTest.frame(13, SERVICE_ID, new byte[5]));
        Cordova.Calls session = startSession("singlePath");
        expect(session, "didStart");
        JSONArray other = event(session.next());
        assertEquals("analyzeError", other.getString(0));
        assertEquals("unexpectedServiceId", other.getJSONObject(1).getString("type"));
        assertEquals("invalidDataFormat", event(session.next()).getJSONObject(1).getString("type"));
        assertTrue(playedLines().isEmpty());
        sigma("stop", handle).next();

        // The heard path now names a file that does not exist. After didStart the session fails
        // with an audioError result whose subType is OpenSlEsError.
        System.setProperty("sigma.twoway.heard", new File(heard.getParentFile(), "no-microphone").getPath());
        session = startSession("singlePath");
        expect(session, "didStart");
        PluginResult dead = session.next();
        assertEquals(PluginResult.Status.ERROR.ordinal(), dead.getStatus());
        JSONObject error = new JSONObject(dead.getMessage());
        assertEquals("audioError", error.getString("type"));
        assertEquals("OpenSlEsError", error.getString("subType"));
        // The session has already ended with an error result, so teardown does not send stop.
        handle = null;
    }
}
