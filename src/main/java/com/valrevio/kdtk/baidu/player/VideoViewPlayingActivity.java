/*
 * Plays a list of videos in a full-screen player view, taking the list from a serialized record
 * extra or from parallel URL and name lists in the intent. Clicks, buttons and gestures change
 * currentIndex and call playCurrent, which stops any running playback and sends message 0 to a
 * handler on a background thread. That thread waits on the player view's SYNC_Playing lock until
 * the player is idle, then starts the current item from its saved progress. onCompletion and
 * onError notify that lock, and the needNext flag decides whether a finished video moves on to the
 * next one. onPause saves the position and stores the list for a named record, and back returns
 * the updated record to the caller.
 */
package com.valrevio.kdtk.baidu.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnInfoListener;
import com.baidu.cyberplayer.core.BVideoView.OnPlayingBufferCacheListener;
import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.EventDetailDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.baidu.player.recourd.VideoRecord;
import com.valrevio.kdtk.component.download.DownloadHelper;
import com.valrevio.kdtk.manager.BalanceCache;
import com.valrevio.kdtk.manager.OfflineVideoEntityFactory;
import com.valrevio.kdtk.sdk.service.Systemsevice;
import com.valrevio.kdtk.sqlite.dao.VideoRecourdDAO;
import com.valrevio.kdtk.sqlite.dao.VideoRecourdDAOImpl;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;
import com.valrevio.kdtk.ui.ShareDialog;
import com.valrevio.kdtk.ui.SocialShareMedia;
import com.valrevio.kdtk.util.ViewLocationUtil;
import com.valrevio.stats.CountEvent;
import com.valrevio.stats.StatsService;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VideoViewPlayingActivity extends BaseActivity2 implements OnCompletionListener, OnErrorListener,
                                                           OnInfoListener, OnPlayingBufferCacheListener {

    /**
     * Log tag for this activity's verbose and error messages.
     */
    private static final String      TAG             = "VideoViewPlayingActivity";

    /**
     * Created in the instance initializer near the end of the class, registered in onStart and
     * unregistered in onStop.
     */
    private BroadcastReceiver        batteryReceiver;

    /**
     * The item at currentIndex, reassigned in onCreate and playCurrent; the background handler
     * thread reads its path and progress when it starts playback.
     */
    private VideoItem                currentVideo;

    /**
     * Written back into videoRecord on back and serialized through the DAO on pause, so progress
     * stored on its items survives.
     */
    private List<VideoItem>          playList;

    /**
     * Comes from the "recourdVO" extra or is built by loadRecordFromIntent; when both leave it
     * null, onCreate finishes the activity.
     */
    private VideoRecord              videoRecord;

    /**
     * Bound to handlerThread's looper, so the wait for an idle player blocks that thread rather
     * than the UI thread.
     */
    private PlayHandler              playHandler;

    /**
     * Position in playList; onCreate wraps it with a modulo and playPrevious and playNext
     * bound-check it, while playItemAt takes the list position as given.
     */
    private int                      currentIndex;
    /**
     * Built in onCreate and used as the content view; every playback call goes through it.
     */
    private PlayerView               playerView;
    /** wake lock while playing */
    private WakeLock                 wakeLock        = null;

    /**
     * Background-priority thread that runs PlayHandler; quit in onDestroy.
     */
    private HandlerThread            handlerThread;
    /** whether to advance to the next video when playback completes */
    private boolean                  needNext        = true;

    /**
     * Used as the wake lock tag.
     */
    private final String             activityName    = "VideoViewPlayingActivity";

    /**
     * When non-blank, onCreate loads the list through ViewLocationUtil and onPause stores the list
     * under this name.
     */
    private String                   recordName;

    /** 是否是硬解 */
    private boolean                  hardwareDecode  = false;

    /** 屏幕宽度(px) **/
    private int                      screenWidth;

    /**
     * Receives touch events only while the player is prepared and not locked.
     */
    private GestureController        gestureController;

    private final int                initialMode     = 0;

    /**
     * Created on the first share click and reused on later clicks.
     */
    private ShareDialog              shareDialog;

    /**
     * Routes player view callbacks into this activity; the download, item and play callbacks all
     * act on currentVideo or currentIndex.
     */
    private PlayerView.PlayerDelegate  playerDelegate = new PlayerView.PlayerDelegate() {
        @Override
        public void onDownloadSingleClick() {
            downloadVideo(currentVideo, currentIndex);
        }

        @Override
        public void onItemClick(int position) {
            playItemAt(position);
        }

        @Override
        public void onPlayClick() {
            playCurrent();
        }

        @Override
        public void onProgressUpdate(int progress) {
            // Storing the reported progress on the item lets the next start of the same item
            // resume from there.
            currentVideo.setProgress(progress);
        }

        @Override
        public void onShowMoreListClick() {
            playerView.showMoreListView(currentIndex);
        }
    };

    /**
     * Builds a record only when both lists and a non-blank group name are present; otherwise
     * videoRecord is left unchanged. Names are read at the same index as URLs, so nameList must be
     * at least as long as urlList.
     */
    private void loadRecordFromIntent() {
        ArrayList<String> urlList = getIntent().getStringArrayListExtra("urlList");
        ArrayList<String> nameList = getIntent().getStringArrayListExtra("nameList");
        String gName = getIntent().getStringExtra("groupName");

        if (urlList != null && nameList != null && !StringUtil.isBlank(gName)) {
            videoRecord = new VideoRecord();
            videoRecord.setName(gName);
            // A missing start index defaults to 0, the first item.
            videoRecord.setStartIndex(getIntent().getIntExtra("startIndex", 0));

            List<VideoItem> dataList = new ArrayList<VideoItem>();
            for (int n = 0; n < urlList.size(); n++) {
                VideoItem eachVO = new VideoItem();
                eachVO.setPath(urlList.get(n));
                eachVO.setName(nameList.get(n));
                dataList.add(eachVO);
            }

            videoRecord.setPlayingList(dataList);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取屏幕宽度
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        // A serialized record takes precedence; the separate list extras are read only when it is
        // absent.
        videoRecord = (VideoRecord) getIntent().getSerializableExtra("recourdVO");

        if (videoRecord == null) {
            loadRecordFromIntent();
        }

        if (videoRecord == null) {
            finish();
            return;
        }

        recordName = videoRecord.getName();

        currentIndex = videoRecord.getStartIndex();

        if (StringUtil.isNotBlank(recordName)) {
            // Only named records are converted from stored data.
            playList = ViewLocationUtil.videoRecourdEntityToVideoPlayingVOS(videoRecord);
        }
        // Falls back to the record's own list when the converted list is missing or shorter; for
        // example, getLen of 10 with 7 converted items uses getPlayingList.
        if (playList == null || playList.size() < videoRecord.getLen()) {
            playList = videoRecord.getPlayingList();
        }

        // With no items there is nothing to index, so the activity closes.
        if (playList == null || playList.size() == 0) {
            finish();
            return;
        }

        int len = playList.size();

        // The modulo keeps a stale start index inside the list. For example, a startIndex of 5
        // with 3 items plays item 2. currentIndex is set to the wrapped value.
        currentIndex = currentIndex % len;
        currentVideo = playList.get(currentIndex);

        // A saved progress above zero means the item will resume, so the user is told where
        // playback continues.
        if (currentVideo.getProgress() > 0) {
            CustomToast.showToast("你上次观看到"
                                  + ViewLocationUtil.length2TimeForContinue(currentVideo.getProgress()) + "，即将为你续播");
        }

        playerView = new PlayerView(getLayoutInflater().getContext());

        // The adapter reads playList directly, so it reflects the current list and highlight.
        playerView.setAdapter(new PlaylistAdapter(), currentVideo.getPath());

        playerView.setDelegate(playerDelegate);

        setContentView(playerView);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on during playback; ON_AFTER_RELEASE resets the user
        // activity timer when released. It is acquired in onResume and released in onPause.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, activityName);

        // A missing "isHW" extra selects software decoding.
        hardwareDecode = getIntent().getBooleanExtra("isHW", false);

        playerView.setTitle(currentVideo.getName());

        bindControls();

        playerView.getVideoView().setOnErrorListener(this);
        playerView.getVideoView().setOnInfoListener(this);
        playerView.getVideoView().setOnCompletionListener(this);
        // 0: hardware decoding, 1: software decoding
        playerView.getVideoView().setDecodeMode(
                                                hardwareDecode ? 0
                                                              : 1);

        handlerThread = new HandlerThread("event handler thread", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        playHandler = new PlayHandler(handlerThread.getLooper());

        gestureController = new GestureController(this);
        gestureController.setTouchListener(gestureListener, true);
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // While the player is locked, back presses are swallowed and the activity stays open.
        if (!playerView.isLocked()) {
            videoRecord.setPlayingList(playList);
            videoRecord.setStartIndex(currentIndex);
            getIntent().putExtra("recourdVO", videoRecord);
            // The caller receives the updated list and index in the "recourdVO" extra.
            setResult(RESULT_OK, getIntent());
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the player is prepared, touches are consumed and ignored; when locked, they go to
        // the player view and true is still returned.
        if (playerView.isStatusPrepared()) {
            if (!playerView.isLocked()) {
                return gestureController.onTouchEvent(event);
            } else {
                playerView.onTouchEventInLocked(event);
            }
        }

        return true;
    }

    private void bindControls() {
        // The dialog is built lazily; getSocialShareMedia reads currentVideo each time it is
        // invoked, so a reused dialog shares whichever video is current then.
        playerView.getHeadShare().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(VideoViewPlayingActivity.this) {

                        @Override
                        public SocialShareMedia getSocialShareMedia(int platform) {
                            SocialShareMedia socialShareMedia = new SocialShareMedia(VideoViewPlayingActivity.this);
                            String shareText = "短视频解题,为你定制,抓住碎片时间,成就考研人生";
                            // Every platform falls through to the same text.
                            switch (platform) {
                                case ShareDialog.PLATFORM_WEIXIN:
                                case ShareDialog.PLATFORM_QQ:
                                default:
                                    socialShareMedia.setContent(shareText);
                                    break;
                            }
                            // The video path is URL-encoded into the query string of the share
                            // host's video page.
                            String url = getShareHost() + "/video.html?url=" + URLEncoder.encode(currentVideo.getPath());
                            socialShareMedia.setTargetUrl(url);
                            return socialShareMedia;
                        }
                    };
                }
                shareDialog.setTitle("分享预测分");
                shareDialog.show();
            }
        });
        playerView.getPreBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playPrevious();
            }
        });
        playerView.getForwardBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                playNext();
            }
        });

    }

    /**
     * Only message 0, start the current video, is handled; other codes are ignored.
     */
    class PlayHandler extends Handler {

        public PlayHandler(Looper looper) {

            super(looper);
        }

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // wait until the previous playback has become idle
                    synchronized (playerView.SYNC_Playing()) {
                        // The wait ends when onCompletion or onError calls notify on the same lock
                        // after the previous playback stops.
                        if (playerView.isStatusNotIdle()) {
                            try {
                                playerView.SYNC_Playing().wait();
                                Log.v(TAG, "wait player status to idle");
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Reset here because playPrevious, playNext and playItemAt set it false before
                    // stopping the old video, so that stop's completion does not advance; from now
                    // on a natural end moves on.
                    needNext = true;

                    playerView.start(currentVideo.getPath(),currentVideo.getProgress());

                    // A view is counted only when both the event source and resource id are
                    // non-empty.
                    if (!TextUtils.isEmpty(currentVideo.getEventFrom()) &&
                        !TextUtils.isEmpty(currentVideo.getResId())) {
                        StatsService.getService().addCount(
                                new CountEvent(EventDetailDTO.ACTION_RESOURCE_VEDIO, currentVideo.getResId())
                                        .setUserId(BalanceCache.getInstance().getUserId())
                                        .setUserName(BalanceCache.getInstance().getUserName())
                                        .setUserData(currentVideo.getEventFrom())
                        );
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes pending start messages before sending a new one, so rapid taps lead to a single
     * start of the latest item.
     */
    private void playCurrent() {
        currentVideo = playList.get(currentIndex);
        playerView.setTitle(currentVideo.getName());

        if (playerView.isStatusNotIdle()) {
            playerView.getVideoView().stopPlayback();
        }

        if (playHandler.hasMessages(0)) {
            playHandler.removeMessages(0);
        }

        playHandler.sendEmptyMessage(0);
    }

    /**
     * At index 0 nothing changes and only a toast is shown.
     */
    private void playPrevious() {
        if (currentIndex > 0) {
            currentIndex--;
            needNext = false;
            playCurrent();
        } else {
            CustomToast.showToast("已经为第一个视频");
        }
    }

    private void playItemAt(int position) {
        currentIndex = position;
        needNext = false;
        playCurrent();
    }

    /**
     * On the last item no new video starts; if the call came from a natural completion and nothing
     * is playing, the play icon is restored, and the control bar is shown with argument 0.
     */
    private void playNext() {
        if (currentIndex < playList.size() - 1) {
            currentIndex++;
            needNext = false;
            playCurrent();
        } else {
            CustomToast.showToast("没有更多的视频");

            if (needNext && !playerView.getVideoView().isPlaying()) {
                playerView.setPlayIcon(R.drawable.player_icon_play);
            }

            playerView.showOrHideControlBar(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a prepared player has a meaningful position to save and stop.
        if (playerView.isStatusPrepared()) {
            // 记录当前位置
            currentVideo.setProgress(playerView.getVideoView().getCurrentPosition());
            // the completion of this stop must not move on to the next video
            needNext = false;
            playerView.getVideoView().stopPlayback();

            if (StringUtil.isNotBlank(recordName)) {
                VideoRecourdDAO recourdDAO = BeanManager.getBean(VideoRecourdDAOImpl.class);
                // The whole list is serialized with currentIndex, so each item's saved progress is
                // restored with the record.
                recourdDAO.setRecourd(recordName, SerializableTool.serialize(playList), currentIndex);
            }
        }
        // Checking isHeld avoids releasing a lock that was never acquired.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        // Runs after onCreate and after every return from pause, restarting the current item from
        // the position saved in onPause.
        playHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(batteryReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handlerThread != null) {
            handlerThread.quit();
        }
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Every info code is ignored and reported as handled.
        switch (what) {
            default:
                break;
        }
        return true;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        // 缓存提示
    }

    @Override
    public boolean onError(int what, int extra) {
        // The error report is best effort: both callbacks are empty and any Throwable is
        // swallowed, so reporting never stops the steps below.
        try{
            Systemsevice systemsevice = BeanManager.getBean(Systemsevice.class);
            UserInfo userInfo = BeanManager.getBean(UserInfo.class);
            systemsevice.suggestion("视频播放出错,url:" + currentVideo.getPath(), userInfo.getUserName(), new INetDataHandler<BaseType>() {
                @Override
                public void bizSuccess(BaseType data) {

                }

                @Override
                public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> netResponse) {
                    return false;
                }
            });
        }catch (Throwable throwable){
        }

        Log.v(TAG, "onError");
        // Wakes the handler thread if it is waiting for this playback to end.
        synchronized (playerView.SYNC_Playing()) {
            playerView.SYNC_Playing().notify();
        }
        playerView.onError();

        // The toast and finish are posted to the UI thread, so the activity closes after any
        // playback error.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CustomToast.showToast(playerView.getContext(), "网络连接出错,请稍后重试");
                finish();
            }
        });
        // Returning true tells the player the error was handled.
        return true;
    }

    /**
     * Forwards slides, speed gestures and single taps to the player view; scale, double tap and
     * long press do nothing.
     */
    private GestureController.GestureListener    gestureListener = new GestureController.GestureListener() {

                                                    @Override
                                                    public void onGestureBegin(float velocityX, float velocityY) {
                                                        playerView.onGestureBegin(velocityX, velocityY);
                                                    }

                                                    @Override
                                                    public void onLeftSlide(float percent) {
                                                        playerView.onLeftSlide(percent);
                                                    }

                                                    @Override
                                                    public void onGestureEnd() {
                                                        playerView.onGestureEnd();
                                                    }

                                                    @Override
                                                    public void onScale(float scaleFactor, int windowType) {
                                                        // 缩放
                                                    }

                                                    @Override
                                                    public void onDoubleTap() {
                                                    }

                                                    @Override
                                                    public void onRightSlide(float percent, float offset) {
                                                        playerView.onRightSlide(percent, offset);
                                                    }

                                                    @Override
                                                    public void onVideoSpeed(float velocityX, float velocityY) {
                                                        playerView.onVideoSpeed(velocityX, velocityY);
                                                    }

                                                    @Override
                                                    public void onSingleTap() {
                                                        // 单击显示
                                                        playerView.updateControlBar();
                                                    }

                                                    @Override
                                                    public void onLongPress() {
                                                    }
                                                };

    /**
     * 下载视频
     */
    private DownloadHelper downloadHelper;
    /**
     * The download helper is fetched on first use; the entity is keyed by the video path and name,
     * an empty third argument, recordName and the list position.
     */
    private void downloadVideo(VideoItem vo, int position) {
        if (downloadHelper == null) {
            downloadHelper = DownloadHelper.getDownloadManager();
        }

        OfflineVideoEntity entity =
                                    OfflineVideoEntityFactory.getInstance().genEntity(
                                                                                      vo.getPath(), vo.getName(), "",
                                                                                      recordName, position);
        downloadHelper.addHandler(entity);

    }

    /**
     * 下载
     */
    class DownloadTouchListener implements View.OnTouchListener {

        /**
         * Each view's tag must be its Integer list position. Returning false on ACTION_DOWN for a
         * file that already exists stops the rest of the gesture, while returning true keeps it so
         * ACTION_UP can show the downloaded icon and start the download.
         */
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int position = (Integer) view.getTag();
                VideoItem vo = playList.get(position);
                // 如果已经下载了，那么直接返回
                if (OfflineVideoEntityFactory.getInstance().isExistFile(vo.getPath())) {
                    return false;
                }
            } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
                int position = (Integer) view.getTag();
                VideoItem vo = playList.get(position);
                ((ImageView) view).setImageResource(R.drawable.player_icon_downloaded);

                downloadVideo(vo, position);
                return false;
            }
            return true;
        }
    }

    @Override
    public void onCompletion() {

        // Completions that arrive while the activity is closing never start another video.
        if (isFinishing()) {
            return;
        }

        // needNext is copied before the notify, because waking the handler thread lets it set
        // needNext back to true.
        final boolean realNeedNext = needNext;

        synchronized (playerView.SYNC_Playing()) {
            playerView.SYNC_Playing().notify();
        }

        playerView.removeUpdateMessage();

        // playNext is posted to the view so it runs on the UI thread.
        if (realNeedNext) {
            playerView.post(new Runnable() {

                @Override
                public void run() {
                    playNext();
                }

            });
        }
    }

    /** 电池信息接收器 */

    {
        // Instance initializer, so the receiver exists before onCreate and onStart register it.
        batteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    // The level is read as a float and passed with its scale, which defaults to
                    // 100, to the battery display.
                    float level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                    int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                    playerView.setBattery(level, scale);
                }
            }
        };
    }

    /**
     * Shows the playlist names in the more-list view, with the row at currentIndex highlighted.
     */
    public class PlaylistAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return playList.size();
        }

        @Override
        public VideoItem getItem(int position) {
            return playList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = View.inflate(parent.getContext(), R.layout.video_more_list_item, null);
                vHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(vHolder);
            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }

            // The row at currentIndex gets the fixed highlight color and all other rows are white;
            // this is reset on every bind because rows are recycled.
            int i = currentIndex == position ? 0xFFDE4C4C : Color.WHITE;
            vHolder.nameView.setTextColor(i);

            VideoItem vo = getItem(position);
            vHolder.nameView.setText(vo.getName());

            return convertView;
        }
    }

    /**
     * Cached in each row's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        TextView  nameView;
        ImageView statusView;
    }
}
