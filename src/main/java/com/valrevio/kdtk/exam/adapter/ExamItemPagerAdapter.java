/*
 * Builds one ViewPager page per question from an array of per-question operate objects and a map
 * of question data keyed by question id. Until a question's data arrives, its page is a loading
 * placeholder. Once setDataItem stores the data, getItemPosition reports the placeholder stale so
 * the pager rebuilds it. Pages branch on answer type into choice options, blank inputs, a code
 * editor or a synthesis view. Analysis mode adds answers, statistics, explanation and notes. Every
 * answer goes back through operate().
 */
package com.valrevio.kdtk.exam.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.yt.ytdeep.client.dto.ExamAnswerDTO;
import com.yt.ytdeep.client.dto.ExamItemDTO;
import com.yt.ytdeep.client.dto.UserFavoriteDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.exam.operate.ExamOperate;
import com.valrevio.kdtk.exam.view.ExamItemZongheView;
import com.valrevio.kdtk.note.NoteLoadCallback;
import com.valrevio.kdtk.note.NoteView;
import com.valrevio.kdtk.ui.DragListener;
import com.valrevio.kdtk.ui.MaterialLayout;
import com.valrevio.kdtk.util.DisplayUtil;
import com.yt.ytdeep.client.dto.UserNoteDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 练习的每一页: 一道题的题干、选项或作答区; 解析模式下显示答案、解析和笔记
 */
public class ExamItemPagerAdapter extends PagerAdapter {

	/**
	 * 某页的视图已按题目数据生成
	 */
	public interface OnPageLoadListener {
		/**
		 * Called from instantiateItem only for pages built from data, never for the loading
		 * placeholder, after the view has been added to the container.
		 */
		void onPageLoaded(View view, int position);
	}

	private Activity activity;
	/**
	 * Position i shows operateArr[i]. Data is keyed by question id, not position, so swapping the
	 * array leaves dataMap valid.
	 */
	private ExamOperate[] operateArr;
	private ExamDisplayParam displayParam;
	private String title;
	/**
	 * Filled through setDataItem. A missing entry makes instantiateItem build a loading page
	 * instead.
	 */
	private Map<Long, ExamItemDTO> dataMap = new HashMap<Long, ExamItemDTO>();
	private OnPageLoadListener onPageLoadListener;

	public ExamItemPagerAdapter(Activity activity, ExamOperate[] operateArr, ExamDisplayParam displayParam, String title) {
		this.activity = activity;
		this.operateArr = operateArr;
		this.displayParam = displayParam;
		this.title = title;
	}

	/**
	 * After a swap, only notifyDataSetChanged makes the pager call getItemPosition, which drops
	 * pages whose position now holds a different question id.
	 */
	public void setOperateArr(ExamOperate[] operateArr) {
		this.operateArr = operateArr;
	}

	public void setDataItem(int position, ExamItemDTO dataItem) {
		// Out-of-range positions are ignored. The data is stored under that position's question
		// id, so it stays with the question even if the array is later reordered.
		if (position >= 0 && position < operateArr.length) {
			dataMap.put(operateArr[position].getExamItemId(), dataItem);
		}
	}

	public void setOnPageLoadListener(OnPageLoadListener listener) {
		this.onPageLoadListener = listener;
	}

