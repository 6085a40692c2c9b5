/*
 * Hosts a BVideoView subclass under an inflated overlay and keeps a three-value status that start,
 * onPrepared, completion and onError move between. A main-looper handler drives two loops.
 * MSG_UPDATE refreshes the seek bar and times every 500 ms while prepared and reports the position
 * to the delegate. MSG_HIDE_BAR hides the bars 5 s after they are shown. The gesture methods
 * expect the order onGestureBegin, then slides, then onGestureEnd, because the slides compute from
 * values captured at the beginning. status is volatile and view changes are posted, since start,
 * onError and player callbacks may run off the UI thread.
 */
package com.valrevio.kdtk.baidu.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.manager.OfflineVideoEntityFactory;

/**
 * 播放界面: 视频、标题栏(返回、标题、分享、电量)、控制栏(上一个、播放/暂停、下一个、进度、列表、下载)、
 * 锁屏按钮、播放列表, 以及手势(亮度、音量、快进快退)的提示。
 * 播放状态: 空闲、准备中、已准备; 播放结束或停止后回到空闲。
 */
public class PlayerView extends FrameLayout {

	public interface PlayerDelegate {
		void onDownloadSingleClick();

		void onItemClick(int position);

		/** 空闲时点播放按钮 */
		void onPlayClick();

		/** 播放中定时报告位置(毫秒) */
		void onProgressUpdate(int progress);

		void onShowMoreListClick();
	}

	private static final int STATUS_IDLE = 0;
	private static final int STATUS_PREPARING = 1;
	private static final int STATUS_PREPARED = 2;

	private static final int MSG_UPDATE = 1;
	private static final int MSG_HIDE_BAR = 2;
	/** 横滑一屏宽对应的快进毫秒数 */
	private static final int SEEK_PER_SCREEN = 90 * 1000;

	/**
	 * Only handed out by SYNC_Playing; nothing in this class locks on it.
	 */
	private final Object syncPlaying = new Object();
	private volatile int status = STATUS_IDLE;
	private boolean locked;

	private final PlayerVideoView videoView;
	private final View headBar;
	private final View controlBar;
	private final ImageView playButton;
	private final ImageView lockButton;
	private final SeekBar seekBar;
	private final TextView timeCurrent;
	private final TextView timeTotal;
	private final TextView gestureTip;
	private final ListView moreListView;
	private PlayerDelegate delegate;
	private String currentPath;

