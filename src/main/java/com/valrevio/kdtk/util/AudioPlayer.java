/*
 * Wraps one MediaPlayer for its whole life: stopMediaPlayer returns it to the idle state for
 * reuse, and destory releases it, after which it cannot be used.
 */
package com.valrevio.kdtk.util;

import android.media.MediaPlayer;

/**
 * 持有一个 MediaPlayer, 供播放控制器使用
 */
public class AudioPlayer {

	private MediaPlayer mediaPlayer;

	public AudioPlayer() {
		mediaPlayer = new MediaPlayer();
	}

	public MediaPlayer getMeidaPlayer() {
		return mediaPlayer;
	}

	/**
	 * 停止播放并回到空闲状态
	 */
	public void stopMediaPlayer() {
		// stop throws IllegalStateException in states such as idle; that is ignored, so reset
		// always runs.
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
		}
		mediaPlayer.reset();
	}

	public void destory() {
		mediaPlayer.release();
	}
}
