/*
 * Drives the MCDTelNumberDetection plugin's recognize action with a card image drawn at run time
 * and an endpoint URL. The OcrServer stub serves the real recognition path, and the test's own
 * HttpServer gives the odd answers. The expected error codes are 99 for an empty file or URL, 1
 * for a file that is missing or not an image, 2 for a server that can't be reached or doesn't
 * answer JSON, and 999 for a cancelled call. The two latches let the cancel test act only while a
 * request is held at /slow.
 */
package jp.privatia.bun2card.plugin.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import bun2card.stubs.OcrServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import jp.privatia.bun2card.Cordova;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MCDTelNumberDetectionTest {

    private Cordova app;
    private HttpServer own;
    /**
     * Counted down by the /slow handler, so the cancel test knows the request is in flight before
     * it sends cancel.
     */
    private final CountDownLatch arrived = new CountDownLatch(1);
    /**
     * Holds the /slow handler until stop() counts it down. The handler gives up after 30 s anyway.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    /**
     * The test's own server: /slow holds every request until the test ends, /text isn't JSON,
     * /guarded is JSON behind the guard prefix.
     */
    @Before
    public void start() throws Exception {
        app = Cordova.start();
        // Port 0 lets the system choose a free port, and own(path) reads it back.
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/slow", exchange -> {
            arrived.countDown();
            try {
                release.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.close();
        });
        own.createContext("/guarded", exchange -> {
            // The JSON comes after the guard prefix, so the plugin is expected to skip that prefix
            // and still return the number.
            byte[] body = ")]}',\n{\"tel\":[\"03-1234-5678\"]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        own.createContext("/text", exchange -> {
            // Declares 5 bytes, the length of "hello".
            exchange.sendResponseHeaders(200, 5);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.close();
        });
        // A thread pool keeps a handler that is held at /slow from blocking the other paths.
        own.setExecutor(Executors.newCachedThreadPool());
        own.start();
    }

    @After
    public void stop() {
        // Releases any held /slow handler before the server stops, so its thread can end.
        release.countDown();
        own.stop(0);
    }

    private String own(String path) {
        return "http://127.0.0.1:" + own.getAddress().getPort() + path;
    }

    /** A photographed card: a telephone number in large plain text. */
    private String card() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint text = new Paint();
        text.setColor(Color.BLACK);
        text.setTextSize(110);
        text.setAntiAlias(true);
        canvas.drawText("TEL 03-1234-5678", 60, 340, text);
        File file = new File(app.activity.getCacheDir(), "card.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return Uri.fromFile(file).toString();
    }

    private Cordova.Calls recognize(String file, String url) throws Exception {
        return app.exec("MCDTelNumberDetection", "recognize", file, url);
    }

    /**
     * Asserts ERROR before reading "code", because error messages are JSON, while a message that
     * isn't JSON would throw here.
     */
    private static int code(PluginResult result) throws Exception {
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        return new JSONObject(result.getMessage()).getInt("code");
    }

    @Test
    public void recognizesTheTelephoneNumberOnACard() throws Exception {
        try (OcrServer ocr = new OcrServer()) {
            // Passing the plugin's message as the assertion text shows the message if the status
            // isn't OK. The try block stops the stub afterwards.
            PluginResult result = recognize(card(), ocr.url("/ocr")).next();
            assertEquals(result.getMessage(), PluginResult.Status.OK.ordinal(), result.getStatus());
            assertEquals("03-1234-5678", new JSONObject(result.getMessage()).getJSONArray("tel").getString(0));
        }
        PluginResult guarded = recognize(card(), own("/guarded")).next();
        assertEquals(guarded.getMessage(), PluginResult.Status.OK.ordinal(), guarded.getStatus());
        assertEquals("03-1234-5678", new JSONObject(guarded.getMessage()).getJSONArray("tel").getString(0));
    }

    @Test
    public void cancelEndsThePendingRecognition() throws Exception {
        // Returns without waiting for the answer, and pending.next() collects it later.
        Cordova.Calls pending = recognize(card(), own("/slow"));
        assertTrue(arrived.await(30, TimeUnit.SECONDS));
        Cordova.Calls cancel = app.exec("MCDTelNumberDetection", "cancel");
        assertEquals(PluginResult.Status.OK.ordinal(), cancel.next().getStatus());
        PluginResult result = pending.next();
        assertEquals(999, code(result));
        assertEquals("canceled", new JSONObject(result.getMessage()).getString("error"));
    }

    @Test
    public void errorPaths() throws Exception {
        String card = card();
        // An empty file and an empty URL are each expected to give 99.
        assertEquals(99, code(recognize("", own("/text")).next()));
        assertEquals(99, code(recognize(card, "").next()));
        // A file URI that points nowhere and a text file given as a plain path are each expected
        // to give 1.
        assertEquals(1, code(recognize("file:///no/such/card.jpg", own("/text")).next()));
        File notAnImage = new File(app.activity.getCacheDir(), "card.txt");
        Files.write(notAnImage.toPath(), "TEL 03-1234-5678".getBytes());
        assertEquals(1, code(recognize(notAnImage.getPath(), own("/text")).next()));
        int closed;
        // Binds a free port and closes it at once, so a connection to that port most likely finds
        // nothing listening and should give 2.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        assertEquals(2, code(recognize(card, "http://127.0.0.1:" + closed + "/ocr").next()));
        // /text answers 200 with a body that isn't JSON, which is also expected to give 2.
        assertEquals(2, code(recognize(card, own("/text")).next()));
        // An action the plugin lacks is expected to give INVALID_ACTION.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(),
                app.exec("MCDTelNumberDetection", "scan").next().getStatus());
    }
}
