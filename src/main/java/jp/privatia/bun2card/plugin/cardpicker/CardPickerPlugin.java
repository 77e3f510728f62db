/*
 * Lets a Cordova web page capture card images, keep them as temporary files in the app cache, copy
 * chosen ones into a persistent folder, and read images back as file URIs or base64 data URIs.
 * execute hands each action to Cordova's thread pool. getPicture starts an in-app scan activity,
 * and onActivityResult answers the call later. saveTempPicture writes base64 data the page already
 * has. Both paths end in resultForGetPicture, which reads the orientation, destType and
 * encodingType fields that the starting call stored. savePicture copies temp files into persistent
 * storage under prefixed names, then deletes older copies that share those prefixes. Every file
 * name starts with IMG_PREFIX, and the cleanup methods select files by that prefix.
 */
package jp.privatia.bun2card.plugin.cardpicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.camera.FileHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardPickerPlugin extends CordovaPlugin {

    public static final int DATA_URL = 0; // Return base64 encoded string
    public static final int FILE_URI = 1; // Return file uri
    public static final int JPEG = 0; // Take a picture of type JPEG
    /**
     * encodingType value that gives temp files a ".png" extension; any other value gives ".jpg".
     */
    public static final int PNG = 1;
    /**
     * Any orientation other than these two is changed to CARD_ORIENTATION_FACE before use.
     */
    public static final int CARD_ORIENTATION_FACE = 1; // Choose face image
    public static final int CARD_ORIENTATION_BACK = 2; // Choose back image
    /**
     * Values for the "code" field of JSON error objects: 1 for a failed temp write or capture, 2
     * for a missing temp file, 10 for a failed persistent copy or for having nothing to save.
     */
    public static final int ERR_TEMP_IMG_SAVE = 1;
    public static final int ERR_TEMP_IMG_DELETED = 2;
    public static final int ERR_PERSISTENT_IMG_SAVE = 10;
    /**
     * Leads every temp and persistent image name, so the bulk cleanups delete only files carrying
     * it.
     */
    public static final String IMG_PREFIX = "B2CARD";

    /**
     * Action of the scan intent; getPicture limits the intent to this app's own package.
     */
    private static final String SCAN_INTENT = "jp.privatia.bun2card.plugin.cardpicker.SCAN";
    private static final String TAG = "bun2card";
    /**
     * onActivityResult ignores any result that carries a different request code.
     */
    private static final int REQUEST_CODE = 10001;

    /**
     * Filled on first use by getTempDirectoryPath and reused after that.
     */
    private String tempDirectoryPath = null;
    /**
     * Filled on first use by getPersistentRoot and reused after that.
     */
    private File persistentRoot = null;

    /**
     * Kept past execute because the getPicture answer is sent from onActivityResult.
     */
    private CallbackContext callbackContext;

    /**
     * Orientation, destType and encodingType hold the values of the latest getPicture or
     * saveTempPicture call, and tempFileName and resultForGetPicture read them.
     */
    private int cardOrientation;
    private int destType;
    private int encodingType;
    private String base64EncodedData;
    /**
     * Set only by getPicture (argument 4); deleteOldTempCardImageFile deletes older temp files
     * only when it equals "1".
     */
    private String isCleanTemporaryCardImages;
    private JSONArray executeArguments;
    /**
     * Set by saveCardImageIntoPersistentDirectory just before it returns null, so
     * resultForSavePicture can report why the copy failed.
     */
    private int error;

    /**
     * Always returns true after scheduling work or reporting an unknown action; returns false only
     * when dispatch itself throws, after sending that exception's message as the error.
     */
    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext)
            throws JSONException {
        try {
            if ("getPicture".equals(action)) {

                // The picture's answer comes later, from onActivityResult.
                this.callbackContext = callbackContext;

                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        getPicture(args);
                    }

                });

            } else if ("saveTempPicture".equals(action)) {

                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        saveTempPicture(args, callbackContext);
                    }

                });

            } else if ("savePicture".equals(action)) {

                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        savePicture(args, callbackContext);
                    }

                });

            } else if ("cleanCardImages".equals(action)) {

                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        cleanCardImages(args, callbackContext);
                    }

                });

            } else if ("removeCardImages".equals(action)) {

                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        removeCardImages(args, callbackContext);
                    }

                });

            } else if ("encodingImageToBase64".equals(action)) {

                // 画像からbase64へエンコードを行う。
                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        encodingImageToBase64(args, callbackContext);
                    }

                });

            } else if ("encodingImageToBase64Preview".equals(action)) {

                // 画像からbase64のプレビュー用へエンコードを行う。
                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        encodingImageToBase64(args, callbackContext);
                    }

                });

            } else if ("cleanTemporaryCardImages".equals(action)) {

                // 一時ファイルを削除する。
                cordova.getThreadPool().execute(new Runnable() {

                    @Override
                    public void run() {
                        cleanTemporaryCardImages();
                    }

                });

                // Sent right away, without waiting for the cleanup task to finish.
                callbackContext.success();

            } else {
                callbackContext.error("action is not exists.(" + action + ")");
            }

            return true;

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage(), e);
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    /**
     * Result codes: RESULT_OK returns the "path" extra, 999 returns the activity's "error" extra,
     * and any other code (such as a cancel) succeeds with null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                String path = intent.getStringExtra("path");
                // This fixed value is passed to the page unchanged instead of being read as a
                // file.
                if (path.equals("bun2card://cardpicker/gallery")) {
                    this.callbackContext.success(path);
                } else {
                    this.resultForGetPicture(path, this.callbackContext);
                }
            } else if (resultCode == 999) {
                this.callbackContext.error(intent.getStringExtra("error"));
            } else {
                this.callbackContext.success((String) null);
            }
        }
    }

    /**
     * Reads arguments 0, 1, 2 and 4; argument 3 is the base64 payload that only saveTempPicture
     * uses.
     */
    protected void getPicture(JSONArray args) {

        Intent intent = new Intent(SCAN_INTENT);

        try {
            this.cardOrientation = args.getInt(0);
            this.destType = args.getInt(1);
            this.encodingType = args.getInt(2);
            this.isCleanTemporaryCardImages = args.getString(4);

        } catch (JSONException e) {
            // The error goes to the stored callback, because this runs on the pool after execute
            // has returned.
            this.callbackContext.error(e.getMessage());
            return;
        }

        switch (this.cardOrientation) {
            case CARD_ORIENTATION_FACE:
            case CARD_ORIENTATION_BACK:
                break;
            default:
                // For example, 0 or 5 becomes 1, so the temp name and the later cleanup both use
                // the face slot.
                this.cardOrientation = CARD_ORIENTATION_FACE;
                break;
        }

        intent.putExtra("destType", this.destType);
        intent.putExtra("encodingType", this.encodingType);
        // Tells the scan activity where to write the image; the same path should come back in the
        // result's "path" extra.
        intent.putExtra("path", tempFileName(this.cardOrientation));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setPackage(cordova.getActivity().getApplicationContext().getPackageName());

        // Passing this plugin makes Cordova route the result to this plugin's onActivityResult.
        cordova.startActivityForResult(this, intent, REQUEST_CODE);
    }

    /**
     * The orientation is set the same way as in getPicture, but isCleanTemporaryCardImages is not
     * read here, so the deleteOldTempCardImageFile step uses the value from the latest getPicture
     * call.
     */
    protected void saveTempPicture(JSONArray args, CallbackContext callbackContext) {

        try {
            this.cardOrientation = args.getInt(0);
            this.destType = args.getInt(1);
            this.encodingType = args.getInt(2);
            this.base64EncodedData = args.getString(3);

        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
            return;
        }

        switch (cardOrientation) {
            case CARD_ORIENTATION_FACE:
            case CARD_ORIENTATION_BACK:
                break;
            default:
                this.cardOrientation = CARD_ORIENTATION_FACE;
                break;
        }

        // Builds a new millisecond-stamped name in the cache directory, so each save makes a new
        // file.
        String tmpFilePath = tempFileName(this.cardOrientation);

        try {

            // DEFAULT accepts standard base64 with or without line breaks; a "data:" prefix is not
            // removed before decoding.
            byte[] data = Base64.decode(this.base64EncodedData, Base64.DEFAULT);


            try (FileOutputStream out = new FileOutputStream(tmpFilePath)) {
                out.write(data);
                out.flush();
            }

        } catch (IOException e) {
            JSONObject error = new JSONObject();
            try {
                error.put("code", ERR_TEMP_IMG_SAVE);
                error.put("message", "保存できませんでした。");
            } catch (JSONException e1) {
            }

            callbackContext.error(error);

            return;
        }

        // Answers with a file URI or with the re-encoded data URI, depending on the destType
        // stored above.
        this.resultForGetPicture(tmpFilePath, callbackContext);
    }

    /**
     * Deletes every non-directory file beginning with IMG_PREFIX in the persistent folder; args is
     * not read.
     */
    protected void cleanCardImages(JSONArray args, CallbackContext callbackContext) {

        File persistentRoot = this.getPersistentRoot();

        for (File f : persistentRoot.listFiles()) {
            if (!f.isDirectory() && f.getName().startsWith(IMG_PREFIX)) {
                f.delete();
            }
        }

        callbackContext.success();
    }

    protected void removeCardImages(JSONArray args, CallbackContext callbackContext) {

        JSONArray removeStoragePathArray;
        String name;

        try {

            removeStoragePathArray = args.getJSONArray(0);

        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            callbackContext.error(e.getMessage());
            return;
        }

        // An empty array succeeds without listing the folder.
        if (removeStoragePathArray == null || removeStoragePathArray.length() == 0) {
            callbackContext.success();
            return;
        }

        List<String> removeCardImageName = new ArrayList<String>();

        for (int i = 0; i < removeStoragePathArray.length(); i++) {
            try {

                name = (String) removeStoragePathArray.get(i);
                removeCardImageName.add(new File(stripFileProtocol(name)).getName());

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                callbackContext.error(e.getMessage());
                return;
            }
        }

        File[] persistentRootFiles = this.getPersistentRoot().listFiles();

        // A listed name with no matching file is simply skipped, and the call still succeeds.
        for (File f : persistentRootFiles) {
            if (!f.isDirectory()) {
                int idx = removeCardImageName.indexOf(f.getName());
                if (idx != -1) {
                    f.delete();
                    // delete処理した要素を除去し次回処理を軽くする
                    removeCardImageName.remove(idx);
                    Log.d(TAG,
                            String.format("Card image file %s is deleted", f.getAbsolutePath()));
                }
            }
        }

        callbackContext.success();
    }
    
    /**
     * 一時ファイルを削除する。
     */
    protected void cleanTemporaryCardImages() {
        
        String tmpFilePathBaseDir = this.getTempDirectoryPath();

        File[] files = new File(tmpFilePathBaseDir).listFiles();

        for (File f : files) {
            if (!f.isDirectory() && f.getName().startsWith(IMG_PREFIX)) {
                f.delete();

                Log.d(TAG, String.format("Card temporary image file %s is deleted", f.getAbsolutePath()));
            }
        }
    }

    /**
     * Expected argument order: contractSid, cardSid, account, shopSid, face URI, back URI, clean
     * flag. All seven are required because getString throws on a missing index, and an empty URI
     * skips that side.
     */
    protected void savePicture(JSONArray args, CallbackContext callbackContext) {
        
        String contractSid;
        String shopSid;
        String account;
        String cardSid;
        String faceStorageFileUri;
        String backStorageFileUri;
        String isCleanTemporaryCardImages;
        
        try {
            contractSid = args.getString(0);
            cardSid = args.getString(1);
            account = args.getString(2);
            shopSid = args.getString(3);
            faceStorageFileUri = args.getString(4);
            backStorageFileUri = args.getString(5);
            isCleanTemporaryCardImages = args.getString(6);

        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
            return;
        }
        
        try {
            this.resultForSavePicture(contractSid, cardSid, account, shopSid, faceStorageFileUri,
                    backStorageFileUri, isCleanTemporaryCardImages, callbackContext);

        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
            return;
        }
    }

    protected void resultForSavePicture(String contractSid, String cardSid, String account,
            String shopSid, String faceStorageFileUri, String backStorageFileUri,
            String isCleanTemporaryCardImages, CallbackContext callbackContext) throws JSONException {

        JSONObject response = new JSONObject();

        File storageFile;
        
        // ImageFileチェック-1
        // FileUriで渡される想定なのでケア
        if (faceStorageFileUri != null && !"".equals(faceStorageFileUri)) {
            storageFile = new File(stripFileProtocol(faceStorageFileUri));

            // 指定ファイルが存在しなければ、エラーを返す。
            if (!storageFile.exists()) {
                JSONObject err = new JSONObject();
                try {
                    err.put("code", ERR_TEMP_IMG_DELETED);
                    err.put("message", "テンポラリ画像ファイルが存在しません。");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                callbackContext.error(err);

                return;
            }
        }

        // card_sidがnullじゃない場合、永続化用のファイル名を構築するために使う。
        if (cardSid == null || "".equals(cardSid)) {
            // "0" is used in the v3 file name and also marks below that old v1 and v2 names should
            // be pruned.
            cardSid = "0";
        }

        // save face-image into persistent directory
        // FileUriなのでケア
        String faceImageName = null;
        if (faceStorageFileUri != null && !"".equals(faceStorageFileUri)) {
            faceImageName = this.saveCardImageIntoPersistentDirectory(contractSid, cardSid,
                    account, shopSid, CARD_ORIENTATION_FACE, faceStorageFileUri);

            // When the face copy fails, the call returns before the back side is tried, and the
            // error code comes from the shared error field.
            if (faceImageName != null) {
                // 永続保存されたファイルのパスを返す
                response.put("faceImgFileUri", Uri.fromFile(new File(faceImageName)).toString());
            } else {
                JSONObject error = new JSONObject();
                error.put("code", this.error);
                error.put("message", "Error on save face image of card.");
                callbackContext.error(error);
                return;
            }
        }

        // save back-image into persistent directory
        String backImageName = null;
        if (backStorageFileUri != null && !"".equals(backStorageFileUri)) {
            backImageName = this.saveCardImageIntoPersistentDirectory(contractSid, cardSid,
                    account, shopSid, CARD_ORIENTATION_BACK, backStorageFileUri);

            // If this fails after the face succeeded, the face copy stays on disk but the caller
            // only gets the error.
            if (backImageName != null) {
                // 永続保存されたファイルのパスを返す
                response.put("backImgFileUri", Uri.fromFile(new File(backImageName)).toString());
            } else {
                JSONObject error = new JSONObject();
                error.put("code", this.error);
                error.put("message", "Error on save back image of card.");
                callbackContext.error(error);
                return;
            }
        }

        // Reached only when both URIs were null or empty, since any failed copy has already
        // returned.
        if (response.length() == 0) {
            JSONObject error = new JSONObject();
            error.put("code", ERR_PERSISTENT_IMG_SAVE);
            error.put("message", "No card face and back image file.");
            callbackContext.error(error);
            return;
        }

        // clean an old files from persistent directory
        List<String> validImageFilePrefixes = new ArrayList<String>(8);
        List<String> validImageFileNames = new ArrayList<String>(4);

        if (faceImageName != null && !"".equals(faceImageName)) {

            // With cardSid "0", files in the older v1 and v2 name formats for the same contract
            // and shop are also pruned; the back side has no v1 prefix.
            if ("0".equals(cardSid)) {
                validImageFilePrefixes.add(
                        persistentImgPrefix_v1(contractSid, shopSid));
                validImageFilePrefixes.add(
                        persistentImgPrefix_v2(contractSid, account, shopSid, CARD_ORIENTATION_FACE));
            }
            validImageFilePrefixes.add(
                    persistentImgPrefix_v3(contractSid, cardSid, account, shopSid, CARD_ORIENTATION_FACE));
            validImageFileNames.add(new File(faceImageName).getName());
        }

        if (backImageName != null && !"".equals(backImageName)) {

            if ("0".equals(cardSid)) {
                validImageFilePrefixes.add(
                        persistentImgPrefix_v2(contractSid, account, shopSid, CARD_ORIENTATION_BACK));
            }
            validImageFilePrefixes.add(
                    persistentImgPrefix_v3(contractSid, cardSid, account, shopSid, CARD_ORIENTATION_BACK));
            validImageFileNames.add(new File(backImageName).getName());
        }

        File persistentRoot = this.getPersistentRoot();

        // Deletes each file that starts with a prefix of a side just saved but isn't one of the
        // new files. For example, saving B2CARDC1-7_AS_1.200.jpg removes B2CARDC1-7_AS_1.100.jpg,
        // and leaves the back-side files alone when only the face was given.
        for (File f : persistentRoot.listFiles()) {
            if (!f.isDirectory() && !validImageFileNames.contains(f.getName())) {
                for (String pref : validImageFilePrefixes) {
                    if (f.getName().startsWith(pref)) {
                        Log.d(TAG,
                                String.format("Card image file %s is deleted", f.getAbsolutePath()));
                        f.delete();
                    }
                }
            }
        }

        // 一時ファイルを削除する
        // 固定値の1以外は削除されないように振分け
        if (isCleanTemporaryCardImages.equals("1")) {
            this.cleanTemporaryCardImages();
        }

        callbackContext.success(response);
    }

    /**
     * Returns the absolute path of the new persistent copy, or null after setting the error field.
     * The temp file is copied, not moved, so it stays in the cache.
     */
    protected String saveCardImageIntoPersistentDirectory(String contractSid, String cardSid,
            String account, String shopSid, int cardOrientation, String storageFileUri) {

        File tmpFile = new File(stripFileProtocol(storageFileUri));

        // 指定ファイルが存在しなければ、nullを返す。
        if (!tmpFile.exists()) {
            error = ERR_TEMP_IMG_DELETED;
            return null;
        }

        String tmpFileName = tmpFile.getName();
        // The temp file's extension is reused, so a ".png" temp stays ".png" in persistent
        // storage.
        String tmpFileExt = getExtendName(tmpFileName);

        // For example, contract "C1", card "7", account "A", shop "S" and face give
        // "B2CARDC1-7_AS_1", and the file becomes "<root>/B2CARDC1-7_AS_1.<millis>.jpg".
        String imgNamePrefix = persistentImgPrefix_v3(contractSid, cardSid, account, shopSid, cardOrientation);

        // 保存領域の準備
        // [imgNamePrefix].[epoch-time-millisecound].[ext]
        String persistentName = String.format("%s/%s.%s.%s", this.getPersistentRoot()
                .getAbsolutePath(), imgNamePrefix, new Date().getTime(),
                tmpFileExt);

        // 領域へコピー
        byte[] buf = new byte[1024];
        try (FileInputStream in = new FileInputStream(tmpFile);
                FileOutputStream out = new FileOutputStream(persistentName)) {

            int length;
            // Copies in 1 KB chunks until read returns -1 at end of file.
            while ((length = in.read(buf)) > 0) {
                out.write(buf, 0, length);
            }

            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            error = ERR_PERSISTENT_IMG_SAVE;
            return null;
        }

        return persistentName;
    }

    /**
     * 保存ファイル名のプレフィクスを構築します。
     * 
     * @param contractSid 契約SID
     * @param cardSid カードSID
     * @param account 口座
     * @param shopSid ショップSID
     * @param cardOrientation カードのFace/Back
     * @return プレフィクス
     */
    private String persistentImgPrefix_v3(String contractSid, String cardSid, String account,
            String shopSid, int cardOrientation) {
        // Note that account and shopSid are joined with no separator between them.
        return String.format("%s%s-%s_%s%s_%d", IMG_PREFIX, contractSid, cardSid, account,
                shopSid, cardOrientation);
    }

    /**
     * 保存ファイル名のプレフィクスを構築します。
     * 
     * @param contractSid 契約SID
     * @param account 口座
     * @param shopSid ショップSID
     * @param cardOrientation カードのFace/Back
     * @return プレフィクス
     */
    private String persistentImgPrefix_v2(String contractSid, String account, String shopSid,
            int cardOrientation) {
        // Example: "C1", "A", "S", face gives "B2CARD_C1_A_S_1".
        return String.format("%s_%s_%s_%s_%d", IMG_PREFIX, contractSid, account, shopSid,
                cardOrientation);
    }

    /**
     * Example: "C1", "S" gives "B2CARD.C1.S"; it has no orientation, so it is pruned only when a
     * face image is saved.
     */
    private String persistentImgPrefix_v1(String contractSid, String shopSid) {
        return String.format("%s.%s.%s", IMG_PREFIX, contractSid, shopSid);
    }
    
    /**
     * 撮影・保存された一時画像をファイルURIまたはbase64で返す。
     * 
     * @param imageData 一時画像ファイルパス
     */
    private void resultForGetPicture(final String imageData, CallbackContext callbackContext) {
        // A null path, such as a RESULT_OK intent without a "path" extra, is reported as a capture
        // failure with code 1.
        if (imageData == null) {
            JSONObject error = new JSONObject();
            try {
                error.put("code", ERR_TEMP_IMG_SAVE);
                error.put("message", "撮影できませんでした。");
            } catch (JSONException e) {
            }
            callbackContext.error(error);
            return;
        }

        // Runs before answering so only the newest temp file of this orientation is kept, and only
        // when the clean flag is "1".
        deleteOldTempCardImageFile(this.cardOrientation, imageData);

        // Any destType other than FILE_URI, including DATA_URL, gets a base64 data URI.
        if (this.destType == FILE_URI) {
            callbackContext.success(Uri.fromFile(new File(imageData)).toString());
        } else {
            try {
                callbackContext.success(encodingBase64(imageData));
            } catch (IOException e) {
                JSONObject error = new JSONObject();
                try {
                    error.put("code", ERR_TEMP_IMG_SAVE);
                    error.put("message", e.getMessage());
                } catch (JSONException e1) {
                }
                callbackContext.error(error);
            }
        }
    }

    /**
     * Example: scanOrientation 2 with encodingType PNG gives "<cache>/B2CARD_2.<millis>.png".
     * deleteOldTempCardImageFile matches the "B2CARD_2." part, so the separators must stay the
     * same in both places.
     */
    private String tempFileName(int scanOrientation) {
        String tmpFilePathBaseDir = this.getTempDirectoryPath();

        // [CardPickerPlugin.IMG_PREFIX]_[scanOrientation].[epoch-time-millisecound].[ext]
        return tmpFilePathBaseDir + "/" + CardPickerPlugin.IMG_PREFIX + "_"
                + String.valueOf(scanOrientation) + "." + new Date().getTime()
                + (this.encodingType == PNG ? ".png" : ".jpg");
    }

    /**
     * Returns the top level of the tmp directory for this app. E.g.
     * /data/data/com.example.MyApp/cache/
     *
     * @return The path to the tmp directory.
     */
    private String getTempDirectoryPath() {
        if (this.tempDirectoryPath != null) {
            return this.tempDirectoryPath;
        }

        File cache = cordova.getActivity().getCacheDir();
        // Create the cache directory if it doesn't exist
        cache.mkdirs();
        this.tempDirectoryPath = cache.getAbsolutePath();
        return this.tempDirectoryPath;
    }

    /**
     * Deletes cache files of the same orientation whose name differs from the newest one. For
     * example, with B2CARD_1.50.jpg and B2CARD_1.90.jpg present and the newest being .90, .50 is
     * removed and all B2CARD_2 files are kept. The trailing "." in the prefix keeps orientation 1
     * from matching names like "B2CARD_10.".
     */
    private void deleteOldTempCardImageFile(int cardOrientation, String storageFileUri) {
        File f = new File(getTempDirectoryPath());
        final String dilimitter = ".";
        String validFilePrifix =
                CardPickerPlugin.IMG_PREFIX + "_" + String.valueOf(cardOrientation) + dilimitter;
        String validFileName = new File(storageFileUri).getName();

        File[] files = f.listFiles();

        for (File file : files) {
            // 最新ファイルの名前と一致しないprefix(IMG_PREFIX+_+[scanOrientation]+.)をもつファイルを削除する。
            if (!file.isDirectory() && !file.getName().equals(validFileName)
                    && file.getName().startsWith(validFilePrifix)) {
                // 固定値の1以外は削除されないように振分け
                if ("1".equals(isCleanTemporaryCardImages)) {
                    file.delete();
                    Log.d(TAG, String.format("Card image file %s is deleted", file.getAbsolutePath()));
                }
            }
        }
    }

    /**
     * カード画像を永続保存するディレクトリを返す。
     * 
     * @return 永続保存用ディレクトリ
     */
    private File getPersistentRoot() {
        if (this.persistentRoot != null) {
            return this.persistentRoot;
        }

        Activity activity = cordova.getActivity();
        String packageName = activity.getPackageName();

        // for exible path, use Applications FilesDir.
        // Get the base dir of file-system
        Context context = activity.getApplicationContext();
        File savePathBase = context.getFilesDir();

        // Computed once per plugin instance; later calls return the cached File.
        this.persistentRoot = new File(savePathBase.getAbsolutePath() + packageName);

        // Create the directory if it doesn't exist
        this.persistentRoot.mkdirs();

        return this.persistentRoot;
    }
    
    /**
     * 画像からbase64を生成する。
     * 
     * @param args ["[file-path1]","[file-path2]"....]
     */
    protected void encodingImageToBase64(JSONArray args, CallbackContext callbackContext) {
        
        String imgFilePath;
        
        if (args == null || args.length() == 0) {
            callbackContext.success();
            return;
        }
        
        JSONObject ret = new JSONObject();
        
        for (int i=0; i<args.length(); i++) {
            try {
                
                imgFilePath = args.getString(i);
                // getRealPath from the Cordova camera plugin turns the given URI or path into a
                // filesystem path before reading.
                ret.put(imgFilePath, encodingBase64(FileHelper.getRealPath(imgFilePath, cordova)));
                
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                callbackContext.error(e.getMessage());
                return;

            } catch (IOException e) {
                callbackContext.error(e.getMessage());
                return;
            }
        }
        
        callbackContext.success(ret);
    }
    
    /**
     * base64でエンコードを行う。
     * 
     * @param imgFilePath 画像ファイルパス
     * @return base64でエンコードした文字列
     * @throws IOException
     */
    private String encodingBase64(String imgFilePath) throws IOException {

        File imageFile = new File(imgFilePath);
        
        byte[] buf = new byte[1024];
        FileInputStream in = null;
        
        try {
            in = new FileInputStream(imageFile);
            
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            
            int length;
            while ((length = in.read(buf)) > 0)  {
                out.write(buf, 0, length);
            }
            
            out.flush();
            in.close();

            byte[] data = out.toByteArray();
            if (imgFilePath.toLowerCase().endsWith(".png")) {
                String base64 = "data:image/png;base64,"
                        + Base64.encodeToString(data, Base64.NO_WRAP);
                out.close();
                return base64;

            } else {
                // Returns null for data BitmapFactory cannot decode, which turns into the
                // IOException below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                out.close();
                if (bitmap == null) {
                    throw new IOException("Can't decode image file " + imgFilePath);
                }
                
                // JPEGの場合、base64文字列が 5MB（5×1024×1024 文字）を超えないように圧縮する。
                int compressLate = 100;
                String base64 = new String();
                while (compressLate >= 0) {

                    out = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, compressLate, out);

                    data = out.toByteArray();
                    base64 = "data:image/jpeg;base64,"
                            + Base64.encodeToString(data, Base64.NO_WRAP);
                    out.close();

                    if (base64.length() <= 5*1024*1024) {
                        break;
                    }

                    compressLate -= 10;
                }
                
                // If even quality 0 is over the limit, that last string is still returned.
                return base64;
            }
            
        } catch (IOException e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            throw new IOException(e.getMessage());
        }
    }
    
    /**
     * Returns the text after the last dot: "a.b.jpg" gives "jpg". A name with no dot gives null,
     * and so does a null name.
     */
    public static String getExtendName(String fileName) {
        if (fileName == null) return null;
        String extendName = null;
        int separatorIndex = fileName.lastIndexOf(".");
        if (separatorIndex != -1) {
            extendName = fileName.substring(separatorIndex+1);
        }
        
        return extendName;
    }
    
    /**
     * 
     * file:を外したファイルパスを取得する。
     * 
     * @param filePath 元ファイルパス
     * @return file:を外したファイルパス
     */
    public static String stripFileProtocol(String filePath) {
        if (filePath.startsWith("file://")) {
            filePath = filePath.substring(7, filePath.length());
        }
        return filePath;
    }
    
    /**
     * Returns an empty Bundle, so none of this plugin's fields are saved. A recreated plugin
     * starts with its int fields at 0, and destType then reads as DATA_URL.
     */
    @Override
    public Bundle onSaveInstanceState() {
        return new Bundle();
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        // Re-binds only the pending callback, so a restored onActivityResult can still answer the
        // web page.
        this.callbackContext = callbackContext;

    }
}
