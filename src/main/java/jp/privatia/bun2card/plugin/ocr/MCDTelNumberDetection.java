/*
 * Sends a card image from a device file to an OCR web API and returns the API's JSON reply to
 * JavaScript. execute checks the secret key loaded from string resources at start-up and hands
 * 'recognize' to Cordova's thread pool; recognize turns the file into a grayscale JPEG at most 600
 * pixels wide, wraps it with the key in gzipped JSON and posts it through OkHttp. Calls in flight
 * share a concurrent queue: 'cancel' cancels and drains it, and the response callbacks take an
 * empty queue as a sign of cancellation.
 */
package jp.privatia.bun2card.plugin.ocr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import co.jp.dorvator.bun2card.FakeR;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCDTelNumberDetection extends CordovaPlugin {

    static final String TAG = "MCDTelNumberDetection";
    /**
     * Values sent in the code field of resultError objects so JavaScript can tell missing files,
     * API failures, a missing key, bad arguments and cancellation apart.
     */
    static final Integer ERR_IMG_FILE_NOTFOUND = 1;
    static final Integer ERR_API_RESPONSE = 2;
    static final Integer ERR_NO_APP_SECRET_KEY = 3;
    static final Integer ERR_CANCEL = 999;
    static final Integer ERR_PLUGIN_PARAMETER = 99;

    /**
     * Name of the string resource read in pluginInitialize; it also appears in the message sent
     * when that key is absent.
     */
    static final String MCD_APP_KEY_SECRECT_KEY = "mcd_app_secert_key";
    /**
     * Prefix that onResponse strips from the start of a reply before parsing, so a body guarded
     * this way still parses as a JSON object.
     */
    static final String JSON_RESPONSE_XSRF = ")]}',\n";

    // OCRエンジン送信用画像幅
    static final Integer SEND_IMG_WIDTH = 600;

    private FakeR fakeR;
    /**
     * Stays null until pluginInitialize runs; recognize is refused while it is null or empty.
     */
    private String appSecretKey = null;

    /**
     * Calls posted but not yet answered; it is touched from pool threads, OkHttp callback threads
     * and cancel, hence the concurrent queue.
     */
    private Queue<Call> httpCallQueue;

    @Override
    protected void pluginInitialize() {
        super.pluginInitialize();

        fakeR = new FakeR(cordova.getActivity());
        appSecretKey = cordova.getActivity()
                .getResources()
                .getString(fakeR.getId("string", MCD_APP_KEY_SECRECT_KEY));

        httpCallQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        try {
            if ("recognize".equals(action)) {
                // Checked before any work is scheduled, so a missing key is reported at once with
                // code 3 and execute returns false.
                if (appSecretKey == null || "".equals(appSecretKey)) {
                    resultError(callbackContext, PluginResult.Status.ERROR,
                            ERR_NO_APP_SECRET_KEY, "No " + MCD_APP_KEY_SECRECT_KEY);
                    return false;
                }
                // Decoding, compressing and building the request run on the thread pool so execute
                // returns without waiting.
                cordova.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        recognize(callbackContext, args);
                    }
                });
            } else if ("cancel".equals(action)) {
                cancel(callbackContext);
            } else {
                // Unknown actions get INVALID_ACTION while execute still returns true.
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
            }
        } catch(Exception e) {
            // Any exception thrown while dispatching is sent as NO_RESULT with code 99 and the
            // exception message.
            resultError(callbackContext, PluginResult.Status.NO_RESULT, ERR_PLUGIN_PARAMETER, e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * 名刺OCR
     *
     * @param callbackContext
     * @param args
     */
    protected void recognize(final CallbackContext callbackContext, final JSONArray args) {
        // Each early exit sends one error result and returns; past the checks, the single result
        // comes from the OkHttp callback. A missing argument makes getString throw and ends in
        // JSON_EXCEPTION below.
        try {
            String filePath = args.getString(0);
            String apiUrl = args.getString(1);
            if (filePath == null || "".equals(filePath)) {
                resultError(callbackContext, PluginResult.Status.ERROR,
                        ERR_PLUGIN_PARAMETER, "args[0] Image filePath is required.");
                return;
            }
            if (apiUrl == null || "".equals(apiUrl)) {
                resultError(callbackContext, PluginResult.Status.ERROR,
                        ERR_PLUGIN_PARAMETER, "args[1] API Url is required.");
                return;
            }

            final String targetFilePath = stripFileProtocol(filePath);
            final File targetFile = new File(targetFilePath);

            // Directories fail isFile and get the same not-found code as missing paths.
            if (!targetFile.exists() || !targetFile.isFile()) {
                resultError(callbackContext, PluginResult.Status.ERROR, ERR_IMG_FILE_NOTFOUND,
                        "Image file " + targetFilePath + "does'nt exists.");
                return;
            } else if (!targetFile.canRead()) {
                resultError(callbackContext, PluginResult.Status.ERROR, ERR_IMG_FILE_NOTFOUND,
                        "Can'nt read image file " + targetFilePath);
                return;
            }

            // 画像をJPEGバイナリに変換
            Bitmap srcImg = BitmapFactory.decodeFile(targetFilePath);
            if (srcImg == null) {
                resultError(callbackContext, PluginResult.Status.ERROR, ERR_IMG_FILE_NOTFOUND,
                        "Can't decode image file " + targetFilePath);
                return;
            }
            // Grayscale first, then JPEG at quality 90; e.g. a 3000x1800 photo goes out as
            // 600x360, while a 500-wide one keeps its size.
            byte[] sendImg = BitmapHelper.compressJPEG(
                    BitmapHelper.convertGrayScale(srcImg, SEND_IMG_WIDTH),
                    90);

            // API送信パラメタ作成
            JSONObject jsonRequest = new JSONObject();
            jsonRequest.put("secret_key", appSecretKey);
            // Base64.DEFAULT breaks lines every 76 characters; JSONObject escapes those newlines
            // inside the string value.
            jsonRequest.put("card_img_data", Base64.encodeToString(sendImg, Base64.DEFAULT));

            byte[] jsonBytes = jsonRequest.toString().getBytes("UTF-8");

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(os);
            gos.write(jsonBytes);
            // close finishes the gzip stream and writes its trailer; reading the bytes before it
            // would send an incomplete stream.
            gos.close();
            byte[] compressed = os.toByteArray();
            Log.v(TAG, "Compressed request data size: " + compressed.length);

            // HTTPリクエスト作成
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), compressed);

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .header("Content-Encoding", "gzip")
                    .build();

            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            // Queued before enqueue so a cancel arriving while the request is in flight can find
            // and cancel it.
            httpCallQueue.add(call);
            // Asynchronous send through Firebase's wrapper, which records the request for
            // performance monitoring; callbacks run on OkHttp's threads.
            FirebasePerfOkHttpClient.enqueue(call, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // After cancel has drained the queue, the failure raised by call.cancel()
                    // lands here with it empty and is reported as code 999 instead of the network
                    // error.
                    if (httpCallQueue.isEmpty()) {
                        // キャンセルからの終了
                        resultError(callbackContext, PluginResult.Status.ERROR, ERR_CANCEL, "canceled");
                        return;
                    }
                    httpCallQueue.remove(call);
                    resultError(callbackContext, PluginResult.Status.ERROR, ERR_API_RESPONSE, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (httpCallQueue.isEmpty()) {
                        // キャンセルからの終了
                        resultError(callbackContext, PluginResult.Status.ERROR, ERR_CANCEL, "canceled");
                        return;
                    }
                    httpCallQueue.remove(call);

                    String resp;
                    try {
                        resp = response.body().string();
                        if (resp.startsWith(JSON_RESPONSE_XSRF)) {
                            resp = resp.substring(JSON_RESPONSE_XSRF.length());
                        }

                        // A body that is not a JSON object after stripping throws JSONException,
                        // reported as code 2; a valid object goes back unchanged.
                        JSONObject jsonResponse = new JSONObject(resp);
                        resultSuccess(callbackContext, jsonResponse);

                    } catch (JSONException e) {
                        resultError(callbackContext, PluginResult.Status.ERROR, ERR_API_RESPONSE, e.getMessage());
                    }
                }
            });

        } catch (JSONException | UnsupportedEncodingException e) {
            // Raised by missing arguments, put or getBytes; these results carry only a status,
            // with no code object.
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));

        } catch(IOException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.IO_EXCEPTION));
        }
    }

    /**
     * エラーレスポンス
     *
     * @param callbackContext
     * @param status
     * @param code
     * @param error
     */
    protected void resultError(final CallbackContext callbackContext, PluginResult.Status status, Integer code, String error) {
        // Builds a code and error pair; e.g. a missing key sends code 3 with error "No
        // mcd_app_secert_key" under status ERROR.
        JSONObject res = new JSONObject();
        try {
            res.put("code", code);
            res.put("error", error);

            callbackContext.sendPluginResult(new PluginResult(status, res));

        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION));
        }
    }

    /**
     * 成功レスポンス
     *
     * @param callbackContext
     * @param resp
     */
    protected void resultSuccess(final CallbackContext callbackContext, JSONObject resp) {
        callbackContext.success(resp);
    }

    /**
     * 送信キャンセル
     * @param callbackContext
     */
    protected void cancel(final CallbackContext callbackContext) {
        // Cancels and removes every queued call, leaving the queue empty, which the callbacks read
        // as cancellation; the cancel caller gets success even if nothing was pending.
        Iterator<Call> iterator = httpCallQueue.iterator();
        while (iterator.hasNext()) {
            Call call = iterator.next();
            call.cancel();
            iterator.remove();
        }
        callbackContext.success();
    }

    /**
     * Strip file protocol if it exists
     */
    public static String stripFileProtocol(String uriString) {
        if (uriString.startsWith("file://")) {
            uriString = uriString.substring(7);
        }
        return uriString;
    }
}
