/*
 * Plays a video URL inside a bound service, preferring a complete cached copy and otherwise
 * streaming the URL while downloading it. prepared picks the source: a complete cached file goes
 * to prepareLocal, anything else to prepareRemote, which flags onPrepared to start the download.
 * Download events feed the buffer percentage, and past BUFFER_THRESHOLD_BYTES or on success
 * switchSource saves the position and re-prepares from the cache, after which onPrepared seeks
 * back and resumes. The state field gates start and seek, and progressHandler reports the position
 * about three times a second while playing.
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

import com.example.androidbase.tool.Logger;
import com.valrevio.kdtk.cache.OfflineCacheManager;
import com.valrevio.kdtk.component.download.DownloadCallback;
import com.valrevio.kdtk.component.download.DownloadManager;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;
import com.valrevio.kdtk.util.CacheConfig;

import java.io.IOException;

/**
 * 
 * @description 离线视频播放器，离线模式下的网络播放器
 *
 */
@SuppressWarnings("deprecation")
public class MediaPlayerOfflineService extends Service implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayerControl {

    public static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * 200 * 1024 = 204800 downloaded bytes must arrive before playback moves from the stream to
     * the cache.
     */
    public static final int BUFFER_THRESHOLD_BYTES = 200 * 1024;
    /**
     * Set by prepareRemote and cleared by the next onPrepared, so the download starts only after
     * the stream has prepared.
     */
    private boolean pendingDownload;
    /**
     * Position in milliseconds to restore after a re-prepare; switchSource fills it, and
     * completion or a URL change sets it back to 0.
     */
    private int seekPosition;
    private MediaPlayer mediaPlayer;
    private DownloadManager downloadManager;
    private OfflineBinder binder = new OfflineBinder();
    private String currentUrl;
    private OfflinePlayerState state = OfflinePlayerState.PLAYER_IDEL;
    private MediaPlayerOnlineService.PlaybackListener listener;
    private int bufferPercent;
    /**
     * Largest duration reported so far for the current URL; syncDuration only raises it.
     */
    private int duration;
    /**
     * Limits the threshold switch in onLoading to once per URL; playForChange clears it.
     */
    private boolean downloadTriggered = false;

    public enum OfflinePlayerState {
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
         * 播放完成
         */
        PLAYER_COMPLETE;
    }

    /**
     * Each MSG_UPDATE_PROGRESS posts the next one after 1000 / 3 = 333 ms (integer division). The
     * loop only stops when pause, completion, error, a seek drag or destroy removes the message.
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
     * Left empty because the buffer percentage here comes from the download callback, not from the
     * player.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.e("my", " onCompletion ..");
        // After completion, position and seekPosition go back to 0. COMPLETE still counts as
        // ready, so start can replay without preparing again.
        state = OfflinePlayerState.PLAYER_COMPLETE;
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        mediaPlayer.seekTo(0);
        seekPosition = 0;
        if (listener != null) {
            listener.onComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        state = OfflinePlayerState.PLAYER_IDEL;
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (listener != null) {
            listener.onError();
        }
        // Returning true keeps MediaPlayer from also calling onCompletion after the error.
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Order matters: the duration is synced before the listener hears it, the pending download
        // starts once per remote preparation, and restoreProgress seeks before start resumes.
        state = OfflinePlayerState.PLAYER_PREPARED;
        syncDuration();
        if (pendingDownload) {
            pendingDownload = false;
            ensureDownloadManager();
            downloadManager.download(currentUrl);
        }
        if (listener != null) {
            listener.onPrepared(duration);
        }
        restoreProgress();
        start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private boolean isReadyToPlay() {
        return mediaPlayer != null
                && (OfflinePlayerState.PLAYER_PREPARED == state || OfflinePlayerState.PLAYER_COMPLETE == state);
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

    /**
     * url must be non-null, because equals is called on it.
     */
    @Override
    public boolean isPrepared(String url) {
        return url.equals(currentUrl) && isReadyToPlay();
    }

    @Override
    public boolean isHandling(String url) {
        return url.equals(currentUrl) && isPreparing();
    }

