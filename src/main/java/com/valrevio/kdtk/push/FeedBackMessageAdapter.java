/*
 * Adapter for one conversation's replies: refresh swaps in the conversation's reply list, and each
 * row aligns and colors its bubble by whether Reply.type marks a user reply, with the time shown
 * as yyyy-MM-dd HH:mm.
 */
package com.valrevio.kdtk.push;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.valrevio.kdtk.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 反馈页的消息列表: 用户的在右,开发者的回复在左
 */
public class FeedBackMessageAdapter extends BaseAdapter {

	private FeedBackActivity activity;
	private List<Reply> replies = new ArrayList<Reply>();
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	public FeedBackMessageAdapter(FeedBackActivity activity) {
		this.activity = activity;
	}

	/** 显示该会话的消息,null 时清空 */
	public void refresh(Conversation conversation) {
		// A null conversation yields an empty list, so getCount returns 0 instead of failing.
		replies = conversation == null ? new ArrayList<Reply>() : conversation.getReplyList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return replies.size();
	}

	@Override
	public Reply getItem(int position) {
		return replies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.feedback_message_item, null);
		}
		Reply reply = getItem(position);
		// Any other type, including null, is drawn as a developer reply on the left; the row root
		// must be a LinearLayout for the gravity cast, and gravity is reset on every bind since
		// rows are recycled.
		boolean fromUser = Reply.TYPE_USER_REPLY.equals(reply.type);
		((LinearLayout) convertView).setGravity(fromUser ? Gravity.RIGHT : Gravity.LEFT);
		TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);
		timeView.setText(format.format(new Date(reply.created_at)));
		TextView contentView = (TextView) convertView.findViewById(R.id.tv_content);
		contentView.setText(reply.content);
		contentView.setBackgroundResource(fromUser ? R.color.feedback_user_bg : R.color.feedback_dev_bg);
		return convertView;
	}
}
