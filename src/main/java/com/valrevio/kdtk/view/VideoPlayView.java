/*
 * Plays a sequence of videos from a VideoPlayModel in a VideoView, with play/pause and
 * previous/next buttons, a seek bar and elapsed/total time labels. The host calls setModel,
 * setDelegate, initPlayer (which finds the VideoView) and bindActions before playVideo, and calls
 * onDestroy when done. A Handler redraws the progress every 200 ms. That loop starts on prepare,
 * play and seek release, and stops on pause, completion, error, drag start and destroy.
 */
package com.valrevio.kdtk.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.exam.model.VideoPlayModel;

public class VideoPlayView extends RelativeLayout {

    public VideoPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private VideoView       videoView;
    private VideoPlayModel  playModel;
    private VideoPlayDelegate delegate;
    /**
     * This is the only message code progressHandler handles; it is a final constant so it can
     * serve as a switch case.
     */
    private final int         updateMessageWhat    = 1;

    public void setDelegate(VideoPlayDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Used only for the toasts shown at either end of the video list, so it must be set before the
     * previous or next button is pressed.
     */
    static public abstract class VideoPlayDelegate {
        public abstract void showToast(String msg);
    }

    private void setLoadingStatus(boolean isLoading) {
        int visibility = isLoading ? View.VISIBLE : View.GONE;
        findViewById(R.id.loading).setVisibility(visibility);
    }

    private void onVideoPrepared() {
        setTitle(playModel.getCurTitle());
        setLoadingStatus(false);
        progressHandler.sendEmptyMessage(updateMessageWhat);
    }

    private SeekBar getProgress() {
        return (SeekBar) findViewById(R.id.media_progress);
    }

    public void setModel(VideoPlayModel playModel) {
        this.playModel = playModel;
    }

    /**
     * Hours show only when non-zero. For example, 3725 s gives 1 h, 2 min, 5 s, shown as
     * "01:02:05", while 125 s gives "02:05".
     */
    private void showTime(TextView view, int second) {
        int hh;
        int mm;
        int ss;

        hh = second / 3600;
        mm = (second % 3600) / 60;
        ss = second % 60;
        String strTemp;
        if (0 != hh) {
            strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
        } else {
            strTemp = String.format("%02d:%02d", mm, ss);
        }
        view.setText(strTemp);
    }

    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case updateMessageWhat:
                    int currPosition = videoView.getCurrentPosition();
                    int duration = videoView.getDuration();

                    showTime((TextView) findViewById(R.id.time_total), duration / 1000);
                    getProgress().setMax(duration);

                    showTime((TextView) findViewById(R.id.time_current), currPosition / 1000);
                    getProgress().setProgress(currPosition);

                    progressHandler.sendEmptyMessageDelayed(updateMessageWhat, 200);
                    break;
            }
        }
    };

    public void onDestroy() {
        // Stopping the update loop here keeps the handler from touching the views after the host
        // is done.
        progressHandler.removeMessages(updateMessageWhat);
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    private void setTitle(String title) {
        TextView backText = (TextView) findViewById(R.id.back_button);
        backText.setText(title);
    }

    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // This runs for both user drags and handler updates, so the elapsed label follows the
            // thumb while dragging.
            showTime((TextView) findViewById(R.id.time_current), progress / 1000);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The loop is paused during a drag so timed updates do not pull the thumb back to the
            // playing position.
            progressHandler.removeMessages(updateMessageWhat);
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            int iseekPos = bar.getProgress();
            videoView.seekTo(iseekPos);
            progressHandler.sendEmptyMessage(updateMessageWhat);
        }
    };

    public void bindActions() {
        getProgress().setOnSeekBarChangeListener(seekBarListener);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                onVideoPrepared();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                progressHandler.removeMessages(updateMessageWhat);
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                progressHandler.removeMessages(updateMessageWhat);
                return true;
            }
        });

        final ImageButton playButton = (ImageButton) findViewById(R.id.play_btn);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will perform.
                if (videoView.isPlaying()) {
                    playButton.setImageResource(R.drawable.play_btn_style);
                    videoView.pause();
                    progressHandler.removeMessages(updateMessageWhat);
                } else {
                    playButton.setImageResource(R.drawable.pause_btn_style);
                    videoView.start();
                    progressHandler.sendEmptyMessage(updateMessageWhat);
                }
            }
        });

        findViewById(R.id.next_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving to another video sets the pause icon, because playVideo starts playback.
                if (videoView != null) {
                    if (playModel.isLastItem()) {
                        delegate.showToast("已为最后一个视频");
                    } else {
                        playButton.setImageResource(R.drawable.pause_btn_style);
                        playModel.increase();
                        playVideo();
                    }
                }
            }
        });

        findViewById(R.id.pre_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView != null) {
                    if (playModel.isFirstItem()) {
                        delegate.showToast("已为第一个视频");
                    } else {
                        playButton.setImageResource(R.drawable.pause_btn_style);
                        playModel.reduce();
                        playVideo();
                    }
                }
            }
        });
    }

    public void initPlayer() {
        videoView = (VideoView) findViewById(R.id.player);
    }

    public void playVideo() {
        setTitle(playModel.getCurTitle());
        // The loading indicator stays visible until onPrepared calls onVideoPrepared, which hides
        // it and restarts the progress loop.
        setLoadingStatus(true);
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
            videoView.seekTo(0);
        }
        videoView.setVideoURI(playModel.getCurURI());
        videoView.requestFocus();
        videoView.start();
        // Pending updates are dropped so the old video's position is not shown while the new one
        // prepares.
        progressHandler.removeMessages(updateMessageWhat);
    }
}
