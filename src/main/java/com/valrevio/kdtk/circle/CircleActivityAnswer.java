/*
 * Shows one question as the list header, with its answers loaded below it through
 * CircleDataLoader. Comments on answers go through CommentController, which shows and hides the
 * input bar. The answer button opens the editor activity, passing the edit data through
 * BeanManager under a string key. The returned data is published with AnswerPublishTask, and a
 * successful publish refreshes the list. Everything that needs the question waits for
 * bindQuestion, which can run at once or after an async fetch.
 */
package com.valrevio.kdtk.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralriro.entity.dataobject.BaseDTO;
import com.example.androidbase.beanmanager.BeanManager;
import com.yt.ytdeep.client.dto.CommentDTO;
import com.yt.ytdeep.client.dto.ResourceDTO;
import com.yt.ytdeep.client.dto.StatusesDTO;
import com.yt.ytdeep.client.dto.StudyPointDTO;
import com.yt.ytdeep.client.dto.UserDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.ui.RefreshListView;
import com.valrevio.kdtk.ui.RefreshListener;
import com.valrevio.kdtk.util.BackKeyHooker;
import com.valrevio.kdtk.util.CommentLayoutHelper;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.picture.ImageConfigBuilder;
import com.valrevio.picture.YTImageView;

/**
 * 社区回答Activity
 * 
 */
public class CircleActivityAnswer extends BaseActivity2 implements AnswerPreview.PreviewListener {

