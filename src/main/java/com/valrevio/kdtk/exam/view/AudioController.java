/*
 * Connects the audio bar of the visible question to a shared MediaPlayerControl.
 * setMediaPlayerControl registers this object as the player's state listener, and
 * audioPlayerControlBindView points it at a view and an audio URL. Player callbacks then update
 * whichever view is currently bound. Play and seek act on the player only when it is prepared for
 * this object's URL.
 */
package com.valrevio.kdtk.exam.view;

import android.view.View;
import android.widget.SeekBar;

import com.valrevio.kdtk.media.MediaPlayerControl;
import com.valrevio.kdtk.media.MediaPlayerOnlineService;
import com.valrevio.kdtk.view.AudioPlayView;

/**
 * 题目音频: 把当前页的播放条绑定到播放服务
 */
public class AudioController implements MediaPlayerOnlineService.PlaybackListener {

	private MediaPlayerControl mediaPlayerControl;
	private AudioPlayView playView;
	private String url;

	public MediaPlayerControl getMediaPlayerControl() {
		return mediaPlayerControl;
	}

	public void setMediaPlayerControl(MediaPlayerControl control) {
		this.mediaPlayerControl = control;
		// control must be non-null; registering here sends later player events to this controller.
		control.setOnMediaPlayerStateChange(this);
		initPlayStatus();
	}

	/**
	 * 绑定播放条; 换到另一个音频时停止原来的播放
	 */
	public void audioPlayerControlBindView(AudioPlayView view, String audioUrl) {
		// Switching to a different URL pauses the player first, so audio from the previous
		// question does not keep playing.
		if (url != null && !url.equals(audioUrl)) {
			pause();
		}
		this.playView = view;
		this.url = audioUrl;
		// A null view unbinds the bar but still records the URL.
		if (view == null) {
			return;
		}
		view.setOnPlayClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mediaPlayerControl == null) {
					return;
				}
				// When the player is prepared for this URL, a tap toggles play and pause.
				// Otherwise a prepare starts unless one for this URL is already under way, so
				// repeated taps do not restart loading.
				if (mediaPlayerControl.isPrepared(url)) {
					mediaPlayerControl.resumeOrPause();
				} else if (!mediaPlayerControl.isHandling(url)) {
					mediaPlayerControl.prepared(url);
				}
				initPlayStatus();
			}
		});
		view.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags seek, and only when this URL is loaded; progress changes made by
				// code are ignored.
				if (fromUser && mediaPlayerControl != null && mediaPlayerControl.isPrepared(url)) {
					mediaPlayerControl.seekTo(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		initPlayStatus();
	}

	/**
	 * 按播放服务的状态刷新播放条
	 */
	public void initPlayStatus() {
		if (playView == null) {
			return;
		}
		// Shows playing only when the player holds this URL and is playing, so a bar for another
		// question's audio stays idle.
		boolean playing = mediaPlayerControl != null && url != null && mediaPlayerControl.isPrepared(url)
				&& mediaPlayerControl.isPlaying();
		playView.setPlaying(playing);
	}

	public void pause() {
		if (mediaPlayerControl != null) {
			mediaPlayerControl.pause();
		}
		if (playView != null) {
			playView.setPlaying(false);
		}
	}

	@Override
	public void onPreparing() {
	}

	@Override
	public void onPrepared(int availableDuration) {
		if (playView != null) {
			playView.setPlaying(true);
			// A fresh prepare restarts progress at 0 with the reported duration.
			playView.setProgress(0, availableDuration);
		}
	}

	@Override
	public void onPause() {
		initPlayStatus();
	}

	@Override
	public void onComplete() {
		if (playView != null) {
			playView.setPlaying(false);
		}
	}

	@Override
	public void onError() {
		if (playView != null) {
			playView.setPlaying(false);
		}
	}

	@Override
	public void onBufferUpdate(int bufferPercent) {
		if (playView != null) {
			playView.setBufferPercent(bufferPercent);
		}
	}

	@Override
	public void updateProgress(int currentPosition, int totalDuration) {
		if (playView != null) {
			playView.setProgress(currentPosition, totalDuration);
		}
	}
}
