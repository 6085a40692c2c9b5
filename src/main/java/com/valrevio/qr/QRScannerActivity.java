/*
 * Runs the camera scan screen. CameraFrameManager opens the camera once the preview surface
 * exists, either right away in onResume or later in the surface callback, tracked by hasSurface. A
 * CaptureActivityHandler is then created for decoding. onPause quits the handler and closes the
 * driver, so each resume reopens both. handleDecode beeps and vibrates. It sends answer-card codes
 * to ScanAnswerCardActivity and every other code to QRResultLauncher.
 */
package com.valrevio.qr;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.ralriro.tool.qr.QRDTO;
import com.ralriro.tool.qr.QrUtil;
import com.example.androidbase.beanmanager.BeanManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.exam.activity.ScanAnswerCardActivity;
import com.valrevio.kdtk.qrcode.camera.CameraFrameManager;
import com.valrevio.kdtk.qrcode.decoding.InactivityTimer;
import com.valrevio.kdtk.qrcode.view.CaptureActivityHandler;
import com.valrevio.kdtk.qrcode.view.ViewfinderView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Vector;

public class QRScannerActivity extends BaseActivity2 {

	/**
	 * 扫描成功后的提示音音量
	 */
	private static final float BEEP_VOLUME = 0.1f;
	/**
	 * 扫描成功后的震动
	 */
	private static final long VIBRATE_MILLIS = 200L;

	/**
	 * Created in initCamera, quit and cleared in onPause. getHandler returns null while no camera
	 * is open.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Written only by the surface callback. onResume reads it to choose between starting the
	 * camera at once and waiting for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	// 是否播放声音
	private boolean playBeep;
	// 是否震动
	private boolean vibrate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.qr_scanner_main);
		/**
		 * 初始化相机
		 */
		CameraFrameManager.init(getApplication());
		/**
		 * 扫描框渲染控制
		 */
		viewfinderView = (ViewfinderView) findViewById(R.id.qr_scanner_viewfinder_view);
		// Both views share one listener that toggles the notice image.
		findViewById(R.id.ctvWhat).setOnClickListener(noticeToggleListener);
		findViewById(R.id.ivNotice).setOnClickListener(noticeToggleListener);

		hasSurface = false;
		// 空闲计时
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	public void back(View v) {
		setResult(RESULT_CANCELED, new Intent());
		this.finish();
	}

	/**
	 * Tracks torch state, so each call to light switches it.
	 */
	boolean lightOff = true;

	public void light(View v) {
		if (lightOff) {
			lightOff = false;
			CameraFrameManager.get().openLight();
		} else {
			lightOff = true;
			CameraFrameManager.get().offLight();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.qr_scanner_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(surfaceCallback);
		}

		// Reset on every resume and handed to the next CaptureActivityHandler that initCamera
		// creates.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;


		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The beep is enabled only in normal ringer mode. Vibration is enabled on every resume.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;

	}

	@Override
	public void onPause() {
		super.onPause();
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		// The handler is quit before the driver closes, so decoding stops before the camera goes
		// away.
		CameraFrameManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * If the camera fails to open, the method returns quietly without a handler, and no decoding
	 * takes place.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraFrameManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {

	}

	/**
	 * The charset-converted text goes to the result screen. The answer-card check and the "qrtext"
	 * BeanManager param use the unconverted result.toString().
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String recode = convertCharset(result.toString());

		if (QRDTO.QR_TYPE_PAPER_EXAMCARD.equals(QrUtil
						.getQrTypeByQrTexT(result.toString()))) {
			Intent intent = new Intent(this, ScanAnswerCardActivity.class);
			BeanManager.addParam("qrtext", result.toString());
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_top, R.anim.no_change);
			// Only the answer-card path finishes the scanner.
			finish();
		} else {
			QRResultLauncher.startResultActivityByQRCode(this, recode, false,
					true);
		}
	}

	/**
	 * The player is created at most once, kept across resumes and released in onDestroy. If setup
	 * throws IOException it is set back to null, and playBeepAndVibrate then skips the sound.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			/**
			 * 播放的声音
			 */
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.qr_scanner_beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_MILLIS);
		}
	}

	/**
	 * 当播放完毕时，将位置指针移到开始
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			if (mediaPlayer != null) {
				// Rewinds so that the next start() plays the beep from the beginning.
				mediaPlayer.seekTo(0);
			}
		}
	};

	/**
	 * surface生命周期事件监听
	 */
	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceDestroyed(SurfaceHolder holder) {
			hasSurface = false;
		}

		public void surfaceCreated(SurfaceHolder holder) {
			// The guard stops a repeated surfaceCreated from opening the camera twice.
			if (!hasSurface) {
				hasSurface = true;
				initCamera(holder);
			}
		}

		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			// NOT used
		}
	};

	/**
	 * If every character fits in ISO-8859-1, the string's ISO-8859-1 bytes are decoded again as
	 * GB2312. Otherwise the string is returned unchanged. Pure ASCII such as "ABC" comes back the
	 * same. If an encoding is unsupported, the method returns an empty string.
	 */
	private String convertCharset(String str) {
		String formart = "";
		try {
			boolean ISO = Charset.forName("ISO-8859-1").newEncoder()
					.canEncode(str);
			if (ISO) {
				formart = new String(str.getBytes("ISO-8859-1"), "GB2312");
			} else {
				formart = str;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return formart;
	}
	private View.OnClickListener noticeToggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			View notice = findViewById(R.id.ivNotice);
			// isShown also depends on the visibility of ancestor views. Showing the notice hides
			// the usage text, and hiding it brings the text back.
			if(!notice.isShown()) {
				notice.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_use_desc).setVisibility(View.INVISIBLE);
			}
			else {
				notice.setVisibility(View.GONE);
				findViewById(R.id.tv_use_desc).setVisibility(View.VISIBLE);
			}
		}
	};


}
