/*
 * Inflates a playback bar layout and exposes it as a small API. The host wires click and seek
 * listeners, then pushes player state in through setPlaying, setProgress and setBufferPercent. The
 * seek bar's max is the track duration in milliseconds, so progress and buffer values share that
 * unit.
 */
package com.valrevio.kdtk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valrevio.kdtk.R;

/**
 * 题目音频的播放条: 播放/暂停按钮、进度和时间
 */
public class AudioPlayView extends LinearLayout {

	private ImageView playButton;
	private SeekBar seekBar;
	private TextView timeText;

	public AudioPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.audio_play_view, this);
		playButton = (ImageView) findViewById(R.id.iv_audio_play);
		seekBar = (SeekBar) findViewById(R.id.sb_audio);
		timeText = (TextView) findViewById(R.id.tv_audio_time);
	}

	public void setOnPlayClickListener(View.OnClickListener listener) {
		playButton.setOnClickListener(listener);
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}

	public void setPlaying(boolean playing) {
		playButton.setImageResource(playing ? R.drawable.icon_audio_pause : R.drawable.icon_audio_play);
	}

	/**
	 * Max is reset on every call so the bar follows a duration that changes. For example, 65000 of
	 * 200000 ms shows 01:05/03:20.
	 */
	public void setProgress(int position, int duration) {
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		timeText.setText(format(position) + "/" + format(duration));
	}

	public void setBufferPercent(int percent) {
		// Scales the percentage onto the current max, so setProgress must have set the duration
		// first. For example, max 200000 at 25% gives 50000.
		seekBar.setSecondaryProgress(seekBar.getMax() * percent / 100);
	}

	/**
	 * Integer division drops leftover milliseconds, and minutes are not wrapped into hours, so
	 * 3725000 ms shows 62:05.
	 */
	private String format(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
