/*
 * Records one AMR voice clip into the cache directory and exposes the file and its rounded length
 * in seconds. The record button toggles on whether recorder is non-null. startRecord creates and
 * starts the recorder; stopRecord stops and releases it and computes the duration. Starting again
 * deletes the previous file first, so at most one clip exists. showAnimation slides the panel in
 * on creation. On exit it stops any recording, slides the panel out and finishes the activity when
 * the animation ends.
 */
package com.valrevio.kdtk.circle;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.example.androidbase.tool.CustomToast;
import com.valrevio.kdtk.R;

import java.io.File;

/**
 * 发布器的录音面板: 点击开始录音,再点停止;"完成"在录过之后可用。
 * 重录时删掉上一段。面板从底部滑入,showAnimation(true) 滑出后关闭页面
 */
public class VoiceRecorderFragment extends Fragment {

	/**
	 * Limit in seconds. It is passed to MediaRecorder in milliseconds and is also the upper bound
	 * of voiceDuration.
	 */
	private static final int MAX_SECONDS = 60;

	private View panel;
	private TextView recordButton;
	private TextView timeView;
	private View saveButton;
	/**
	 * Non-null only while recording; the button handler uses it to choose between start and stop.
	 */
	private MediaRecorder recorder;
	/**
	 * The last clip; set to null when a start fails.
	 */
	private File voiceFile;
	private long startTime;
	/**
	 * Whole seconds of the last stopped clip, always between 1 and 60.
	 */
	private int voiceDuration;

	public File getVoiceFile() {
		return voiceFile;
	}

	/**
	 * 录音时长(秒)
	 */
	public int getVoiceDuration() {
		return voiceDuration;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circle_voice_recorder, container, false);
		panel = view.findViewById(R.id.ly_panel);
		recordButton = (TextView) view.findViewById(R.id.btn_record);
		timeView = (TextView) view.findViewById(R.id.tv_time);
		saveButton = view.findViewById(R.id.btn_save);
		saveButton.setEnabled(false);
		recordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recorder == null) {
					startRecord();
				} else {
					stopRecord();
				}
			}
		});
		// A tap on the empty area goes through the activity's back handling.
		view.findViewById(R.id.v_empty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		showAnimation(false);
		return view;
	}

	private void startRecord() {
		try {
			// Re-recording discards the previous clip before a new temp file is created.
			if (voiceFile != null) {
				voiceFile.delete();
			}
			voiceFile = File.createTempFile("voice_", ".amr", getActivity().getCacheDir());
			recorder = new MediaRecorder();
			// MediaRecorder setters run in the required order: source, output format, encoder,
			// output file, then prepare and start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setMaxDuration(MAX_SECONDS * 1000);
			recorder.setOutputFile(voiceFile.getPath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// Any failure, such as a missing permission, releases the partly set-up recorder and
			// leaves no clip.
			releaseRecorder();
			voiceFile = null;
			CustomToast.showToast("无法录音,请检查录音权限");
			return;
		}
		startTime = SystemClock.elapsedRealtime();
		// Done stays disabled while recording; only a stop enables it.
		saveButton.setEnabled(false);
		recordButton.setText("停止录音");
		timeView.setText("录音中...");
	}

	private void stopRecord() {
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			// 太短的录音 stop 会失败
		}
		releaseRecorder();
		// Elapsed time rounded to the nearest second and clamped to 1..60. 2400 ms gives
		// (2400+500)/1000 = 2, and 300 ms gives 0, which becomes 1.
		voiceDuration = (int) Math.min(MAX_SECONDS, Math.max(1, (SystemClock.elapsedRealtime() - startTime + 500) / 1000));
		recordButton.setText("重新录音");
		timeView.setText(voiceDuration + "''");
		saveButton.setEnabled(true);
	}

	private void releaseRecorder() {
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public void onDestroyView() {
		// A recording still running when the view goes away is stopped, so the recorder is
		// released.
		if (recorder != null) {
			stopRecord();
		}
		super.onDestroyView();
	}

	/**
	 * exit 为 false 时面板滑入;为 true 时(停止录音)滑出,结束后关闭页面
	 */
	public void showAnimation(final boolean exit) {
		if (exit && recorder != null) {
			stopRecord();
		}
		// Y offsets are fractions of the panel's own height: entering moves from 1 (just below) to
		// 0, and exiting moves from 0 to 1.
		Animation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, exit ? 0f : 1f, Animation.RELATIVE_TO_SELF, exit ? 1f : 0f);
		ani.setDuration(300);
		if (exit) {
			// Fill-after keeps the panel off-screen until the activity closes.
			ani.setFillAfter(true);
			ani.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The fragment may already be detached when the animation ends.
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
		}
		panel.startAnimation(ani);
	}
}
