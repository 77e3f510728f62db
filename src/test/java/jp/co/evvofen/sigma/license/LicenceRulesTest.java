/*
 * Tests four pieces of the activation code in isolation. The refusal helper starts a one-shot
 * local HTTP server with a fixed status and body and runs fetchLicense against it. It then takes
 * the error from the first answer delivered to a queue. The other tests call SigmaLicenseStore,
 * BytesUtils and Request's retry policies directly.
 */
package jp.co.evvofen.sigma.license;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.evvofen.sigma.common.BytesUtils;
import jp.co.evvofen.sigma.common.Either;
import jp.co.evvofen.sigma.net.http.AsyncHttpClientError;
import jp.co.evvofen.sigma.net.http.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules that activation rests on: refusals, the licence store, hex and retries. */
@RunWith(RobolectricTestRunner.class)
public class LicenceRulesTest {

    private static SigmaLicenseError refusal(int status, String body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(status, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        try {
            LinkedBlockingQueue<Either<SigmaLicenseError, SigmaLicense>> answers = new LinkedBlockingQueue<>();
            // The answer comes through the callback into a blocking queue, so the test thread can
            // wait up to 30 seconds for it.
            SigmaLicense.fetchLicense("http://127.0.0.1:" + server.getAddress().getPort() + "/",
                    RuntimeEnvironment.getApplication(), "key", 16, SigmaLicense.SDKType.TwoWay,
                    answers::add, null);
            Either<SigmaLicenseError, SigmaLicense> answer = answers.poll(30, TimeUnit.SECONDS);
            assertTrue(answer.isLeft());
            return answer.left();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void refusalsBecomeErrors() throws Exception {
        SigmaLicenseError parsed = refusal(403, "{\"code\":202,\"message\":\"sound disabled\"}");
        // A 403 with a JSON body becomes a ServerError. The error code, the message and an
        // ErrorResponse cause are all taken from that body.
        assertEquals(SigmaLicenseError.ServerError.ERROR_CODE_SOUND_DISABLED,
                ((SigmaLicenseError.ServerError) parsed).errorCode);
        assertEquals("sound disabled", parsed.getMessage());
        assertEquals(new SigmaLicense.ErrorResponse(403, 202, "sound disabled"), parsed.getCause());

        SigmaLicenseError unparsed = refusal(400, "bad request");
        // A body that is not JSON gives a ConnectionError with the HTTP status, and the body text
        // at the end of its message.
        assertEquals(400, ((SigmaLicenseError.ConnectionError) unparsed).statusCode);
        assertTrue(unparsed.getMessage().endsWith("bad request"));

        SigmaLicenseError server = refusal(503, "{\"code\":1,\"message\":\"down\"}");
        // A well-formed body alone does not make a ServerError: this 503 carries one and is still
        // a ConnectionError.
        assertEquals(503, ((SigmaLicenseError.ConnectionError) server).statusCode);
    }

    @Test
    public void storeSavesLoadsAndErasesOneLicence() {
        // The store is named "rules" here, so it is separate from the SDK's own store that
        // Licences writes to.
        SigmaLicenseStore store = new SigmaLicenseStore(RuntimeEnvironment.getApplication(), "rules");
        assertNull(store.load(16));
        store.save(new SigmaLicense(3, -9, Licences.SECRET));
        // Saved with id 3 and loaded with 16, the licence comes back carrying 16. Its -9 and its
        // secret are kept.
        assertEquals(new SigmaLicense(16, -9, Licences.SECRET), store.load(16));
        store.erase();
        assertNull(store.load(16));
    }

    @Test
    public void hexRoundTripsAndBadHexIsEmpty() {
        byte[] bytes = {0, 10, -1, 127, -128};
        // Output is lower-case, so -1 becomes ff and -128 becomes 80, and upper-case input parses
        // the same.
        assertEquals("000aff7f80", BytesUtils.hexString(bytes));
        assertArrayEquals(bytes, BytesUtils.bytesFromHexString("000AFF7F80"));
        // With an odd length the trailing nibble is dropped ("0a1" gives one byte, 10), and any
        // non-hex character gives an empty array.
        assertArrayEquals(new byte[] {10}, BytesUtils.bytesFromHexString("0a1"));
        assertEquals(0, BytesUtils.bytesFromHexString("0g").length);
    }

    @Test
    public void retryPolicyDoublesTheTimeoutUntilItsRetriesAreUsed() {
        AsyncHttpClientError timeout = new AsyncHttpClientError.TimeoutError("Timeout");
        // The policy starts at 2500 ms, allows two retries and uses multiplier 1. Each retry adds
        // the current timeout times 1, so 2500 becomes 5000 and then 10000. A third retry rethrows
        // the very error it was given.
        Request.RetryPolicy twice = new Request.DefaultRetryPolicy(2500, 2, 1f);
        twice.retry(timeout);
        assertEquals(5000, twice.getCurrentTimeout());
        twice.retry(timeout);
        assertEquals(10000, twice.getCurrentTimeout());
        try {
            twice.retry(timeout);
            fail();
        } catch (AsyncHttpClientError e) {
            assertSame(timeout, e);
        }
        // A new Request's policy keeps the default timeout and has no retry left, so the first
        // retry rethrows.
        Request.RetryPolicy none = new Request("http://127.0.0.1/", Request.Method.POST).getRetryPolicy();
        assertEquals(Request.DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, none.getCurrentTimeout());
        try {
            none.retry(timeout);
            fail();
        } catch (AsyncHttpClientError e) {
            assertSame(timeout, e);
        }
    }
}
