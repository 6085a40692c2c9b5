package com.valrevio.zzm.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.tool.StringUtil;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.activity.SysNoticeActivity;
import com.valrevio.kdtk.activity.TabPagerActivity;
import com.valrevio.kdtk.activity.UserInfoActivity;
import com.valrevio.kdtk.activity.list.SimpleActivity;
import com.valrevio.kdtk.activity.list.StudyCardActivity;
import com.valrevio.kdtk.activity.setting.SettingActivity;
import com.valrevio.kdtk.baidu.player.recourd.VideoRecourdActivity;
import com.valrevio.kdtk.circle.CircleActivityMyAnswer;
import com.valrevio.kdtk.circle.CircleActivityMyQuestion;
import com.valrevio.kdtk.photo.PhotoPicker;
import com.example.androidbase.redpoint.RedPoint;
import com.valrevio.kdtk.redpoint.RedPointManager;
import com.valrevio.kdtk.ui.NoAnimNetworkImageView;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.ExerciseNavigator;
import com.valrevio.zzm.R;
import com.valrevio.zzm.activity.list.SelfFavoriteListActivity;
import com.valrevio.zzm.activity.list.SelfListActivity;
import com.valrevio.zzm.ui.SectionTextItemCell;

public class UserSettingActivity extends BaseActivity2 {

	private View videoRecordButton;
	private View classroomButton;
	private View booksButton;
	private View studycardButton;
	private View msgButton;
	private View exerciseButton;
	private View collectButton;
	private View mistakeButton;
	private View questionButton;
	private View answerButton;
	private View settingButton;
	
	private View nickButton;
	private TextView nickText;
	private NoAnimNetworkImageView photoView;
	
	private LinearLayout part1Layout;
	private LinearLayout part2Layout;
	private LinearLayout part3Layout;
	
	/**
	 * Rebuilds the whole screen on the main thread when a home update broadcast arrives.
	 */
	private Handler refreshHandler = new Handler() {
		
		@Override
		public void handleMessage(android.os.Message msg) {
			// 刷新控件
			setUserInfo();
			arrangeButtons();
			applyDynamicFilter();
		};
	};