	/** 一次手势开始时的状态 */
	private int gestureStartPosition;
	/**
	 * -1 means no seek is pending; onGestureEnd seeks only for 0 or more.
	 */
	private int gestureSeekTo = -1;
	private int gestureStartVolume;
	private float gestureStartBrightness;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_UPDATE) {
				// The loop ends itself once status leaves PREPARED, because no new message is
				// queued. onPrepared restarts it.
				if (status == STATUS_PREPARED) {
					int pos = videoView.getCurrentPosition();
					seekBar.setMax(videoView.getDuration());
					seekBar.setProgress(pos);
					timeCurrent.setText(formatTime(pos));
					timeTotal.setText(formatTime(videoView.getDuration()));
					// The position goes to the delegate only while playing, so a paused position
					// is not reported every 500 ms.
					if (delegate != null && videoView.isPlaying()) {
						delegate.onProgressUpdate(pos);
					}
					sendEmptyMessageDelayed(MSG_UPDATE, 500);
				}
			} else if (msg.what == MSG_HIDE_BAR) {
				showOrHideControlBar(View.GONE);
			}
		}
	};

	/**
	 * 播放结束(或被停止)时先回到空闲状态, 再通知外部的监听
	 */
	private class PlayerVideoView extends BVideoView {

		PlayerVideoView(Context context) {
			super(context);
		}

		@Override
		public void setOnCompletionListener(final OnCompletionListener l) {
			// The wrapper is installed even when l is null, so the reset to idle and the play icon
			// always happen.
			super.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion() {
					// status changes before the outer callback runs, so isStatusNotIdle already
					// returns false inside it.
					status = STATUS_IDLE;
					post(new Runnable() {
						@Override
						public void run() {
							setLoading(false);
							setPlayIcon(R.drawable.player_icon_play);
						}
					});
					if (l != null) {
						l.onCompletion();
					}
				}
			});
		}
	}

	public PlayerView(Context context) {
		super(context);
		setBackgroundColor(0xff000000);
		videoView = new PlayerVideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
		LayoutInflater.from(context).inflate(R.layout.player_view, this, true);
		headBar = findViewById(R.id.head_bar);
		controlBar = findViewById(R.id.control_bar);
		playButton = (ImageView) findViewById(R.id.play_btn);
		lockButton = (ImageView) findViewById(R.id.lock_btn);
		seekBar = (SeekBar) findViewById(R.id.media_progress);
		timeCurrent = (TextView) findViewById(R.id.time_current);
		timeTotal = (TextView) findViewById(R.id.time_total);
		gestureTip = (TextView) findViewById(R.id.gesture_tip);
		moreListView = (ListView) findViewById(R.id.more_list_view);
		videoView.setOnPreparedListener(new BVideoView.OnPreparedListener() {
			@Override
			public void onPrepared() {
				status = STATUS_PREPARED;
				// Posted because onPrepared may arrive on the player's thread. Removing pending
				// updates before sending keeps a single update loop.
				post(new Runnable() {
					@Override
					public void run() {
						setLoading(false);
						setPlayIcon(R.drawable.player_icon_pause);
						handler.removeMessages(MSG_UPDATE);
						handler.sendEmptyMessage(MSG_UPDATE);
					}
				});
			}
		});
		bindActions();
	}

	private void bindActions() {
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// While PREPARING the button does nothing.
				if (status == STATUS_IDLE) {
					if (delegate != null) {
						delegate.onPlayClick();
					}
				} else if (status == STATUS_PREPARED) {
					if (videoView.isPlaying()) {
						videoView.pause();
						setPlayIcon(R.drawable.player_icon_play);
					} else {
						videoView.resume();
						setPlayIcon(R.drawable.player_icon_pause);
					}
				}
			}
		});
		lockButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locked = !locked;
				lockButton.setImageResource(locked ? R.drawable.player_icon_lock : R.drawable.player_icon_unlock);
				// Locking hides the bars. Unlocking shows them, which also starts the 5 s hide
				// timer.
				showOrHideControlBar(locked ? View.GONE : View.VISIBLE);
			}
		});
		findViewById(R.id.more_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (delegate != null) {
					delegate.onShowMoreListClick();
				}
			}
		});
		findViewById(R.id.download_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon changes only when a delegate exists to handle the download.
				if (delegate != null) {
					((ImageView) v).setImageResource(R.drawable.player_icon_downloaded);
					delegate.onDownloadSingleClick();
				}
			}
		});
		moreListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				moreListView.setVisibility(View.GONE);
				if (delegate != null) {
					delegate.onItemClick(position);
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser) {
					timeCurrent.setText(formatTime(progress));
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				// Both loops pause while dragging, so the bar neither jumps under the finger nor
				// hides mid-drag.
				handler.removeMessages(MSG_UPDATE);
				handler.removeMessages(MSG_HIDE_BAR);
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// The seek applies only when prepared; the hide timer restarts either way.
				if (status == STATUS_PREPARED) {
					videoView.seekTo(bar.getProgress());
					handler.sendEmptyMessage(MSG_UPDATE);
				}
				delayHideBar();
			}
		});
	}

	public Object SYNC_Playing() {
		return syncPlaying;
	}

	public BVideoView getVideoView() {
		return videoView;
	}

	public View getHeadShare() {
		return findViewById(R.id.head_share);
	}

	public View getPreBtn() {
		return findViewById(R.id.pre_btn);
	}

	public View getForwardBtn() {
		return findViewById(R.id.next_btn);
	}

	public void setDelegate(PlayerDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * 播放列表的适配器与当前视频(其离线文件存在时显示为已下载)
	 */
	public void setAdapter(BaseAdapter adapter, String path) {
		moreListView.setAdapter(adapter);
		updateDownloadIcon(path);
	}

	public void setTitle(String title) {
		((TextView) findViewById(R.id.tv_title)).setText(title);
	}

	public void setBattery(float level, int scale) {
		((TextView) findViewById(R.id.tv_battery)).setText(Math.round(level * 100 / scale) + "%");
	}

	public void setPlayIcon(int resId) {
		playButton.setImageResource(resId);
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isStatusNotIdle() {
		return status != STATUS_IDLE;
	}

	public boolean isStatusPrepared() {
		return status == STATUS_PREPARED;
	}

	/**
	 * 从 progress 毫秒处播放 path; 离线文件已下载时播放本地文件。可在非 UI 线程调用。
	 */
	public void start(final String path, Integer progress) {
		currentPath = path;
		OfflineVideoEntityFactory factory = OfflineVideoEntityFactory.getInstance();
		// The local offline file is played when the factory reports it exists, otherwise the given
		// path. The seek is issued before start, so a null or non-positive progress plays from the
		// beginning.
		status = STATUS_PREPARING;
		videoView.setVideoPath(factory.isExistFile(path) ? factory.getFilePath(path) : path);
		if (progress != null && progress > 0) {
			videoView.seekTo(progress);
		}
		// UI work is posted so that start may run off the UI thread.
		post(new Runnable() {
			@Override
			public void run() {
				setLoading(true);
				updateDownloadIcon(path);
				if (moreListView.getAdapter() != null) {
					((BaseAdapter) moreListView.getAdapter()).notifyDataSetChanged();
				}
			}
		});
		videoView.start();
	}

	public void onError() {
		// Stops the update loop and hides loading; the play icon is left unchanged.
		status = STATUS_IDLE;
		removeUpdateMessage();
		post(new Runnable() {
			@Override
			public void run() {
				setLoading(false);
			}
		});
	}

	public void removeUpdateMessage() {
		handler.removeMessages(MSG_UPDATE);
	}

	/** 显示播放列表并选中当前项 */
	public void showMoreListView(int currentIndex) {
		// Hides the bars first, so the list is not covered.
		showOrHideControlBar(View.GONE);
		moreListView.setVisibility(View.VISIBLE);
		((BaseAdapter) moreListView.getAdapter()).notifyDataSetChanged();
		moreListView.setSelection(currentIndex);
	}

	/** visibility 为 View.VISIBLE 时显示标题栏与控制栏 */
	public void showOrHideControlBar(int visibility) {
		// Any pending hide is dropped, so visible bars always get a fresh 5 s.
		handler.removeMessages(MSG_HIDE_BAR);
		headBar.setVisibility(visibility);
		controlBar.setVisibility(visibility);
		if (visibility == View.VISIBLE) {
			delayHideBar();
		}
	}

	/** 单击: 收起列表, 或切换控制栏的显示 */
	public void updateControlBar() {
		// A tap while the list is open only closes the list.
		if (moreListView.getVisibility() == View.VISIBLE) {
			moreListView.setVisibility(View.GONE);
			return;
		}
		showOrHideControlBar(controlBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	/** 锁定时单击只显示或隐藏锁屏按钮 */
	public void onTouchEventInLocked(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Toggles on every up event. INVISIBLE keeps the button's layout space.
			lockButton.setVisibility(lockButton.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public void onGestureBegin(float x, float y) {
		// A negative screenBrightness means the window follows the system setting; here it is
		// taken as 0.5 so slides have a base.
		gestureStartPosition = videoView.getCurrentPosition();
		gestureSeekTo = -1;
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		gestureStartVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float b = window().getAttributes().screenBrightness;
		gestureStartBrightness = b < 0 ? 0.5f : b;
	}

	/** 亮度 */
	public void onLeftSlide(float percent) {
		// Clamped to 0.01..1. For example, a start of 0.5 with percent 0.25 gives 0.75 and the tip
		// "亮度 75%".
		float b = Math.max(0.01f, Math.min(1f, gestureStartBrightness + percent));
		WindowManager.LayoutParams lp = window().getAttributes();
		lp.screenBrightness = b;
		window().setAttributes(lp);
		showTip("亮度 " + Math.round(b * 100) + "%");
	}

	/** 音量 */
	public void onRightSlide(float percent, float offset) {
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The share of screen height maps to the same share of the maximum volume. For example,
		// max 15, start 5 and percent 0.25 give round(3.75)=4, so 9, shown as 9*100/15=60%.
		int v = Math.max(0, Math.min(max, gestureStartVolume + Math.round(percent * max)));
		am.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
		showTip("音量 " + (max == 0 ? 0 : v * 100 / max) + "%");
	}

	/** 快进快退: 松手时跳到新位置 */
	public void onVideoSpeed(float offsetX, float offsetY) {
		int duration = videoView.getDuration();
		int width = Math.max(1, getWidth());
		// One view width of swipe equals 90 s. For example, width 1000, a start of 60000 and
		// offsetX 250 give 82500, clamped to 0..duration.
		gestureSeekTo = Math.max(0, Math.min(duration, gestureStartPosition + (int) (offsetX / width * SEEK_PER_SCREEN)));
		showTip(formatTime(gestureSeekTo) + "/" + formatTime(duration));
	}

	public void onGestureEnd() {
		// Only a horizontal swipe sets a target. Brightness and volume were already applied during
		// the slide.
		if (gestureSeekTo >= 0 && status == STATUS_PREPARED) {
			videoView.seekTo(gestureSeekTo);
		}
		gestureSeekTo = -1;
		gestureTip.setVisibility(View.GONE);
	}

	private android.view.Window window() {
		// The view must be created with an Activity context, or the cast throws.
		return ((Activity) getContext()).getWindow();
	}

	private void showTip(String text) {
		gestureTip.setText(text);
		gestureTip.setVisibility(View.VISIBLE);
	}

	private void setLoading(boolean loading) {
		findViewById(R.id.loading).setVisibility(loading ? View.VISIBLE : View.GONE);
	}

	private void updateDownloadIcon(String path) {
		((ImageView) findViewById(R.id.download_btn)).setImageResource(
				path != null && OfflineVideoEntityFactory.getInstance().isExistFile(path)
						? R.drawable.player_icon_downloaded : R.drawable.player_icon_download);
	}

	private void delayHideBar() {
		handler.removeMessages(MSG_HIDE_BAR);
		handler.sendEmptyMessageDelayed(MSG_HIDE_BAR, 5000);
	}

	/** 毫秒 → mm:ss */
	private static String formatTime(int ms) {
		// Integer division drops milliseconds, and minutes are not capped. For example, 125999
		// gives "02:05" and 3725000 gives "62:05".
		int s = ms / 1000;
		return String.format("%02d:%02d", s / 60, s % 60);
	}
}
