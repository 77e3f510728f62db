/*
 * Calls CardPicker's file actions through the Cordova helper and checks the files they leave
 * behind. Temporary images are kept in the cache folder as B2CARD_<side>.<digits>.jpg. Saved card
 * images go to a separate folder, named from the card id, card sid, account and terminal values
 * plus the side. Tests cover saving a temp picture as a file or a data URL, saving with
 * replacement of older names, removing and cleaning, base64 encoding with a 5 MiB cap on JPEG
 * previews, and errors.
 */
package jp.privatia.bun2card.plugin.cardpicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import jp.privatia.bun2card.Cordova;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** CardPicker's jobs on stored card images. */
@RunWith(RobolectricTestRunner.class)
public class CardPickerPluginTest {

    /**
     * PluginResult.getStatus returns an int, so statuses are compared by ordinal.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private Cordova app;
    private File temp;
    private File stored;

    @Before
    public void start() {
        app = Cordova.start();
        temp = app.activity.getCacheDir();
        // Card images are kept in the files folder's path with the package name appended.
        stored = new File(app.activity.getFilesDir().getAbsolutePath() + "jp.privatia.bun2card");
        // Created here because some cases write into it before any plugin call.
        stored.mkdirs();
    }

    private PluginResult call(String action, Object... args) throws Exception {
        // Returns the first result the action sends, waiting for plugin threads if needed.
        return app.exec("CardPicker", action, args).next();
    }

    private static byte[] image(int width, int height, Bitmap.CompressFormat format, boolean noise) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        if (noise) {
            // A fixed seed makes the same noise on every run. Random opaque pixels barely
            // compress, which makes the JPEG large.
            Random random = new Random(7);
            int[] pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = 0xff000000 | random.nextInt(0x1000000);
            }
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    private static File write(File dir, String name, byte[] data) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] dataUrlBytes(String dataUrl) {
        // Keeps only the base64 text after the first comma of the data URL.
        return Base64.decode(dataUrl.substring(dataUrl.indexOf(',') + 1), Base64.DEFAULT);
    }

    private static String[] names(File dir) {
        String[] names = dir.list();
        // dir.list has no fixed order, so sorting makes the array comparisons repeatable.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void saveTempPictureAnswersAFileUriOrADataUrl() throws Exception {
        byte[] jpeg = image(40, 30, Bitmap.CompressFormat.JPEG, false);
        String base64 = Base64.encodeToString(jpeg, Base64.DEFAULT);

        PluginResult file = call("saveTempPicture", 2, CardPickerPlugin.FILE_URI, CardPickerPlugin.JPEG, base64);
        assertEquals(OK, file.getStatus());
        Uri uri = Uri.parse(file.getStrMessage());
        assertEquals(temp, new File(uri.getPath()).getParentFile());
        // The first argument, 2, becomes the side in the temp name. The bytes are stored exactly
        // as sent, with no re-encoding.
        assertTrue(uri.getLastPathSegment().matches("B2CARD_2\\.\\d+\\.jpg"));
        assertArrayEquals(jpeg, Files.readAllBytes(new File(uri.getPath()).toPath()));

        PluginResult data = call("saveTempPicture", 9, CardPickerPlugin.DATA_URL, CardPickerPlugin.PNG, base64);
        // The MIME type follows the encoding type argument while the bytes stay the original JPEG.
        assertTrue(data.getStrMessage().startsWith("data:image/png;base64,"));
        assertArrayEquals(jpeg, dataUrlBytes(data.getStrMessage()));
        // After the side 9 call, exactly one temp name starts with B2CARD_1.
        assertEquals(1, temp.list((dir, name) -> name.startsWith("B2CARD_1.")).length);
    }

    @Test
    public void savePictureKeepsTheNewestCardImagesUnderTheirPrefixes() throws Exception {
        byte[] jpeg = image(40, 30, Bitmap.CompressFormat.JPEG, false);
        File face = write(temp, "B2CARD_1.100.jpg", jpeg);
        File back = write(temp, "B2CARD_2.100.jpg", jpeg);
        write(stored, "B2CARDc1-7_acct1_1.5.jpg", jpeg);
        write(stored, "B2CARDc1-7_acct1_2.5.jpg", jpeg);
        write(stored, "B2CARDc1-8_acct1_1.5.jpg", jpeg);
        write(stored, "B2CARD_c1_acc_t1_1.5.jpg", jpeg);
        write(stored, "other.jpg", jpeg);

        // Arguments: card id, card sid, account, terminal, face URI, back URI and a cleanup flag.
        // Here they give names of the form B2CARDc1-7_acct1_<side>.<digits>.jpg.
        PluginResult saved = call("savePicture", "c1", "7", "acc", "t1",
                Uri.fromFile(face).toString(), Uri.fromFile(back).toString(), "0");
        assertEquals(OK, saved.getStatus());
        JSONObject uris = new JSONObject(saved.getMessage());
        File savedFace = new File(Uri.parse(uris.getString("faceImgFileUri")).getPath());
        File savedBack = new File(Uri.parse(uris.getString("backImgFileUri")).getPath());
        assertEquals(stored, savedFace.getParentFile());
        assertTrue(savedFace.getName().matches("B2CARDc1-7_acct1_1\\.\\d+\\.jpg"));
        assertTrue(savedBack.getName().matches("B2CARDc1-7_acct1_2\\.\\d+\\.jpg"));
        assertArrayEquals(jpeg, Files.readAllBytes(savedBack.toPath()));
        // Only the older c1-7 images are replaced. The c1-8 image, the B2CARD_c1_ name and
        // other.jpg stay. B2CARD_ sorts first because '_' comes before 'c'.
        assertArrayEquals(new String[] {"B2CARD_c1_acc_t1_1.5.jpg", savedFace.getName(),
                savedBack.getName(), "B2CARDc1-8_acct1_1.5.jpg", "other.jpg"}, names(stored));
        // A cleanup flag of "0" leaves the temporary images alone.
        assertTrue(face.exists() && back.exists());

        // Without a card sid the old v1 and v2 names go too, and "1" cleans the temporary images.
        write(stored, "B2CARD.c1.t1.jpg", jpeg);
        PluginResult unsent = call("savePicture", "c1", "", "acc", "t1",
                Uri.fromFile(face).toString(), "", "1");
        String newest = new File(Uri.parse(new JSONObject(unsent.getMessage())
                .getString("faceImgFileUri")).getPath()).getName();
        // An empty card sid is written as 0 in the name.
        assertTrue(newest.matches("B2CARDc1-0_acct1_1\\.\\d+\\.jpg"));
        assertArrayEquals(new String[] {newest, savedFace.getName(), savedBack.getName(),
                "B2CARDc1-8_acct1_1.5.jpg", "other.jpg"}, names(stored));
        // With "1", both temp images are deleted, including the back one that this call did not
        // pass.
        assertFalse(face.exists() || back.exists());
    }

    @Test
    public void savePictureOfAMissingTempImageIsError2() throws Exception {
        PluginResult result = call("savePicture", "c1", "7", "acc", "t1",
                Uri.fromFile(new File(temp, "B2CARD_1.1.jpg")).toString(), "", "0");
        assertEquals(ERROR, result.getStatus());
        // The error message is a JSON object whose code field tells that the temp image is gone.
        assertEquals(CardPickerPlugin.ERR_TEMP_IMG_DELETED, new JSONObject(result.getMessage()).getInt("code"));
    }

    @Test
    public void removesAndCleansOnlyCardImages() throws Exception {
        byte[] jpeg = image(4, 4, Bitmap.CompressFormat.JPEG, false);
        File a = write(stored, "B2CARDa_1.1.jpg", jpeg);
        write(stored, "B2CARDb_1.1.jpg", jpeg);
        write(stored, "other.jpg", jpeg);
        write(temp, "B2CARD_1.1.jpg", jpeg);
        write(temp, "other.jpg", jpeg);

        // Only the file named in the JSON array of URIs is removed.
        assertEquals(OK, call("removeCardImages", new JSONArray().put(Uri.fromFile(a).toString())).getStatus());
        assertArrayEquals(new String[] {"B2CARDb_1.1.jpg", "other.jpg"}, names(stored));

        assertEquals(OK, call("cleanCardImages").getStatus());
        // Cleaning removes every B2CARD-prefixed image in the saved folder and nothing else.
        assertArrayEquals(new String[] {"other.jpg"}, names(stored));

        assertEquals(OK, call("cleanTemporaryCardImages").getStatus());
        // Temporary images are deleted after the OK answer, so the test polls until the file is
        // gone.
        Cordova.await(() -> new File(temp, "B2CARD_1.1.jpg").exists() ? null : true);
        assertTrue(new File(temp, "other.jpg").exists());
    }

    @Test
    public void encodesPngAsItIsAndJpegWithinFiveMebibytes() throws Exception {
        byte[] png = image(30, 20, Bitmap.CompressFormat.PNG, false);
        String pngUri = Uri.fromFile(write(temp, "card.png", png)).toString();
        JSONObject encoded = new JSONObject(call("encodingImageToBase64", pngUri).getMessage());
        // PNG bytes come back unchanged, keyed by the URI that was sent.
        assertArrayEquals(png, dataUrlBytes(encoded.getString(pngUri)));

        // Noise at full quality makes a data URL over 5 MiB, so the quality is lowered.
        byte[] jpeg = image(1700, 1700, Bitmap.CompressFormat.JPEG, true);
        // Base64 grows data by 4/3, so this JPEG's data URL would be over 5 MiB, which is 5242880
        // characters.
        assertTrue(jpeg.length * 4 / 3 > 5 * 1024 * 1024);
        String jpegUri = Uri.fromFile(write(temp, "card.jpg", jpeg)).toString();
        encoded = new JSONObject(call("encodingImageToBase64Preview", jpegUri).getMessage());
        String dataUrl = encoded.getString(jpegUri);
        assertTrue(dataUrl.startsWith("data:image/jpeg;base64,"));
        // The limit covers the whole data URL, prefix included.
        assertTrue(dataUrl.length() <= 5 * 1024 * 1024);
        byte[] smaller = dataUrlBytes(dataUrl);
        // Only the quality is lowered; the width stays 1700.
        assertEquals(1700, BitmapFactory.decodeByteArray(smaller, 0, smaller.length).getWidth());

        String notAnImage = Uri.fromFile(write(temp, "note.jpg", "not an image".getBytes())).toString();
        // A file that does not decode as an image gives ERROR.
        assertEquals(ERROR, call("encodingImageToBase64", notAnImage).getStatus());
    }

    @Test
    public void anUnknownActionIsAnError() throws Exception {
        PluginResult result = call("scan");
        assertEquals(ERROR, result.getStatus());
        // The error text repeats the unknown action name in parentheses.
        assertEquals("action is not exists.(scan)", result.getStrMessage());
    }
}
