/*
 * The constructor starts loading an exam item or a knowledge point, chosen by targetType, and
 * reports through PreviewDataListener with the DTO, or null on failure or an unknown type. title
 * and text are filled only on success. Views are built lazily from whatever title and text hold
 * when first asked, so they should be requested after the load callback. Clicking the thumb adds a
 * scrollable full-text overlay over the activity content and, when the activity implements
 * PreviewListener, registers a back-key hooker. A tap on the text or the back key removes the
 * overlay and clears the hooker.
 */
package com.valrevio.kdtk.circle;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.ralriro.entity.dataobject.BaseDTO;
import com.yt.ytdeep.client.dto.ExamItemDTO;
import com.yt.ytdeep.client.dto.StudyPointDTO;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;
import com.valrevio.kdtk.sdk.service.ExamItemService;
import com.valrevio.kdtk.sdk.service.StudyPointService;
import com.valrevio.kdtk.util.BackKeyHooker;
import com.valrevio.kdtk.util.DisplayUtil;

/**
 * 问题所关联的题目或知识点的预览: 载入后提供缩略视图(一行)和原始视图(全文)。
 * 点击缩略视图在页面上层展开全文,返回键或点击收起。
 */
public class AnswerPreview {

	/**
	 * 展开全文时由页面接收返回键拦截
	 */
	public interface PreviewListener {
		void setOnBackKeyHooker(BackKeyHooker hooker);
	}

	public interface PreviewDataListener {
		void onDataLoadComplete(AnswerPreview preview, Long questionId, BaseDTO dto);
	}

	private final Activity activity;
	private final Long questionId;
	private final PreviewDataListener listener;
	private String title;
	private CharSequence text;
	private TextView thumbView;
	private TextView originView;
	private View overlay;

	public AnswerPreview(Activity activity, Long questionId, Long targetId, Integer targetType, PreviewDataListener listener) {
		this.activity = activity;
		this.questionId = questionId;
		this.listener = listener;
		// equals is called on the constant, so a null targetType falls through to the last branch.
		if (UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM.equals(targetType)) {
			ExamItemService service = BeanManager.getBean(ExamItemService.class);
			service.getExamItemById(targetId, new BaseNetCallBack<ExamItemDTO>(new INetDataHandler<ExamItemDTO>() {

				@Override
				public void bizSuccess(ExamItemDTO dto) {
					// Exam items get a fixed title; knowledge points put their name in the title.
					onLoaded(dto, "题目", dto == null ? null : dto.getDescription());
				}

				@Override
				public boolean bizFail(RPCResult<ExamItemDTO> result, NetResponse<ExamItemDTO> response) {
					onLoaded(null, null, null);
					return false;
				}
			}, ExamItemDTO.class));
		} else if (UserFavoriteDTO.USERFAVORITE_TARGETTYPE_KNOWLEDGE.equals(targetType)) {
			StudyPointService service = BeanManager.getBean(StudyPointService.class);
			service.query(targetId, new INetDataHandler<StudyPointDTO>() {

				@Override
				public void bizSuccess(StudyPointDTO dto) {
					onLoaded(dto, dto == null ? null : "知识点: " + dto.getName(), dto == null ? null : dto.getContent());
				}

				@Override
				public boolean bizFail(RPCResult<StudyPointDTO> result, NetResponse<StudyPointDTO> response) {
					onLoaded(null, null, null);
					return false;
				}
			});
		} else {
			// For unknown types the listener is called before the constructor returns.
			onLoaded(null, null, null);
		}
	}

	private void onLoaded(BaseDTO dto, String title, String html) {
		if (dto != null) {
			this.title = title;
			// A null html becomes an empty string before parsing.
			this.text = Html.fromHtml(html == null ? "" : html);
		}
		// No callback once the activity is finishing.
		if (!activity.isFinishing()) {
			listener.onDataLoadComplete(this, questionId, dto);
		}
	}

	/**
	 * 一行的缩略视图,如 "知识点: 极限的定义"
	 */
	public View getThumbView() {
		if (thumbView == null) {
			thumbView = new TextView(activity);
			thumbView.setSingleLine(true);
			thumbView.setEllipsize(TextUtils.TruncateAt.END);
			thumbView.setTextColor(0xff474747);
			// Shows the title when present, otherwise the text; both missing leave it empty.
			thumbView.setText(TextUtils.isEmpty(title) ? text : title);
		}
		return thumbView;
	}

	/**
	 * 全文视图
	 */
	public View getOriginView() {
		if (originView == null) {
			originView = new TextView(activity);
			originView.setTextColor(0xff474747);
			originView.setText(text);
		}
		return originView;
	}

	public void setThumbViewClickable(boolean clickable, ImageView button) {
		// The listener is removed when not clickable. The button gets no listener here, only its
		// clickable flag.
		getThumbView().setOnClickListener(clickable ? thumbClickListener : null);
		getThumbView().setClickable(clickable);
		button.setClickable(clickable);
	}

	public View.OnClickListener getThumbViewClickListener() {
		return thumbClickListener;
	}

	private final View.OnClickListener thumbClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showOrigin();
		}
	};

	private final BackKeyHooker backKeyHooker = new BackKeyHooker() {

		@Override
		public boolean onBackPressed() {
			return hideOrigin();
		}
	};

	private void showOrigin() {
		// Only one overlay at a time; repeated clicks are ignored.
		if (overlay != null) {
			return;
		}
		int padding = DisplayUtil.dp2px(activity.getResources(), 15);
		TextView full = new TextView(activity);
		full.setTextColor(0xff474747);
		// The title, a blank line, then the body; the body alone when there is no title.
		full.setText(TextUtils.isEmpty(title) ? text : title + "\n\n" + text);
		full.setPadding(padding, padding, padding, padding);
		ScrollView scroll = new ScrollView(activity);
		scroll.setBackgroundColor(0xffffffff);
		scroll.addView(full);
		full.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrigin();
			}
		});
		overlay = scroll;
		((FrameLayout) activity.findViewById(android.R.id.content)).addView(overlay,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Without PreviewListener, only a tap on the text closes the overlay.
		if (activity instanceof PreviewListener) {
			((PreviewListener) activity).setOnBackKeyHooker(backKeyHooker);
		}
	}

	private boolean hideOrigin() {
		if (overlay == null) {
			// false tells the back-key caller that the press was not consumed.
			return false;
		}
		((ViewGroup) overlay.getParent()).removeView(overlay);
		overlay = null;
		if (activity instanceof PreviewListener) {
			((PreviewListener) activity).setOnBackKeyHooker(null);
		}
		return true;
	}
}
