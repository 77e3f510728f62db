/*
 * Sends one response record to the matching server as a JSON POST and reports the outcome through
 * a CancellableConsumer bound to the given handler. The body carries the service id, the unsigned
 * SDK id, the package name, the OS version, the device model and three byte arrays as hex strings.
 * Connection or body-read failures become NetworkError, status 200 becomes success, and any other
 * status becomes ConnectionError holding the code. Running the returned Runnable marks the
 * consumer cancelled, so a later delivery is skipped.
 */
package jp.co.evvofen.sigma.twoway;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import java.io.IOException;

import jp.co.evvofen.sigma.common.BytesUtils;
import jp.co.evvofen.sigma.common.CancellableConsumer;
import jp.co.evvofen.sigma.common.Consumer;
import jp.co.evvofen.sigma.common.Either;
import jp.co.evvofen.sigma.net.http.AsyncHttpClient;
import jp.co.evvofen.sigma.net.http.Request;
import jp.co.evvofen.sigma.net.http.ResponseDelivery;
import jp.co.evvofen.sigma.net.http.ResponseOrError;

import org.json.JSONException;
import org.json.JSONObject;

public class MatchingClient {
    /**
     * Default endpoint, used whenever url is null; it is package-private and non-final, so code in
     * this package can reassign it.
     */
    static String matchingUrl = "https://matching.example/matching";

    /**
     * Posts the response data to the matching server.
     * sdkId is sent as an unsigned 32-bit value.
     */
    static Runnable sendAppData(String url, final Context context, final int serviceId, final int sdkId, final byte[] otuid, final byte[] appData, final byte[] checksum, Consumer<Either<SigmaTwoWayDualPathError, Void>> consumer, Handler handler) {
        final CancellableConsumer<Either<SigmaTwoWayDualPathError, Void>> cancellable = CancellableConsumer.create(consumer, handler);
        final String requestUrl = url != null ? url : matchingUrl;
        Request request = new Request(requestUrl, Request.Method.POST);
        request.setBodyContentType("application/json");
        try {
            JSONObject jsonObject = new JSONObject() {{
                put("sid", serviceId);
                // Masking widens the value to long so a negative int is sent unsigned, e.g. -1
                // becomes 4294967295.
                put("sdkId", sdkId & 0xFFFFFFFFL);
                put("appId", getAppId(context));
                put("encKey", BytesUtils.hexString(checksum));
                put("data", BytesUtils.hexString(appData));
                put("oneTimeUserId", BytesUtils.hexString(otuid));
                put("osVersion", "Android " + Build.VERSION.RELEASE);
                put("model", Build.MODEL);
            }};
            request.setBodyBytes(jsonObject.toString().getBytes());
        } catch (JSONException e) {
            e.printStackTrace();
            // Delivered straight to the consumer on the calling thread before returning, bypassing
            // the handler and the cancel check.
            consumer.accept(Either.<SigmaTwoWayDualPathError, Void>left(new SigmaTwoWayDualPathError.NetworkError("sendAppData json create error", e)));
            return cancellable.canceler();
        }
        AsyncHttpClient.startConnection(request, new ResponseDelivery() {
            @Override
            public void deliver(Request request, ResponseOrError responseOrError) {
                // Once cancelled, no result of any kind reaches the consumer.
                if (cancellable.isCanceled()) return;
                if (responseOrError.error != null) {
                    // connection error
                    cancellable.accept(Either.<SigmaTwoWayDualPathError, Void>left(new SigmaTwoWayDualPathError.NetworkError("sendAppData connection error (" + request.getUrl() + ")", responseOrError.error)));
                    return;
                }
                // read stream
                String body = null;
                try {
                    // Read before the status check; the text is used only in the message of the
                    // non-200 error.
                    body = new String(AsyncHttpClient.readStream(responseOrError.response.getContentStream(), 1024), "UTF-8");
                } catch (IOException e) {
                    // read stream error
                    cancellable.accept(Either.<SigmaTwoWayDualPathError, Void>left(new SigmaTwoWayDualPathError.NetworkError("sendAppData connection read body error (" + request.getUrl() + ")", e)));
                    return;
                }
                // Only exactly 200 counts as success; 201 or 204 also become ConnectionError.
                if (responseOrError.response.getStatusCode() == 200) {
                    cancellable.accept(Either.<SigmaTwoWayDualPathError, Void>right(null));
                } else {
                    // server error
                    cancellable.accept(Either.<SigmaTwoWayDualPathError, Void>left(new SigmaTwoWayDualPathError.ConnectionError("sendAppData server error (" + responseOrError.response.getStatusCode() + "," + body + ")", responseOrError.response.getStatusCode())));
                }
            }
        });
        return cancellable.canceler();
    }

    static String getAppId(Context context) {
        return context.getPackageName();
    }
}