    /**
     * Always restarts preparation, even for the URL already loaded.
     */
    @Override
    public void prepared(String url) {
        if (listener != null) {
            listener.onPreparing();
        }
        currentUrl = url;
        resetMediaPlayer();
        this.state = OfflinePlayerState.PLAYER_PREPARING;
        // Only a complete cached file is played directly; a partial one still goes through the
        // stream.
        if (OfflineCacheManager.getInstance().isExistLocalCompleteFile(url)) {
            prepareLocal(url);
        } else {
            prepareRemote(url);
        }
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

    public class OfflineBinder extends Binder {

        public MediaPlayerOfflineService getService() {
            return MediaPlayerOfflineService.this;
        }
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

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

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (isReadyToPlay()) {
            int seekPos = seekBar.getProgress();
            mediaPlayer.seekTo(seekPos);
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Does nothing before the first prepared call, after an error has left the state idle, or when
     * the URL is unchanged.
     */
    @Override
    public void playForChange(String url) {
        if (mediaPlayer != null && OfflinePlayerState.PLAYER_IDEL != state && !url.equals(currentUrl)) {
            bufferPercent = 0;
            duration = 0;
            seekPosition = 0;
            downloadTriggered = false;
            prepared(url);
        }
    }

    @Override
    public void setOnMediaPlayerStateChange(MediaPlayerOnlineService.PlaybackListener listener) {
        this.listener = listener;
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
        // The download callback is cleared before the player is released, so later download events
        // no longer reach this service.
        progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        if (downloadManager != null) {
            downloadManager.setDownLoadCallback(null);
        }
        releasePlayer();
    }

    private boolean isPreparing() {
        return mediaPlayer != null && OfflinePlayerState.PLAYER_PREPARING == state;
    }

    /**
     * Creates the manager lazily with one callback shared by every URL; events for any URL other
     * than currentUrl are dropped.
     */
    private void ensureDownloadManager() {
        if (downloadManager == null) {
            downloadManager = DownloadManager.getDownloadManager(CacheConfig.VIDEO_CACHE_DIR + "/");
            downloadManager.setDownLoadCallback(new DownloadCallback() {

                @Override
                public void onLoading(String url, long totalSize, long currentSize, long speed) {
                    if (!url.equals(currentUrl)) {
                        return;
                    }
                    if (listener != null) {
                        // For example, 512000 of 2048000 bytes gives 1.0f * 512000 / 2048000 * 100
                        // = 25.0, which rounds to 25.
                        bufferPercent = Math.round(1.0f * currentSize / totalSize * 100);
                        listener.onBufferUpdate(bufferPercent);
                    }
                    // once enough has been downloaded, switch playback to the local file
                    if (currentSize >= BUFFER_THRESHOLD_BYTES && !downloadTriggered) {
                        downloadTriggered = true;
                        switchSource(url);
                    }
                }

                @Override
                public void onSuccess(OfflineVideoEntity video) {
                    if (!video.getUrl().equals(currentUrl)) {
                        return;
                    }
                    // The switch on success runs only while a listener is set, and
                    // switchSourceIfActive skips it when the state is idle.
                    if (listener != null) {
                        listener.onBufferUpdate(100);
                        switchSourceIfActive(video.getUrl());
                    }
                }
            });
        }
    }

    private void switchSourceIfActive(String url) {
        if (isReadyToPlay() || isPreparing()) {
            switchSource(url);
        }
    }

    /**
     * The position is saved before stop and reset, so the onPrepared for the cached source can
     * seek back to it. PREPARING keeps isHandling true in the meantime.
     */
    private void switchSource(String url) {
        seekPosition = getCurrentPosition();
        mediaPlayer.stop();
        mediaPlayer.reset();
        state = OfflinePlayerState.PLAYER_PREPARING;
        prepareLocal(url);
    }

    /**
     * Keeps the larger value: with 60000 stored and a later preparation reporting 15000,
     * getDuration still returns 60000.
     */
    private void syncDuration() {
        if (duration < mediaPlayer.getDuration()) {
            duration = mediaPlayer.getDuration();
        }
    }

    /**
     * Reports the saved position first; when the complete file is cached, it also reports the live
     * position and a full buffer before seeking.
     */
    private void restoreProgress() {
        if (listener != null) {
            listener.updateProgress(seekPosition, getDuration());
            if (OfflineCacheManager.getInstance().isExistLocalCompleteFile(currentUrl)) {
                bufferPercent = 100;
                listener.updateProgress(getCurrentPosition(), getDuration());
                listener.onBufferUpdate(bufferPercent);
            }
        }
        mediaPlayer.seekTo(seekPosition);
    }

    /**
     * The player and its four listeners are set up only once. Later calls stop and reset the
     * player unless the state is idle.
     */
    private void resetMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        if (state != OfflinePlayerState.PLAYER_IDEL) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        bufferPercent = 0;
    }

    /**
     * Any exception from setting the cached data source or from prepareAsync ends in
     * handlePrepareFailure.
     */
    private void prepareLocal(String url) {
        try {
            mediaPlayer.setDataSource(OfflineCacheManager.getInstance().getDataSource(url));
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

    private void prepareRemote(String url) {
        try {
            // Set before setDataSource, so the download begins once this stream prepares.
            pendingDownload = true;
            mediaPlayer.setDataSource(url);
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

    /**
     * Reuses onError, so a setup failure reaches the listener as an error and leaves the state
     * idle.
     */
    private void handlePrepareFailure() {
        mediaPlayer.reset();
        onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
    }
}