    /**
     * Set only in bindQuestion. The answer button's handler dereferences it, so the button stays
     * unclickable until then.
     */
    private StatusesDTO question;
    private RefreshListView listView;
    private CircleAnswerAdapter adapter;
    private CircleDataLoader dataLoader;
    private CommentController commentController;
    /**
     * Non-null only between onPushStart and onPushOver. While it is set, tapping the answer button
     * reshows the progress dialog instead of opening another editor.
     */
    private AnswerPublishTask publishTask;
    /**
     * The editor is started with this code, and onActivityResult only handles results that match
     * it.
     */
    private int requestCode = 10;
    private TextView answerButton;
    /**
     * A value above 0 puts the screen in topic mode: the button reads "发言" and the id is added to
     * the edit data.
     */
    private long topicId = 0;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives -1, so any negative id is treated as an absent question.
        final long questionId = this.getIntent().getLongExtra("id", -1);
        if (questionId < 0) {
            Toast.makeText(this, "问题不存在或已删除", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.circle_main_answer);

        answerButton = (TextView) findViewById(R.id.btn_answer);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.title)).setText(title);
        }
        topicId = getIntent().getLongExtra("topicId", 0);
        if (topicId > 0) {
            answerButton.setText("发言");
        }
        // Kept unclickable until bindQuestion has a question to build the edit data from.
        answerButton.setClickable(false);
        listView = (RefreshListView) findViewById(R.id.listview);
        dataLoader = new CircleDataLoader(this);
        // Tapping the input bar area cancels the comment being written.
        findViewById(R.id.ly_input).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commentController.performCancelComment();
            }
        });
        answerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Anonymous sessions get the login dialog instead of the editor.
                if (getSession().isAnyMouse()) {
                    showLoginDialog();
                } else if (publishTask == null) {
                    Intent intent = new Intent(CircleActivityAnswer.this, CircleActivityEditorMain.class);
                    // dataType 20 is one of the types the editor exempts from needing a course id.
                    // The object goes to the editor through BeanManager, and only its key travels
                    // in the intent.
                    CircleEditData data = new CircleEditData();
                    data.setDataType(20);
                    data.setDisscussId(question.getCrId());
                    data.setCourseId(question.getCourseId());
                    data.setTargetId(question.getId());
                    if (topicId > 0) {
                        data.setTopicId(topicId);
                    }

                    data.setTargetType(CommentDTO.COMMENT_TARGETTYPE_STATUSES);
                    intent.putExtra("param", "editdata");
                    BeanManager.addParam("editdata", data);
                    startActivityForResult(intent, requestCode);
                } else {
                    publishTask.getProgressDialog(CircleActivityAnswer.this).show();
                }

            }
        });
        // Android's setOnClickListener makes a view clickable again, so the flag has to be cleared
        // after the listener is attached.
        answerButton.setClickable(false);
        // If getQuestion has the question it is bound right away; a null return is ignored by
        // bindQuestion. The callback then re-reads it with a null listener and binds it. When the
        // fetch yields no data, it shows a toast and closes.
        bindQuestion(dataLoader.getQuestion(questionId, new CircleDataLoader.DataFetchListener() {

            @Override
            public void onDataFetchComplete(boolean complete, boolean hasData) {
                if (hasData) {

                    bindQuestion(dataLoader.getQuestion(questionId, null));

                } else {
                    Toast.makeText(CircleActivityAnswer.this, "问题加载失败", Toast.LENGTH_SHORT).show();
                    finish();
                }

            }
        }));
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (commentController != null) {
                    commentController.performSendComment();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopPlayer();
        }
    }

    @SuppressLint("InflateParams")
    private void bindQuestion(StatusesDTO question) {
        // A null question means the data is not available yet, so nothing is bound on this call.
        if (question == null) {
            return;
        }
        this.question = question;
        // The controller is tied to this question's id. Its listener shows the input bar when a
        // comment starts and hides it when the comment ends.
        commentController = new CommentController(this, this.question.getId(), (EditText) findViewById(R.id.et_input),
                null, new CommentLayoutHelper(this, findViewById(R.id.root)));
        commentController.registerCommentListener(new CommentController.CommentListener() {

            @Override
            public void onCommentStart(Long answerId) {
                findViewById(R.id.ly_input).setVisibility(View.VISIBLE);
            }

            @Override
            public void onCommentEnd(Long answerId, Long commentId) {
                findViewById(R.id.ly_input).setVisibility(View.GONE);
            }
        });
        // The adapter shares the loader and comment controller, so answer rows and this screen use
        // the same data and comment input.
        adapter = new CircleAnswerAdapter(this, this.question.getId(), dataLoader, commentController);
        listView.setOnRefreshListener(refreshListener);
        final View questionView = getLayoutInflater().inflate(R.layout.circle_item_answer, null);
        listView.addHeaderView(questionView);
        listView.setAdapter(adapter);

        final Long userId = question.getUserId();
        final YTImageView iconview = (YTImageView) questionView.findViewById(R.id.icon);
        // Same pattern as the question: the avatar loads now if the user info is at hand, and
        // otherwise once the fetch callback reports data.
        loadAvatar(iconview, this.dataLoader.getUserInfo(userId, new CircleDataLoader.DataFetchListener() {

            @Override
            public void onDataFetchComplete(boolean complete, boolean hasData) {
                if (hasData) {

                    loadAvatar(iconview, dataLoader.getUserInfo(userId, null));
                }
            }
        }));
        ((TextView) questionView.findViewById(R.id.name)).setText(question.getUserName());
        ((TextView) questionView.findViewById(R.id.tv_time)).setText(DateTextFormatter.getDateText(question
                .getGmtCreate().getTime()));

        TextView content = (TextView) questionView.findViewById(R.id.tv_content);
        content.setText(question.getTxtcontent());
        questionView.findViewById(R.id.ly_comments).setVisibility(View.GONE);

        Long previewTargetId = question.getTargetId();
        Integer previewTargetType = question.getTargetType();
        // A preview is built only for a target id above 0 and a non-null, non-negative target
        // type.
        if (previewTargetId != null && previewTargetId > 0 && previewTargetType != null && previewTargetType >= 0) {

            LinearLayout.LayoutParams param1 = null;
            final LinearLayout previewLayout = ((LinearLayout) questionView.findViewById(R.id.ly_priview));
            param1 = (LinearLayout.LayoutParams) previewLayout.getLayoutParams();
            param1.topMargin = DisplayUtil.dp2px(getResources(), 10);
            previewLayout.setLayoutParams(param1);
            AnswerPreview.PreviewDataListener previewListener = new AnswerPreview.PreviewDataListener() {

                @Override
                public void onDataLoadComplete(AnswerPreview preview, Long questionId, BaseDTO dto) {
                    // A StudyPointDTO target gets a thumbnail plus a clickable course icon that
                    // opens it. Any other non-null target shows its original view, and a null dto
                    // adds nothing.
                    if (dto != null) {
                        if (dto instanceof StudyPointDTO) {
                            addPreview(previewLayout, preview, true);
                            ImageView ivpreview = (ImageView) questionView.findViewById(R.id.preview);
                            preview.setThumbViewClickable(true, ivpreview);
                            ivpreview.setImageResource(R.drawable.kecheng_btn);
                            ivpreview.setOnClickListener(preview.getThumbViewClickListener());
                            ivpreview.setVisibility(View.VISIBLE);
                        } else {
                            addPreview(previewLayout, preview, false);
                        }
                    }
                }
            };
            new AnswerPreview(this, question.getId(), previewTargetId, previewTargetType, previewListener);
        }

        ((CircleWidgetPhotoView) questionView.findViewById(R.id.ly_photo)).loadPhotoUrls(question.getImgs());
        ((CircleWidgetActionBar) questionView.findViewById(R.id.ly_actionbar)).setQuestion(question);
        // 准备加载答案
        questionView.findViewById(R.id.tv_answer).setVisibility(View.INVISIBLE);
        // Answer results come back through fetchListener, which ends the refresh indicator and
        // updates the adapter.
        dataLoader.startFetchAnswerList(this.question.getId(), fetchListener);
        // Enabled only now, because the click handler needs the question assigned above.
        answerButton.setClickable(true);
    }

    /**
     * Replaces the layout's contents with the preview's thumbnail or original view. Padding is
     * 10dp per side; at density 2, deviderWidth is 2px, giving 20px. The view is detached from any
     * previous parent first, because Android's addView throws when the child already has a parent.
     */
    private void addPreview(LinearLayout layout, AnswerPreview preview, boolean isThumb) {

        View toAddView = null;
        int deviderWidth = DisplayUtil.dp2px(getResources(), 1);
        layout.removeAllViewsInLayout();
        if (isThumb) {
            toAddView = preview.getThumbView();
        } else {
            toAddView = preview.getOriginView();
        }

        toAddView.setPadding(10 * deviderWidth, 10 * deviderWidth, 10 * deviderWidth, 10 * deviderWidth);
        if ((ViewGroup) toAddView.getParent() != null) {
            ((ViewGroup) toAddView.getParent()).removeView(toAddView);
        }
        layout.addView(toAddView);
        layout.invalidate();

    }

    /**
     * Pull-to-refresh asks the loader for newer answers, and reaching the bottom asks for the next
     * page.
     */
    private RefreshListener refreshListener = new RefreshListener() {

        @Override
        public void onRefresh() {
            // 刷新新的数据
            dataLoader.refreshNewData();
        }

        @Override
        public void onLoadMoring() {
            // 刷新更多数据
            dataLoader.loadMoreData();
        }
    };

    private void loadAvatar(YTImageView iconview, UserDTO data) {
        // Skips the avatar when the view, the user or the photo URL is missing, leaving the
        // placeholder in place.
        if (iconview == null || data == null || TextUtils.isEmpty(data.getSmallPhoto())) {
            return;
        }
        // 更换头像方形圆角
        iconview.setImageConfig(new ImageConfigBuilder().setRoundStyle(5f, 0f, 0));
        iconview.setImageURL(data.getSmallPhoto());
    }

    /**
     * 加载完成或者加载失败的回调监听，结束刷新并更新视图
     */
    private CircleDataLoader.DataFetchListener fetchListener = new CircleDataLoader.DataFetchListener() {

        @Override
        public void onDataFetchComplete(boolean complete, boolean hasData) {
            // The refresh indicator is always ended, even on failure; the adapter is notified only
            // when the fetch completed.
            listView.onRefreshFinish();
            if (complete) {
                adapter.notifyDataSetChanged();
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The editor returns only a BeanManager key in "param". The object stored under that key
        // becomes the publish task's input.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            CircleEditData circleData = (CircleEditData) BeanManager.getParam(data.getStringExtra("param"));
            if (circleData != null) {
                new AnswerPublishTask(circleData, publishListener).execute();
            }
        }
    };

    AnswerPublishTask.PublishListener publishListener = new AnswerPublishTask.PublishListener() {

        @Override
        public void onPushStart(AnswerPublishTask task) {
            // Remembers the running task so the answer button can reshow its progress dialog
            // instead of starting a second publish.
            publishTask = task;
            publishTask.getProgressDialog(CircleActivityAnswer.this).show();
        }

        @Override
        public void onPushOver(AnswerPublishTask task, Long answerId) {
            // A non-null answerId means success: it shows "发表成功" and reloads new answers.
            // Otherwise the task's error message is shown. Clearing the field lets the button open
            // the editor again.
            publishTask.dismissProgressDialog();
            Toast.makeText(CircleActivityAnswer.this, answerId != null ? "发表成功" : task.getErrorMsg(), Toast.LENGTH_SHORT)
                    .show();
            if (answerId != null) {
                dataLoader.refreshNewData();
            }
            publishTask = null;
        }

        @Override
        public boolean ignorePushError(AnswerPublishTask task) {
            // Shows a retry dialog for the failed publish, and returning false tells the task not
            // to ignore the error.
            task.getRetryDialog(CircleActivityAnswer.this).show();
            return false;
        }
    };

    @Override
    public void back(View view) {
        // An installed hooker gets the first chance to consume the back action. The header back
        // button and the system back key both check it.
        if (backKeyHooker != null && backKeyHooker.onBackPressed()) {
            return;
        }
        super.back(view);
    }

    @Override
    public void onBackPressed() {
        if (backKeyHooker != null && backKeyHooker.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Animates the answer button. Showing fades alpha from 0 to 1 and makes the button visible
     * when the fade starts. Hiding slides it down by its own height and sets GONE when the slide
     * ends. Both run for 300 ms.
     */
    class ButtonAnimator implements Runnable {
        boolean show;

        public ButtonAnimator(boolean show) {
            this.show = show;
        }

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                if (show) {
                    answerButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    answerButton.setVisibility(View.GONE);
                }
            }
        };

        @Override
        public void run() {
            Animation ani = null;
            if (this.show) {
                ani = new AlphaAnimation(0.0f, 1.0f);
            } else {
                ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            }
            ani.setDuration(300);
            ani.setAnimationListener(animationListener);
            answerButton.startAnimation(ani);
        }
    }

    /**
     * Installed through setOnBackKeyHooker and consulted by back() and onBackPressed.
     */
    private BackKeyHooker backKeyHooker;

    @Override
    public void setOnBackKeyHooker(BackKeyHooker hooker) {
        this.backKeyHooker = hooker;
    }

    /**
     * Opens the screen for a topic resource. fkId is the question id, and the resource's own id
     * becomes topicId, which switches the screen into topic mode. Android requires
     * FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is not an Activity.
     */
    public static void startActivityForTopic(Context context, ResourceDTO dto) {
        Intent intent = new Intent(context, CircleActivityAnswer.class);
        intent.putExtra("id", dto.getFkId());
        intent.putExtra("title", dto.getTitle());
        intent.putExtra("topicId", dto.getId());

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
