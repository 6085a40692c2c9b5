/*
 * Renders the answers to one question as list rows, using the loader's answers and per-answer
 * comments. It registers with the comment controller so that a published comment makes the loader
 * fetch the answers again. The static user and voice helpers are also used by the question list.
 * Voice goes through one static player shared by every adapter, so starting a clip stops any
 * other, and stopPlayer must be called to release it.
 */
package com.valrevio.kdtk.circle;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.CommentDTO;
import com.yt.ytdeep.client.dto.UserDTO;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.AudioPlayer;
import com.valrevio.kdtk.util.DisplayUtil;
import com.valrevio.picture.ImageConfigBuilder;
import com.valrevio.picture.YTImageView;

import java.util.List;

/**
 * 一个问题的回答列表: 每个回答带赞/踩、评论数(点击评论)、评论和语音
 */
public class CircleAnswerAdapter extends BaseAdapter {

	private final CircleActivityAnswer activity;
	private final CircleDataLoader loader;
	private final CommentController commentController;
	// 问题列表与回答列表共用一个播放器,同时只播一条语音
	private static AudioPlayer player;
	private static String playing;

	public CircleAnswerAdapter(CircleActivityAnswer activity, Long questionId, CircleDataLoader loader,
			CommentController commentController) {
		this.activity = activity;
		this.loader = loader;
		this.commentController = commentController;
		// 评论发表后重新加载回答与评论
		commentController.registerCommentListener(new CommentController.CommentListener() {

			@Override
			public void onCommentStart(Long answerId) {
			}

			@Override
			public void onCommentEnd(Long answerId, Long commentId) {
				// A null comment id means nothing was published, so nothing is reloaded. Otherwise
				// the whole answer list and its comments are fetched again.
				if (commentId != null) {
					CircleAnswerAdapter.this.loader.refreshNewData();
				}
			}
		});
	}

	@Override
	public int getCount() {
		return loader.getAnswers().size();
	}

	@Override
	public CommentDTO getItem(int position) {
		return loader.getAnswers().get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The answer and preview areas are hidden only when a row is first built. A recycled row
		// keeps them hidden because nothing below shows them.
		if (view == null) {
			view = View.inflate(activity, R.layout.circle_item_answer, null);
			view.findViewById(R.id.tv_answer).setVisibility(View.GONE);
			view.findViewById(R.id.ly_priview).setVisibility(View.GONE);
		}
		final CommentDTO answer = getItem(position);
		bindUser(view, loader, answer.getUserId(), answer.getUserName(), this);
		((TextView) view.findViewById(R.id.tv_time)).setText(DateTextFormatter.getDateText(
				answer.getGmtCreate() == null ? null : answer.getGmtCreate().getTime()));
		((TextView) view.findViewById(R.id.tv_content)).setText(answer.getTxtcontent());
		((CircleWidgetPhotoView) view.findViewById(R.id.ly_photo)).loadPhotoUrls(answer.getImgs());
		bindVoice((TextView) view.findViewById(R.id.tv_voice), answer.getVoice(), answer.getVoiceTime());

		// getComments never returns null. An answer with no comments gets an empty list, so the
		// comment box and layout stay hidden and the count reads 0.
		List<CommentDTO> comments = loader.getComments(answer.getId());
		CircleWidgetActionBar actionBar = (CircleWidgetActionBar) view.findViewById(R.id.ly_actionbar);
		actionBar.setComment(answer);
		actionBar.showCommentBox(comments.size() > 0);
		actionBar.getAnswerView().setText("" + comments.size());
		actionBar.getAnswerView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentController.startComment(answer.getId());
			}
		});

		LinearLayout commentLayout = (LinearLayout) view.findViewById(R.id.ly_comments);
		// A recycled row still holds the previous answer's comment views, so they are removed
		// before this answer's comments are added, one TextView each.
		commentLayout.removeAllViews();
		commentLayout.setVisibility(comments.size() > 0 ? View.VISIBLE : View.GONE);
		int padding = DisplayUtil.dp2px(activity.getResources(), 5);
		for (CommentDTO comment : comments) {
			TextView tv = new TextView(activity);
			tv.setTextColor(0xff474747);
			tv.setPadding(padding, padding, padding, padding);
			tv.setText(comment.getUserName() + ": " + comment.getTxtcontent());
			commentLayout.addView(tv);
		}
		return view;
	}

	/**
	 * 头像与昵称;头像未取到时取回后刷新列表
	 */
	static void bindUser(View view, CircleDataLoader loader, Long userId, String userName, final BaseAdapter adapter) {
		((TextView) view.findViewById(R.id.name)).setText(userName);
		YTImageView icon = (YTImageView) view.findViewById(R.id.icon);
		// Returns the cached user at once, or null while the request runs. When a user arrives,
		// the whole adapter is redrawn so this row picks up the avatar on its next getView.
		UserDTO user = loader.getUserInfo(userId, new CircleDataLoader.DataFetchListener() {
			@Override
			public void onDataFetchComplete(boolean success, boolean hasNewData) {
				if (hasNewData) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		// A user who is not loaded yet, or who has no small photo, gets the default avatar. This
		// also replaces a recycled row's previous image.
		if (user != null && !TextUtils.isEmpty(user.getSmallPhoto())) {
			icon.setImageConfig(new ImageConfigBuilder().setRoundStyle(5f, 0f, 0));
			icon.setImageURL(user.getSmallPhoto());
		} else {
			icon.setImageResource(R.drawable.circle_avatar_default);
		}
	}

	/**
	 * 有语音时显示时长,点击播放,再点停止
	 */
	static void bindVoice(final TextView view, final String url, Integer time) {
		if (TextUtils.isEmpty(url)) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		// A missing duration shows as 0.
		view.setText("语音 " + (time == null ? 0 : time) + "''");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playVoice(url);
			}
		});
	}

	private static void playVoice(String url) {
		if (player == null) {
			player = new AudioPlayer();
		}
		// Any current clip is stopped first. Tapping the clip that is playing only stops it, while
		// tapping another row switches to that clip.
		player.stopMediaPlayer();
		if (url.equals(playing)) {
			playing = null;
			return;
		}
		playing = url;
		try {
			MediaPlayer mp = player.getMeidaPlayer();
			mp.setDataSource(url);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Clearing on completion makes the next tap on the same clip play it again
					// instead of counting as a stop.
					playing = null;
				}
			});
			mp.prepareAsync();
		} catch (Exception e) {
			// Resetting here lets a later tap on the same clip retry.
			playing = null;
			CustomToast.showToast("语音播放失败");
		}
	}

	/**
	 * Releases the player shared by every adapter; the next playVoice builds a new one.
	 */
	public void stopPlayer() {
		if (player != null) {
			player.stopMediaPlayer();
			player.destory();
			player = null;
		}
		playing = null;
	}
}
