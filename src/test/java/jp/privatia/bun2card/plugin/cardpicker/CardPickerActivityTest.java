/*
 * Drives the card camera screen end to end. getPicture is called through the Cordova helper, the
 * activity it starts is built by Robolectric, its surface callbacks are fired, and the test waits
 * for the preview. A fake JPEG is then passed to onPictureTaken, and the picker's result is handed
 * back to the app to produce the plugin result. Robolectric shares one Camera.Parameters per
 * camera, so each case changes the preview sizes before the screen opens. Cases cover file and
 * data URL output, crop and rotation, cancel and gallery, preview size choice, and failing or
 * missing cameras.
 */
package jp.privatia.bun2card.plugin.cardpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import co.jp.dorvator.bun2card.FakeR;
import co.jp.dorvator.bun2card.resources.view.GzCropOverlayView;

import java.io.ByteArrayOutputStream;

import jp.privatia.bun2card.Cordova;

import org.apache.cordova.PluginResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The camera screen, started by CardPicker.getPicture as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class CardPickerActivityTest {

    /**
     * The back camera sits at id 1, behind the front one, so the test proves the picker searches
     * by facing rather than taking id 0.
     */
    private static final int BACK = 1;

    private Cordova app;
    private Cordova.Calls calls;
    private ShadowActivity.IntentForResult started;
    private CardPickerActivity picker;

    @Before
    public void cameras() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // The orientation of 90 is what the picker is expected to copy into the preview's display
        // orientation.
        ShadowCamera.addCameraInfo(BACK, back);
        // Cameras are registered before the app starts, so they exist when the picker looks for
        // them.
        app = Cordova.start();
    }

    /** The camera's parameters, which Robolectric shares between every opening of one camera. */
    private static Camera.Parameters parameters() {
        Camera camera = Camera.open(BACK);
        Camera.Parameters parameters = camera.getParameters();
        // Released right away, so the picker can open the same camera later.
        camera.release();
        return parameters;
    }

    /** getPicture, then the screen its intent resolves to, with its surface created. */
    private void getPicture(int destType, int encodingType) throws Exception {
        // The call's result stays pending in calls until the picker's result is delivered back to
        // the app.
        calls = app.exec("CardPicker", "getPicture", 1, destType, encodingType, 0, "1");
        // Waits until the plugin has asked the app activity to start an activity for a result.
        started = Cordova.await(() -> shadowOf(app.activity).getNextStartedActivityForResult());
        // Resolving through the package manager checks the manifest's mapping of the intent, not
        // just the intent's contents.
        assertEquals(CardPickerActivity.class.getName(), app.activity.getPackageManager()
                .resolveActivity(started.intent, 0).activityInfo.name);
        // setup runs create, start and resume, with a copy of the intent the app sent.
        picker = Robolectric.buildActivity(CardPickerActivity.class, new Intent(started.intent)).setup().get();
        SurfaceView surface = view("surfaceView");
        SurfaceHolder holder = surface.getHolder();
        // Calls surfaceCreated on every registered callback, as the system would when the surface
        // appears; the picker waits for this before it starts the camera.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(String name) {
        // FakeR looks up the id by name at run time.
        return (T) picker.findViewById(new FakeR(picker).getId("id", name));
    }

    private Camera awaitPreview() throws Exception {
        // mCamera is private, so reflection reads it. The probe returns null until the camera
        // exists and is previewing, which keeps await polling.
        java.lang.reflect.Field field = CardPickerActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return Cordova.await(() -> {
            Camera camera = (Camera) field.get(picker);
            return camera != null && shadowOf(camera).isPreviewing() ? camera : null;
        });
    }

    /** The screen as it is shown, which lays out the crop frame. */
    private Bitmap screen() {
        View root = picker.getWindow().getDecorView();
        // createBitmap throws on a width or height of zero, so the decor view must already have
        // been measured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A landscape sensor picture: green, with a red band across the middle third of its width. */
    private static byte[] picture() {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.GREEN);
        Paint red = new Paint();
        red.setColor(Color.RED);
        canvas.drawRect(200, 0, 600, 600, red);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 100 still shifts colours slightly, which is why isRed uses thresholds
        // instead of exact values.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** The picker's result, handed back to the app as Android does. */
    private PluginResult deliver() throws Exception {
        // The picker must already be finishing. Its result code and intent are then passed to the
        // app activity as onActivityResult would receive them.
        assertTrue(picker.isFinishing());
        shadowOf(app.activity).receiveResult(started.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // Waits for the plugin to turn that activity result into a PluginResult.
        return calls.next();
    }

    private static boolean isRed(int color) {
        // Strong red with little green counts as red, so JPEG artifacts around pure red still
        // pass.
        return Color.red(color) > 200 && Color.green(color) < 80;
    }

    @Test
    public void takesTheCardInsideTheFrameAsAFile() throws Exception {
        getPicture(CardPickerPlugin.FILE_URI, CardPickerPlugin.JPEG);
        Camera camera = awaitPreview();
        assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());
        // Matches the back camera's orientation of 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // Drawing the screen first gives the overlay a laid-out crop rectangle to report.
        screen();
        GzCropOverlayView overlay = view("cropOverlayView");
        Rect crop = overlay.getCropRect();
        assertNotNull(crop);

        picker.onPictureTaken(picture(), camera);
        PluginResult result = deliver();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        Uri uri = Uri.parse(result.getStrMessage());
        assertEquals("file", uri.getScheme());
        Bitmap card = BitmapFactory.decodeFile(uri.getPath());
        // The saved card has exactly the crop's size.
        assertEquals(crop.width(), card.getWidth());
        assertEquals(crop.height(), card.getHeight());
        // Red pixels 2 or 3 pixels inside two opposite corners show the crop came from the red
        // band and not the green edges.
        assertTrue(isRed(card.getPixel(2, 2)));
        assertTrue(isRed(card.getPixel(card.getWidth() - 3, card.getHeight() - 3)));
    }

    @Test
    public void answersADataUrlAndTurnsTheCardWithTheDevice() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.activity.getSystemService(Context.SENSOR_SERVICE));
        // The rotation vector sensor is added before getPicture, so the picker can find it when it
        // starts.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        sensors.addSensor(rotation);
        getPicture(CardPickerPlugin.DATA_URL, CardPickerPlugin.PNG);
        Camera camera = awaitPreview();
        // The picker registers itself as the listener.
        assertTrue(sensors.hasListener(picker, rotation));
        GzCropOverlayView overlay = view("cropOverlayView");

        // A roll of 30° is upright, 100° a quarter turn, 170° upside down, -100° the other turn.
        float[] rolls = {100, 170, -100, 30};
        // The expected rotation for each roll, in the same order as rolls.
        int[] buckets = {1, 2, 3, 0};
        for (int i = 0; i < rolls.length; i++) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(rotation).setValues(rolled(rolls[i])).build());
            assertEquals(buckets[i], overlay.getDeviceRotation());
        }
        // Ends on a quarter turn before drawing, so the crop frame is laid out turned: taller than
        // wide.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotation).setValues(rolled(100)).build());
        screen();
        Rect crop = overlay.getCropRect();
        assertTrue(crop.height() > crop.width());

        picker.onPictureTaken(picture(), camera);
        PluginResult result = deliver();
        String data = result.getStrMessage();
        // With DATA_URL and PNG, the answer is a PNG data URL instead of a file.
        assertTrue(data.startsWith("data:image/png;base64,"));
        byte[] png = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap card = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Width and height are swapped compared with the crop, so the card was turned a quarter
        // with the device.
        assertEquals(crop.height(), card.getWidth());
        assertEquals(crop.width(), card.getHeight());

        picker.onPause();
        // Pausing unregisters the rotation listener.
        assertTrue(sensors.getListeners().isEmpty());
    }

    /** The rotation vector of a portrait device turned about its screen's normal by the roll. */
    private static float[] rolled(double rollDegrees) {
        // The roll is negated, then halved as a quaternion angle.
        double half = Math.toRadians(-rollDegrees) / 2;
        float h = (float) Math.sqrt(0.5);
        // Components are x, y, z, w. With roll 0 this gives {0.707, 0, 0, 0.707}, a quarter turn
        // about x, which is a device held upright in portrait; the roll then spins it about the
        // screen's normal.
        return new float[] {h * (float) Math.cos(half), -h * (float) Math.sin(half),
                h * (float) Math.sin(half), h * (float) Math.cos(half)};
    }

    @Test
    public void cancelAndGalleryAnswerWithoutAPicture() throws Exception {
        getPicture(CardPickerPlugin.FILE_URI, CardPickerPlugin.JPEG);
        // Another call while the screen is open gets its own answer, and the picture's still comes.
        assertEquals(PluginResult.Status.OK.ordinal(), app.exec("CardPicker", "cleanCardImages").next().getStatus());
        view("cancelButton").performClick();
        PluginResult result = deliver();
        assertEquals(PluginResult.Status.OK.ordinal(), result.getStatus());
        // Cancel gives OK with a null message, not an error.
        assertEquals(PluginResult.MESSAGE_TYPE_NULL, result.getMessageType());

        getPicture(CardPickerPlugin.FILE_URI, CardPickerPlugin.JPEG);
        // Choosing the gallery answers with a fixed marker string instead of an image.
        view("galleryButton").performClick();
        assertEquals("bun2card://cardpicker/gallery", deliver().getStrMessage());
    }

    @Test
    public void choosesThePreviewSizeClosestToTheScreenShape() throws Exception {
        // The portrait screen's height / width is about 1.47: 4:3 is within 0.2 of it and beats
        // 5:3 (0.197 off); with nothing within 0.2, the closest shape wins (16:9 over 1:1).
        parameters().set("preview-size-values", "800x480,1600x1200,1920x1080");
        getPicture(CardPickerPlugin.FILE_URI, CardPickerPlugin.JPEG);
        awaitPreview();
        View surface = view("surfaceView");
        // Confirms the ratio that the preview size choice works from.
        assertEquals(1.47, (double) surface.getHeight() / surface.getWidth(), 0.01);
        // 1600x1200 is 1.333, 0.137 from 1.47. 800x480 is 1.667, 0.197 off. 1920x1080 is 1.778,
        // 0.31 off.
        assertEquals(1600, parameters().getPreviewSize().width);

        // Finished first, so the next getPicture starts a fresh screen.
        picker.finish();
        parameters().set("preview-size-values", "640x640,1280x720");
        getPicture(CardPickerPlugin.FILE_URI, CardPickerPlugin.JPEG);
        awaitPreview();
        // 640x640 is 0.47 off and 1280x720 is 0.31 off. Neither is within 0.2, so the closer one
        // wins.
        assertEquals(1280, parameters().getPreviewSize().width);
    }

    @Test
    public void aCameraThatFailsToOpenAnswersItsError() throws Exception {
        // With no preview sizes, the picker cannot choose one and its camera setup fails.
        parameters().remove("preview-size-values");
        getPicture(CardPickerPlugin.FILE_URI, CardPickerPlugin.JPEG);
        // The failure happens after the surface is created, so the test waits for the picker to
        // finish itself.
        Cordova.await(() -> picker.isFinishing() ? true : null);
        // The picker reports the failure with result code 999, and the plugin turns it into an
        // error naming previewSize.
        assertEquals(999, shadowOf(picker).getResultCode());
        PluginResult result = deliver();
        assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
        assertTrue(result.getStrMessage().contains("previewSize"));
    }

    @Test
    public void aScreenWithoutBackCameraOpensNothing() throws Exception {
        // With no cameras registered, the picker finds no back camera.
        ShadowCamera.clearCameraInfo();
        getPicture(CardPickerPlugin.FILE_URI, CardPickerPlugin.JPEG);
        // No result reaches the call within 300 ms.
        assertTrue(calls.quietFor(300));
        // The picker is left with the default canceled code and no result intent.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(shadowOf(picker).getResultIntent());
    }
}
