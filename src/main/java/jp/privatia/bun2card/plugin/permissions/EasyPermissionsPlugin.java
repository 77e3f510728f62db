/*
 * Checks a list of runtime permissions passed from JavaScript, requests any that are not yet
 * granted, and answers through a Cordova callback. execute hands the work to the thread pool,
 * where _checkPermissionsAction keeps only the names supported on the running API level. It
 * returns early when nothing is left, when the API is below 23, or when everything is granted.
 * Otherwise it asks the system, or goes straight to the settings dialog or an error when a
 * rationale is due. onRequestPermissionResult repeats that decision for the denied permissions.
 * The callback and the required flag are instance fields written per call and read later, so
 * overlapping calls share them.
 */
package jp.privatia.bun2card.plugin.permissions;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasyPermissionsPlugin extends CordovaPlugin {

  /**
   * Values sent in the "code" field of error objects; 9003 tells JavaScript that the user chose to
   * open the app settings.
   */
  private static final int ERR_PARAM_PERMISSIONS = 9001;
  private static final int ERR_PERMISSIONS_DENIED = 9002;
  private static final int RC_REQUEST_APPSETTING = 9003;

  private static final String ACTION_CHECK_PERMISSIONS = "checkPermissions";

  /**
   * Passed to cordova.requestPermissions and matched again in onRequestPermissionResult to
   * recognise this plugin's request.
   */
  private static final int RC_REQUEST_PERMISSIONS = 10001;

  /**
   * The keys are the permissions accepted below API 33 and the values are the labels joined into
   * the dialog message; both location permissions share one label.
   */
  private static HashMap<String, String> SUPPORT_PERMISSIONS = new HashMap<String, String>();
  /**
   * Used when SDK_INT > 32 (API 33 and up), where READ_MEDIA_IMAGES takes the place of
   * READ_EXTERNAL_STORAGE.
   */
  private static HashMap<String, String> SUPPORT_PERMISSIONS_33 = new HashMap<String, String>();

  static {
    SUPPORT_PERMISSIONS.put(Manifest.permission.CAMERA, "カメラ");
    SUPPORT_PERMISSIONS.put(Manifest.permission.READ_EXTERNAL_STORAGE, "ストレージ");
    SUPPORT_PERMISSIONS.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置情報");
    SUPPORT_PERMISSIONS.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置情報");

    SUPPORT_PERMISSIONS_33.put(Manifest.permission.CAMERA, "カメラ");
    SUPPORT_PERMISSIONS_33.put("android.permission.READ_MEDIA_IMAGES", "ストレージ");
    SUPPORT_PERMISSIONS_33.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置情報");
    SUPPORT_PERMISSIONS_33.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置情報");
  }

  /**
   * Holds the callback of the latest call, because the system result and the dialog buttons must
   * reply after execute has returned.
   */
  private CallbackContext callbackContext = null;

  /**
   * The second argument of the latest call; when true, a denial opens the settings dialog instead
   * of returning an error.
   */
  private boolean requiredPermissions = false;

  @Override
  public boolean execute(String action, final JSONArray args,
                         final CallbackContext callbackContext) throws JSONException {

    if (ACTION_CHECK_PERMISSIONS.equals(action)) {
      this.callbackContext = callbackContext;

      // Runs the check off the WebView thread; the answer reaches JavaScript later through the
      // callback, never through the return value.
      cordova.getThreadPool().execute(new Runnable() {
        @Override
        public void run() {
          try {
            _checkPermissionsAction(args, callbackContext);
          } catch (JSONException e) {
            // A malformed args array is reported as a plain string error rather than a code
            // object.
            callbackContext.error(e.getMessage());
          }
        }
      });
    }

    return true;
  }

  private boolean _checkPermissionsAction(JSONArray args, CallbackContext callbackContext)
      throws JSONException {

    JSONArray permissions = args.getJSONArray(0);
    requiredPermissions = args.getBoolean(1);

    // Unsupported names are dropped, so a request for camera and contacts goes on with camera
    // alone.
    String[] validPermissions = _getRequestPermissions(permissions);
    if (validPermissions.length == 0) {
      JSONObject err = new JSONObject();
      err.put("code", ERR_PARAM_PERMISSIONS);
      err.put("message", "At least one permissions in arguments.");
      callbackContext.error(err);
      return true;
    }

    if (Build.VERSION.SDK_INT < 23) {
      // API レベル23未満だとPermissionsの取得を行わなくてもアプリケーションが
      // アンインストールされるまでは変更されることはない
      callbackContext.success();
      return true;
    }

    boolean formerRequest = false;
    List<String> requestPermissions = new ArrayList<String>();
    // Only permissions not yet granted are collected; if any one of them has a rationale flagged,
    // formerRequest is set for the whole batch.
    for (String permission : validPermissions) {
      if (!cordova.hasPermission(permission)) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(cordova.getActivity(),
            permission)) {
          // 以前に拒否されたパーミッションが含まれている
          formerRequest = true;
          requestPermissions.add(permission);
        } else {
          requestPermissions.add(permission);
        }
      }
    }

    if (requestPermissions.isEmpty()) {
      // 全てのパーミッションが許可されている場合は、ここで制御を戻す
      callbackContext.success();
      return true;
    }

    // When formerRequest is set, no system prompt is shown at all, even for collected permissions
    // with no rationale.
    if (formerRequest) {
      if (requiredPermissions) {
        _showAppSettingDialog(requestPermissions);
      } else {
        // リクエスト時にエラーとしてコールバックを行う
        JSONObject err = new JSONObject();
        err.put("code", ERR_PERMISSIONS_DENIED);
        err.put("message", "request permissions is denied.");
        callbackContext.error(err);
      }
      return true;
    }

    // The user's answer arrives asynchronously in onRequestPermissionResult with
    // RC_REQUEST_PERMISSIONS.
    cordova.requestPermissions(this, RC_REQUEST_PERMISSIONS,
        requestPermissions.toArray(new String[requestPermissions.size()]));

    return true;
  }

  @Override
  public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults)
      throws JSONException {

    if (requestCode == RC_REQUEST_PERMISSIONS) {
      // 拒否されたものを取得する
      List<String> requestPermissions = new ArrayList<String>();
      // grantResults is parallel to permissions, so index i pairs each result with its name.
      for (int i = 0; i < grantResults.length; i++) {
        if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
          requestPermissions.add(permissions[i]);
        }
      }

      // すべて許可された場合
      if (requestPermissions.isEmpty()) {
        callbackContext.success();
        return;
      }

      if (requiredPermissions) {
        _showAppSettingDialog(requestPermissions);
      } else {
        // リクエスト時にエラーとしてコールバックを行う
        JSONObject err = new JSONObject();
        err.put("code", ERR_PERMISSIONS_DENIED);
        err.put("message", "request permissions is denied.");
        callbackContext.error(err);
      }

      return;
    }

    // Request codes that belong to other requests are passed on to the base class.
    super.onRequestPermissionResult(requestCode, permissions, grantResults);
  }

  private void _showAppSettingDialog(final List<String> requestPermissions) {
    // The dialog must be built and shown on the UI thread, because this method is also reached
    // from the thread-pool thread.
    Runnable run = new Runnable() {

      @Override
      public void run() {

        android.app.AlertDialog.Builder dialog = _createDialog();
        dialog.setTitle("確認");

        // ダイアログメッセージの作成
        Set<String> typeName = new HashSet<String>();
        // Labels come from the table for the running API level; the Set merges duplicates, so
        // denying both fine and coarse location yields one location label, and the join order is
        // not fixed.
        for (String p : requestPermissions) {
            if (Build.VERSION.SDK_INT > 32) {
                typeName.add(SUPPORT_PERMISSIONS_33.get(p));
            } else {
                typeName.add(SUPPORT_PERMISSIONS.get(p));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (String name : typeName) {
          if (builder.length() > 0) {
            builder.append("、");
          }
          builder.append(name);
        }
        dialog.setCancelable(false); // ダイアログ背景をタップさせない
        dialog.setMessage("本機能を利用するには" + builder.toString() + "への許可が必要です。" +
                "これらのアクセス許可を与えてください。");

        // 詳細設定のボタン
        dialog.setPositiveButton(android.R.string.ok,
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // コールバック用のエラーメッセージを生成しておく
                JSONObject err = new JSONObject();
                // The error is sent before the settings page opens; the plugin does not check
                // again when the user comes back.
                try {
                  err.put("code", RC_REQUEST_APPSETTING);
                  err.put("message", "open application setting.");
                  callbackContext.error(err);
                } catch (JSONException e) {
                  // onClick cannot throw a checked exception, so JSONException is wrapped.
                  throw new RuntimeException(e);
                }

                // A "package:" URI with this app's name opens its details page in the system
                // settings.
                Uri uri = Uri.parse("package:" + cordova.getActivity().getPackageName());
                cordova.getActivity().startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
              }
            });

        // キャンセルのボタン
        dialog.setNegativeButton(android.R.string.cancel,
            new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // 拒否をコールバックする
                JSONObject err = new JSONObject();
                try {
                  err.put("code", ERR_PERMISSIONS_DENIED);
                  err.put("message", "request permissions is denied.");
                  // Cancelling reports the same denial code as the non-required path.
                  callbackContext.error(err);
                } catch (JSONException e) {
                  throw new RuntimeException(e);
                }
              }
            });

        dialog.create().show();
      }

    };

    cordova.getActivity().runOnUiThread(run);
    
  }

  /**
   * Protected so that a subclass can supply a different builder; the default uses the device's
   * light theme.
   */
  protected android.app.AlertDialog.Builder _createDialog() {
    return new android.app.AlertDialog.Builder(cordova.getActivity(),
        android.app.AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
  }

  private String[] _getRequestPermissions(JSONArray permissions) {
    List<String> validPermissions = new ArrayList<String>();
    // Entries that cannot be read as strings are skipped silently, and duplicate names are kept.
    for (int i = 0; i < permissions.length(); i++) {
      try {
        String p = permissions.getString(i);
          if (Build.VERSION.SDK_INT > 32) {
              if (SUPPORT_PERMISSIONS_33.containsKey(p)) {
                  validPermissions.add(p);
              }
          } else {
              if (SUPPORT_PERMISSIONS.containsKey(p)) {
                  validPermissions.add(p);
              }
          }
      } catch (JSONException e) {
      }
    }
    // An empty array makes the caller reply with ERR_PARAM_PERMISSIONS.
    return validPermissions.toArray(new String[0]);
  }
}
