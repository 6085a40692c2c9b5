/*
 * Shows an answer card over a frame layout: a tip with the total and unanswered counts, and a grid
 * of question numbers filled or outlined by whether each is answered. showOrHideExerciseCard
 * toggles the card and ignores calls while its slide-up animation runs. Tapping a number or submit
 * first removes the card and then tells the delegate, so the delegate sees the card already gone.
 */
package com.valrevio.kdtk.exam.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.exam.model.ExerciseModel;
import com.valrevio.kdtk.util.DisplayUtil;

/**
 * 练习中的答题卡: 各题是否已做, 点题号跳到该题, 交卷
 */
public class ExerciseCard {

	public interface CardListener {
		void onItemClick(int position);

		void onSubmitClick();
	}

	private Context context;
	private ExerciseModel model;
	private CardListener delegate;
	private View cardView;
	/**
	 * True only while the slide-in runs; hide clears it too, so a card removed mid-animation does
	 * not block the next toggle.
	 */
	private boolean animating;

	public ExerciseCard(Context context, ExerciseModel model) {
		this.context = context;
		this.model = model;
	}

	public void setDelegate(CardListener delegate) {
		this.delegate = delegate;
	}

	public boolean isAnimating() {
		return animating;
	}

	/**
	 * 答题卡在 frameLayout 中时移除, 否则显示
	 */
	public void showOrHideExerciseCard(FrameLayout frameLayout) {
		if (animating) {
			return;
		}
		// The card is detected by its root_view id, not through the cardView field.
		View shown = frameLayout.findViewById(R.id.root_view);
		if (shown != null) {
			frameLayout.removeView(shown);
			return;
		}
		// A new card is inflated each time, so the counts and the grid reflect the model at the
		// moment it opens.
		cardView = View.inflate(context, R.layout.exercise_card, null);
		TextView tip = (TextView) cardView.findViewById(R.id.tv_card_tip);
		// 20 questions with 5 not done read 共20道题, 还剩5道未做.
		tip.setText("共" + model.getOperateArr().length + "道题, 还剩" + model.getNotAnswered() + "道未做");
		GridView grid = (GridView) cardView.findViewById(R.id.card_grid);
		grid.setAdapter(new CardAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hide();
				if (delegate != null) {
					delegate.onItemClick(position);
				}
			}
		});
		cardView.findViewById(R.id.tv_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
				if (delegate != null) {
					delegate.onSubmitClick();
				}
			}
		});
		frameLayout.addView(cardView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		// Slides up from one full height below: y goes from 1 to 0 times the card's own height.
		TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		anim.setDuration(200);
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animating = true;
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animating = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		cardView.startAnimation(anim);
	}

	private void hide() {
		// Reset here because the card may be removed before onAnimationEnd runs.
		animating = false;
		if (cardView != null && cardView.getParent() != null) {
			((ViewGroup) cardView.getParent()).removeView(cardView);
		}
	}

	class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return model.getOperateArr().length;
		}

		@Override
		public Object getItem(int position) {
			return model.getOperateArr()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Only a TextView is reused, otherwise a new one is built; every property is set on
			// each call because cells are recycled.
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			int size = DisplayUtil.dp2px(context.getResources(), 36);
			// Cells are 36dp squares.
			tv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			tv.setGravity(Gravity.CENTER);
			// Numbers are 1-based: position 0 shows 1.
			tv.setText(String.valueOf(position + 1));
			boolean answered = model.getOperateArr()[position].answered();
			// An answered question gets a filled circle with white text, an unanswered one an
			// outlined circle with coloured text.
			tv.setBackgroundResource(answered ? R.drawable.circle_blue_solid : R.drawable.circle_blue_stroke);
			tv.setTextColor(answered ? 0xffffffff : 0xff2cb6f7);
			return tv;
		}
	}
}
