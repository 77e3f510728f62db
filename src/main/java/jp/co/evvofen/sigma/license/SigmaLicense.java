/*
 * Obtains a license by POSTing the app id, SDK type, license key and service id as JSON to a
 * license server. The reply becomes either a SigmaLicense (service id, server-issued sdkId and a
 * 32-byte secret) or a SigmaLicenseError subtype. fetchLicense wraps the caller's consumer in a
 * CancellableConsumer, starts the request through AsyncHttpClient and returns that wrapper's
 * canceler. The response callback sorts the outcome by transport failure, HTTP status and body
 * content, and delivers at most one result per response. Delivery runs on the given Handler's
 * thread, or inline when no handler is given or the callback already runs there.
 */
package jp.co.evvofen.sigma.license;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Arrays;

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

public class SigmaLicense {
    public enum SDKType {
        OneWay, TwoWay;

        /**
         * The wire value sent as sdkType in the request body.
         */
        String apiString() {
            switch (this) {
                case OneWay:
                    return "SIG_SDK02";
                case TwoWay:
                    return "SIG_SDK03";
                default:
                    return "";
            }
        }
    }

    public static String DefaultURLString = "https://license-server.example/auth-api/sound/id";

    /**
     * Service id copied from the fetchLicense argument, not read from the response.
     */
    public final int sid;
    public final int sdkId;
    /**
     * 32 bytes decoded from the server's hex secret. The constructor stores the array reference as
     * given.
     */
    public final byte[] secret;

    /**
     * Detail from a 4xx reply (HTTP status, error code, message), attached as the cause of a
     * ServerError.
     */
    public static class ErrorResponse extends SigmaLicenseError {
        final int code;
        final int httpStatus;

        public ErrorResponse(int httpStatus, int code, String message) {
            super(message);
            this.code = code;
            this.httpStatus = httpStatus;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj == null) {
                return false;
            }

            if (obj == this) {
                return true;
            }

            if (!(obj instanceof ErrorResponse)) {
                return false;
            }

