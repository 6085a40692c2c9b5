package com.valrevio.kdtk.util;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * 把一个地址的播放与播放按钮、进度条、时间显示连在一起。
 * setPlayer 后开始准备; autoPlay 时准备好即播放。
 */
public class PlayController {

	private static final int MSG_PROGRESS = 1;

	private final boolean autoPlay;
	private final String url;
	private AudioPlayer player;
	private ImageView playButton;
	private int playRes;
	private int pauseRes;
	private TextView timeView;
	private TextView totalView;
	private SeekBar seekBar;
	private boolean prepared;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PROGRESS && prepared) {
				try {
					updateProgress();
					if (player.getMeidaPlayer().isPlaying()) {
						sendEmptyMessageDelayed(MSG_PROGRESS, 500);
					}
				} catch (IllegalStateException e) {
					// 播放器已释放
				}
			}
		}
	};

	public PlayController(boolean autoPlay, String url) {
		this.autoPlay = autoPlay;
		this.url = url;
	}

	public void attchPlayButton(ImageView button, int playRes, int pauseRes) {
		this.playButton = button;
		this.playRes = playRes;
		this.pauseRes = pauseRes;
		button.setImageResource(playRes);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!prepared) {
					return;
				}
				MediaPlayer mp = player.getMeidaPlayer();
				if (mp.isPlaying()) {
					mp.pause();
				} else {
					mp.start();
					handler.sendEmptyMessage(MSG_PROGRESS);
				}
				updateButton();
			}
		});
	}

	/**
	 * totalView 为 null 时 timeView 显示"当前/总长"
	 */
	public void attachTimeView(TextView timeView, TextView totalView) {
		this.timeView = timeView;
		this.totalView = totalView;
	}

	public void attchSeekBar(SeekBar bar) {
		this.seekBar = bar;
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser && prepared) {
					player.getMeidaPlayer().seekTo(progress);
					updateProgress();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setPlayer(AudioPlayer audioPlayer) {
		this.player = audioPlayer;
		prepared = false;
		final MediaPlayer mp = audioPlayer.getMeidaPlayer();
		mp.reset();
		mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer m) {
				prepared = true;
				if (seekBar != null) {
					seekBar.setMax(m.getDuration());
				}
				if (autoPlay) {
					m.start();
					handler.sendEmptyMessage(MSG_PROGRESS);
				}
				updateProgress();
				updateButton();
			}
		});
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer m) {
				handler.removeMessages(MSG_PROGRESS);
				updateProgress();
				updateButton();
			}
		});
		try {
			mp.setDataSource(url);
			mp.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void updateButton() {
		if (playButton != null) {
			playButton.setImageResource(player.getMeidaPlayer().isPlaying() ? pauseRes : playRes);
		}
	}

	private void updateProgress() {
		MediaPlayer mp = player.getMeidaPlayer();
		int pos = mp.getCurrentPosition();
		int duration = mp.getDuration();
		if (seekBar != null) {
			seekBar.setProgress(pos);
		}
		if (timeView != null) {
			if (totalView != null) {
				timeView.setText(formatTime(pos));
				totalView.setText(formatTime(duration));
			} else {
				timeView.setText(formatTime(pos) + "/" + formatTime(duration));
			}
		}
	}

	/** 毫秒 → mm:ss */
	private static String formatTime(int ms) {
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
