/*
 * Settings screen that shows account, cache, version, feedback and developer entries, each of
 * which opens another screen or a dialog. initViews looks up the rows and renders the cache size.
 * initDatas fills in version text and row visibility, and bindActions attaches click handlers to
 * the fields initViews assigned, so initViews must run before the other two. Clearing the cache
 * runs on an AsyncTask that reports each deleted file back to the dialog. Signing out calls the
 * user service and is completed by GuestLoginCallback, which rewrites the stored user and closes
 * the screen. A broadcast receiver keeps the sign-out row in step with the current user.
 */
package com.valrevio.kdtk.activity.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StatFs;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.AppConfig;
import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.tool.Util;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.UserDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.AppTextActivity;
import com.valrevio.kdtk.activity.DevelopmentActivity;
import com.valrevio.kdtk.broadcast.BroadcastSender;
import com.valrevio.kdtk.manager.BalanceCache;
import com.valrevio.kdtk.push.FeedBackActivity;
import com.example.androidbase.redpoint.RedPoint;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.ui.Dialogs;
import com.valrevio.kdtk.ui.SectionTextItemCell;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.CacheConfig;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;
import com.valrevio.kdtk.util.SpanUtil;
import com.valrevio.kdtk.util.VersionUtil;

import java.io.File;
import java.text.DecimalFormat;

public class SettingActivity extends BaseActivity2 implements OnClickListener {