	private BroadcastReceiver homeUpdateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (ActionConstants.getHomeUpdateAction().equals(arg1.getAction())) {
				// 刷新控件
				refreshHandler.sendEmptyMessage(1);
			}
		}
	};
	
	private BroadcastReceiver userInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ActionConstants.getUserInfoUpdateAction().equals(
					intent.getAction())) {
				Message msg = new Message();
				// The type extra picks the payload: 0 is photo bytes, 1 is the new nickname. Any
				// other value sends a message with no data, which updateHandler either ignores or
				// treats as one of its reload cases.
				msg.what = intent.getIntExtra("type", -1);
				if (msg.what == 0) {
					// photo
					msg.obj = intent.getByteArrayExtra("data");
				} else if (msg.what == 1) {
					// nick
					msg.obj = intent.getStringExtra("data");
				}
				updateHandler.sendMessage(msg);
			}
		}
	};
	
	/**
	 * what 0 and 1 carry data from userInfoReceiver; 2 reloads the photo from the session and 3
	 * reloads the user name.
	 */
	private Handler updateHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				byte[] photoData = (byte[]) msg.obj;
				// Expects a non-null byte array in msg.obj; a broadcast with type 0 and no data
				// would fail here.
				Bitmap photoBitmap = BitmapFactory.decodeByteArray(photoData,
						0, photoData.length);
				showPhoto(photoBitmap);
			} else if (msg.what == 1) {
				showNick((String) msg.obj);
			}else if(msg.what == 2){
				loadUserPhoto();
			}else if(msg.what == 3){
				showUserName();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_setting_activity);
		registerReceiver(userInfoReceiver, new IntentFilter(ActionConstants.getUserInfoUpdateAction()));
		registerReceiver(homeUpdateReceiver, new IntentFilter(ActionConstants.getHomeUpdateAction()));
	}

	@Override
	public void onResume() {
		// questionButton and answerButton must already be set, which initViews does before
		// onResume runs.
		RedPoint rp = RedPointManager.getInstance().getPoint("QA_MY_WT", null);
		// Attaching the view lets the red point show the unread marker; the label is cleared when
		// there is no unread item.
		rp.attachView(questionButton.findViewById(R.id.red_point));
		((TextView)questionButton.findViewById(R.id.text_content)).setText(rp.getCount() > 0 ? "你有" + rp.getCount() + "条未读消息" : "");
		
		rp = RedPointManager.getInstance().getPoint("QA_MY_HD", null);
		rp.attachView(answerButton.findViewById(R.id.red_point));
		((TextView)answerButton.findViewById(R.id.text_content)).setText(rp.getCount() > 0 ? "你有" + rp.getCount() + "条未读消息" : "");
        
        rp = RedPointManager.getInstance().getPoint("SYS_KT", null);
        rp.attachView(classroomButton.findViewById(R.id.red_point));
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered in onCreate and must be unregistered here to avoid
		// leaking the activity.
		unregisterReceiver(userInfoReceiver);
		unregisterReceiver(homeUpdateReceiver);
	}

	/**
	 * 排列各按钮
	 */
	private void arrangeButtons() {
		// Clears and refills each section in a fixed order, so a refresh also brings back items an
		// earlier filter took out; applyDynamicFilter then runs again to remove them.
		part1Layout.removeAllViews();
		part2Layout.removeAllViews();
		part3Layout.removeAllViews();
		part1Layout.addView(exerciseButton);
		part1Layout.addView(collectButton);
		part1Layout.addView(mistakeButton);
		// studycardButton, msgButton and settingButton are not added to any section here.
		part1Layout.addView(videoRecordButton);
		part2Layout.addView(questionButton);
		part2Layout.addView(answerButton);
		part3Layout.addView(classroomButton);
		part3Layout.addView(booksButton);
	}
	
	@Override
	protected void initViews() {
		setTitleText("用户设置");
		videoRecordButton = findViewById(R.id.button_video_record);
		classroomButton = findViewById(R.id.button_classroom);
		booksButton = findViewById(R.id.button_books);
		studycardButton = findViewById(R.id.button_studycard);
		msgButton = findViewById(R.id.button_msg);
		exerciseButton = findViewById(R.id.button_exercise);
		collectButton = findViewById(R.id.button_collect);
		mistakeButton = findViewById(R.id.button_mistake);
		questionButton = findViewById(R.id.button_question);
		answerButton = findViewById(R.id.button_answer);
		settingButton = findViewById(R.id.button_setting);
		nickButton = findViewById(R.id.button_nick);
		nickText = (TextView) findViewById(R.id.tv_nick);
		photoView = (NoAnimNetworkImageView) findViewById(R.id.img_photo);
		part1Layout = (LinearLayout)findViewById(R.id.layout_part1);
		part2Layout = (LinearLayout)findViewById(R.id.layout_part2);
		part3Layout = (LinearLayout)findViewById(R.id.layout_part3);
		setUserInfo();
		applyDynamicFilter();
	}

	/**
	 * The filter list arrives through a callback; it is a comma-separated list of labels of items
	 * to hide.
	 */
	private void applyDynamicFilter() {
		DynamicFilterManager.getInstance().dynamicFilterItems(new DynamicFilterManager.FilterItemsListener() {
			
			@Override
			public void filterItems(String filterItems) {
				applyFilter(filterItems);
			}
		});
	}
	
	private void removeItemByLabel(String item) {
		// Each view here is cast to SectionTextItemCell, so every entry in this list must be one.
		// Matching is by the label text the user sees.
		View[] allViews = new View[] {classroomButton, booksButton, 
				studycardButton, exerciseButton, collectButton, 
				mistakeButton, questionButton, answerButton, settingButton};
		for (View each : allViews) {
			SectionTextItemCell cell = (SectionTextItemCell)each;
			if (item.equals(cell.getLabel())) {
				ViewGroup parent = (ViewGroup) each.getParent();
				// 已被移除的项不再处理
				if (parent != null) {
					parent.removeView(each);
				}
			}
		}
	}
	
	private void applyFilter(String filter) {
		// A blank filter leaves every section as it is, dividers included.
		if (StringUtil.isNotBlank(filter)) {
			String[] items = filter.split(",");
			for (String item : items) {
				removeItemByLabel(item);
			}
			hideEmptyPart(part1Layout);
			// The question and answer section is removed even when one item is left, while the
			// other sections are only removed when empty.
			hideSinglePart(part2Layout);
			hideEmptyPart(part3Layout);
		}
	}
	
	/**
	 * With at most one child the whole section is removed; otherwise the divider under the last
	 * item is dropped so the list does not end with a line.
	 */
	private void hideSinglePart(LinearLayout thePart) {
		int len = thePart.getChildCount();
		if (len <= 1) {
			if (null != thePart.getParent()) {
				ViewGroup parent = (ViewGroup)thePart.getParent();
				parent.removeView(thePart);
			}
		} else {
			SectionTextItemCell lastChild = (SectionTextItemCell)thePart.getChildAt(len - 1);
			lastChild.removeDivider();
		}
	}
	
	private void hideEmptyPart(LinearLayout thePart) {
		int len = thePart.getChildCount();
		if (len == 0) {
			if (null != thePart.getParent()) {
				ViewGroup parent = (ViewGroup) thePart.getParent();
				parent.removeView(thePart);
			}
		} else {
			SectionTextItemCell lastChild = (SectionTextItemCell)thePart.getChildAt(len - 1);
			lastChild.removeDivider();
		}
	}
	
	@Override
	protected void bindActions() {
		videoRecordButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserSettingActivity.this, VideoRecourdActivity.class);
				startActivity(intent);
			}
		});

		booksButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Anonymous users get the login dialog instead of the target screen. The same
				// check guards most of the buttons below.
				if (getSession().isAnyMouse()) {
					ExerciseNavigator.showLoginDialog(UserSettingActivity.this, false);
				} else {
					Intent intent = new Intent(UserSettingActivity.this, SimpleActivity.class);
					intent.putExtra("type", 1);
					// "which" 2 opens the books list and 1, below, opens the classroom list; both
					// use type 1.
					intent.putExtra("which", 2);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
				}
			}
		});
		
		classroomButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (getSession().isAnyMouse()) {
					ExerciseNavigator.showLoginDialog(UserSettingActivity.this, false);
				} else {
					Intent intent = new Intent(UserSettingActivity.this, SimpleActivity.class);
					intent.putExtra("type", 1);
					intent.putExtra("which", 1);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
				}
			}
		});

		nickButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (getSession().isAnyMouse()) {
					showLoginDialog();
				} else {
					Intent intent = new Intent(UserSettingActivity.this, UserInfoActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
				}
			}
		});
		
		settingButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openActivity(SettingActivity.class);
			}
		});
		
		msgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openActivity(SysNoticeActivity.class);
			}
		});
		
		studycardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openActivity(StudyCardActivity.class);
			}
		});
		
		collectButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getSession().isAnyMouse()) {
					showLoginDialog();
				} else {
					Intent intent = new Intent(UserSettingActivity.this, SelfFavoriteListActivity.class);
					startActivity(intent);
				}
			}
		});
		
		mistakeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getSession().isAnyMouse()) {
					showLoginDialog();
				} else {
					Intent intent = new Intent(UserSettingActivity.this, SelfListActivity.class);
					// Type 2 makes SelfListActivity show the mistake list.
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			}
		});
		
		exerciseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
                if (getSession().isAnyMouse()) {
                    showLoginDialog();
                } else {
    				Intent intent = new Intent(UserSettingActivity.this, TabPagerActivity.class);
    				intent.putExtra("type", 0);
    				startActivity(intent);
                }
			}
		});
		
		questionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getSession().isAnyMouse()) {
					showLoginDialog();
				} else {
					Intent intent = new Intent(UserSettingActivity.this, CircleActivityMyQuestion.class);
					startActivity(intent);
				}
			}
		});
		
		answerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (getSession().isAnyMouse()) {
					showLoginDialog();
				} else {
					Intent intent = new Intent(UserSettingActivity.this, CircleActivityMyAnswer.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private void openActivity(Class<? extends Activity> targetActivity) {
		Intent intent = new Intent(UserSettingActivity.this, targetActivity);
		startActivity(intent);
	}

	public void setUserInfo() {
		showUserName();
		showPhone();
		loadUserPhoto();
	}

	private void showUserName() {
		if (!getSession().isAnyMouse()) {
			nickText.setText(getUserInfo().getUserName());
		} else {
			nickText.setText("你还没有登录哦～");
		}
	}

	private void showPhone() {
		TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
		// The phone row is hidden when no phone number is set.
		if (StringUtil.isBlank(getUserInfo().getPhone())) {
			tvPhone.setVisibility(View.GONE);
		} else {
			tvPhone.setVisibility(View.VISIBLE);
			tvPhone.setText(getUserInfo().getPhone());
		}
	}

	private void loadUserPhoto() {
		PhotoPicker.setUserPhoto(photoView);
	}

	private void showPhoto(Bitmap bitmap) {
		photoView.setImageBitmap(bitmap);
	}

	private void showNick(String name) {
		nickText.setText(name);
	}
}
