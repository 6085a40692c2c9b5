/*
 * Streams a video URL through a MediaPlayer inside a bound service and reports to one
 * PlaybackListener. prepared stores the URL, recycles the player and prepares asynchronously;
 * onPrepared records the duration and starts playback. Only PREPARED and COMPLETE count as ready
 * for start and seek. progressHandler posts position updates every 333 ms while playing, and the
 * SeekBar callbacks pause those updates during a drag and seek on release.
 */
package com.valrevio.kdtk.media;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.SeekBar;

import java.io.IOException;

/**
 * 
 * @description 在线模式下的播放器
 * 
 */
@SuppressWarnings("deprecation")
public class MediaPlayerOnlineService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayerControl {

    public static final int MSG_UPDATE_PROGRESS = 1;
    private MediaPlayer mediaPlayer;
    private OnlineBinder binder = new OnlineBinder();
    private String currentUrl;
    /**
     * Moves from IDEL to PREPARING in prepared, to PREPARED in onPrepared, to COMPLETE on
     * completion, and back to IDEL on any error.
     */
    private OnlinePlayerState state = OnlinePlayerState.PLAYER_IDEL;
    private PlaybackListener listener;
    private int bufferPercent;
    private int duration;

    public enum OnlinePlayerState {
        /**
         * 空闲状态
         */
        PLAYER_IDEL,
        /**
         * 准备状态
         */
        PLAYER_PREPARING,
        /**
         * 准备好播放了
         */
        PLAYER_PREPARED,
        /**
         * 播放完成,暂停了
         */
        PLAYER_COMPLETE;
    }

    /**
     * Each tick reposts itself after 1000 / 3 = 333 ms until removeMessages runs in pause,
     * completion, error, drag start or destroy.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    if (listener != null && mediaPlayer != null) {
                        listener.updateProgress(getCurrentPosition(), getDuration());
                    }
                    progressHandler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000 / 3);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The player's own buffering percentage is stored for getBufferPercentage and passed to the
     * listener.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        if (listener != null) {
            listener.onBufferUpdate(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds to 0; COMPLETE still counts as ready, so start replays without preparing again.
        state = OnlinePlayerState.PLAYER_COMPLETE;
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mediaPlayer.seekTo(0);
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = OnlinePlayerState.PLAYER_IDEL;
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (listener != null) {
            listener.onError();
        }
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        state = OnlinePlayerState.PLAYER_PREPARED;
        // The duration is read once here and kept until the next successful preparation.
        duration = mediaPlayer.getDuration();

        if (listener != null) {
            listener.onPrepared(duration);
        }
        progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private boolean isReadyToPlay() {
        return mediaPlayer != null
                && (OnlinePlayerState.PLAYER_PREPARED == state || OnlinePlayerState.PLAYER_COMPLETE == state);
    }

    @Override
    public void start() {
        if (isReadyToPlay()) {
            mediaPlayer.start();
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    public void resumeOrPause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        // Negative positions and seeks on an unprepared player are ignored without any signal.
        if (pos >= 0 && isReadyToPlay()) {
            mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean isPrepared(String url) {
        return url.equals(currentUrl) && isReadyToPlay();
    }

    @Override
    public boolean isHandling(String url) {
        return url.equals(currentUrl) && isPreparing();
    }

    @Override
    public void prepared(String url) {
        // A repeat call for the URL that is still preparing is ignored, so the pending
        // prepareAsync runs on. Any other call restarts preparation, even for the URL already
        // playing.
        if (!isHandling(url)) {
            if (listener != null) {
                listener.onPreparing();
            }
            currentUrl = url;
            ensureMediaPlayer();
            this.state = OnlinePlayerState.PLAYER_PREPARING;
            try {
                mediaPlayer.setDataSource(currentUrl);
                mediaPlayer.prepareAsync();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                handlePrepareFailure();
            } catch (SecurityException e) {
                e.printStackTrace();
                handlePrepareFailure();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                handlePrepareFailure();
            } catch (IOException e) {
                e.printStackTrace();
                handlePrepareFailure();
            }
        }
    }

    /**
     * Resets the player and routes through onError, so a setup failure leaves the state idle and
     * reaches the listener as an error.
     */
    private void handlePrepareFailure() {
        mediaPlayer.reset();
        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    public class OnlineBinder extends Binder {

        public MediaPlayerOnlineService getService() {
            return MediaPlayerOnlineService.this;
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * UI callbacks; MediaPlayerOfflineService also reports through this interface.
     */
    public interface PlaybackListener {

        void onPreparing();

        /**
         * Receives the value from MediaPlayer.getDuration, in milliseconds.
         */
        void onPrepared(int availableDuration);

        void onPause();

        void onComplete();

        void onError();

        void onBufferUpdate(int bufferPercent);

        void updateProgress(int currentPosition, int totalDuration);

    }

    @Override
    public void setOnMediaPlayerStateChange(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * During a drag the ticks are paused, so the listener sees the thumb position instead of the
     * player position.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null && isReadyToPlay()) {
            listener.updateProgress(progress, getDuration());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    /**
     * The seek happens only on release, and ticking resumes from there; before preparation the
     * drag is ignored.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isReadyToPlay()) {
            int seekPos = seekBar.getProgress();
            mediaPlayer.seekTo(seekPos);
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    public void playForChange(String url) {
        // No effect before the first prepared call, after an error, or for the same URL.
        if (mediaPlayer != null && OnlinePlayerState.PLAYER_IDEL != state && !url.equals(currentUrl)) {
            bufferPercent = 0;
            prepared(url);
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        releasePlayer();
    }

    private boolean isPreparing() {
        return mediaPlayer != null && OnlinePlayerState.PLAYER_PREPARING == state;
    }

    /**
     * The player is reset unless idle, because MediaPlayer accepts setDataSource only in its idle
     * state.
     */
    private void ensureMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        if (state != OnlinePlayerState.PLAYER_IDEL) {
            mediaPlayer.reset();
        }
        bufferPercent = 0;
    }
}
