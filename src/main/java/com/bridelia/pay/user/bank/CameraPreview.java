/*
 * Owns one android.hardware.Camera for the preview surface and keeps its state in step: camera and
 * cameraId say which device is open, surfaceReady follows the SurfaceHolder callbacks, and
 * previewing says whether the preview is running. The public methods go through openCamera,
 * startPreview and stopPreview, which check these fields first, so a call made while the camera or
 * the surface is missing simply returns. The requested preview size is remembered and applied
 * again by openCamera to each camera it opens.
 */
package com.bridelia.pay.user.bank;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * 身份证拍照的相机预览。The back camera shows the card sides and the front camera, when the device
 * has one, the hand-held shot. The camera is opened when the surface is created and released in
 * releaseCamera, so it comes back with the surface after the screen has stopped. The methods are
 * synchronized because setPreviewSize is called from a Timer thread.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "CameraPreview";

	public boolean isFrontCamera;// 当前是否为前置摄像头

	private Camera camera;
	/**
	 * -1 means no camera is open; openCamera compares against it to skip reopening the same
	 * device.
	 */
	private int cameraId = -1;
	private boolean surfaceReady = false;
	private boolean previewing = false;
	// Size asked for by setPreviewSize; 0 until then, which keeps the camera's default.
	private int requestedWidth;
	private int requestedHeight;

	public CameraPreview(Context context) {
		super(context);
		getHolder().addCallback(this);
		// Needed before API 11 for a camera preview surface.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public synchronized void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		// A new surface (first start, or return after onStop) starts again with the back camera.
		openCamera(false);
		startPreview();
	}

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// A size or format change restarts the preview so that it uses the new surface;
		// stopPreview clears previewing, which startPreview would otherwise take as a preview
		// already running.
		if (camera == null) {
			return;
		}
		stopPreview();
		startPreview();
	}

	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		// The camera is released whenever the surface goes away, and surfaceCreated opens it
		// again.
		releaseCamera();
	}

	/**
	 * 拍照，结果以JPEG数据交给callback。The camera stops its preview by itself after the shot.
	 */
	public synchronized void takePicture(Camera.PictureCallback callback) {
		if (camera != null && previewing) {
			// Cleared first, so a second takePicture during the capture is ignored and a later
			// startPreview can restart the stopped preview.
			previewing = false;
			camera.takePicture(null, null, callback);
		}
	}

	/**
	 * 开始预览(当前摄像头)，相机已释放时重新打开后置摄像头
	 */
	public synchronized void startPreview() {
		if (camera == null) {
			openCamera(false);
		}
		// The preview starts only with an open camera, a live surface and no preview already
		// running.
		if (camera == null || !surfaceReady || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(getHolder());
			camera.startPreview();
			previewing = true;
		} catch (IOException e) {
			Log.e(TAG, e.getMessage(), e);
		} catch (RuntimeException e) {
			Log.e(TAG, e.getMessage(), e);
		}
	}

	public synchronized void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
		}
		// The flag is cleared even with no camera, so it never claims a preview that cannot exist.
		previewing = false;
	}

	/**
	 * 切换到前置摄像头预览(手持身份证)，没有前置摄像头时使用后置摄像头
	 */
	public synchronized void startHandPreview() {
		openCamera(true);
		startPreview();
	}

	public synchronized void releaseCamera() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			cameraId = -1;
		}
	}

	/**
	 * 设置预览尺寸：选取与屏幕宽高比最接近的相机支持尺寸，并在之后打开的摄像头上沿用
	 */
	public synchronized void setPreviewSize(int widthPx, int heightPx) {
		requestedWidth = widthPx;
		requestedHeight = heightPx;
		if (camera == null) {
			return;
		}
		// Camera parameters such as preview size are changed while the preview is stopped, and the
		// preview is restarted only if it was running before.
		boolean wasPreviewing = previewing;
		stopPreview();
		applyPreviewSize();
		if (wasPreviewing) {
			startPreview();
		}
	}

	private void openCamera(boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		int id = findCamera(facing);
		// Falls back to the back camera when no camera faces the wanted way.
		if (id < 0) {
			id = findCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
		}
		// The same id is never reopened, so startHandPreview on a device without a front camera
		// keeps the open back camera and its running preview.
		if (id < 0 || (camera != null && id == cameraId)) {
			return;
		}
		// The previous camera must be released before another can be opened.
		releaseCamera();
		try {
			camera = Camera.open(id);
		} catch (RuntimeException e) {
			Log.e(TAG, "open camera " + id + " failed", e);
			return;
		}
		cameraId = id;
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(id, info);
		// Taken from the camera actually opened, so it stays false when a front request fell back
		// to the back camera.
		isFrontCamera = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
		camera.setDisplayOrientation(displayOrientation(info));
		Camera.Parameters params = camera.getParameters();
		List<String> focusModes = params.getSupportedFocusModes();
		// Continuous autofocus is set only when supported; otherwise the camera's default focus
		// mode stays.
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(params);
		}
		applyPreviewSize();
	}

	private int findCamera(int facing) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return i;
			}
		}
		return -1;
	}

	// Rotation that shows the camera image upright for the current screen rotation.
	private int displayOrientation(Camera.CameraInfo info) {
		// Examples: a back camera with orientation 90 on a screen at ROTATION_0 gives (90 - 0 +
		// 360) % 360 = 90; a front camera with orientation 270 at ROTATION_0 gives (360 - 270) %
		// 360 = 90.
		int degrees = 0;
		// Without an Activity context, the screen rotation is taken as 0.
		if (getContext() instanceof Activity) {
			switch (((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90: degrees = 90; break;
			case Surface.ROTATION_180: degrees = 180; break;
			case Surface.ROTATION_270: degrees = 270; break;
			default: break;
			}
		}
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (360 - (info.orientation + degrees) % 360) % 360; // 前置摄像头为镜像
		}
		return (info.orientation - degrees + 360) % 360;
	}

	private void applyPreviewSize() {
		// Does nothing until setPreviewSize has given a positive width and height.
		if (camera == null || requestedWidth <= 0 || requestedHeight <= 0) {
			return;
		}
		Camera.Parameters params = camera.getParameters();
		List<Camera.Size> sizes = params.getSupportedPreviewSizes();
		if (sizes == null || sizes.isEmpty()) {
			return;
		}
		// Camera sizes are given in landscape, so the screen is compared long side to long side.
		int longSide = Math.max(requestedWidth, requestedHeight);
		int shortSide = Math.min(requestedWidth, requestedHeight);
		double targetRatio = (double) longSide / shortSide;
		Camera.Size best = null;
		double bestRatioDiff = Double.MAX_VALUE;
		int bestAreaDiff = Integer.MAX_VALUE;
		for (Camera.Size size : sizes) {
			double ratioDiff = Math.abs((double) Math.max(size.width, size.height)
					/ Math.min(size.width, size.height) - targetRatio);
			int areaDiff = Math.abs(size.width * size.height - longSide * shortSide);
			// Ratios within 0.01 count as equal, and then the size whose pixel count is closest to
			// the request wins. Example: for a 1080x1920 request (ratio 1.778), 1280x720 beats
			// 640x480 (ratio 1.333), and 1920x1080 then beats 1280x720 by area.
			if (ratioDiff < bestRatioDiff - 0.01
					|| (Math.abs(ratioDiff - bestRatioDiff) <= 0.01 && areaDiff < bestAreaDiff)) {
				best = size;
				bestRatioDiff = ratioDiff;
				bestAreaDiff = areaDiff;
			}
		}
		params.setPreviewSize(best.width, best.height);
		try {
			// A rejected size is logged, and the camera keeps its earlier parameters.
			camera.setParameters(params);
		} catch (RuntimeException e) {
			Log.e(TAG, "preview size " + best.width + "x" + best.height + " rejected", e);
		}
	}
}