	@Override
	public int getCount() {
		return operateArr.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 加载中的页有了数据、或该位置换了题(移除错题)时重建
	 */
	@Override
	public int getItemPosition(Object object) {
		View view = (View) object;
		// Every page carries its position as the plain tag and its question id under exam_item_id;
		// instantiateItem sets both.
		int position = (Integer) view.getTag();
		// A position now past the end, or one holding a different question id (for example after a
		// question was removed), returns POSITION_NONE. The pager then destroys and
		// re-instantiates the page.
		if (position >= operateArr.length || !operateArr[position].getExamItemId().equals(view.getTag(R.id.exam_item_id))) {
			return POSITION_NONE;
		}
		// A placeholder whose data has since arrived is rebuilt as well. A built page, or a
		// placeholder still without data, is kept.
		if (view.getTag(R.id.exam_item_loading) != null && dataMap.containsKey(operateArr[position].getExamItemId())) {
			return POSITION_NONE;
		}
		return POSITION_UNCHANGED;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ExamOperate operate = operateArr[position];
		ExamItemDTO item = dataMap.get(operate.getExamItemId());
		View view;
		// With no data yet, the placeholder is marked with exam_item_loading, which is how
		// getItemPosition recognises it.
		if (item == null) {
			TextView loading = new TextView(activity);
			loading.setGravity(Gravity.CENTER);
			loading.setText("加载中...");
			loading.setTag(R.id.exam_item_loading, Boolean.TRUE);
			view = loading;
		} else if (StringUtil.isNotBlank(item.getMaterial())) {
			view = createMaterialPage((ViewPager) container, item, operate, position);
		} else {
			view = createItemPage(item, operate, position);
		}
		// The tags are set after either branch builds the view, so every page carries them for
		// getItemPosition.
		view.setTag(position);
		view.setTag(R.id.exam_item_id, operate.getExamItemId());
		container.addView(view);
		if (item != null && onPageLoadListener != null) {
			onPageLoadListener.onPageLoaded(view, position);
		}
		return view;
	}

	/**
	 * 材料题: 上方为可拖动的材料, 下方为题目; 材料位置在各页间共享
	 */
	private View createMaterialPage(final ViewPager pager, ExamItemDTO item, ExamOperate operate, int position) {
		MaterialLayout layout = (MaterialLayout) View.inflate(activity, R.layout.exam_item_material, null);
		((TextView) layout.findViewById(R.id.tv_material)).setText(item.getMaterial());
		LinearLayout desc = (LinearLayout) layout.findViewById(R.id.desc);
		desc.addView(createItemPage(item, operate, position));
		layout.setListener(new DragListener() {
			@Override
			public void onDraging(int top) {
				// The drag offset is stored as the pager's own tag, so it is not kept per page.
				pager.setTag(new MaterialLayout.ScrollState(top));
			}
		});
		// A new material page opens at the last dragged offset, or at 150dp when nothing has been
		// dragged yet.
		MaterialLayout.ScrollState state = (MaterialLayout.ScrollState) pager.getTag();
		layout.initTop(state != null ? state.top : DisplayUtil.dp2px(activity.getResources(), 150), activity);
		return layout;
	}

	private View createItemPage(final ExamItemDTO item, final ExamOperate operate, final int position) {
		View page = View.inflate(activity, R.layout.exam_item_page, null);
		boolean analysis = displayParam.getNeedResolution();
		// Analysis mode always disables input, even when canDoExam is true.
		boolean canDo = displayParam.getCanDoExam() && !analysis;
		// The type label prefers the item's own text, then the static array indexed by type. A
		// null or out-of-range type shows an empty string.
		Integer type = item.getAnswerType();

		((TextView) page.findViewById(R.id.tv_num)).setText(item.getAnswerTypeText() != null ? item.getAnswerTypeText()
				: (type != null && type >= 0 && type < ExamItemDTO.answerTypeTextArray.length ? ExamItemDTO.answerTypeTextArray[type] : ""));
		((TextView) page.findViewById(R.id.title)).setText(title);
		((TextView) page.findViewById(R.id.tv_current)).setText(String.valueOf(position + 1));
		((TextView) page.findViewById(R.id.tv_total)).setText("/" + operateArr.length);
		((TextView) page.findViewById(R.id.exam_desc)).setText(item.getDescription());
		// The audio player is shown only when an audio path is set.
		page.findViewById(R.id.audio_player_view).setVisibility(StringUtil.isNotBlank(item.getAudioPath()) ? View.VISIBLE : View.GONE);

		List<String> userAnswer = operate.getUserAnswer();
		// The synthesis view is inserted just before options_layout inside page_content, taking
		// that slot. Any other type with an answer list gets choice options. A type without one
		// gets no input area.
		if (ExamItemDTO.EXAMITEM_ANSWERTYPE_BLANKS.equals(type)) {
			addBlanks(page, item, operate, position, canDo);
		} else if (ExamItemDTO.EXAMITEM_ANSWERTYPE_PROGRAM.equals(type)) {
			EditText edit = (EditText) page.findViewById(R.id.program_edit);
			edit.setVisibility(View.VISIBLE);
			// A programming answer lives in the first answer entry, and an empty list shows empty
			// text.
			edit.setText(userAnswer.isEmpty() ? "" : userAnswer.get(0));
			edit.setEnabled(canDo);
			// The watcher is added after setText, so loading the saved answer does not report a
			// change. Passing null edits makes it store the whole text as one answer.
			edit.addTextChangedListener(new AnswerWatcher(operate, position, null));
		} else if (ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER.equals(type)) {
			ExamItemZongheView zongheView = ExamItemZongheView.newInstance(activity, !canDo);
			zongheView.setId(R.id.desc_layout);
			LinearLayout content = (LinearLayout) page.findViewById(R.id.page_content);
			content.addView(zongheView, content.indexOfChild(page.findViewById(R.id.options_layout)),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else if (item.getAnswerList() != null) {
			addOptions(page, item, operate, position, canDo, analysis);
		}

		if (analysis) {
			showAnalysis(page, item, operate);
		}
		return page;
	}

	private boolean isMulti(ExamItemDTO item) {
		return ExamItemDTO.EXAMITEM_ANSWERTYPE_MULTIPLE.equals(item.getAnswerType());
	}

	/**
	 * 选择题(单选、多选、判断、综合自评)的选项
	 */
	private void addOptions(final View page, final ExamItemDTO item, final ExamOperate operate, final int position,
			boolean canDo, boolean analysis) {
		final LinearLayout options = (LinearLayout) page.findViewById(R.id.options_layout);
		final boolean multi = isMulti(item);
		// Outside analysis the correct list is empty, so no option is coloured as correct.
		List<String> right = analysis ? item.rightAnswer() : new ArrayList<String>();
		// User choices always show while answering. In analysis they show only when
		// needShowUserAnswer is set.
		boolean showUser = !analysis || displayParam.getNeedShowUserAnswer();
		for (int i = 0; i < item.getAnswerList().size(); i++) {
			ExamAnswerDTO answer = item.getAnswerList().get(i);
			// Answers are option index strings: "0" is A and "1" is B.
			final String key = String.valueOf(i);
			LinearLayout row = (LinearLayout) View.inflate(activity, R.layout.exam_item_option, null);
			View bubble = View.inflate(activity, multi ? R.layout.duoxuan_tv : R.layout.danxuan_tv, null);
			TextView letter = (TextView) bubble.findViewById(multi ? R.id.duoxuan_text : R.id.danxuan_text);
			letter.setText(String.valueOf((char) ('A' + i)));
			row.addView(bubble, 0);
			((TextView) row.findViewById(R.id.option_text)).setText(answer.getDescription());
			boolean chosen = showUser && operate.getUserAnswer().contains(key);
			// Correct takes precedence: an option that is both right and chosen is green. In
			// analysis a chosen wrong option is red; while answering a chosen option is blue.
			if (analysis && right.contains(key)) {
				markLetter(letter, multi, R.drawable.circle_green_solid, R.drawable.rect_green_solid);
			} else if (analysis && chosen) {
				markLetter(letter, multi, R.drawable.circle_red_solid, R.drawable.rect_red_solid);
			} else if (chosen) {
				markLetter(letter, multi, R.drawable.circle_blue_solid, R.drawable.rect_blue_solid);
			}
			if (canDo) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The click edits a copy, so the stored answer changes only through
						// operate().
						List<String> answerList = new ArrayList<String>(operate.getUserAnswer());
						if (multi) {
							if (answerList.contains(key)) {
								answerList.remove(key);
							} else {
								answerList.add(key);
							}
							// Multiple-choice answers are kept sorted, so choosing C then A stores
							// ["0","2"].
							java.util.Collections.sort(answerList);
						} else {
							answerList.clear();
							answerList.add(key);
						}
						operate(operate, answerList, position);
						// Restyling is by row index, which matches option index because rows were
						// added in answer-list order.
						refreshOptions(options, operate, multi);
						// 单选作答后自动翻到下一题
						if (!multi && activity instanceof ExerciseActivity) {
							((ExerciseActivity) activity).delay2NextExamItem();
						}
					}
				});
			}
			options.addView(row);
		}
	}

	private void refreshOptions(LinearLayout options, ExamOperate operate, boolean multi) {
		for (int i = 0; i < options.getChildCount(); i++) {
			// Child i is taken to be option i, as addOptions appended the rows in order.
			TextView letter = (TextView) options.getChildAt(i).findViewById(multi ? R.id.duoxuan_text : R.id.danxuan_text);
			if (operate.getUserAnswer().contains(String.valueOf(i))) {
				markLetter(letter, multi, R.drawable.circle_blue_solid, R.drawable.rect_blue_solid);
			} else {
				// An unselected letter reverts to the blue outline and blue text: square for
				// multiple choice, round for single choice.
				letter.setBackgroundResource(multi ? R.drawable.rect_blue_stroke : R.drawable.circle_blue_stroke);
				letter.setTextColor(0xff2cb6f7);
			}
		}
	}

	private void markLetter(TextView letter, boolean multi, int circleRes, int rectRes) {
		letter.setBackgroundResource(multi ? rectRes : circleRes);
		letter.setTextColor(0xffffffff);
	}

	/**
	 * 填空题: 每空一个输入框
	 */
	private void addBlanks(View page, ExamItemDTO item, ExamOperate operate, int position, boolean canDo) {
		LinearLayout blanks = (LinearLayout) page.findViewById(R.id.blanks_layout);
		// One box per correct answer. An item without correct answers still gets one box.
		int count = item.rightAnswer().size();
		if (count == 0) {
			count = 1;
		}
		List<EditText> edits = new ArrayList<EditText>();
		for (int i = 0; i < count; i++) {
			View row = View.inflate(activity, R.layout.tiankong_item, null);
			((TextView) row.findViewById(R.id.num)).setText("(" + (i + 1) + ")");
			EditText edit = (EditText) row.findViewById(R.id.content);
			// Saved answers fill the boxes by index. Boxes beyond the saved list stay empty.
			if (i < operate.getUserAnswer().size()) {
				edit.setText(operate.getUserAnswer().get(i));
			}
			edit.setEnabled(canDo);
			edits.add(edit);
			blanks.addView(row);
		}
		for (int i = 0; i < count; i++) {
			// Watchers are attached only after every box is filled, so prefilling reports no
			// change. Each watcher holds the full box list, so editing any box rebuilds the whole
			// answer.
			edits.get(i).addTextChangedListener(new AnswerWatcher(operate, position, edits));
		}
	}

	/**
	 * 文字作答: 填空题为各空内容, 编程题为代码
	 */
	class AnswerWatcher implements TextWatcher {
		ExamOperate operate;
		int position;
		List<EditText> edits;

		AnswerWatcher(ExamOperate operate, int position, List<EditText> edits) {
			this.operate = operate;
			this.position = position;
			this.edits = edits;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The answer is rebuilt from scratch on every change rather than patched.
			List<String> answerList = new ArrayList<String>();
			// With null edits (the programming case), whitespace-only text counts as no answer.
			// Otherwise the untrimmed text is the single answer.
			if (edits == null) {
				if (s.toString().trim().length() > 0) {
					answerList.add(s.toString());
				}
			} else {
				// Blanks keep one trimmed entry per box, empty ones included, so indexes stay
				// aligned: boxes "a" and " " give ["a",""]. If every box is empty, the list is
				// cleared so the question reads as unanswered.
				boolean any = false;
				for (EditText each : edits) {
					String text = each.getText().toString().trim();
					answerList.add(text);
					any |= text.length() > 0;
				}
				if (!any) {
					answerList.clear();
				}
			}
			operate(operate, answerList, position);
		}
	}

	private void operate(ExamOperate operate, List<String> answerList, int position) {
		// ExerciseActivity receives the answer itself. Any other host only gets the answer set on
		// the operate object.
		if (activity instanceof ExerciseActivity) {
			((ExerciseActivity) activity).examItemOperate(operate, answerList, position);
		} else {
			operate.setUserAnswerList(answerList);
		}
	}

	/**
	 * 解析: 正确答案、用户答案、正确率、解析、来源和笔记
	 */
	private void showAnalysis(View page, ExamItemDTO item, ExamOperate operate) {
		page.findViewById(R.id.analysis_layout).setVisibility(View.VISIBLE);
		String right;
		List<String> rightList = item.rightAnswer();
		// Text-answer types join the correct answers with ", ". Choice types turn indexes into
		// letters.
		if (ExamItemDTO.EXAMITEM_ANSWERTYPE_BLANKS.equals(item.getAnswerType())
				|| ExamItemDTO.EXAMITEM_ANSWERTYPE_PROGRAM.equals(item.getAnswerType())
				|| ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER.equals(item.getAnswerType())) {
			right = StringUtil.join(rightList, ", ");
		} else {
			right = letters(rightList);
		}
		((TextView) page.findViewById(R.id.exam_right_answer)).setText("正确答案: " + right);
		TextView userView = (TextView) page.findViewById(R.id.exam_user_answer);
		if (displayParam.getNeedShowUserAnswer()) {
			List<String> user = operate.getUserAnswer();
			String text;
			// An unanswered question shows a fixed label instead of an empty answer.
			if (!operate.answered()) {
				text = "未作答";
			} else if (item.getAnswerList() != null && !ExamItemDTO.EXAMITEM_ANSWERTYPE_BLANKS.equals(item.getAnswerType())
					&& !ExamItemDTO.EXAMITEM_ANSWERTYPE_PROGRAM.equals(item.getAnswerType())
					&& !ExamItemDTO.EXAMITEM_ANSWERTYPE_SYNTHESIS_ANSWER.equals(item.getAnswerType())) {
				// Only choice questions with an answer list are shown as letters. Text answers are
				// joined as typed.
				text = letters(user);
			} else {
				text = StringUtil.join(user, ", ");
			}
			userView.setText("你的答案: " + text);
		} else {
			userView.setVisibility(View.GONE);
		}
		TextView statistics = (TextView) page.findViewById(R.id.exam_statistics);
		// The rate is treated as a fraction, so 0.756 shows as 76%. A null rate shows dashes.
		statistics.setText(item.getRightRate() != null ? "正确率: " + Math.round(item.getRightRate() * 100) + "%" : "正确率: --");
		((TextView) page.findViewById(R.id.exam_analysis)).setText(StringUtil.isNotBlank(item.getSolveGuide()) ? item.getSolveGuide() : "暂无解析");
		((TextView) page.findViewById(R.id.exam_from)).setText(StringUtil.isNotBlank(item.getItemSource()) ? item.getItemSource() : "--");

		final NoteView noteView = (NoteView) page.findViewById(R.id.note_view);
		final View deleteButton = page.findViewById(R.id.note_delete);
		// The note view is bound to this question and channel before the buttons or the load use
		// it.
		noteView.setData(item.getId(), UserFavoriteDTO.USERFAVORITE_TARGETTYPE_EXAMITEM, item.getChannelId());
		page.findViewById(R.id.note_write).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noteView.edit();
			}
		});
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noteView.delete();
			}
		});
		// The delete button becomes visible only when loading finds an existing note.
		noteView.loadData(false, new NoteLoadCallback() {
			@Override
			public void onDataLoaded(UserNoteDTO userNoteDTO) {
				deleteButton.setVisibility(userNoteDTO != null ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * 选项序号转为字母, 如 ["0","2"] -> "A,C"
	 */
	private static String letters(List<String> indexes) {
		// A non-numeric entry is copied unchanged, and a comma precedes every entry except the
		// first, so ["1","x"] gives "B,x".
		StringBuilder sb = new StringBuilder();
		for (String each : indexes) {
			try {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append((char) ('A' + Integer.parseInt(each)));
			} catch (NumberFormatException e) {
				sb.append(each);
			}
		}
		return sb.toString();
	}
}
