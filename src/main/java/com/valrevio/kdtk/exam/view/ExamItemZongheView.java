/*
 * Shows one composite-answer page inside a ViewPager. A grid of single-character cells shows the
 * typed answer text, and answer images are inserted as tagged views into a vertical layout. A
 * Delegate receives taps on text cells, images, the camera button and the album button.
 * newInstance picks the mode: answering mode wires the grid and buttons to this view, and analysis
 * mode removes the bottom camera and album bar. Image views are found by a tag derived from their
 * index, so adding an image again with the same index updates its path instead of adding a second
 * view.
 */
package com.valrevio.kdtk.exam.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.common.image.util.ImageOptionsUtil;
import com.ralriro.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.exam.model.ZongheAnswer;
import com.valrevio.kdtk.ui.adapter.BaseListAdapter;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.kdtk.util.SpanUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamItemZongheView extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Static, so it holds the 28dp value from the most recent initView. It is used only as a
	 * fallback row height.
	 */
	public static int gridItemHeight;
	private GridView answerGrid;
	private AnswerGridAdapter answerAdapter;
	private LinearLayout zongheLayout;
	private Delegate delegate;
	/**
	 * blankContent repeats this character to fill every cell. onItemClick treats text equal to
	 * blankContent as having no answer.
	 */
	public static final String placeholderChar = "Ж";
	private String blankContent;
	private int answerNum;
	private String answerText;
	private View bottomDivider;
	private RelativeLayout bottomLayout;
	private DisplayImageOptions imageOptions;

	public Delegate getDelegate() {
		return delegate;
	}

	public void setDelegate(Delegate delegate) {
		this.delegate = delegate;
	}

	public static ExamItemZongheView newInstance(Context context, boolean isAnalysis) {
		ExamItemZongheView zongheView = new ExamItemZongheView(context);
		if (!isAnalysis) {
			zongheView.bindListeners();
		} else {
			zongheView.removeBottomViews();
		}

		return zongheView;
	}

	private void removeBottomViews() {
		removeView(bottomLayout);
		removeView(bottomDivider);
	}

	private void bindListeners() {
		answerGrid.setOnItemClickListener(this);

		findViewById(R.id.iv_image_camera).setOnClickListener(this);
		findViewById(R.id.iv_image_album).setOnClickListener(this);
	}

	public ExamItemZongheView(Context context) {
		super(context);
		initView(context);
	}

	public ExamItemZongheView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initView(context);
	}

	public ExamItemZongheView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * The cell count comes from a string resource parsed as an int, so that resource must hold a
	 * number. fillBlankContent has to run before refreshByAnswerContent: the first refresh
	 * replaces the null answerText with blankContent and then reads its characters.
	 */
	private void initView(Context context) {

		gridItemHeight = DisplayUtil.dipToPixels(getResources(), 28);

		ViewPager.LayoutParams params = new ViewPager.LayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		setLayoutParams(params);

		View.inflate(context, R.layout.exam_item_zonghe, this);
		zongheLayout = (LinearLayout) findViewById(R.id.zonghe_layout);
		answerGrid = (GridView) findViewById(R.id.grid_view);

		String num = context.getResources().getString(R.string.exam_item_zonghe_answer_num);
		answerNum = Integer.valueOf(num);
		answerGrid.setNumColumns(answerNum);

		answerAdapter = new AnswerGridAdapter();
		answerGrid.setAdapter(answerAdapter);

		fillBlankContent();

		refreshByAnswerContent();

		bottomDivider = findViewById(R.id.v_bottom);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);

		imageOptions = ImageOptionsUtil.getDisplayImageOptions(true, false);
	}

	private void fillBlankContent() {

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < answerNum * 2; i++) {
			buf.append(placeholderChar);
		}
		blankContent = buf.toString();
	}

	/**
	 * Rebuilds the grid only when the text actually changes. editedAnswer must not be null,
	 * because equals is called on it.
	 */
	public void refreshByEdited(String editedAnswer) {

		if (!editedAnswer.equals(answerText)) {
			answerText = editedAnswer;
			refreshByAnswerContent();
		}
	}

	/**
	 * Each character gets its own cell, and empty cells pad the grid up to answerNum*2. E.g. with
	 * 10 columns, "abc" fills 3 cells followed by 17 blanks. Text longer than answerNum*2 simply
	 * adds more cells.
	 */
	public void refreshByAnswerContent() {

		if (StringUtil.isBlank(answerText)) {
			answerText = blankContent;
		}

		char[] cs = answerText.toCharArray();

		answerAdapter.clear();

		int count = 0;
		for (Character c : cs) {

			count++;
			answerAdapter.appendItem(c.toString());
		}

		for (int n = answerNum * 2 - count; n > 0; n--) {
			answerAdapter.appendItem("");
		}

		answerAdapter.notifyDataSetChanged();

		updateGridHeight();
	}

	private void updateGridHeight() {
		int h = SpanUtil.getGridViewHeightBasedOnChildren(answerGrid, answerNum);
		// When the measured height is 0, the code falls back to whole rows times the fixed item
		// height; e.g. 23 cells in 10 columns gives 3 rows.
		if (h == 0) {

			int len = answerAdapter.getCount();
			int i = len % answerNum == 0 ? len / answerNum : len / answerNum + 1;
			h = gridItemHeight * i;
		}

		RelativeLayout.LayoutParams params = (LayoutParams) answerGrid.getLayoutParams();
		params.height = h;
		answerGrid.setLayoutParams(params);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The cursor goes after the tapped cell and is clamped to the text length. E.g. with
		// "abc", tapping position 6 gives 7, which is clamped to 3. Blank or placeholder text is
		// sent to the delegate as "" with cursor 0.
		int selection = position + 1;

		if (StringUtil.isBlank(answerText) || answerText.equals(blankContent)) {

			answerText = "";
			selection = 0;
		}

		if (selection > answerText.length()) {
			selection = answerText.length();
		}

		if (delegate != null) {
			delegate.onTextClick(answerText, selection);
		}
	}

	public void removeImageView(List<Integer> imageIndexList) {

		for (Integer index : imageIndexList) {

			View view = zongheLayout.findViewWithTag(AnswerImageView.getImageTag(index));
			zongheLayout.removeView(view);
		}
	}

	/**
	 * An image with this index must already have been added; otherwise the lookup returns null.
	 */
	public void markImageViewState(int imageIndex, int state) {

		String tag = AnswerImageView.getImageTag(imageIndex);
		AnswerImageView imageView = (AnswerImageView) zongheLayout.findViewWithTag(tag);
		imageView.setState(state);
	}

	public void addImageViewOfUploadState(String target, int imageIndex, int state, AnswerImageView.Delegate imageViewDelegate) {

		AnswerImageView imageView = addImageView(target, imageIndex);
		imageView.setDelegate(imageViewDelegate);
		imageView.imageUploadState(state);
	}

	public void addImageViewOfDisplay(String target, int imageIndex, AnswerImageView.Delegate imageViewDelegate) {

		AnswerImageView imageView = addImageView(target, imageIndex);
		imageView.setDelegate(imageViewDelegate);
		imageView.display();
	}

	public void addImageViewOfAnalysis(String path, int imageIndex) {

		AnswerImageView imageView = addImageView(path, imageIndex);
		imageView.analysis();
	}

	public AnswerImageView addImageView(String path, int imageIndex) {

		String tag = AnswerImageView.getImageTag(imageIndex);
		AnswerImageView imageView = (AnswerImageView) zongheLayout.findViewWithTag(tag);
		if (imageView == null) {

			imageView = new AnswerImageView(getContext(), path, imageIndex, imageOptions);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (delegate != null) {
						delegate.onImageClick(((AnswerImageView) arg0).getImageIndex());
					}
				}
			});

			// The new image goes before the last two children of zongheLayout, so those two stay
			// at the end after every image.
			int len = zongheLayout.getChildCount();
			zongheLayout.addView(imageView, len - 2);

		} else {
			imageView.setPath(path);
		}

		return imageView;
	}

	@Override
	public void onClick(View arg0) {

		if (delegate != null) {

			if (R.id.iv_image_camera == arg0.getId()) {
				delegate.onCameraClick();
			} else if (R.id.iv_image_album == arg0.getId()) {
				delegate.onAlbumClick();
			}
		}
	}

	public void answerAnalysisDisplay(ZongheAnswer zongheAnswer) {

		applyAnswerText(zongheAnswer.getText());

		List<String> list = zongheAnswer.getImageList();
		int len = list.size();
		for (int n = 0; n < len; n++) {
			addImageViewOfAnalysis(list.get(n), n);
		}
	}

	/**
	 * Blank text is ignored, so the grid keeps its current content.
	 */
	private void applyAnswerText(String text) {

		if (StringUtil.isNotBlank(text)) {
			refreshByEdited(text);
		}
	}

	/**
	 * stateMap is keyed by image path. A path with a pending upload shows the uploader's target
	 * with its state, and any other path is shown directly. A null map means that no path has an
	 * upload state.
	 */
	public void answerDisplay(ZongheAnswer zongheAnswer, Map<String, ZongheImageUploader.ImageUploadState> stateMap, AnswerImageView.Delegate imageViewDelegate) {

		applyAnswerText(zongheAnswer.getText());

		if (stateMap == null) {
			stateMap = new HashMap<String, ZongheImageUploader.ImageUploadState>();
		}

		List<String> list = zongheAnswer.getImageList();
		int len = list.size();
		for (int n = 0; n < len; n++) {

			String path = list.get(n);
			if (stateMap.containsKey(path)) {

				ZongheImageUploader.ImageUploadState imageState = stateMap.get(path);
				addImageViewOfUploadState(imageState.getTarget(), n, imageState.getState(), imageViewDelegate);
			} else {
				addImageViewOfDisplay(list.get(n), n, imageViewDelegate);
			}
		}
	}

	class AnswerGridAdapter extends BaseListAdapter<String> {

		@Override
		protected View createView(Context context) {
			return new AnswerTextView(context);
		}

		@Override
		protected void bindView(int position, View view) {
			((AnswerTextView) view).render(position, (String) getItem(position));
		}
	}

	public static abstract class Delegate {

		public abstract void onCameraClick();

		public abstract void onAlbumClick();

		public abstract void onImageClick(int imageIndex);

		public abstract void onTextClick(String answerText, int selectTextPosition);
	}

	public static final int INITIAL_VIEW_ID = 101;
}
