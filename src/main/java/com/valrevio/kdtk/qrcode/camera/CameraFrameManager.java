/*
 * Process-wide camera holder for the QR scanner. init creates the single instance, openDriver
 * opens the camera on a surface and picks a preview size, startPreview and requestPreviewFrame
 * feed one preview frame per request to a Handler, and closeDriver releases it. It also computes
 * the scan window on screen and maps it into preview-frame pixels so buildLuminanceSource crops
 * each frame to it. init must run before get, and openDriver before the frame and luminance
 * methods.
 */
package com.valrevio.kdtk.qrcode.camera;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 相机管理: 打开/关闭相机、预览、闪光灯, 以及扫描框在屏幕和预览帧中的位置
 */
public class CameraFrameManager {

	private static CameraFrameManager cameraManager;

	private final Context context;
	private Camera camera;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private Point screenResolution;
	private Point previewResolution;
	private boolean previewing;

	// 预览帧回调: 一帧交给一次 requestPreviewFrame 指定的 handler
	private Handler previewHandler;
	private int previewMessage;
	/**
	 * One-shot: after a frame is posted as (what, width, height, data) the handler is cleared, so
	 * each requestPreviewFrame yields at most one message.
	 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewResolution.x, previewResolution.y, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	public static void init(Application application) {
		// Later calls keep the first instance; get returns null until this has run.
		if (cameraManager == null) {
			cameraManager = new CameraFrameManager(application);
		}
	}

	public static CameraFrameManager get() {
		return cameraManager;
	}

	private CameraFrameManager(Context context) {
		this.context = context;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		// Does nothing while a camera is already open; throws IOException when Camera.open yields
		// null.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			Camera.Parameters parameters = camera.getParameters();
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			screenResolution = new Point(dm.widthPixels, dm.heightPixels);
			Camera.Size size = bestPreviewSize(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize());
			previewResolution = new Point(size.width, size.height);
			parameters.setPreviewSize(size.width, size.height);
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Continuous-picture focus is used only when the device lists it; otherwise the
			// default focus mode stays.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			}
			camera.setParameters(parameters);
		}
	}

	/** 取不超过屏幕像素数的最大预览尺寸, 没有时用相机当前的 */
	private Camera.Size bestPreviewSize(List<Camera.Size> sizes, Camera.Size current) {
		Camera.Size best = null;
		// Long math keeps pixel products from overflowing. Example: a 1080x1920 screen allows
		// 2,073,600 pixels, so 1920x1080 (equal) wins over 1280x720, while 2560x1440 is skipped.
		long limit = (long) screenResolution.x * screenResolution.y;
		if (sizes != null) {
			for (Camera.Size s : sizes) {
				long pixels = (long) s.width * s.height;
				if (pixels <= limit && (best == null || pixels > (long) best.width * best.height)) {
					best = s;
				}
			}
		}
		return best != null ? best : current;
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			// The preview rect depends on the preview size chosen at open, so it is recomputed
			// after the next openDriver; the screen rect is kept.
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Removing the callback and handler first means no frame requested before stopping is
			// delivered after it.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * 请求一帧预览数据, 以 message(what, 宽, 高, byte[]) 发给 handler
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		// Ignored when no preview is running, which ends a caller's request-and-decode loop.
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void openLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
	}

	public void offLight() {
		setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	private void setFlashMode(String mode) {
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * 屏幕上的扫描框: 居中的正方形, 边长为屏幕短边的 5/8
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Integer math, e.g. on 1080x1920: side 1080*5/8 = 675, left (1080-675)/2 = 202, top
			// (1920-675)/2 = 622, giving Rect(202, 622, 877, 1297).
			int side = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
			int left = (dm.widthPixels - side) / 2;
			int top = (dm.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * 扫描框换算到预览帧坐标
	 */
	public Rect getFramingRectInPreview() {
		// Stays null until openDriver has set previewResolution. Each edge is scaled on its own
		// axis: with preview 1920x1080 and screen 1080x1920, left 202 becomes 202*1920/1080 = 359
		// and top 622 becomes 622*1080/1920 = 349.
		if (framingRectInPreview == null && previewResolution != null) {
			Rect rect = new Rect(getFramingRect());
			rect.left = rect.left * previewResolution.x / screenResolution.x;
			rect.right = rect.right * previewResolution.x / screenResolution.x;
			rect.top = rect.top * previewResolution.y / screenResolution.y;
			rect.bottom = rect.bottom * previewResolution.y / screenResolution.y;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * 预览帧(YUV)中扫描框部分的亮度数据
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}
}
