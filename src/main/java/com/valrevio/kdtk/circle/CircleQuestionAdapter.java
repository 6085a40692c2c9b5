/*
 * Renders the loader's question list, reusing the answer adapter's user and voice binding. For
 * questions with a target it adds a one-row preview of the linked item. Previews are requested
 * only while the list is still: getView skips them during scrolling, and onScrollEnd requests them
 * for the rows on screen, so onScrolling and onScrollEnd must be called in pairs. Each finished
 * preview is stored by question id and the list is redrawn to show it.
 */
package com.valrevio.kdtk.circle;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.entity.dataobject.BaseDTO;
import com.yt.ytdeep.client.dto.StatusesDTO;
import com.valrevio.kdtk.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 问题列表: 提问者、时间、内容、图片、语音、赞/踩/回答数,关联了题目或知识点的问题显示其一行预览
 * (滑动时不加载预览,停下后加载可见行的)。点击打开问题详情(CircleActivityAnswer)
 */
public class CircleQuestionAdapter extends BaseAdapter {

	private final FragmentActivity activity;
	private final CircleDataLoader loader;
	private boolean previewEnabled = true;
	private boolean scrolling;
	// 问题 id → 预览(null 值表示正在加载或无内容)
	private final Map<Long, AnswerPreview> previews = new HashMap<Long, AnswerPreview>();

	public CircleQuestionAdapter(FragmentActivity activity, CircleDataLoader loader) {
		this.activity = activity;
		this.loader = loader;
	}

	@Override
	public int getCount() {
		return loader.getQuestions().size();
	}

	@Override
	public StatusesDTO getItem(int position) {
		return loader.getQuestions().get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Comment and answer areas are hidden when the row is first built; recycled rows keep them
		// hidden.
		if (view == null) {
			view = View.inflate(activity, R.layout.circle_item_answer, null);
			view.findViewById(R.id.ly_comments).setVisibility(View.GONE);
			view.findViewById(R.id.tv_answer).setVisibility(View.GONE);
		}
		final StatusesDTO question = getItem(position);
		CircleAnswerAdapter.bindUser(view, loader, question.getUserId(), question.getUserName(), this);
		((TextView) view.findViewById(R.id.tv_time)).setText(DateTextFormatter.getDateText(
				question.getGmtCreate() == null ? null : question.getGmtCreate().getTime()));
		((TextView) view.findViewById(R.id.tv_content)).setText(question.getTxtcontent());
		((CircleWidgetPhotoView) view.findViewById(R.id.ly_photo)).loadPhotoUrls(question.getImgs());
		CircleAnswerAdapter.bindVoice((TextView) view.findViewById(R.id.tv_voice), question.getVoice(),
				question.getVoiceTime());
		((CircleWidgetActionBar) view.findViewById(R.id.ly_actionbar)).setQuestion(question);

		LinearLayout previewLayout = (LinearLayout) view.findViewById(R.id.ly_priview);
		previewLayout.removeAllViews();
		// Starts hidden so a recycled row does not show the previous question's preview.
		previewLayout.setVisibility(View.GONE);
		if (!scrolling) {
			loadPreview(question);
		}
		AnswerPreview preview = previews.get(question.getId());
		if (preview != null) {
			View thumb = preview.getThumbView();
			// The stored thumbnail may still sit in another recycled row. An Android view can have
			// only one parent, so it is detached before being added here.
			if (thumb.getParent() != null) {
				((ViewGroup) thumb.getParent()).removeView(thumb);
			}
			previewLayout.addView(thumb);
			previewLayout.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, CircleActivityAnswer.class);
				intent.putExtra("id", question.getId());
				activity.startActivity(intent);
			}
		});
		return view;
	}

	private void loadPreview(StatusesDTO question) {
		Long targetId = question.getTargetId();
		Integer targetType = question.getTargetType();
		// Skips questions already requested or loaded, and questions without a positive target id
		// or with a negative type. A preview that came back empty stays null and is never
		// requested again.
		if (!previewEnabled || previews.containsKey(question.getId()) || targetId == null || targetId <= 0
				|| targetType == null || targetType < 0) {
			return;
		}
		// The null placeholder marks the request as in flight, so later getView calls do not
		// repeat it.
		previews.put(question.getId(), null);
		new AnswerPreview(activity, question.getId(), targetId, targetType, new AnswerPreview.PreviewDataListener() {

			@Override
			public void onDataLoadComplete(AnswerPreview preview, Long questionId, BaseDTO dto) {
				if (dto != null) {
					previews.put(questionId, preview);
					notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 相关问题与讨论区的列表不显示预览
	 */
	public void disablePreview() {
		previewEnabled = false;
	}

	public void onScrolling() {
		scrolling = true;
	}

	/**
	 * 滑动停下: 加载可见行的预览
	 */
	public void onScrollEnd(int firstVisibleItem, int visibleItemCount) {
		scrolling = false;
		// Also covers the row just above the first visible one, clamped to the list. For example,
		// first 5 and count 4 loads rows 4 to 8.
		for (int i = Math.max(0, firstVisibleItem - 1); i < Math.min(getCount(), firstVisibleItem + visibleItemCount); i++) {
			loadPreview(getItem(i));
		}
	}
}
