/*
 * Handles one comment at a time on an answer. startComment records the answer id and opens the
 * input, and performSendComment posts the trimmed text through CircleService. end clears the id,
 * hides the input and calls every listener. The answer id is the shared state: non-null means a
 * comment is open, and send and cancel do nothing while it is null. The sending flag blocks a
 * second post until the first request's callback runs.
 */
package com.valrevio.kdtk.circle;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.ralriro.entity.BaseType;
import com.yt.ytdeep.client.dto.CommentDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.sdk.service.CircleService;
import com.valrevio.kdtk.util.CommentLayoutHelper;

import java.util.ArrayList;

/**
 * 回答下的评论: startComment 打开输入,performSendComment 发表(CommentDTO,目标为回答),
 * performCancelComment 收起;开始与结束都通知已登记的监听
 */
public class CommentController {

	/**
	 * Listeners are called in the order they were registered, both on start and on end.
	 */
	public interface CommentListener {
		void onCommentStart(Long answerId);

		/** commentId 为 null 表示取消 */
		void onCommentEnd(Long answerId, Long commentId);
	}

	private final BaseActivity2 activity;
	private final EditText input;
	private final CommentLayoutHelper layoutHelper;
	private final ArrayList<CommentListener> listeners = new ArrayList<CommentListener>();
	/**
	 * Set by startComment and cleared by end; null means no comment is open.
	 */
	private Long answerId;
	/**
	 * True from the moment a request is sent until bizSuccess or bizFail runs, so repeated taps
	 * post only once.
	 */
	private boolean sending;

	/**
	 * sendView 不为 null 时点击即发表;为 null 时由页面调用 performSendComment
	 */
	public CommentController(BaseActivity2 activity, Long questionId, EditText input, View sendView,
			CommentLayoutHelper layoutHelper) {
		this.activity = activity;
		this.input = input;
		this.layoutHelper = layoutHelper;
		if (sendView != null) {
			sendView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					performSendComment();
				}
			});
		}
	}

	public void registerCommentListener(CommentListener listener) {
		listeners.add(listener);
	}

	/**
	 * 评论一个回答;游客先登录
	 */
	public void startComment(Long answerId) {
		// An anonymous session gets the login dialog instead, and no state changes and no listener
		// calls happen.
		if (activity.getSession().isAnyMouse()) {
			activity.showLoginDialog();
			return;
		}
		this.answerId = answerId;
		// Text left from an earlier comment is cleared before listeners run and the input is
		// shown.
		input.setText("");
		for (CommentListener l : listeners) {
			l.onCommentStart(answerId);
		}
		layoutHelper.showInput(input);
	}

	public void performCancelComment() {
		if (answerId != null) {
			end(null);
		}
	}

	public void performSendComment() {
		final String content = input.getText().toString().trim();
		// The text is read before this check, but nothing is sent when no comment is open or a
		// post is already in flight.
		if (answerId == null || sending) {
			return;
		}
		if (TextUtils.isEmpty(content)) {
			CustomToast.showToast("请输入评论内容");
			return;
		}
		// The comment targets the answer id with target type COMMENT_TARGETTYPE_COMMENT.
		CommentDTO comment = new CommentDTO();
		comment.setTargetId(answerId);
		comment.setTargetType(CommentDTO.COMMENT_TARGETTYPE_COMMENT);
		comment.setTxtcontent(content);
		sending = true;
		CircleService service = BeanManager.getBean(CircleService.class);
		service.writeComment(comment, new BaseNetCallBack<BaseType>(new INetDataHandler<BaseType>() {

			@Override
			public void bizSuccess(BaseType result) {
				sending = false;
				input.setText("");
				// A null result ends the comment with a null comment id, which listeners receive
				// the same way as a cancel.
				end(result == null ? null : Long.valueOf(result.getResult()));
			}

			@Override
			public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
				sending = false;
				// Only business errors show the server message here; system and network errors
				// show no toast from this handler.
				if (!result.isSystemLevelError() && !result.isNetWorkError()) {
					CustomToast.showToast(result.getMsg());
				}
				return false;
			}
		}, BaseType.class));
	}

	private void end(Long commentId) {
		// The id is copied and cleared and the input hidden before listeners run, so a listener
		// that calls startComment again is not undone.
		Long id = answerId;
		answerId = null;
		layoutHelper.hideInput(input);
		for (CommentListener l : listeners) {
			l.onCommentEnd(id, commentId);
		}
	}
}
