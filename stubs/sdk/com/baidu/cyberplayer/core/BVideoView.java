/*
 * Stand-in for the Baidu cyberplayer SDK's video view, which Maven Central doesn't serve (a device
 * player SDK); written from the app's callers (VideoViewPlayingActivity and the player UI that hosts
 * this view), with only the members they use. It hands playback to Android's own MediaPlayer and
 * passes its prepared, completion, error, info and buffering events on. Times are in ms.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class BVideoView extends SurfaceView implements SurfaceHolder.Callback {

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private String path;
	private boolean surfaceReady;
	/** from start() until the playback ends, fails or is stopped */
	private volatile boolean active;
	private volatile boolean prepared;
	private volatile int pendingSeekMs = -1;

	private OnPreparedListener onPreparedListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnInfoListener onInfoListener;
	private OnPlayingBufferCacheListener onPlayingBufferCacheListener;

	public BVideoView(Context context) {
		this(context, null);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		// made here, on the UI thread, so that its events arrive on the UI thread even when
		// start() is called from another thread
		createPlayer();
	}

	private void createPlayer() {
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				if (pendingSeekMs > 0) {
					mp.seekTo(pendingSeekMs);
				}
				pendingSeekMs = -1;
				mp.start();
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared();
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finished();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// false makes MediaPlayer report completion next, as the SDK's listeners expect
				return onErrorListener != null && onErrorListener.onError(what, extra);
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return onInfoListener != null && onInfoListener.onInfo(what, extra);
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				if (onPlayingBufferCacheListener != null) {
					onPlayingBufferCacheListener.onPlayingBufferCache(percent);
				}
			}
		});
	}

	/** The playback ended (or was stopped): reports completion once. */
	private void finished() {
		if (!active) {
			return;
		}
		active = false;
		prepared = false;
		if (onCompletionListener != null) {
			onCompletionListener.onCompletion();
		}
	}

	public void setVideoPath(String path) {
		this.path = path;
	}

	/** Plays the video path from its start (or from a seekTo made before). */
	public void start() {
		if (player == null) {
			createPlayer();
		}
		player.reset();
		prepared = false;
		active = true;
		try {
			player.setDataSource(path);
			if (surfaceReady) {
				player.setDisplay(getHolder());
			}
			player.prepareAsync();
		} catch (IOException e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					boolean handled = onErrorListener != null
							&& onErrorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
					if (!handled) {
						finished();
					}
				}
			});
		}
	}

	public void pause() {
		if (prepared && player.isPlaying()) {
			player.pause();
		}
	}

	public void resume() {
		if (prepared && !player.isPlaying()) {
			player.start();
		}
	}

	/** Stops the playback; a playback that was still going reports its completion. */
	public void stopPlayback() {
		if (player != null) {
			player.reset();
		}
		pendingSeekMs = -1;
		finished();
	}

	/** @param ms position in ms; before the video is prepared it is kept for the start */
	public void seekTo(int ms) {
		if (prepared) {
			player.seekTo(ms);
		} else {
			pendingSeekMs = ms;
		}
	}

	/** @return the position in ms, 0 until prepared */
	public int getCurrentPosition() {
		return prepared ? player.getCurrentPosition() : 0;
	}

	/** @return the length in ms, 0 until prepared */
	public int getDuration() {
		return prepared ? player.getDuration() : 0;
	}

	public boolean isPlaying() {
		return prepared && player.isPlaying();
	}

	/** 0 asks for hardware decoding, 1 for software; MediaPlayer chooses its decoder itself. */
	public void setDecodeMode(int mode) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		onErrorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		onInfoListener = l;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
		onPlayingBufferCacheListener = l;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (player != null) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		if (player != null) {
			player.setDisplay(null);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (player == null) {
			createPlayer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (player != null) {
			player.release();
			player = null;
			prepared = false;
			active = false;
		}
	}
}
