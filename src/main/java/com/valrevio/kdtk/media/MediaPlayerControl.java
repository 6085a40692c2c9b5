/*
 * Declares the controls a player service exposes: play, pause, position and seeking calls, plus
 * preparing and switching by URL and registering a state listener.
 */
package com.valrevio.kdtk.media;

/**
 * 播放服务对外的控制接口(题目音频)
 */
public interface MediaPlayerControl {

	void start();

	void pause();

	void resumeOrPause();

	int getDuration();

	int getCurrentPosition();

	void seekTo(int pos);

	boolean isPlaying();

	int getBufferPercentage();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

	int getAudioSessionId();

	/** 是否已准备好播放该地址 */
	boolean isPrepared(String url);

	/** 是否正在准备该地址 */
	boolean isHandling(String url);

	/** 准备播放该地址 */
	void prepared(String url);

	/** 切换到另一地址 */
	void playForChange(String url);

	void setOnMediaPlayerStateChange(MediaPlayerOnlineService.PlaybackListener listener);
}