            final ErrorResponse other = (ErrorResponse) obj;
            return (code == other.code) && (httpStatus == other.httpStatus) && getMessage().equals(other.getMessage());
        }

    }

    /**
     * Returns at once, and the result arrives later through consumer. A null urlString selects
     * DefaultURLString. Running the returned Runnable marks the wrapper cancelled and waits for
     * any delivery in progress; no delivery runs after it returns.
     */
    public static Runnable fetchLicense(String urlString, Context context, String licenseKey, final int sid, final SDKType type, Consumer<Either<SigmaLicenseError, SigmaLicense>> consumer, Handler handler) {
        final CancellableConsumer<Either<SigmaLicenseError, SigmaLicense>> cconsumer = CancellableConsumer.create(consumer, handler);

        if (urlString == null) {
            urlString = DefaultURLString;
        }

        final Request request = new Request(urlString, Request.Method.POST);
        request.setBodyContentType("application/json");
        final String appId = SigmaLicense.getAppId(context);
        try {
            // Double-brace initialisation: an anonymous JSONObject subclass fills itself in its
            // initializer, and its text form becomes the request body.
            request.setBodyBytes(new JSONObject() {{
                put("appId", appId);
                put("sdkType", type.apiString());
                put("licenseKey", licenseKey);
                put("serviceId", sid);
            }}.toString().getBytes());
        } catch (JSONException e) {
            // no occurred JSONException
            e.printStackTrace();
        }

        AsyncHttpClient.startConnection(request, new ResponseDelivery() {
            @Override
            public void deliver(Request request, ResponseOrError responseOrError) {
                // A transport failure skips the status and body checks entirely.
                if (responseOrError.error != null) {
                    cconsumer.accept(Either.<SigmaLicenseError, SigmaLicense>left(new SigmaLicenseError.NetworkError(responseOrError.error)));
                    return;
                }

                String body;
                try {
                    // The body is read before the status check so the error messages below can
                    // quote it.
                    body = new String(AsyncHttpClient.readStream(responseOrError.response.getContentStream(), 1024), "UTF-8");
                } catch (IOException e) {
                    cconsumer.accept(
                            Either.<SigmaLicenseError, SigmaLicense>left(
                                    new SigmaLicenseError.NetworkError(
                                            "fetchLicense read content error (" + request.getUrl() + ", " + responseOrError.response.getStatusCode() + ")",
                                            e
                                    )
                            )
                    );
                    return;
                }

                // Only exactly 200 counts as success. For example, 204 or 302 falls through to the
                // generic ConnectionError below.
                if (responseOrError.response.getStatusCode() != 200) {
                    // A 4xx body is expected as JSON with code and message. For example, a 404
                    // with {"code":201,"message":"x"} becomes a ServerError with errorCode 201 and
                    // an ErrorResponse cause.
                    if (responseOrError.response.getStatusCode() >= 400 && responseOrError.response.getStatusCode() < 500) {
                        try {
                            final JSONObject json = new JSONObject(body);
                            final int error_code = json.getInt("code");
                            final String error_msg = json.getString("message");
                            final ErrorResponse err = new ErrorResponse(responseOrError.response.getStatusCode(), error_code, error_msg);
                            cconsumer.accept(
                                    Either.<SigmaLicenseError, SigmaLicense>left(
                                            new SigmaLicenseError.ServerError(error_code, error_msg, err)
                                    )
                            );
                        } catch (JSONException e2) {
                            // A 4xx body without a parsable code and message is reported like any
                            // other failing status.
                            cconsumer.accept(
                                    Either.<SigmaLicenseError, SigmaLicense>left(
                                            new SigmaLicenseError.ConnectionError(
                                                    "server statusCode = " + responseOrError.response.getStatusCode() + ", " + body,
                                                    responseOrError.response.getStatusCode()
                                            )
                                    )
                            );
                        }
                        return;
                    }
                    cconsumer.accept(
                            Either.<SigmaLicenseError, SigmaLicense>left(
                                    new SigmaLicenseError.ConnectionError(
                                            "server statusCode = " + responseOrError.response.getStatusCode() + ", " + body,
                                            responseOrError.response.getStatusCode()
                                    )
                            )
                    );
                    return;
                }

                // The inner catch turns malformed JSON into a ConnectionError. The outer catch
                // sees only failures outside that, such as runtime exceptions.
                Either<SigmaLicenseError, SigmaLicense> result;
                try {
                    try {
                        final JSONObject json = new JSONObject(body);
                        final int sdkId = json.getInt("sdkId");
                        // Invalid hex yields an empty array, so it fails the length check just as
                        // a wrong-length secret does. The check needs 64 hex digits; 63 decode to
                        // only 31 bytes.
                        final byte[] secretBytes = BytesUtils.bytesFromHexString(json.getString("secret"));
                        if (secretBytes.length != 32) {
                            result = Either.<SigmaLicenseError, SigmaLicense>left(
                                    new SigmaLicenseError.ConnectionError(
                                            "server response secretBytes invalid (" + secretBytes.length + ") " + body,
                                            responseOrError.response.getStatusCode()
                                    )
                            );
                        } else {
                            result = Either.<SigmaLicenseError, SigmaLicense>right(
                                    new SigmaLicense(sid, sdkId, secretBytes)
                            );
                        }
                    } catch (JSONException e) {
                        result = Either.<SigmaLicenseError, SigmaLicense>left(
                                new SigmaLicenseError.ConnectionError(
                                        "server response json error" + body,
                                        e,
                                        responseOrError.response.getStatusCode()
                                )
                        );
                    }
                } catch (Throwable t) {
                    // unexpected failure while parsing: deliver null, then rethrow
                    cconsumer.accept(null);
                    throw t;
                }
                // Delivery sits outside the try, so an exception thrown by an inline consumer is
                // not treated as a parsing failure.
                cconsumer.accept(result);

            }
        });

        // Each call builds a fresh canceler, and any of them cancels the same wrapper.
        return cconsumer.canceler();
    }

    /**
     * The app's package name serves as the appId.
     */
    static String getAppId(Context context) {
        return context.getPackageName();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }

        if (obj == this) {
            return true;
        }

        if (!(obj instanceof SigmaLicense)) {
            return false;
        }

        final SigmaLicense other = (SigmaLicense) obj;
        if (this.sid != other.sid) {
            return false;
        }

        if (this.sdkId != other.sdkId) {
            return false;
        }

        // Secrets compare by content, with the reference check as a shortcut for the same array.
        if (this.secret != other.secret && !Arrays.equals(this.secret, other.secret)) {
            return false;
        }

        return true;
    }

    /**
     * fetchLicense and SigmaLicenseStore.load call this constructor, and both check the 32-byte
     * secret length first.
     */
    SigmaLicense(int sid, int sdkId, byte[] secret) {
        this.sid = sid;
        this.sdkId = sdkId;
        this.secret = secret;
    }
}
