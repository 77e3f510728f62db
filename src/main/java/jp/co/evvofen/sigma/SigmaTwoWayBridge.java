/*
 * Exposes SigmaTwoWay engine instances to Cordova JavaScript. The execute method sends each action
 * name to a handler, and create stores a new engine in twoWays under a numeric handle that later
 * calls pass back as their first argument. Each handler looks that handle up, reports an unknown
 * one as an error, and otherwise forwards to the engine, answering through the CallbackContext.
 * Starting needs an activated instance and the record-audio permission. If the permission is
 * missing, requestPermission and onRequestPermissionResult pass the outcome through the shared
 * onRequestPermissionFinished field. Engine events after start go out as kept-open results built
 * by DataEventType, and failures become JSON through errorToJSONObject.
 */
package jp.co.evvofen.sigma;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.util.LongSparseArray;

import java.util.HashMap;
import java.util.Map;

import jp.co.evvofen.sigma.license.OnFinishActivateListener;
import jp.co.evvofen.sigma.license.SigmaLicenseError;
import jp.co.evvofen.sigma.twoway.AudioError;
import jp.co.evvofen.sigma.twoway.OnTwoWayEventListener;
import jp.co.evvofen.sigma.twoway.SigmaTwoWay;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayAppData;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayAppData16;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayAppData32;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayAppData4;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayAppData64;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayAppData8;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayDataError;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayDualPathError;
import jp.co.evvofen.sigma.twoway.SigmaTwoWayOption;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SigmaTwoWayBridge extends CordovaPlugin {

    /**
     * Called by onRequestPermissionResult with true only when no requested permission was denied.
     */
    interface OnRequestPermissionFinished {
        void onResult(boolean success);
    }

    /**
     * Holds just one pending callback. A second requestPermission made before the first result
     * arrives replaces it, so only the later start call is resumed.
     */
    private OnRequestPermissionFinished onRequestPermissionFinished;
    /**
     * Maps handles issued by create to their engines; release removes entries and every other
     * per-instance action reads them. LongSparseArray.get returns null for an unknown key, which
     * each handler turns into a no-instance error.
     */
    private LongSparseArray<SigmaTwoWay> twoWays = new LongSparseArray<>();

    private AudioManager manager;

    @Override
    public void pluginInitialize() {
        // Fetched once here so that getVolume can read the music stream level without a lookup on
        // every call.
        manager = (AudioManager) cordova.getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) {
        Log.d("sst", "execute : " + action);
        if (action.equals("create")) {
            this.create(args, callbackContext);
            return true;
        } else if (action.equals("release")) {
            this.release(args, callbackContext);
            return true;
        } else if (action.equals("activate")) {
            this.activate(args, callbackContext);
            return true;
        } else if (action.equals("cancelActivate")) {
            this.cancelActivate(args, callbackContext);
            return true;
        } else if (action.equals("start")) {
            this.start(args, callbackContext);
            return true;
        } else if (action.equals("stop")) {
            this.stop(args, callbackContext);
            return true;
        } else if (action.equals("audioLevel")) {
            this.audioLevel(args, callbackContext);
            return true;
        } else if (action.equals("deleteLicenseForDebug")) {
            this.deleteLicenseForDebug(args, callbackContext);
            return true;
        } else if (action.equals("getVolume")) {
            // Media形式で取得
            int streamid = AudioManager.STREAM_MUSIC;

            // ボリューム値を取得
            int volume = manager.getStreamVolume(streamid);

            // 戻り値
            callbackContext.success(volume);
            // The value is the raw stream index, not a percentage, so its range depends on the
            // device's maximum for STREAM_MUSIC.
            return true;
        }
        return false;
    }

    // 1. createが呼ばれたのでインスタンスを作成する
    // 2. 戻り値はインスタンスのハンドル
    private long nextID = 1;
    /**
     * Handles start at 1 and rise by one on each successful create, and they are never reused
     * after release, so a stale handle gets a no-instance error rather than reaching another
     * engine. The handle goes back as a string, so the first create answers "1". Any failure
     * returns before nextID changes.
     */
    private void create(JSONArray args, CallbackContext callbackContext) {
        // サービスIDを引数で受けとる。
        int serviceId = 0;
        // アプリケーションキーを引数で受けとる。
        String appKey = "";
        // 処理方式を引数で受けとる。
        String method = "";

        try {
            // Expected arguments are service ID, application key and method name, in that order. A
            // missing element or a wrong type ends in an argument error before any instance is
            // created.
            serviceId = args.getInt(0);
            appKey = args.getString(1);
            method = args.getString(2);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.create", args.toString()));
            return;
        }

        // 処理方式。
        SigmaTwoWayOption option;
        // Only the exact strings "singlePath" and "dualPath" are accepted, and case matters:
        // "DualPath" ends in an argument error.
        if (method.equals("singlePath")) {
            option = SigmaTwoWayOption.SINGLE_PATH;
        } else if (method.equals("dualPath")) {
            option = SigmaTwoWayOption.DUAL_PATH;
        } else {
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.create", args.toString()));
            return;
        }
        SigmaTwoWay twoWay = new SigmaTwoWay(cordova.getActivity().getApplicationContext(), option, serviceId, appKey);
        // The current value becomes the handle before the counter moves, so the map key and the
        // returned string always match.
        long no = nextID;
        twoWays.put(no, twoWay);
        ++nextID;
        callbackContext.success("" + no);
    }

    // release
    private void release(JSONArray args, CallbackContext callbackContext) {
        // The handle arrives as a JavaScript number and is read as a double. The cast to long
        // drops any fraction, so 2.9 looks up handle 2; the other handlers do the same.
        double dNo;
        try {
            dNo = args.getDouble(0);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.release", args.toString()));
            return;
        }
        long no = (long)dNo;
        SigmaTwoWay twoWay = twoWays.get(no);
        if (twoWay == null) {
            callbackContext.sendPluginResult(createNoInstanceErrorResult("SigmaTwoWayBridge.release", args.toString()));
            return;
        }
        // cancelActivate and stop run before the entry is removed, because after removal no action
        // can reach this instance to stop it.
        twoWay.cancelActivate();
        twoWay.stop();
        twoWays.remove(no);
        callbackContext.success();
    }

    // activate
    private void activate(JSONArray args, final CallbackContext callbackContext) {
        Log.d("sst", "activate()");
        double dNo;
        try {
            dNo = args.getDouble(0);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.activate", args.toString()));
            return;
        }
        long no = (long) dNo;
        SigmaTwoWay twoWay = twoWays.get(no);
        if (twoWay == null) {
            callbackContext.sendPluginResult(createNoInstanceErrorResult("SigmaTwoWayBridge.activate", args.toString()));
            return;
        }
        // An instance that is already activated succeeds at once. Otherwise the answer comes later
        // from the listener, where a null error means success and anything else goes through
        // createErrorResult.
        if (twoWay.isActivated()) {
            Log.d("sst", "activate: success");
            callbackContext.success();
        } else {
            Log.d("sst", "activate: start");
            twoWay.activate(new OnFinishActivateListener() {
                @Override
                public void onFinish(SigmaLicenseError error) {
                    if (error == null) {
                        callbackContext.success();
                    } else {
                        callbackContext.sendPluginResult(createErrorResult(error));
                    }
                }
            }, new Handler());
        }
    }

    // cancelActivate
    private void cancelActivate(JSONArray args, final CallbackContext callbackContext) {
        Log.d("sst", "cancelActivate()");
        double dNo;
        try {
            dNo = args.getDouble(0);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.cancelActivate", args.toString()));
            return;
        }
        long no = (long) dNo;
        SigmaTwoWay twoWay = twoWays.get(no);
        if (twoWay == null) {
            callbackContext.sendPluginResult(createNoInstanceErrorResult("SigmaTwoWayBridge.cancelActivate", args.toString()));
            return;
        }
        // Success is reported whether or not an activation was pending.
        twoWay.cancelActivate();
        callbackContext.success();
    }

    // nativeへstartを送信する
    private void start(JSONArray args, final CallbackContext callbackContext) {
        // Checks run in this order: argument parsing, data length, handle lookup, activation, and
        // then permission. So bad data sent with an unknown handle reports the data length error,
        // not the no-instance error.
        Log.d("sst", "start");
        long no;
        byte[] bytes;
        try {
            no = (long)args.getDouble(0);
            // A string that is not valid Base64 makes Base64.decode throw
            // IllegalArgumentException, which is an argument error too.
            bytes = Base64.decode(args.getString(1), Base64.DEFAULT);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.start", args.toString()));
            return;
        }
        // The decoded byte count picks the data wrapper, and any count other than 4, 8, 16, 32 or
        // 64 yields null.
        final SigmaTwoWayAppData appData = createAppData(bytes);
        if (appData == null) {
            callbackContext.sendPluginResult(createDataLengthErrorResult("SigmaTwoWayBridge.start", args.toString()));
            return;
        }
        final SigmaTwoWay twoWay = twoWays.get(no);
        if (twoWay == null) {
            callbackContext.sendPluginResult(createNoInstanceErrorResult("SigmaTwoWayBridge.start", args.toString()));
            return;
        }
        if (!twoWay.isActivated()) {
            callbackContext.sendPluginResult(createInactivatedErrorResult("SigmaTwoWayBridge.start"));
            return;
        }
        // A running session on this instance is stopped before the permission check. If the
        // permission is then denied, the instance stays stopped.
        twoWay.stop();

        // Case that permission is granted
        if (cordova.hasPermission(Manifest.permission.RECORD_AUDIO)) {
            // audio permission
            start_(twoWay, appData, callbackContext);
        } else {
            // Request permission
            requestPermission(new SigmaTwoWayBridge.OnRequestPermissionFinished() {
                @Override
                public void onResult(boolean success) {
                    // The callback captures the final twoWay, appData and callbackContext, so a
                    // start that waited for the permission dialog resumes exactly as if the
                    // permission had already been granted.
                    if (success) {
                        start_(twoWay, appData, callbackContext);
                    } else {
                        callbackContext.sendPluginResult(createPermissionDeniedErrorResult("SigmaTwoWayBridge.start"));
                    }
                }
            });
        }
    }

    /**
     * Chooses the wrapper class by exact length. A 12-byte payload, for example, matches no case,
     * so start answers with a data length error.
     */
    private static SigmaTwoWayAppData createAppData(byte[] bytes) {
        SigmaTwoWayAppData ret;
        switch (bytes.length) {
        case 4: {
            ret = new SigmaTwoWayAppData4(bytes);
        } break;
        case 8: {
            ret = new SigmaTwoWayAppData8(bytes);
        } break;
        case 16: {
            ret = new SigmaTwoWayAppData16(bytes);
        } break;
        case 32: {
            ret = new SigmaTwoWayAppData32(bytes);
        } break;
        case 64: {
            ret = new SigmaTwoWayAppData64(bytes);
        } break;
        default: {
            ret = null;
        }
        }
        return ret;
    }

    private static PluginResult createPermissionDeniedErrorResult(String message) {
        // The anonymous HashMap subclass with an instance initializer fills the map before
        // JSONObject copies it. Permission denial and a failed engine start both use this result.
        JSONObject obj = new JSONObject(new HashMap<String, String>(){
            {
                put("type", "permissionDenied");
                put("message", message + ": permissionDenied");
            }
        });
        return new PluginResult(PluginResult.Status.ERROR, obj);
    }

    private static PluginResult createInactivatedErrorResult(String message) {
        // Sent by start when isActivated is false, so JavaScript must finish activate before
        // start.
        JSONObject obj = new JSONObject(new HashMap<String, String>() {
            {
                put("type", "inactivated");
                put("message", message + ": inactivated");
            }
        });
        return new PluginResult(PluginResult.Status.ERROR, obj);
    }

    /**
     * Every listener event goes through the same callbackContext as the start call. Results from
     * DataEventType keep that callback open, so JavaScript receives a stream of results, beginning
     * with didStart when twoWay.start returns true.
     */
    private void start_(final SigmaTwoWay twoWay, SigmaTwoWayAppData appData, final CallbackContext callbackContext) {
        boolean result = twoWay.start(appData, new OnTwoWayEventListener() {
            @Override
            public void onReceiveCall(SigmaTwoWayDataError error, long uniqueID) {
                if (error == null) {
                    // The unique ID follows the event name, so ID 42 arrives as ["didReceiveCall",
                    // 42].
                    callbackContext.sendPluginResult(DataEventType.didReceiveCall.createResult(uniqueID));
                } else {
                    // Analysis errors are sent with OK status as an analyzeError event carrying
                    // the error object, so the callback stays open for later calls.
                    callbackContext.sendPluginResult(DataEventType.analyzeError.createResult(errorToJSONObject(error)));
                }
            }

            @Override
            public void onSendResponseToSigma() {
                callbackContext.sendPluginResult(DataEventType.didSendResponseToSigma.createResult());
            }

            @Override
            public void onSendResponseToServer(SigmaTwoWayDualPathError error) {
                if (error == null) {
                    callbackContext.sendPluginResult(DataEventType.didSendResponseToServer.createResult());
                } else {
                    // A server send failure is also an OK-status event, which keeps the session's
                    // callback open.
                    callbackContext.sendPluginResult(DataEventType.didFailToSendResponseToServer.createResult(errorToJSONObject(error)));
                }
            }

            @Override
            public void onAudioError(AudioError error) {
                Log.d("sst", "sound error failure" + error);
                error.printStackTrace();
                // Unlike the event results, this ERROR result leaves keepCallback at its default,
                // so it is the last result the JavaScript callback receives for this start.
                callbackContext.sendPluginResult(createErrorResult(error));
            }
        }, new Handler());
        if (!result) {
            // start失敗はパーミッションエラーとして返す
            Log.d("sst", "start fail");
            callbackContext.sendPluginResult(createPermissionDeniedErrorResult("SigmaTwoWayBridge.start"));
        } else {
            // This is the first kept-open result on the start callback, and the listener's events
            // follow it.
            callbackContext.sendPluginResult(DataEventType.didStart.createResult());
        }
    }

    // stop
    private void stop(JSONArray args, final CallbackContext callbackContext) {
        double dNo;
        try {
            dNo = args.getDouble(0);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.stop", args.toString()));
            return;
        }
        long no = (long) dNo;
        SigmaTwoWay twoWay = twoWays.get(no);
        if (twoWay == null) {
            callbackContext.sendPluginResult(createNoInstanceErrorResult("SigmaTwoWayBridge.stop", args.toString()));
            return;
        }
        // Success is reported whether or not a session was running.
        twoWay.stop();
        callbackContext.success();
    }

    private void audioLevel(JSONArray args, final CallbackContext callbackContext) {
        double dNo;
        try {
            dNo = args.getDouble(0);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.audioLevel", args.toString()));
            return;
        }
        long no = (long) dNo;
        SigmaTwoWay twoWay = twoWays.get(no);
        if (twoWay == null) {
            callbackContext.sendPluginResult(createNoInstanceErrorResult("SigmaTwoWayBridge.audioLevel", args.toString()));
            return;
        }
        // The level is turned into a string by concatenation, so JavaScript receives text, not a
        // number.
        callbackContext.success("" + twoWay.audioLevel());
    }

    // ライセンス情報を削除する（デバッグ用）
    private void deleteLicenseForDebug(JSONArray args, final CallbackContext callbackContext) {
        Log.d("sst", "deleteLicenseForDebug()");
        double dNo;
        try {
            dNo = args.getDouble(0);
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.sendPluginResult(createArgumentErrorResult("SigmaTwoWayBridge.deleteLicenseForDebug", args.toString()));
            return;
        }
        long no = (long) dNo;
        SigmaTwoWay twoWay = twoWays.get(no);
        if (twoWay == null) {
            callbackContext.sendPluginResult(createNoInstanceErrorResult("SigmaTwoWayBridge.deleteLicenseForDebug", args.toString()));
            return;
        }
        twoWay.deleteLicenseDebug();
        callbackContext.success();
    }

    /**
     * Each constant's name is sent verbatim as the event name, so renaming a constant changes what
     * JavaScript receives.
     */
    private enum DataEventType {
        didStart,
        didReceiveCall,
        didSendResponseToSigma,
        didSendResponseToServer,
        didFailToSendResponseToServer,
        analyzeError,

        ;

        private PluginResult createResult(Object... params)
        {
            // The payload is [eventName, ...params]. For example,
            // didFailToSendResponseToServer.createResult(obj) yields
            // ["didFailToSendResponseToServer", obj], and didStart with no params yields
            // ["didStart"].
            JSONArray funcAndParams = new JSONArray();
            funcAndParams.put(name());
            for (Object param : params) {
                funcAndParams.put(param);
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, funcAndParams);
            // Keeping the callback lets Cordova deliver more results from the same start to the
            // same JavaScript callback.
            result.setKeepCallback(true);
            return result;
        }
    }

    // ===================================================================================
    // 引数エラーオブジェクト作成
    // ===================================================================================
    private static PluginResult createArgumentErrorResult(String caller, String argument)
    {
        JSONObject obj = new JSONObject(new HashMap<String, String>(){
            {
                put("type", "argumentError");
                // The message includes the raw argument array so the JavaScript side can see what
                // was passed.
                put("message", caller + ": argument type mismatch " + argument);
            }
        });
        return new PluginResult(PluginResult.Status.ERROR, obj);
    }

    // ===================================================================================
    // インスタンスエラーオブジェクト作成
    // ===================================================================================
    private static PluginResult createNoInstanceErrorResult(String caller, String argument)
    {
        JSONObject obj = new JSONObject(new HashMap<String, String>(){
            {
                // The no-instance and data-length errors share the type "argumentError" with real
                // argument errors, so only the message tells them apart.
                put("type", "argumentError");
                put("message", caller + ": no exist twoWay instance " + argument);
            }
        });
        return new PluginResult(PluginResult.Status.ERROR, obj);
    }

    // ===================================================================================
    // データ長エラーオブジェクト作成
    // ===================================================================================
    private static PluginResult createDataLengthErrorResult(String caller, String argument)
    {
        JSONObject obj = new JSONObject(new HashMap<String, String>(){
            {
                put("type", "argumentError");
                put("message", caller + ": data length error  " + argument);
            }
        });
        return new PluginResult(PluginResult.Status.ERROR, obj);
    }

    // ===================================================================================
    // エラーオブジェクト作成
    // ===================================================================================
    private static JSONObject errorToJSONObject(Throwable error)
    {
        // The first matching instanceof branch wins, so a type that matches two branches takes the
        // earlier one. Codes are stored as strings: a ServerError with errorCode 500 becomes
        // {"type":"serverError","code":"500","message":...}.
        Map<String, String> errorData = new HashMap<>();
        if (error instanceof SigmaLicenseError.NetworkError) {
            errorData.put("type", "networkError");
        }
        else if (error instanceof SigmaLicenseError.ConnectionError) {
            errorData.put("type", "connectionError");
            errorData.put("code", "" + ((SigmaLicenseError.ConnectionError) error).statusCode);
        }
        else if (error instanceof SigmaLicenseError.ServerError) {
            errorData.put("type", "serverError");
            errorData.put("code", "" + ((SigmaLicenseError.ServerError) error).errorCode);
        }
        else if (error instanceof AudioError) {
            errorData.put("type", "audioError");
            final AudioError afError = (AudioError) error;
            // The subType is the name of the AudioError's type enum constant.
            errorData.put("subType", afError.type.name());
            errorData.put("code", "" + afError.errorCode);
        }
        else if (error instanceof SigmaTwoWayDataError) {
            final SigmaTwoWayDataError twError = (SigmaTwoWayDataError) error;
            switch ((twError).type) {
                case INVALID_DATA_FORMAT: {
                    errorData.put("type", "invalidDataFormat");
                } break;
                case UNEXPECTED_SERVICE_ID: {
                    errorData.put("type", "unexpectedServiceId");
                } break;
                case UNEXPECTED_FORMAT: {
                    errorData.put("type", "unexpectedFormat");
                } break;
                case INCOMPLETE_DATA: {
                    errorData.put("type", "incompleteData");
                } break;
                // Any data error type not listed above falls back to "invalidData", the same type
                // used for unrecognised throwables.
                default: {
                    errorData.put("type", "invalidData");
                } break;
            }
        }
        else if (error instanceof SigmaTwoWayDualPathError.ConnectionError) {
            errorData.put("type", "connectionError");
        }
        else if (error instanceof SigmaTwoWayDualPathError.NetworkError) {
            errorData.put("type", "networkError");
        }
        else {
            errorData.put("type", "invalidData");
        }

        errorData.put("message", error.getMessage());
        final JSONObject obj = new JSONObject(errorData);
        // Causes are nested under "cause" recursively, one object per link in the chain. A cause
        // that is the error itself is skipped, which stops the recursion at that link.
        if (error.getCause() != null && error.getCause() != error) {
            try {
                obj.put("cause", errorToJSONObject(error.getCause()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * Used for activation failures and audio errors, so their JSON reaches JavaScript with ERROR
     * status.
     */
    private static PluginResult createErrorResult(Throwable error)
    {
        JSONObject obj = errorToJSONObject(error);
        return new PluginResult(PluginResult.Status.ERROR, obj);
    }

    private void requestPermission(OnRequestPermissionFinished onRequestPermissionFinished) {
        this.onRequestPermissionFinished = onRequestPermissionFinished;
        // The request code is fixed at 1, and onRequestPermissionResult does not check it, so any
        // permission result sent to this plugin is treated as the answer to this request.
        int requestCode = 1;
        cordova.requestPermission(this, requestCode, Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // A single denied entry gives false and stops the scan. The null check lets a result with
        // no pending callback return quietly.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                if (this.onRequestPermissionFinished != null) {
                    this.onRequestPermissionFinished.onResult(false);
                }
                return;
            }
        }
        this.onRequestPermissionFinished.onResult(true);
    }
}
