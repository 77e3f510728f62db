/*
 * Drives the EasyPermissions plugin's checkPermissions action, which takes a JSON array of
 * permissions and a flag saying whether they are required. Robolectric shadows stand in for the
 * system: they hold granted permissions, record the activity's requests and the rationale flags,
 * and show the dialogs. Permissions that are already granted are not requested. A refusal gives
 * 9002, and when the permissions are required it first shows a "確認" dialog. Taking its settings
 * button gives 9003, and a call with no supported permission gives 9001.
 */
package jp.privatia.bun2card.plugin.permissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import jp.privatia.bun2card.Cordova;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EasyPermissionsPluginTest {

    /**
     * PluginResult.getStatus returns an int, so the expected statuses are kept as ordinals.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE = Manifest.permission.ACCESS_COARSE_LOCATION;

    private Cordova app;

    @Before
    public void start() {
        app = Cordova.start();
    }

    private Cordova.Calls check(boolean required, String... permissions) throws Exception {
        return app.exec("EasyPermissions", "checkPermissions", new JSONArray(permissions), required);
    }

    /**
     * Whatever Cordova.await returns is then answered directly, so it has to be the request the
     * plugin made.
     */
    private ShadowActivity.PermissionsRequest awaitRequest() throws Exception {
        return Cordova.await(() -> shadowOf(app.activity).getLastRequestedPermission());
    }

    /** Android's answer to the last request, as the system gives it to the activity. */
    private void answer(ShadowActivity.PermissionsRequest request, int... grants) {
        // The grants line up with request.requestedPermissions by position. In the second test,
        // the two grants apply to READ_MEDIA_IMAGES and FINE, in that order.
        app.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
    }

    private static int code(PluginResult result) throws Exception {
        assertEquals(ERROR, result.getStatus());
        return new JSONObject(result.getMessage()).getInt("code");
    }

    private static void rationale(String... permissions) {
        // Marks each permission on the shadow package manager as one the user has refused before.
        PackageManager pm = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager();
        for (String permission : permissions) {
            shadowOf(pm).setShouldShowRequestPermissionRationale(permission, true);
        }
    }

    @Test
    public void grantedPermissionsSucceedWithoutARequest() throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(CAMERA, FINE);
        assertEquals(OK, check(true, CAMERA, FINE).next().getStatus());
        // No request is recorded at all when every permission is already granted.
        assertNull(shadowOf(app.activity).getLastRequestedPermission());
    }

    @Test
    public void requestsTheMissingOnesAndSucceedsWhenGranted() throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(CAMERA);
        // CAMERA is already granted, so only the other two are expected in the request, in the
        // order they were passed.
        Cordova.Calls calls = check(true, CAMERA, "android.permission.READ_MEDIA_IMAGES", FINE);
        ShadowActivity.PermissionsRequest request = awaitRequest();
        assertArrayEquals(new String[] {"android.permission.READ_MEDIA_IMAGES", FINE},
                request.requestedPermissions);
        answer(request, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals(OK, calls.next().getStatus());
    }

    @Test
    public void refusalIsAnErrorWhenNotRequired() throws Exception {
        Cordova.Calls calls = check(false, CAMERA);
        // When the permissions are not required, a denial gives 9002 directly.
        answer(awaitRequest(), PackageManager.PERMISSION_DENIED);
        assertEquals(9002, code(calls.next()));
    }

    @Test
    public void refusalOfRequiredPermissionsOffersTheAppSettings() throws Exception {
        Cordova.Calls calls = check(true, CAMERA, FINE, COARSE);
        // CAMERA is granted, and FINE and COARSE are denied. The dialog must name 位置情報 exactly
        // once, since its first and last index are equal, so both location permissions share one
        // label. It must not mention カメラ, because the camera was granted.
        answer(awaitRequest(), PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = Cordova.await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("確認", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        assertEquals(message.indexOf("位置情報"), message.lastIndexOf("位置情報"));
        assertTrue(message.contains("位置情報") && !message.contains("カメラ"));

        // The positive button is expected to give 9003 and to open the app's details page in
        // Settings for this package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(9003, code(calls.next()));
        Intent settings = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:jp.privatia.bun2card", settings.getDataString());

        // A fresh harness gives a new activity. Resetting ShadowAlertDialog stops
        // getLatestAlertDialog from returning the old dialog.
        app = Cordova.start();
        ShadowAlertDialog.reset();
        calls = check(true, CAMERA);
        answer(awaitRequest(), PackageManager.PERMISSION_DENIED);
        dialog = Cordova.await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        // The negative button is expected to give 9002. The loop then drains every started
        // activity and checks that none of them opens Settings.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(9002, code(calls.next()));
        for (Intent started; (started = shadowOf(app.activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        }
    }

    @Test
    public void permissionsRefusedBeforeAreNotRequestedAgain() throws Exception {
        rationale(CAMERA);
        // CAMERA is flagged as refused before and the permissions are not required, so the call is
        // expected to give 9002 without the test answering any request.
        assertEquals(9002, code(check(false, CAMERA, FINE).next()));

        // With required set, the dialog is expected to name both camera and location, and no
        // permission request is recorded.
        check(true, CAMERA, FINE);
        AlertDialog dialog = Cordova.await(() -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message.contains("カメラ") && message.contains("位置情報"));
        assertNull(shadowOf(app.activity).getLastRequestedPermission());
    }

    @Test
    public void noSupportedPermissionIsAParameterError() throws Exception {
        // An empty list and a list holding only READ_EXTERNAL_STORAGE are both expected to give
        // 9001.
        assertEquals(9001, code(check(true).next()));
        assertEquals(9001, code(check(true, Manifest.permission.READ_EXTERNAL_STORAGE).next()));
    }
}
