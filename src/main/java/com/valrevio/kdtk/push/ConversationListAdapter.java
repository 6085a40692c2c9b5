/*
 * Adapter for the side list of feedback conversations. refresh reloads every conversation id from
 * a FeedbackAgent and remembers the current one; getView shows the first reply as title, the last
 * reply's time, a red dot when the preference store flags new messages, and a highlight on the
 * current conversation.
 */
package com.valrevio.kdtk.push;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.androidbase.beanmanager.BeanManager;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 侧栏的会话列表: 第一条消息与最后的时间,当前会话高亮,有新回复的带红点
 */
public class ConversationListAdapter extends BaseAdapter {

	private FeedBackActivity activity;
	private List<Conversation> conversations = new ArrayList<Conversation>();
	private String currentId;
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	public ConversationListAdapter(FeedBackActivity activity) {
		this.activity = activity;
	}

	/** 重新读取本机的会话 */
	public void refresh(Conversation current) {
		// A null current conversation leaves currentId null, so no row is highlighted.
		currentId = current == null ? null : current.getId();
		FeedbackAgent agent = FeedbackManager.getFeedbackAgent();
		List<Conversation> list = new ArrayList<Conversation>();
		// The list is built fresh and swapped in whole, in the order the agent returns the ids.
		for (String id : agent.getAllConversationIds()) {
			list.add(agent.getConversationById(id));
		}
		conversations = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return conversations.size();
	}

	@Override
	public Conversation getItem(int position) {
		return conversations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.feedback_conversation_item, null);
		}
		Conversation conversation = getItem(position);
		List<Reply> replies = conversation.getReplyList();
		TextView titleView = (TextView) convertView.findViewById(R.id.tv_title);
		TextView timeView = (TextView) convertView.findViewById(R.id.tv_time);
		// Rows are recycled, so the empty case clears both texts instead of keeping an earlier
		// row's values.
		if (replies.isEmpty()) {
			titleView.setText("");
			timeView.setText("");
		} else {
			titleView.setText(replies.get(0).content);
			// The time comes from the last reply's created_at, in MM-dd HH:mm.
			timeView.setText(format.format(new Date(replies.get(replies.size() - 1).created_at)));
		}
		SharedPreferenceStoreManager store = BeanManager
				.getBean(SharedPreferenceStoreManager.class);
		convertView.findViewById(R.id.red_point).setVisibility(
				store.hasNewFeedbackMessage(conversation.getId()) ? View.VISIBLE : View.GONE);
		// Calling equals on the conversation id with currentId as the argument keeps a null
		// currentId from throwing.
		convertView.setBackgroundResource(conversation.getId().equals(currentId) ? R.color.feedback_current_bg
				: android.R.color.transparent);
		return convertView;
	}
}
