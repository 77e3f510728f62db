/*
 * Runs a full-screen portrait camera screen where the user photographs a card inside a crop frame
 * drawn by an overlay view, and returns the cropped image as the activity result. The camera is
 * opened on a background thread once the preview surface exists, and it is closed in onPause after
 * that thread is joined. Focus starts in the best supported mode and switches to "auto" when a
 * tap-to-focus fails. A rotation-vector sensor feeds the device tilt to the overlay, and the
 * overlay's crop rectangle and rotation are read back when the picture arrives. The picture is
 * rotated, scaled to preview pixels, cropped, turned to match the device, and written to the
 * caller's path as JPEG or PNG, while result code 999 carries an error message.
 */
package jp.privatia.bun2card.plugin.cardpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import co.jp.dorvator.bun2card.FakeR;
import co.jp.dorvator.bun2card.resources.view.GzCropOverlayView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity itself is every listener (camera, surface, sensor, clicks, touches), so all
 * callbacks share the fields below and run against the same camera instance.
 */
public class CardPickerActivity extends Activity implements
		Camera.AutoFocusCallback, Callback, Camera.ShutterCallback,
		Camera.PictureCallback, View.OnClickListener, SensorEventListener,
		View.OnTouchListener {
	/**
	 * Compared with the "encodingType" extra; any value other than JPEG is saved as PNG.
	 */
	public static final int JPEG = 0; // Take a picture of type JPEG
	public static final int PNG = 1; // Take a picture of type PNG
	private static final String TAG = "bun2card";
	/**
	 * Converts the sensor's radian roll to degrees for the rotation buckets in onSensorChanged.
	 */
	private static final double RAD2DEG = 180 / Math.PI;
	private static final int MAX_PICTURE_WIDTH = 1024;
	/**
	 * Side of the tap-focus square, used in preview pixels for clamping and directly in the
	 * camera's -1000..1000 units for the final rectangle.
	 */
	private static final int FOCUS_AREA_HEIGHT = 80;
	/**
	 * Set and cleared by the surface callbacks so onResume can open the camera at once when the
	 * surface survived the pause.
	 */
	private boolean isSurfaceCreated = false;
	/**
	 * Both ids stay -1 until the camera scan finds them; the scan stops at the first back camera,
	 * so only front cameras listed before it are recorded.
	 */
	private int backCameraId = -1;
	private int frontCameraId = -1;
	private Camera mCamera = null;
	/**
	 * Becomes true only at the very end of the open sequence; the shutter and tap-focus paths
	 * refuse to act until then.
	 */
	private boolean isCameraOpened = false;
	private int mCameraIndex = -1;
	private SurfaceView mSurfaceView;
	private GzCropOverlayView mCropOverlayView;
	private Button takePictureButton;
	private Button cancelButton;
	private Button galleryButton;
	private String imagePath;
	private int encodingType;
	private boolean isAutoFocusSupported = false;
	/**
	 * Focus mode picked when the camera opened; switchFocusMode restores it after a temporary
	 * switch to "auto".
	 */
	private String cameraAutoFocusMode = null;
	private SensorManager mSensorManager;
	private float mLastX = 0;
	private float mLastY;
	private float mLastZ;
	/**
	 * Created on the thread that calls openCamera, so message 1 shows its text in an alert on that
	 * thread.
	 */
	private Handler handler;
	/**
	 * Kept so onPause can wait for an open that is still running before it releases the camera.
	 */
	private Thread openerThread;
	/**
	 * Blocks a second takePicture while one is pending; cleared by onShutter, by null picture
	 * data, by a takePicture failure and after saving.
	 */
	private boolean mShutterClicked = false;
	/**
	 * True while the focus mode is temporarily "auto" after a failed tap focus.
	 */
	private boolean isReFocus = false;
	private boolean isFocusModeAutoSupported = false;
	private boolean isTouchFocus = false;
	private FakeR fakeR;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Portrait is forced because onPictureTaken always rotates the sensor image by 90 degrees
		// to match the preview.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		super.onCreate(savedInstanceState);

		// Init
		Intent intent = getIntent();
		encodingType = intent.getIntExtra("encodingType", JPEG);
		imagePath = intent.getStringExtra("path");
		fakeR = new FakeR(this);

		// Remove title bar
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature must be requested before setContentView below, or the framework
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		getApplicationContext().getResources().getDisplayMetrics();

		// Layouts and view ids are looked up by type and name through fakeR.
		setContentView(fakeR.getId("layout", "b2_activity_card_picker"));

		mSurfaceView = findViewById(fakeR.getId("id",
				"surfaceView"));
		mCropOverlayView = findViewById(fakeR.getId("id",
				"cropOverlayView"));
		// Touches on the overlay drive tap-to-focus in onTouch.
		mCropOverlayView.setOnTouchListener(this);

		takePictureButton = findViewById(fakeR.getId("id",
				"takePictureButton"));
		takePictureButton.setOnClickListener(this);

		cancelButton = findViewById(fakeR.getId("id", "cancelButton"));
		cancelButton.setOnClickListener(this);

		galleryButton = findViewById(fakeR.getId("id", "galleryButton"));
		galleryButton.setOnClickListener(this);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The rotation-vector readings at UI rate drive onSensorChanged, which updates the
		// overlay's rotation.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
				Sensor.TYPE_ROTATION_VECTOR), SensorManager.SENSOR_DELAY_UI);

		SurfaceHolder surfaceHolder = mSurfaceView.getHolder();
		if (isSurfaceCreated) {
			openCamera(surfaceHolder);// Surface already exists, so surfaceCreated will not open the camera
		} else {
			// The first time through, registering the callback leads to surfaceCreated, which sets
			// the flag and opens the camera.
			surfaceHolder.addCallback(this); // onResume 以前に既にSurfaceが作成されていない場合に必要
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// An opening still under way ends first, so the camera it opens is closed here too.
		try {
			if (openerThread != null) {
				openerThread.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		// Runs after the join, so a camera opened by the background thread is also released.
		closeCamera();
		// カメラ制御と同時にsensor解放
		mSensorManager.unregisterListener(this);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(TAG, "surfaceChanged");
	}

	public void surfaceCreated(SurfaceHolder holder) {
		isSurfaceCreated = true;
		openCamera(holder);
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface instead of opening onto a destroyed
		// one.
		isSurfaceCreated = false;
	}

	private void openCamera(final SurfaceHolder holder) {

		Log.d(TAG, "Open camera");

		// The handler is built once and reused; openCamera is called from onResume or
		// surfaceCreated.
		if (handler == null) {
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						alert("確認", (String) msg.obj);
					}
				}
			};
		}

		// Opening, configuring and the one-second focus delay all run off the calling thread.
		openerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				_doOpenCamera(holder);
			}
		});
		openerThread.start();

	}

	private void _doOpenCamera(SurfaceHolder holder) {
		try {

			int displayOrientation;
			// A camera kept from before is reused; otherwise cameras are scanned in index order
			// and the first back-facing one that opens is used.
			if (mCamera == null) {
				CameraInfo camInfo = new CameraInfo();
				int num = Camera.getNumberOfCameras();
				for (int camNo = 0; camNo < num; camNo++) {
					Camera.getCameraInfo(camNo, camInfo);
					if (camInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
						this.backCameraId = camNo;
						this.mCamera = Camera.open(this.backCameraId);
						if (this.mCamera != null) {
							this.mCameraIndex = this.backCameraId;
							break;
						}
					} else if (camInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
						this.frontCameraId = camNo;
					}
				}
				// With no back camera the method returns with isCameraOpened still false, so the
				// shutter shows the "not ready" alert.
				if (mCamera == null) {
					return;
				}
			}
			mCamera.setPreviewDisplay(holder);

			CameraInfo camInfo = new CameraInfo();
			Camera.getCameraInfo(mCameraIndex, camInfo);

			int cameraRotationOffset = 0;
			int rotation = getWindowManager().getDefaultDisplay().getRotation();
			switch (rotation) {
			case Surface.ROTATION_0:
				cameraRotationOffset = 0;
				break;
			case Surface.ROTATION_90:
				cameraRotationOffset = 90;
				break;
			case Surface.ROTATION_180:
				cameraRotationOffset = 180;
				break;
			case Surface.ROTATION_270:
				cameraRotationOffset = 270;
				break;
			}
			// Example: a back camera with orientation 90 in ROTATION_0 gives (90 - 0 + 360) % 360
			// = 90; a front camera with orientation 270 gives (270 + 0) % 360 = 270, then (360 -
			// 270) % 360 = 90, compensating for the mirrored preview.
			if (mCameraIndex == frontCameraId) {
				displayOrientation = (camInfo.orientation + cameraRotationOffset) % 360;
				displayOrientation = (360 - displayOrientation) % 360;
			} else {
				displayOrientation = (camInfo.orientation
						- cameraRotationOffset + 360) % 360;
			}
			mCamera.setDisplayOrientation(displayOrientation);

			Camera.Parameters cameraParameters = mCamera.getParameters();

			// Preview and picture sizes are both matched to the surface's aspect, which lets
			// onPictureTaken map the crop rectangle by a near-uniform scale.
			Camera.Size previewSize = getOptimalPreviewSize(
					cameraParameters.getSupportedPreviewSizes(),
					mSurfaceView.getWidth(), mSurfaceView.getHeight());
			cameraParameters.setPreviewSize(previewSize.width,
					previewSize.height);

			Camera.Size pictureSize = getOptimalPreviewSize(
					cameraParameters.getSupportedPictureSizes(),
					mSurfaceView.getWidth(), mSurfaceView.getHeight());
			cameraParameters.setPictureSize(pictureSize.width,
					pictureSize.height);

			// Preference order is macro, then continuous-picture, then auto; a RuntimeException
			// from setParameters is ignored and leaves the camera's defaults.
			if (this.hasFeatureAutoFocus()) {
				try {
					if (isSupported("macro",
							cameraParameters.getSupportedFocusModes())) {
						cameraParameters.setFocusMode("macro");
						this.cameraAutoFocusMode = "macro";
						this.isAutoFocusSupported = true;
					} else if (isSupported("continuous-picture",
							cameraParameters.getSupportedFocusModes())) {
						cameraParameters.setFocusMode("continuous-picture");
						this.cameraAutoFocusMode = "continuous-picture";
						this.isAutoFocusSupported = true;
					} else if (isSupported("auto",
							cameraParameters.getSupportedFocusModes())) {
						cameraParameters.setFocusMode("auto");
						this.cameraAutoFocusMode = "auto";
						this.isAutoFocusSupported = true;
					}

					// Recorded separately so a failed tap focus can fall back to "auto" even when
					// another mode was chosen.
					this.isFocusModeAutoSupported = isSupported("auto",
							cameraParameters.getSupportedFocusModes());

					mCamera.setParameters(cameraParameters);
				} catch (RuntimeException e) {
					// failed to autofocus.
				}
			}

			mCamera.startPreview();

			// The one-second sleep runs on the opener thread, so onPause's join may wait for it.
			if (isAutoFocusSupported) {
				// Wait before starting the initial autofocus
				Thread.sleep(1000);
				try {
					mCamera.cancelAutoFocus();
					mCamera.autoFocus(this);
				} catch (RuntimeException e) {
					Log.e(TAG,
							e.getMessage() == null ? "Failed to autoFocus" : e
									.getMessage());
				}
			}

			// Set last, after the preview and the first focus request, so taps and the shutter see
			// a fully configured camera.
			isCameraOpened = true;
		} catch (Exception e) {
			// Any failure in the open sequence releases the camera and ends the activity with code
			// 999 and a message.
			closeCamera();
			Intent intent = new Intent();
			intent.putExtra("error", e.getMessage() == null ? "Failed to open camera"
					: e.getMessage());
			setResult(999,intent);
			finish();
		}
	}

	private Size getOptimalPreviewSize(List<Size> sizes, int width, int height) {
		final double ASPECT_TOLERANCE = 0.2;
		// The target is height/width while candidates use width/height, because camera sizes are
		// landscape and the surface is portrait.
		double targetRatio = (double) height / width;

		if (sizes == null)
			return null;

		Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		// Try to find an size match aspect ratio and size
		for (Size size : sizes) {
			// Example: for a 1080x1920 surface the target is 1.78; a 1920x1080 size (1.78) matches
			// exactly, while 640x480 (1.33, off by 0.44) exceeds the tolerance. Only the ratio
			// counts, and among equal ratios the first listed size is kept.
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(ratio - targetRatio) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(ratio - targetRatio);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			// Second pass with no tolerance, so a non-empty list always yields the closest ratio,
			// while an empty list returns null.
			minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - targetRatio) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(ratio - targetRatio);
				}
			}
		}

		return optimalSize;

	}

	private void closeCamera() {
		if (mCamera != null) {
			try {
				// Failures from stopPreview are ignored so release still runs; the null check
				// makes repeated calls harmless.
				mCamera.stopPreview();
			} catch (Exception e) {
			}
			mCamera.release();

			mCamera = null;

			mCameraIndex = -1;
			isCameraOpened = false;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		Log.d(TAG, "onAutoFocus is " + (success ? "successed" : "failed"));
		// A failed tap focus, with "auto" available and a different chosen mode, switches to
		// "auto" and focuses again. The callback for that retry arrives after isTouchFocus is
		// cleared below, so it restores the chosen mode, as any success or non-tap callback does.
		if (!success && isTouchFocus && isFocusModeAutoSupported
				&& !"auto".equals(this.cameraAutoFocusMode)) {
			if (isReFocus) {
				switchFocusMode(true);
			} else {
				switchFocusMode(false);
				mCamera.autoFocus(this);
			}
		} else {
			switchFocusMode(true);
		}
		isTouchFocus = false;
	}

	private void switchFocusMode(boolean isReverse) {
		Camera.Parameters parameters = this.mCamera.getParameters();
		// true restores the chosen mode and clears isReFocus; false sets "auto" and sets
		// isReFocus.
		String focusMode = (isReverse) ? this.cameraAutoFocusMode : "auto";
		parameters.setFocusMode(focusMode);
		mCamera.setParameters(parameters);
		this.isReFocus = (isReverse) ? false : true;
	}

	@Override
	public void onShutter() {
		this.mShutterClicked = false;
	}

	@Override
	public void onPictureTaken(byte[] imageData, Camera camera) {

		if (imageData == null) {
			mShutterClicked = false;
			Log.e(TAG, "Failed to takePicture");
			return;
		}

		// The crop rectangle is in overlay pixels and the rotation is a 0..3 quarter-turn count,
		// both taken at the moment the picture arrives.
		Rect destBounds = mCropOverlayView.getCropRect();
		
		int deviceRotation = mCropOverlayView.getDeviceRotation();

		Bitmap orginalBitmap = null;
		try {
			orginalBitmap = BitmapFactory.decodeByteArray(imageData, 0,
					imageData.length);
		} catch (OutOfMemoryError e) {
			Intent intent = new Intent();
			intent.putExtra("error", "Out of memory : orginalBitmap");
			setResult(999,intent);
			closeCamera();
			finish();
			return;
		}

		// After the 90-degree rotation, the width comes from the original height. Example: a
		// 3264x2448 picture and a 1080x1440 surface give scaleX = 1080/2448 ≈ 0.441 and scaleY =
		// 1440/3264 ≈ 0.441, a 1080x1440 bitmap that the crop rectangle indexes directly.
		float scaleX = (float) mSurfaceView.getWidth()
				/ orginalBitmap.getHeight();
		float scaleY = (float) mSurfaceView.getHeight()
				/ orginalBitmap.getWidth();
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		matrix.postScale(scaleX, scaleY);
		Bitmap rotatedBitmap = null;

		try {
			rotatedBitmap = Bitmap.createBitmap(orginalBitmap, 0, 0,
					orginalBitmap.getWidth(), orginalBitmap.getHeight(), matrix,
					true);
		} catch (OutOfMemoryError e) {
			Intent intent = new Intent();
			intent.putExtra("error", "Out of memory : rotatedBitmap");
			setResult(999,intent);
			closeCamera();
			finish();
			return;
		}
		Bitmap cardBitmap = null;
		try {
			cardBitmap = Bitmap.createBitmap(rotatedBitmap, destBounds.left,
					destBounds.top, destBounds.width(), destBounds.height());

			// Rotations 1 to 3 turn the card by 90, 180 or 270 degrees to follow how the device
			// was held.
			if (deviceRotation != 0 ) {
				Matrix rotationMatrix = new Matrix();
				rotationMatrix.postRotate(90 * deviceRotation);
				cardBitmap = Bitmap.createBitmap(cardBitmap, 0, 0, cardBitmap.getWidth(), cardBitmap.getHeight(), rotationMatrix, true);
			}
		} catch (OutOfMemoryError e) {
			// Each out-of-memory stage ends with code 999 and a message naming the bitmap that
			// failed.
			Intent intent = new Intent();
			intent.putExtra("error", "Out of memory : cardBitmap");
			setResult(999,intent);
			closeCamera();
			finish();
			return;
		}
		mShutterClicked = false;
		// Quality 100 affects only JPEG. The path extra is returned on success, an IOException or
		// a missing path gives RESULT_CANCELED, and every branch then releases the camera and
		// finishes.
		if (imagePath != null) {
			Intent intent = new Intent(CardPickerActivity.this,
					Instrumentation.ActivityResult.class);
			try (FileOutputStream out = new FileOutputStream(imagePath)) {
				if (encodingType == JPEG) {
					cardBitmap.compress(CompressFormat.JPEG, 100, out);
				} else {
					cardBitmap.compress(CompressFormat.PNG, 100, out);
				}
				out.flush();
				intent.putExtra("path",imagePath);
				setResult(Activity.RESULT_OK, intent);
				
		    } catch (IOException e) {
		    	this.setResult(Activity.RESULT_CANCELED);
		    }
		} else {
			this.setResult(Activity.RESULT_CANCELED);			
		}
		closeCamera();
		finish();

	}

	@Override
	public void onClick(View view) {
		if (view.getId() == this.takePictureButton.getId()) {
			// Ignores taps while an earlier capture is still pending.
			if (mShutterClicked == true) {
				Log.w(TAG, "buttonShutter is double clicked.");
				return;
			}
			// Before the open sequence finishes, an alert is posted through the handler, which is
			// null only if openCamera never ran.
			if (mCamera == null || isCameraOpened == false) {
				if (handler != null) {
					Message message = Message.obtain(handler, 1,
							"カメラが完全に起動されてから撮影してください。");
					handler.sendMessage(message);
				}
				return;
			}
			// Set before takePicture so a quick second tap is caught by the check above.
			mShutterClicked = true;
			try {
				if (isAutoFocusSupported) {
					mCamera.takePicture(this, null, this);
				} else {
					mCamera.takePicture(this, null, this);
				}
			} catch (RuntimeException e) {
				// Clearing the flag lets the user retry after the alert.
				mShutterClicked = false;
				if (handler != null) {
					Message message = Message.obtain(handler, 1,
							"撮影できませんでした。もう一回試してください。");
					handler.sendMessage(message);
				}
				return;
			}
		} else if (view.getId() == this.cancelButton.getId()) {
			closeCamera();
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (view.getId() == this.galleryButton.getId()) {
			// The camera is released before finishing, and the path extra carries a fixed gallery
			// URI instead of a file path.
			closeCamera();
			Intent intent = new Intent(CardPickerActivity.this, Instrumentation.ActivityResult.class);
			intent.putExtra("path","bun2card://cardpicker/gallery");
			setResult(Activity.RESULT_OK, intent);
			finish();

		}
	}

	protected boolean hasFeatureAutoFocus() {
		return getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_AUTOFOCUS);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			float[] rotationMatrix = new float[9];
			float[] axisRemap = new float[9];
			float[] orientation = new float[3];
			float degrees;
			int deviceRotation;
			SensorManager.getRotationMatrixFromVector(rotationMatrix,
					event.values);

			// The axes are remapped for a device held upright, making orientation[2] the roll
			// around the viewing axis.
			SensorManager.remapCoordinateSystem(rotationMatrix,
					SensorManager.AXIS_X, SensorManager.AXIS_Z, axisRemap);
			SensorManager.getOrientation(axisRemap, orientation);

			degrees = (float)(orientation[2] * RAD2DEG);
			// Examples: 30° gives 0, 60° gives 1, 170° or -170° gives 2, -90° gives 3. The
			// boundaries are 45 → 0, 135 → 1, -45 → 0 and -135 → 3, since -135 is not below -135.
			if (degrees >= -45 && degrees <= 45) {
				deviceRotation = 0;
			} else if (degrees > 45 && degrees <= 135) {
				deviceRotation = 1;
			} else if (degrees > 135 || degrees < -135) {
				deviceRotation = 2;
			} else {
				deviceRotation = 3;
			}

			// The overlay gets both the bucket and the raw angle; onPictureTaken later reads the
			// rotation back from it.
			mCropOverlayView.deviceWillRotate(deviceRotation, degrees);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		boolean ret = false;
		if (view.getId() == mCropOverlayView.getId()) {
			if (mCamera != null && isCameraOpened) {
				if (this.isAutoFocusSupported) {
					try {
						// Only taps inside the crop frame refocus, and errors are ignored; the
						// listener always returns false.
						if (mCropOverlayView.getCropRect().contains(
								(int) event.getX(), (int) event.getY())) {
							this.setFocusArea(event.getX(), event.getY());
						}
					} catch (Exception e) {
						// do nothing
					}
					ret = false;
				}
			}
		}
		return ret;
	}

	private void setFocusArea(float x, float y) {
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			// Cameras reporting no focus-area support are left unchanged.
			if (parameters.getMaxNumFocusAreas() < 1) {
				return;
			}
			mCamera.cancelAutoFocus();
			// Marks the next onAutoFocus callback as coming from a tap, which enables the "auto"
			// fallback there.
			isTouchFocus = true;
			// Tap coordinates are made relative to the surface before conversion.
			Rect rect = convertFocusArea(x - mSurfaceView.getLeft(), y
					- mSurfaceView.getTop());
			List<Camera.Area> areas = new ArrayList<Camera.Area>();
			// Weight 1000 is the highest the Camera API allows; the same area also sets metering
			// when supported.
			areas.add(new Camera.Area(rect, 1000));

			parameters.setFocusAreas(areas);

			if (parameters.getMaxNumMeteringAreas() > 0) {
				parameters.setMeteringAreas(areas);
			}
			mCamera.setParameters(parameters);
			mCamera.autoFocus(this);
		} catch (Exception e) {
			// do nothing
		}
	}

	// Maps a point on the preview to the camera's -1000..1000 focus area coordinates
	private Rect convertFocusArea(float x, float y) {
		// Example on a 1080x1920 surface, tap (540,960): ratios are 1.852 and 1.042, focusWidth
		// 148, focusHeight 83, left 466, top 919. Then transformedX = (int)(1000 - 862.96) - 80 =
		// 57 and transformedY = 957 - 1000 = -43, giving Rect(-43, 57, 37, 137). Preview x maps to
		// camera y and y to x, and the result is always 80 units square.
		final int MAX = 1000;
		final int MIN = -1 * MAX;
		final int SIZE = MAX - MIN;
		float ratioWidth = (float) SIZE / mSurfaceView.getWidth();
		float ratioHeight = (float) SIZE / mSurfaceView.getHeight();
		int focusWidth = (int) (FOCUS_AREA_HEIGHT * ratioWidth);
		int focusHeight = (int) (FOCUS_AREA_HEIGHT * ratioHeight);
		int left = clamp((int) x - focusWidth / 2, 0, mSurfaceView.getWidth() - focusWidth);
		int top = clamp((int) y - focusHeight / 2, 0, mSurfaceView.getHeight() - focusHeight);

		int transformedX = (int) (MAX - left * ratioWidth) - FOCUS_AREA_HEIGHT;
		int transformedY = (int) (top * ratioHeight) + MIN;
		return new Rect(transformedY, transformedX, transformedY
				+ FOCUS_AREA_HEIGHT, transformedX + FOCUS_AREA_HEIGHT);
	}

	private void alert(String title, String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setPositiveButton("OK", null);
		dialog.setCancelable(true);
		dialog.show();
	}

	private static boolean isSupported(String value, List<String> supported) {
		// A null list counts as unsupported.
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	private int clamp(int x, int start, int end) {
		// The end is checked first, so when start exceeds end the result is end.
		if (x > end) {
			return end;
		}
		if (x < start) {
			return start;
		}
		return x;
	}
}