    /**
     * Pixels per dp, set at the start of initViews and used to size the header; for example, at
     * scale 3.0 the 44dp header is 132 px tall.
     */
    private float dpScale;
    /**
     * Listens only for the home-update action and re-evaluates the sign-out row when it arrives,
     * since the current user may have changed elsewhere.
     */
    private BroadcastReceiver homeUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ActionConstants.getHomeUpdateAction().equals(intent.getAction())) {
                refreshExitVisibility();
            }
        }
    };

    private View updatePwdButton;
    private View setNumButton;
    private SectionTextItemCell cacheClearItem;
    private View introduceButton;
    private SectionTextItemCell versionItem;
    private View feedbackButton;
    private View questionButton;
    private SectionTextItemCell commentItem;
    private View devButton;
    com.umeng.fb.FeedbackAgent feedbackAgent;
    private SectionTextItemCell clearRedPointItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_view);
        // The content view must be set before this call, because refreshExitVisibility looks up
        // its views by id.
        refreshExitVisibility();
        // Paired with the unregisterReceiver call in onDestroy; the receiver stays registered for
        // the activity's whole lifetime.
        registerReceiver(homeUpdateReceiver, new IntentFilter(ActionConstants.getHomeUpdateAction()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so a feedback red point cleared or set on another screen is
        // reflected when the user returns.
        refreshRedPoint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(homeUpdateReceiver);
    }

    /**
     * Shows the sign-out button and its divider line only for a user who is not isAnyMouse. Called
     * from onCreate, from initViews, from the receiver and after a guest login succeeds.
     */
    private void refreshExitVisibility() {
        View vLine = findViewById(R.id.v_line);
        View vExit = findViewById(R.id.tv_exit);
        if (getCurrentUser().isAnyMouse()) {
            vLine.setVisibility(View.GONE);
            vExit.setVisibility(View.GONE);
        } else {
            vLine.setVisibility(View.VISIBLE);
            vExit.setVisibility(View.VISIBLE);
        }
        // The channel check runs after the user check and hides both views again, so in the
        // "monkey" channel the sign-out row never appears, whoever is signed in.
        AppConfig config = BeanManager.getBean(AppConfig.class);
        if (config.getChannel().equals("monkey")) {
            vLine.setVisibility(View.GONE);
            vExit.setVisibility(View.GONE);
        }
    }

    /**
     * Sums file lengths under file, recursing into subdirectories, and returns the full total in
     * bytes. The caller splits it into whole GiB and a remainder. A null listFiles result throws.
     */
    public long getFolderSize(int gbCount, File file) {
        long folderSize = 0L;
        File[] files = file.listFiles();
        // The loop has no condition of its own; the bounds check inside it is the only exit, and
        // it returns the accumulated total. Directories add their recursive total, and files add
        // their length.
        for (int i = 0; ; i++) {
            if (i >= files.length) {
                return folderSize;
            }
            if (files[i].isDirectory()) {
                folderSize += getFolderSize(gbCount, files[i]);
            } else {
                folderSize += files[i].length();
            }
        }
    }

    /**
     * Builds a one-decimal label from a whole-GiB count plus a remainder in bytes. For example,
     * gb=2 with 512 MiB left gives 2 + 512/1024 = 2.5, which becomes "2.5G". gb=0 with 300 MiB and
     * 512 KiB gives "300.5M". Under 1 MiB, 512 KiB gives "0" + ".5", which becomes "0.5M".
     */
    public String formatDiskSize(int gb, long bytes) {
        int mb = (int) (bytes / 1048576L);
        int kb = (int) (bytes % 1048576L / 1024L);
        // The ".0" pattern has no required integer digit, so a value below one formats as ".5";
        // the last branch prefixes "0" for that reason.
        DecimalFormat df = new DecimalFormat(".0");
        return gb > 0 ? df.format(gb + mb / 1024.0F) + "G" : mb > 0 ?
                df.format(mb + kb / 1024.0F) + "M" : "0" + df.format(kb / 1024.0F) + "M";
    }

    /**
     * Walks directories depth first and deletes only files; the directories themselves are left in
     * place. The listener is told about each file before its delete call, whatever that call
     * returns.
     */
    private void deleteRecursive(FileDeleteListener cb, File file) {
        if (file.isDirectory()) {
            File[] fs = file.listFiles();
            for (File f : fs) {
                deleteRecursive(cb, f);
            }
        } else {
            if (cb != null) {
                cb.onDeleteFile(file);
            }
            file.delete();
        }
    }

    @Override
    protected void initViews() {
        // Must come first, because the header height below is computed from dpScale.
        dpScale = DisplayUtil.dipToPixels(getResources(), 1.0F);
        //head
        TextView title = (TextView) this.findViewById(R.id.title);
        title.setText("设置");
        RelativeLayout head = (RelativeLayout) this.findViewById(R.id.common_head_id);
        // The header is forced to 44dp and pinned to the top of the parent RelativeLayout.
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, Math.round(44 * dpScale));
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        head.setLayoutParams(params);

        //content
        ScrollView content = (ScrollView) this.findViewById(R.id.content);
        LayoutParams paramsContent = (LayoutParams) content.getLayoutParams();
        // The scroll content is placed below the header through its existing RelativeLayout
        // params, so it never draws under the header.
        paramsContent.addRule(RelativeLayout.BELOW, R.id.common_head_id);
        content.setLayoutParams(paramsContent);

        refreshExitVisibility();
        this.updatePwdButton = this.findViewById(R.id.button_updatepwd);
        this.setNumButton = this.findViewById(R.id.button_setnum);
        this.cacheClearItem = (SectionTextItemCell) this.findViewById(R.id.button_cacheclear);
        this.introduceButton = this.findViewById(R.id.button_introduce);
        this.versionItem = (SectionTextItemCell) this.findViewById(R.id.button_updateversion);
        this.commentItem = (SectionTextItemCell) this.findViewById(R.id.button_comment);
        this.devButton = this.findViewById(R.id.button_dev);
        this.feedbackButton = this.findViewById(R.id.button_feedback);
        this.questionButton = this.findViewById(R.id.button_question);
        clearRedPointItem = (SectionTextItemCell) this.findViewById(R.id.button_clear_redpoint);
        // The rate-app row is hidden in the "xiaomi" channel. bindActions still attaches its click
        // handler, but a GONE view cannot be clicked.
        AppConfig cfg = BeanManager.getBean(AppConfig.class);
        if ("xiaomi".equals(cfg.getChannel())) {
            commentItem.setVisibility(View.GONE);
        }
        // Fills the cache row with the used and free sizes as soon as the views exist.
        refreshCacheSize();
    }

    @Override
    protected void initDatas() {

        // The developer entry shows for debug builds and for admin or teacher users.
        AppConfig config = BeanManager.getBean(AppConfig.class);
        if (config.isDebugVersion()
                || UserDTO.USER_TYPE_ADMIN.equals(getCurrentUser().getType())
                || UserDTO.USER_TYPE_TEACHER.equals(getCurrentUser().getType())) {
            this.devButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the hidden developer row still takes up its space in
            // the layout.
            this.devButton.setVisibility(View.INVISIBLE);
        }

        // The exercise-count setting is removed for the "kdtk_zzm" app name and shown for every
        // other name.
        if ("kdtk_zzm".equals(config.getAppName())) {
            this.setNumButton.setVisibility(View.GONE);
        } else {
            this.setNumButton.setVisibility(View.VISIBLE);
        }

        // Any non-blank stored "hasNewVersion" value makes the row announce a new version instead
        // of showing the installed version.
        String haveVersionMessage = Util.getSharedPreferences(getBaseContext(),
                "hasNewVersion");

        String text;
        try {
            // Otherwise the label is "V" plus the package versionName, an underscore and the svn
            // version from AppConfig. If the package lookup fails, the catch below leaves the row
            // unrendered.
            if (StringUtil.isNotBlank(haveVersionMessage)) {
                text = "有新版本";
            } else {
                AppConfig appconfog = BeanManager.getBean(AppConfig.class);
                text = "当前版本:" + "V"
                        + getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName
                        + "_" + appconfog.getSvnVersion();
            }

            versionItem.renderContent(SpanUtil.getForegroundColorSpan(this, text, 0, text.length(), 0xFF474747));
        } catch (NumberFormatException e1) {
            e1.printStackTrace();
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void bindActions() {
        // The sign-out row is routed to this activity's own onClick, which dispatches by view id;
        // every other row gets its own anonymous listener.
        this.findViewById(R.id.tv_exit).setOnClickListener(this);
        this.feedbackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(SettingActivity.this,
                        FeedBackActivity.class));
            }
        });

        this.questionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(SettingActivity.this,
                        AppTextActivity.class)
                        .putExtra("title", "常见问题");
                // The FAQ code depends on the app name, and only two names are handled. Any other
                // name shows a failure toast and opens nothing.
                AppConfig config = BeanManager.getBean(AppConfig.class);
                if ("kdtk_ky".equals(config.getAppName())) {
                    intent.putExtra("code", "口袋题库考研常见问题");
                    startActivity(intent);
                } else if ("kdtk_zzm".equals(config.getAppName())) {
                    intent.putExtra("code", "蜘蛛码常见问题");
                    startActivity(intent);
                } else {
                    CustomToast.showToast("查询失败");
                }
            }
        });

        this.updatePwdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Changing the password or the exercise count needs a real account, so an
                // isAnyMouse user gets the login dialog instead.
                if (getCurrentUser().isAnyMouse()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(SettingActivity.this,
                            UpdatePwdActivity.class);
                    startActivity(intent);
                }

            }
        });
        this.setNumButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getCurrentUser().isAnyMouse()) {
                    showLoginDialog();
                } else {
                    Intent intent = new Intent(SettingActivity.this,
                            ExerciseNumSetting.class);
                    startActivity(intent);
                }


            }
        });
        this.introduceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this,
                        AppTextActivity.class);
                intent.putExtra("title", "团队介绍");
                intent.putExtra("code", "团队介绍");
                startActivity(intent);
            }
        });
        this.versionItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes a null last argument to VersionUtil.chekVersion, with the inflater's
                // context standing in for the activity.
                VersionUtil.chekVersion(getLayoutInflater().getContext(), getLayoutInflater(),
                        null);
            }
        });
        this.cacheClearItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showClearCacheDialog();
            }
        });

        this.devButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SettingActivity.this,
                        DevelopmentActivity.class);
                startActivity(intent);
            }
        });

        this.commentItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens this package's page through a market: URI. If no app handles it,
                // startActivity throws, and the catch shows the no-market toast instead.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                try {
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
                } catch (Exception exp) {
                    CustomToast.showToast("您手机未安装应用市场,感谢您的支持!");
                }
            }
        });
        this.clearRedPointItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The negative button, labelled to confirm clearing, clears every red point and
                // then re-attaches the feedback point. The positive button, labelled to keep them,
                // has a null listener and only closes the dialog.
                new Dialogs.AlertDialogBuilder(SettingActivity.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("清除所有红点")
                        .setMessage("红点提示您还有未查看的内容.\n清除后可能会错过一些优质的资源哦！")
                        .setButton(DialogInterface.BUTTON_NEGATIVE, "确定清除",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        RedPointManager.getInstance().clearAllRedPoint();
                                        refreshRedPoint();
                                    }
                                })
                        .setButton(DialogInterface.BUTTON_POSITIVE, "还是留着吧", null)
                        .create().show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the sign-out view is routed here, and it asks for confirmation before logging out.
        // Cancel does nothing beyond closing the dialog.
        if (view.getId() == R.id.tv_exit) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("提示").setMessage("是否退出当前账号?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Any exception thrown while starting the logout request is
                                // printed and otherwise swallowed, so the dialog simply closes.
                                logoutToGuest();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alert.create().show();
        }
    }

    private void logoutToGuest() {
        UserService userService = BeanManager.getBean(UserService.class);
        // Calls login with all three leading arguments null. The result is wrapped in
        // BaseNetCallBack and handled by GuestLoginCallback, which finishes the sign-out.
        userService.login(null, null, null, new BaseNetCallBack<LoginDTO>(
                new GuestLoginCallback(), LoginDTO.class));
    }

    private void showClearCacheDialog() {
        final File cacheDir = new File(CacheConfig.CACHE_PATH);
        // If the cache directory does not exist, nothing happens and no dialog is shown.
        if (cacheDir.exists()) {

            final View contentView = View.inflate(SettingActivity.this,
                    R.layout.activity_confirm_dialog,
                    null);
            ((TextView) contentView.findViewById(R.id.title))
                    .setText("清除缓存");
            ((TextView) contentView.findViewById(R.id.message))
                    .setText("您确认要清空缓存的语音,视频和图片?");
            ((TextView) contentView.findViewById(R.id.cancel))
                    .setText("取消");
            ((TextView) contentView.findViewById(R.id.confirm))
                    .setText("确定");

            final Dialog dialog = new Dialog(this, R.style.Transparent);
            dialog.setContentView(contentView);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            // The dialog is full screen and cannot be cancelled with the back key, so it closes
            // only through its own buttons or after deletion finishes.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dialog.setCancelable(false);
            dialog.show();

            contentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            contentView.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both buttons are disabled once deletion starts, so the dialog cannot be
                    // dismissed or the task started twice while files are still being removed.
                    contentView.findViewById(R.id.cancel).setClickable(false);
                    contentView.findViewById(R.id.confirm).setClickable(false);
                    ((TextView) contentView.findViewById(R.id.message))
                            .setText("正在清除缓存,请稍等...");
                    new AsyncTask<Void, Void, Void>() {
                        // Counts files reported so far. It is only touched in onProgressUpdate,
                        // which runs on the UI thread.
                        int count = 0;

                        @Override
                        protected Void doInBackground(Void... params) {
                            deleteRecursive(new FileDeleteListener() {
                                @Override
                                public void onDeleteFile(File file) {
                                    // Called on the background thread once per file, just before
                                    // that file is deleted; each call produces one
                                    // onProgressUpdate on the UI thread.
                                    publishProgress();
                                }
                            }, cacheDir);
                            return null;
                        }

                        @Override
                        protected void onProgressUpdate(Void... values) {
                            // Each update adds one to the count and rewrites the message, so the
                            // dialog shows a running total of files removed.
                            count++;
                            ((TextView) contentView.findViewById(R.id.message))
                                    .setText("已删除文件..." + count + "个");
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // When the walk finishes, the dialog closes and the cache row is
                            // recomputed from disk.
                            dialog.dismiss();
                            refreshCacheSize();
                        }
                    }.execute();
                }
            });
        }
    }

    private void refreshCacheSize() {
        // Any exception while reading disk stats or sizing the folder is ignored, leaving the row
        // with its previous text.
        try {
            StatFs sf = new StatFs(CacheConfig.ROOT_PATH);
            String text;
            if (sf.getAvailableBlocks() > 0) {
                File cacheDir = new File(CacheConfig.CACHE_PATH);
                String usedTxt = "0M";
                if (cacheDir.exists()) {
                    // The total is split into whole GiB and a remainder in bytes to fit
                    // formatDiskSize. For example, 3 GiB plus 200 MiB gives gbCount=3 and used=200
                    // MiB.
                    long used = getFolderSize(0, cacheDir);
                    int gbCount = (int) (used / 1073741824L);
                    used %= 1073741824L;
                    usedTxt = formatDiskSize(gbCount, used);
                }

                // Free space is worked out in blocks. With 4096-byte blocks, gblocks=262144, and
                // 655360 free blocks give gb=2 with 131072 blocks left, which is 536870912 bytes
                // and is shown as "2.5G".
                int gblocks = 1073741824 / sf.getBlockSize();
                int gb = sf.getAvailableBlocks() / gblocks;
                // The remainder is below gblocks, so the product is under 1 GiB and fits in int
                // before it is widened to long.
                long freeBytes = (sf.getAvailableBlocks() % gblocks) * sf.getBlockSize();
                String freeTxt = formatDiskSize(gb, freeBytes);
                text = "已缓存" + usedTxt + " / 剩余空间" + freeTxt;
                cacheClearItem.renderContent(SpanUtil.getForegroundColorSpan(this, text, 0, text.length(), "#FF7878"));
            } else {
                text = "存储卡不可用";
                cacheClearItem.renderContent(SpanUtil.getForegroundColorSpan(this, text, 0, text.length(), "#FF7878"));
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Callback used by deleteRecursive to report each file it is about to delete; the cache-clear
     * task uses it to drive its progress count.
     */
    interface FileDeleteListener {
        void onDeleteFile(File file);
    }

    /**
     * Completes the sign-out started by logoutToGuest. On success it replaces the stored user with
     * the account returned by the server.
     */
    class GuestLoginCallback implements INetDataHandler<LoginDTO> {

        @Override
        public void bizSuccess(LoginDTO t) {
            // Red points and the cached balance are reset for the new user id before any user data
            // is rewritten.
            RedPointManager.notifyUserChanged(t.getUserId());
            BalanceCache.getInstance().logout();

            //保存用户信息
            UserInfo userInfo = BeanManager.getBean(UserInfo.class);
            // The previous "detail" entry is copied through serialize and deserialize. It must be
            // read before addExtendInfo replaces it below, or the cid comparison would compare the
            // new value with itself.
            LoginDTO oldLoginDTO = (LoginDTO) SerializableTool.deserialize(
                    SerializableTool.serialize(userInfo.getExtendInfo("detail")),
                    LoginDTO.class);

            // userChanged is false when there was no previous detail; otherwise it is true only
            // when the cid differs.
            boolean userChanged = oldLoginDTO == null ? false
                    : !oldLoginDTO.getCid().equals(t.getCid());

            userInfo.setPhone(t.getPhone());
            userInfo.setSessionId(t.getSessionId());
            userInfo.setUserId(t.getUserId());
            userInfo.setUserName(t.getName());
            userInfo.setSex(t.getSex());
            // The returned LoginDTO becomes the new "detail" entry, which the next login's
            // comparison will read.
            userInfo.addExtendInfo("detail", t);

            SharedPreferenceStoreManager share = (SharedPreferenceStoreManager) AndroidBase
                    .getSignleBean(SharedPreferenceStoreManager.class);

            // The new user id, phone, session id and serialized UserInfo are persisted, so later
            // launches start as this user.
            share.putLastLoginUserId(userInfo.getUserId() + "");
            share.putLastUserName(userInfo.getPhone());
            share.putSeesionId(userInfo.getSessionId());
            share.putUserInfo(userInfo.getUserId(),
                    SerializableTool.serialize(userInfo));

            refreshExitVisibility();
            // The broadcast carries the userChanged flag computed above, so receivers can tell
            // whether the cid changed.
            BroadcastSender.sendBroadcast((byte) 2,
                    userChanged);

            CustomToast.showToast("退出到游客模式");
            // The screen closes after a successful switch. refreshExitVisibility above has already
            // hidden the sign-out row if the new user is isAnyMouse.
            finish();
        }

        @Override
        public boolean bizFail(RPCResult<LoginDTO> result,
                               NetResponse<LoginDTO> response) {
            // Messages are shown only for errors that are not system-level; system-level errors
            // show nothing here.
            if (!result.isSystemLevelError()) {
                CustomToast.showToast(result.getMsg());
            }
            return false;
        }
    }

    /**
     * Attaches the "SYS_FK" red point to the red_point view inside the feedback row. Called on
     * resume and after all points are cleared.
     */
    protected void refreshRedPoint() {
        //反馈
        RedPoint rp = RedPointManager.getInstance().getPoint("SYS_FK", null);
        // getPoint may return null, and then nothing is attached.
        if (rp != null) {
            rp.attachView(feedbackButton.findViewById(R.id.red_point));
        }
    }
}
