/*
 * Runs the QR decode loop between the main thread and a private decode thread. The constructor
 * starts the thread and the camera preview and asks CameraFrameManager for one frame, delivered to
 * the decode thread's handler. Each failed decode makes this main-thread handler request the next
 * frame while running is true, and the first success stops the loop and calls handleDecode.
 * CameraFrameManager must be initialised and its driver opened before construction.
 */
package com.valrevio.kdtk.qrcode.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.valrevio.kdtk.qrcode.camera.CameraFrameManager;
import com.valrevio.qr.QRScannerActivity;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫描页的消息处理: 预览帧交给解码线程, 解码成功回到主线程交给页面, 失败则请求下一帧
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private static final int QUIT = 4;

	private final QRScannerActivity activity;
	private final DecodeThread decodeThread;
	private boolean running;

	public CaptureActivityHandler(QRScannerActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// No formats or null means QR codes only.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		decodeThread = new DecodeThread(hints);
		decodeThread.start();
		running = true;
		CameraFrameManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED) {
			running = false;
			activity.handleDecode((Result) message.obj, null);
		} else if (message.what == DECODE_FAILED && running) {
			// A new frame is requested only after the previous decode finished, so at most one
			// frame is in flight.
			CameraFrameManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		}
	}

	public void quitSynchronously() {
		// running is cleared first so a DECODE_FAILED still being handled does not request another
		// frame.
		running = false;
		CameraFrameManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			// Waits at most 500 ms for the decode looper to quit; an interrupt just ends the wait.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
		}
		// Drops results the decode thread posted before quitting, so handleDecode is not called
		// after shutdown.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		CameraFrameManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
		activity.drawViewfinder();
	}

	/**
	 * 解码线程: 在自己的 Looper 上解码预览帧
	 */
	private final class DecodeThread extends Thread {
		private final MultiFormatReader reader = new MultiFormatReader();
		private Handler handler;

		DecodeThread(Map<DecodeHintType, Object> hints) {
			reader.setHints(hints);
		}

		/**
		 * Blocks until run has created the handler on the decode thread; returns null if the
		 * waiting thread is interrupted.
		 */
		synchronized Handler getHandler() {
			while (handler == null) {
				try {
					wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			synchronized (this) {
				// Created after Looper.prepare, so it is bound to this thread's looper; notifyAll
				// wakes callers blocked in getHandler.
				handler = new Handler() {
					@Override
					public void handleMessage(Message message) {
						if (message.what == DECODE) {
							decode((byte[]) message.obj, message.arg1, message.arg2);
						} else if (message.what == QUIT) {
							Looper.myLooper().quit();
						}
					}
				};
				notifyAll();
			}
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			Result result = null;
			PlanarYUVLuminanceSource source = CameraFrameManager.get().buildLuminanceSource(data, width, height);
			try {
				// A ReaderException means no code was found in this frame and leaves result null;
				// reset clears reader state before the next frame.
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
			} finally {
				reader.reset();
			}
			if (result != null) {
				Message.obtain(CaptureActivityHandler.this, DECODE_SUCCEEDED, result).sendToTarget();
			} else {
				Message.obtain(CaptureActivityHandler.this, DECODE_FAILED).sendToTarget();
			}
		}
	}
}
