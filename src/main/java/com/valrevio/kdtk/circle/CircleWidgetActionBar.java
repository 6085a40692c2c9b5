/*
 * A horizontal bar showing upvote, downvote and reply counts for one question or comment, plus a
 * red point. setQuestion or setComment binds the counts, tags both vote views with the item id and
 * sets mode, so that a vote tap goes to the matching CircleService call. When the server returns
 * true, the shown count goes up by one and the matching column of the local CircleEntity row is
 * updated through the content provider. Any other result shows a toast saying the user already
 * voted. showCommentBox switches the background drawables of the five text views on or off.
 */
package com.valrevio.kdtk.circle;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralriro.entity.BaseType;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.provider.SQLiteProvider;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CommentDTO;
import com.yt.ytdeep.client.dto.StatusesDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.sdk.service.CircleService;
import com.valrevio.kdtk.sqlite.entity.CircleEntity;

/**
 * 圈子互动数据通用组件
 *
 */
public class CircleWidgetActionBar extends LinearLayout {

    private View container;

    private View redPoint;

    private TextView praiseView;

    private TextView despiseView;

    private TextView answerView;

    private TextView blank1View;

    private TextView blank2View;

    /**
     * Set to 0 by setQuestion and 1 by setComment, and read at click time to pick question or
     * comment service calls.
     */
    private int mode;

    public CircleWidgetActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CircleWidgetActionBar(Context context) {
        this(context, null);
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        // Inflated without a root and added with match-parent width and wrap-content height, so
        // these layout params apply rather than the layout file's root params.
        container = inflate(getContext(), R.layout.circle_widget_action_bar, null);
        addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        redPoint = container.findViewById(R.id.red_point);
        praiseView = (TextView) container.findViewById(R.id.tv_praise);
        despiseView = (TextView) container.findViewById(R.id.tv_despise);
        answerView = (TextView) container.findViewById(R.id.tv_answer);
        blank1View = (TextView) container.findViewById(R.id.tv_blank1);
        blank2View = (TextView) container.findViewById(R.id.tv_blank2);
    }

    public TextView getAnswerView() {
        return answerView;
    }

    /**
     * Only the question form fills the reply count; setComment leaves the answer view's text
     * unchanged.
     */
    public void setQuestion(StatusesDTO s) {
        mode = 0;
        praiseView.setText(""+s.getUpvote());
        despiseView.setText(""+s.getDownvote());
        answerView.setText(""+s.getReplyCount());
        praiseView.setTag(s.getId());
        despiseView.setTag(s.getId());
        praiseView.setOnClickListener(voteClickListener);
        despiseView.setOnClickListener(voteClickListener);
    }

    public void setComment(CommentDTO sReply) {
        mode = 1;
        praiseView.setText(""+sReply.getUpvote());
        despiseView.setText(""+sReply.getDownvote());
        praiseView.setTag(sReply.getId());
        despiseView.setTag(sReply.getId());
        praiseView.setOnClickListener(voteClickListener);
        despiseView.setOnClickListener(voteClickListener);
        // Only comments attach a red point, taken from the "QA_PL" group and keyed by the comment
        // id.
        RedPointManager.getInstance().getPoint("QA_PL",sReply.getId()).attachView(redPoint);
    }

    private View.OnClickListener voteClickListener = new OnClickListener() {

        @Override
        public void onClick(final View view) {
            if (view instanceof TextView) {
                // The id and the displayed count are captured at tap time; the count is the base
                // for the later increment.
                final long dbid = (Long) view.getTag();
                final String clickedText = ((TextView) view).getText().toString();
                CircleService service = BeanManager.getBean(CircleService.class);
                BaseNetCallBack<BaseType> cb = new BaseNetCallBack<BaseType>(new INetDataHandler<BaseType>() {
                    @Override
                    public void bizSuccess(BaseType resultDTO) {
                        if (resultDTO != null && resultDTO.getResult().equals(BaseType.BOOLEAN_TRUE)) {
                            TextView textView = (TextView) view;
                            long shownId = (Long) view.getTag();
                            // The count shown when the vote was clicked is incremented by one, for
                            // example "5" becomes 6. That new number is then written to the local
                            // row for this id, so the list and the stored data agree.
                            int nextNum = Integer.valueOf(clickedText)+1;
                            // The tag is read again after the response. If setQuestion or
                            // setComment has since rebound the view to another item, its text is
                            // left alone, but the stored row for the original id is still updated.
                            if (shownId == dbid) {
                                textView.setText(nextNum+"");
                            }
                            ContentValues cv = new ContentValues();
                            // The column is chosen by which view was tapped, praise for upvote and
                            // despise for downvote.
                            if (view.getId()==R.id.tv_praise) {
                                cv.put(CircleEntity.COLUMN_UPVOTE, nextNum);
                            } else if (view.getId()==R.id.tv_despise) {
                                cv.put(CircleEntity.COLUMN_DOWNVOTE, nextNum);
                            }
                            // The row is addressed as the provider's base URI, then the table
                            // name, then the id captured at tap time.
                            Uri uri = Uri.withAppendedPath(SQLiteProvider.getBaseContentUri(getContext()), CircleEntity.TABLE + "/" + dbid);
                            getContext().getContentResolver().update(uri, cv, null, null);
                        } else {
                            Toast.makeText(getContext(),"您已经表过态了,谢谢您的支持.",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public boolean bizFail(RPCResult<BaseType> rpcResult, NetResponse<BaseType> response) {
                        CustomToast.showToast(rpcResult.getMsg());
                        return true;
                    }
                }, BaseType.class);
                // Four possible calls: praise or despise, each for a question (mode 0) or a
                // comment (any other mode); taps on other views send nothing.
                int id = view.getId();
                if (id==R.id.tv_praise) {
                    if (mode==0) {
                        service.praiseQuestion(dbid,cb);
                    } else {
                        service.praiseComment(dbid, cb);
                    }
                } else if (id==R.id.tv_despise) {
                    if (mode==0) {
                        service.despiseQuestion(dbid,cb);
                    } else {
                        service.despiseComment(dbid, cb);
                    }
                }
            }
        }
    };

    public void showCommentBox(boolean show){
        // True draws line backgrounds and an arrow under the answer count; false clears all five
        // backgrounds with resource 0.
        if (show) {
            praiseView.setBackgroundResource(R.drawable.circle_line);
            despiseView.setBackgroundResource(R.drawable.circle_line);
            answerView.setBackgroundResource(R.drawable.circle_jiantou);
            blank1View.setBackgroundResource(R.drawable.circle_line);
            blank2View.setBackgroundResource(R.drawable.circle_line);
        } else {
            praiseView.setBackgroundResource(0);
            despiseView.setBackgroundResource(0);
            answerView.setBackgroundResource(0);
            blank1View.setBackgroundResource(0);
            blank2View.setBackgroundResource(0);
        }
    }
}
