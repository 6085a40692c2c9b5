/*
 * Runs a feedback chat screen: a message list for the current conversation, a right-side sliding
 * menu listing conversations, an input box and a contact-info dialog. onCreate builds these, saves
 * contact info, then passes the launching intent through onNewIntent, which picks the conversation
 * and an optional description prefix from the intent extras. sendFeedback prepends the build
 * version, user id and that description to the typed text and adds it as a user reply.
 * refreshViews, posted on the handler, marks the conversation read, syncs it and refreshes both
 * adapters. Between onResume and onStop a push listener either refreshes the open conversation or
 * flags the more icon for others.
 */
package com.valrevio.kdtk.push;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.androidbase.AppConfig;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.tool.CustomToast;
import com.example.androidbase.tool.Logger;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.model.FeedbackParams;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.util.DialogManager;
import com.valrevio.kdtk.util.SharedPreferenceStoreManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackActivity extends BaseActivity2 {
	private static final String TAG = FeedBackActivity.class.getSimpleName();

	private FeedBackMessageAdapter messageAdapter;
	private ConversationListAdapter conversationAdapter;

	private SlidingMenu slidingMenu;

	private EditText contentInput;
	private Dialog contactDialog;
	/**
	 * Null means no conversation is chosen yet; sendFeedback then creates one on the first
	 * non-empty message.
	 */
	private Conversation currentConversation;

	/**
	 * Prefix built from the launching intent and added to the next sent reply; it is cleared after
	 * sending and whenever the conversation changes, so it is attached at most once.
	 */
	private String description;

	/**
	 * Created while the activity is being constructed; refreshViews and the push listener post
	 * their view updates through it.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_main);
		FeedbackManager.enableFeedbackPush();

		// 初始化主界面上的消息界面
		messageAdapter = new FeedBackMessageAdapter(this);
		ListView messageListView = (ListView) findViewById(R.id.listView);
		messageListView.setAdapter(messageAdapter);

		// 主界面上按钮,内容,和listview的引用
		findViewById(R.id.button).setOnClickListener(clickListener);
		findViewById(R.id.option).setOnClickListener(clickListener);
		findViewById(R.id.more).setOnClickListener(clickListener);
		contentInput = (EditText) findViewById(R.id.editText);

		// 用slidingmenu实现侧栏的回话列表,暂时只用actionbar的更多按钮来打开.
		View view = View.inflate(this, R.layout.activity_feedback_sliding_menu, null);
		ListView conversationListView = (ListView) view.findViewById(R.id.lv_sliding_menu);
		conversationAdapter = new ConversationListAdapter(this);
		conversationListView.setAdapter(conversationAdapter);

		conversationListView.setOnItemClickListener(itemClickListener);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		// Swiping cannot open the menu; only the more button toggles it.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		// The offset is a third of the screen width, so the menu covers two thirds; on a
		// 1080-pixel-wide screen the offset is 360 and the menu is 720 pixels wide.
		slidingMenu.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 3);
		slidingMenu.setFadeDegree(0.6f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(view);
		// The dialog does not exist yet here, so saveContact takes the logged-in user's phone, or
		// opens the contact dialog if there is none.
		saveContact();
		// The launching intent goes through the same path as later intents, so the first launch
		// also picks a conversation and calls refreshViews.
		onNewIntent(getIntent());
	}

	@Override
	public void onResume() {
		super.onResume();
		FeedbackManager.setFeedbackListener(feedbackListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FeedbackManager.setFeedbackListener(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clears the "SYS_FK" red-point count on every intent, including the first one.
		RedPointManager.getInstance().clearCount("SYS_FK", null);
		int type = intent.getIntExtra("type", -1);
		FeedbackParams params = (FeedbackParams) intent.getSerializableExtra("params");

		String conversationId = intent.getStringExtra("conversation_id");
		// conversation_id takes precedence over type. An unknown id is logged and the method
		// returns early, keeping the previous conversation and description and skipping
		// refreshViews.
		if (!TextUtils.isEmpty(conversationId)) {
			Conversation con = FeedbackManager.getFeedbackAgent().getConversationById(conversationId);
			if (con == null) {
				Logger.e(TAG, "Conversation " + conversationId + " not exist");
				return;
			}
			currentConversation = con;
			description = null;
		} else if (type != -1) {
			long id = 0;
			long exerciseId = 0;
			long paperId = 0;
			StringBuilder sb = new StringBuilder();
			// Going by the hints, type 1 is login, 2 a question, 3 a knowledge point and 4
			// registration. Types 2 and 3 read params, so they need it in the intent. Cases 1 to 4
			// set a null conversation so the report starts a new one; any other type uses the
			// default conversation.
			switch (type) {
			case 2:
				id = params.getId();
				exerciseId = params.getExerciseId();
				paperId = params.getPaperId();
				sb.append("错误类型:题目 \n");
				contentInput.setHint("请描述该题出错的位置");
				currentConversation = null;
				break;
			case 4:
				sb.append("错误类型:注册 \n");
				contentInput.setHint("请描述您在注册时遇到的问题");
				currentConversation = null;
				break;
			case 1:
				sb.append("错误类型:登录 \n");
				contentInput.setHint("请描述您在登录时遇到的问题");
				currentConversation = null;
				break;
			case 3:
				id = params.getId();
				sb.append("错误类型:知识点 \n");
				contentInput.setHint("请描述该知识点出错的位置");
				currentConversation = null;
				break;
			default:
				contentInput.setHint("请填写您的问题或建议.");
				currentConversation = FeedbackManager.getFeedbackAgent().getDefaultConversation();
				break;
			}
			// Only positive ids are written. For example, type 2 with id 15, exerciseId 0 and
			// paperId 7 produces the type line, then a resource line with 15 and a paper line with
			// 7.
			if (id > 0) {
				sb.append("资源ID:" + id + " \n");
			}
			if (exerciseId > 0) {
				sb.append("练习ID:" + exerciseId + " \n");
			}
			if (paperId > 0) {
				sb.append("试卷ID:" + paperId + " \n");
			}
			description = sb.toString();
		} else {// type == -1
			contentInput.setHint("请填写您的问题或建议.");
			currentConversation = FeedbackManager.getFeedbackAgent().getDefaultConversation();
			description = null;
		}
		refreshViews();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// One listener serves the screen's buttons and the contact dialog's buttons, told
			// apart by view id.
			if (id == R.id.button) {
				sendFeedback();
			} else if (id == R.id.option) {
				showContactDialog();
			} else if (id == R.id.btn_save) {
				saveContact();
				contactDialog.dismiss();
			} else if (id == R.id.btn_cancel) {
				contactDialog.dismiss();
			} else if (id == R.id.more) {
				slidingMenu.toggle();
				// 点击更多按钮后改成默认的方形图标
				ImageView moreImageView = (ImageView) v;
				// Resets the icon that the push listener may have switched to the new-message
				// variant.
				moreImageView.setImageResource(R.drawable.feedback_more);
			}
		}
	};
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			currentConversation = (Conversation) parent.getItemAtPosition(position);
			// The description is dropped so ids gathered for one report are not prefixed to a
			// conversation the user picked from the menu.
			description = null;
			slidingMenu.toggle();
			refreshViews();
		}
	};

	/**
	 * 发送frendback,并且清空inputText
	 */
	private void sendFeedback() {
		// Without contact info the dialog opens instead of sending, and the typed text stays in
		// the box.
		if (!hasContact()) {
			showContactDialog();
		} else {
			AppConfig appconfig = BeanManager.getBean(AppConfig.class);
			String content = contentInput.getEditableText().toString();
			if (!TextUtils.isEmpty(content)) {
				if (currentConversation == null) {
					currentConversation = Conversation.newInstance(this);
				}
				// The reply reads "[SVN:<version>,UID:<user id>]", then the description followed
				// by "问题描述:" if there is one, then the typed text; with no description, the typed
				// text follows the bracket directly.
				currentConversation
						.addUserReply("[SVN:" + appconfig.getSvnVersion() + ",UID:" + getUserInfo().getUserId() + "]"
								+ (TextUtils.isEmpty(description) ? "" : (description + "问题描述:")) + content);
				description = null;
				refreshViews();
				contentInput.setText("");
			} else {
				CustomToast.showToast("还是写点什么吧!");
			}
		}
	}

	private void refreshViews() {
		// The work is posted to the handler, so view updates run on the thread that created the
		// activity even when a listener calls this from elsewhere.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if ((currentConversation != null)) {
					SharedPreferenceStoreManager store = BeanManager
							.getBean(SharedPreferenceStoreManager.class);
					// Clears the unseen-message flag that feedbackListener sets for this
					// conversation.
					store.setNewFeedbackMessage(currentConversation.getId(), false);

					currentConversation.sync(syncListener);
				}
				messageAdapter.refresh(currentConversation);
				conversationAdapter.refresh(currentConversation);
				// The notice inside the menu is shown only while the conversation list is empty.
				if (conversationAdapter.getCount() > 0) {
					slidingMenu.getMenu().findViewById(R.id.notice).setVisibility(View.GONE);
				} else {
					slidingMenu.getMenu().findViewById(R.id.notice).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private boolean hasContact() {
		UserInfo userInfo = FeedbackManager.getFeedbackAgent().getUserInfo();
		if (userInfo != null) {
			Map<String, String> contactInfoMap = userInfo.getContact();
			if (contactInfoMap != null) {
				// The three stored values are joined into one string and tested for emptiness.
				String contactInfo = contactInfoMap.get("email") + contactInfoMap.get("qq") + contactInfoMap.get("phone");
				return !TextUtils.isEmpty(contactInfo);
			}
		}
		return false;
	}

	private void showContactDialog() {
		// The dialog is built once and reused; its save and cancel buttons go to clickListener.
		if (contactDialog == null) {
			contactDialog = DialogManager.getInstance().getDialog(FeedBackActivity.this, R.style.popwin_course);
			contactDialog.setContentView(View.inflate(FeedBackActivity.this, R.layout.activity_feedback_dialog_edit,
					null));
			contactDialog.findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
			contactDialog.findViewById(R.id.btn_save).setOnClickListener(clickListener);

		}

		// Each time the dialog opens, its fields are refilled from the stored contact info, which
		// replaces any edits that were not saved.
		if (!contactDialog.isShowing()) {
			UserInfo userInfo = FeedbackManager.getFeedbackAgent().getUserInfo();
			if (userInfo != null) {
				Map<String, String> contactInfoMap = userInfo.getContact();
				if (contactInfoMap != null) {
					((EditText) contactDialog.findViewById(R.id.et_qq)).setText(contactInfoMap.get("qq"));
					((EditText) contactDialog.findViewById(R.id.et_email)).setText(contactInfoMap.get("email"));
					((EditText) contactDialog.findViewById(R.id.et_phone)).setText(contactInfoMap.get("phone"));
				}
			}
			contactDialog.show();
		}
	}

	/**
	 * Returns true once contact info is stored locally. The dialog's fields are used if the dialog
	 * has ever been built; otherwise the logged-in user's phone is used.
	 */
	private boolean saveContact() {
		UserInfo userInfo = FeedbackManager.getFeedbackAgent().getUserInfo();
		if (userInfo == null) {
			userInfo = new UserInfo();
		}
		Map<String, String> contactInfoMap = userInfo.getContact();
		if (contactInfoMap == null) {
			contactInfoMap = new HashMap<String, String>();
		}
		if (contactDialog != null) {// 如果dialog存在(已经编辑完了)使用dialog中填写的联系方式
			String contact_email = ((EditText) contactDialog.findViewById(R.id.et_email)).getEditableText().toString();
			String contact_qq = ((EditText) contactDialog.findViewById(R.id.et_qq)).getEditableText().toString();
			String contact_phone = ((EditText) contactDialog.findViewById(R.id.et_phone)).getEditableText().toString();

			// At least one field must be filled, and the email is checked only for an '@': "abc"
			// is rejected and "a@b" is accepted.
			if (TextUtils.isEmpty(contact_email + contact_qq + contact_phone)) {
				CustomToast.showToast("请至少填写一种联系方式.");
				return false;
			}

			if (!TextUtils.isEmpty(contact_email) && !contact_email.contains("@")) {
				CustomToast.showToast("请输入有效的电子邮箱.");
				return false;
			}
			// All three keys are overwritten, empty values included, so a cleared field replaces
			// an older value.
			contactInfoMap.put("email", contact_email);
			contactInfoMap.put("qq", contact_qq);
			contactInfoMap.put("phone", contact_phone);

		} else {// 如果dialog不存在(未编辑电话号码)看有没有电话号码,没有显示dialog编辑电话
			if (getLoginUser() == null || TextUtils.isEmpty(getLoginUser().getPhone())) {
				showContactDialog();
				return false;
			} else {
				contactInfoMap.put("phone", getLoginUser().getPhone());
			}
		}
		userInfo.setContact(contactInfoMap);
		FeedbackManager.getFeedbackAgent().setUserInfo(userInfo);
		// The agent holds the info locally before the upload starts on a new thread; the method
		// returns true without waiting for the upload.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FeedbackManager.getFeedbackAgent().updateUserInfo();
			}
		}).start();
		return true;
	}

	/**
	 * Both sent and received replies reload the message list for the conversation currently shown.
	 */
	private SyncListener syncListener = new SyncListener() {
		@Override
		public void onSendUserReply(List<Reply> replyList) {
			messageAdapter.refresh(currentConversation);
		}

		@Override
		public void onReceiveDevReply(List<Reply> replyList) {
			messageAdapter.refresh(currentConversation);
		}
	};

	private FeedbackManager.FeedbackListener feedbackListener = new FeedbackManager.FeedbackListener() {
		@Override
		public void onMessage(final String conversationId, String content) {
			// Syncs all conversations, then either refreshes the open one or marks the other one
			// as having news.
			FeedbackManager.getFeedbackAgent().sync();
			if (currentConversation != null && currentConversation.getId().equals(conversationId)) {
				refreshViews();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 把more图标改为有新回话
						ImageView moreImageView = (ImageView) findViewById(R.id.more);
						moreImageView.setImageResource(R.drawable.feedback_more_new);
						SharedPreferenceStoreManager store = BeanManager
								.getBean(SharedPreferenceStoreManager.class);
						// Flags that conversation as having an unseen message; refreshViews clears
						// the flag when that conversation is opened.
						store.setNewFeedbackMessage(conversationId, true);
						conversationAdapter.refresh(currentConversation);
					}
				});
			}
		}
	};
}
