/*
 * Shows and edits the signed-in user's profile rows (photo, nickname, sex, exam year, target and
 * current college and major) and saves each change as it is made. initDatas fills two row groups
 * with one running tag number per row, and that tag is the key for the whole flow. A tapped row
 * opens a picker with its tag as the request code, and onActivityResult writes the choice into the
 * row before it is saved. UpdateResultHandler later either commits the value to the cached
 * UserInfo or puts back the old text that was kept in the value view's tag. Photo changes go
 * through PhotoPicker, and uploadListener updates the cached login detail and broadcasts the new
 * image.
 */
package com.valrevio.kdtk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.AppConfig;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.BaseInfoDTO;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.UserDTO;
import com.yt.ytdeep.client.dto.UserExtendInfoDTO;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.component.NicknameReceiver;
import com.valrevio.kdtk.vo.BaseInfoItem;
import com.valrevio.kdtk.photo.PhotoPicker;
import com.valrevio.kdtk.sdk.service.UserExtendInfoService;
import com.valrevio.kdtk.sdk.service.UserService;
import com.valrevio.kdtk.search.SearchCollegeActivity;
import com.valrevio.kdtk.ui.NoAnimNetworkImageView;
import com.valrevio.kdtk.util.ActionConstants;
import com.valrevio.kdtk.util.DisplayUtil;

import java.util.Calendar;
import com.valrevio.kdtk.search.SearchCollegeModel;

public class UserInfoActivity extends BaseActivity2 {

	private LinearLayout partTwoLayout;
	private LinearLayout partOneLayout;

	private NoAnimNetworkImageView photoImage;
	private String[] fieldLabels = { "头像", "昵称", "性别", "考研年份", "报考院校",
			"报考专业", "本科院校", "本科专业" };
	private PhotoPicker photoPicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_view);
		// A saved photo Uri means the activity was recreated while a photo operation was pending.
		// It is put back on the intent and replayed into a new picker as an OK result, then
		// removed from the bundle.
		if (savedInstanceState != null) {
			Uri uri = savedInstanceState.getParcelable("data");
			if (uri != null) {
				initPhotoPicker();
				getIntent().setData(uri);
				photoPicker.onActivityResult(
						101, Activity.RESULT_OK,
						getIntent());
				savedInstanceState.putParcelable("data", null);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (photoPicker != null) {
			// The picker's current photo Uri is saved so onCreate can resume the photo flow after
			// the activity is recreated.
			outState.putParcelable("data", photoPicker.getPhotoUri());
		}
	}

	@Override
	protected void initViews() {
		((TextView) this.findViewById(R.id.title)).setText("个人信息");
	}

	/**
	 * Any sex value other than the two known constants shows the "please choose" placeholder.
	 */
	private String getSexText() {
		return UserDTO.USER_SEX_MAN.equals(getUserInfo().getSex()) ? "男"
				: UserDTO.USER_SEX_WOMAN.equals(getUserInfo().getSex()) ? "女"
						: "请选择性别";
	}

	// Items sit at odd child positions; labelIndex keeps counting across both parts.
	private void fillPart(int resId, int[] labelIndex) {
		// Tag 0 gets the photo instead of text, so datas[0] is never shown. Each row's tag is its
		// index into fieldLabels. ItemClickListener, getValueView and ExtendInfoQueryHandler all
		// look rows up by that tag.
		LinearLayout partLayout = (LinearLayout) this.findViewById(resId);
		int count = partLayout.getChildCount();
		// These are first-pass values. Rows 3 to 7 are replaced once the extended-info query
		// returns.
		String[] datas = { getLoginDetail().getSmallPhoto(), getUserInfo().getUserName(),
				getSexText(), "" + Calendar.getInstance().get(Calendar.YEAR),
				"请选择院校", "请选择专业", "请选择院校", "请选择专业" };
		for (int i = 1; i < count; i += 2) {
			LinearLayout eachItem = (LinearLayout) partLayout.getChildAt(i);
			eachItem.setBackgroundResource(R.drawable.white_grey_btn);
			TextView tvLabel = (TextView) eachItem.getChildAt(0);
			if (labelIndex[0] == 0) {
				PhotoPicker.setUserPhoto(photoImage);
			} else {
				TextView tvData = (TextView) eachItem.getChildAt(1);
				tvData.setText(datas[labelIndex[0]]);
			}
			eachItem.setTag(labelIndex[0]);
			eachItem.setOnClickListener(new ItemClickListener());
			tvLabel.setText(fieldLabels[labelIndex[0]++]);
		}
	}

	private void initPhotoPicker() {
		if (photoPicker == null) {
			photoPicker = new PhotoPicker(this);
			photoPicker.setDelegate(uploadListener);
		}
	}

	@Override
	protected void initDatas() {
		// A one-element array lets both fillPart calls share one counter, so part two carries on
		// numbering where part one ended.
		final int[] startLabelIndex = new int[1];
		this.partTwoLayout = (LinearLayout) this.findViewById(R.id.ly_part_2);
		this.partOneLayout = (LinearLayout) this.findViewById(R.id.ly_part_1);
		photoImage = (NoAnimNetworkImageView) partOneLayout
				.findViewById(R.id.img_photo);
		this.fillPart(R.id.ly_part_1, startLabelIndex);

		this.fillPart(R.id.ly_part_2, startLabelIndex);

		AppConfig app = BeanManager.getBean(AppConfig.class);
		// Part two is only shown for the "kdtk_ky" app. INVISIBLE keeps its space in the layout,
		// and its rows are still filled and queried.
		if (!"kdtk_ky".equals(app.getAppName())) {
			findViewById(R.id.ly_part_2).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.ly_part_2).setVisibility(View.VISIBLE);
		}
		// The loading indicator stays up until ExtendInfoQueryHandler gets a success or a failure.
		this.showLoading();
		UserExtendInfoService queryService = BeanManager
				.getBean(UserExtendInfoService.class);
		queryService.query(new ExtendInfoQueryHandler());

	}

	/**
	 * Only the name/id pair for the chosen row is set on the DTO. For example, type 6 sends just
	 * curCollege and curCollegeId.
	 */
	private void saveExtendInfo(BaseInfoItem vo, int type) {
		UserExtendInfoService updateService = BeanManager
				.getBean(UserExtendInfoService.class);
		UserExtendInfoDTO dto = new UserExtendInfoDTO();
		if (type == 4) {
			dto.setHopeCollege(vo.getName());
			dto.setHopeCollegeId(vo.getId());
		} else if (type == 5) {
			dto.setHopeProfession(vo.getName());
			dto.setHopeProfessionId(vo.getId());
		} else if (type == 6) {
			dto.setCurCollege(vo.getName());
			dto.setCurCollegeId(vo.getId());
		} else if (type == 7) {
			dto.setCurProfession(vo.getName());
			dto.setCurProfessionId(vo.getId());
		}
		updateService.update(dto, new UpdateResultHandler(type));
	}

	private TextView getValueView(int type) {
		LinearLayout eachItem;
		// Tags 0 to 2 sit in part one and tags 3 and up in part two. Child 1 of each row is its
		// value text.
		if (type > 2) {
			eachItem = (LinearLayout) partTwoLayout.findViewWithTag(type);
		} else {
			eachItem = (LinearLayout) partOneLayout.findViewWithTag(type);
		}
		return (TextView) eachItem.getChildAt(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Photo results go to the picker and then still drop into the checks below. Any other
		// result with no data is ignored. Results are handled by request code, and resultCode is
		// not read.
		if (PhotoPicker.isUploadResult(requestCode)) {
			if (photoPicker != null) {
				photoPicker.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			if (data == null) {
				return;
			}
		}
		if ((4 == requestCode) || (5 == requestCode) || (6 == requestCode)
				|| (7 == requestCode)) {
			TextView tvData = this.getValueView(requestCode);
			String json = data.getStringExtra("data");
			BaseInfoItem vo = SerializableTool.deserialize(json, BaseInfoItem.class);
			// The old text is kept in the view's tag so UpdateResultHandler.bizFail can restore it
			// if the save fails.
			tvData.setTag(tvData.getText().toString());
			tvData.setText(vo.getName());
			this.saveExtendInfo(vo, requestCode);
		} else if ((1 == requestCode) || (2 == requestCode)
				|| (3 == requestCode)) {
			TextView tvData = this.getValueView(requestCode);
			String result = data.getStringExtra("data");
			tvData.setTag(tvData.getText().toString());
			tvData.setText(result);
			UserService us = BeanManager.getBean(UserService.class);
			// Any result other than "男" is saved as woman. Codes 2 and 3 come from
			// UserInfoBaseInfoActivity, which only returns "男", "女" or a year string.
			if (requestCode == 2) {
				int sex = result.equals("男") ? UserDTO.USER_SEX_MAN
						: UserDTO.USER_SEX_WOMAN;
				us.update(sex, null, new UpdateResultHandler(requestCode));
			} else if (requestCode == 1) {
				us.updatename(result, new UpdateResultHandler(requestCode));
			} else if (requestCode == 3) {
				UserExtendInfoService updateService = BeanManager
						.getBean(UserExtendInfoService.class);
				UserExtendInfoDTO dto = new UserExtendInfoDTO();
				dto.setYear(Long.valueOf(result));
				updateService.update(dto, new UpdateResultHandler(requestCode));
			}
		}
	}

	/**
	 * Each click is routed by the row tag, and that tag is also used as the request code, so
	 * onActivityResult can map a result back to its row.
	 */
	class ItemClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int type = (Integer) v.getTag();
			if (type == 0) {
				initPhotoPicker();
				CharSequence[] imgItems = new CharSequence[] {
						getString(R.string.img_from_album),
						getString(R.string.img_from_camera) };
				photoPicker.imageChooseItem(imgItems);
				return;
			} else if ((type == 1) || (type == 2) || (type == 3)) {
				if (type == 1) {
					// The nickname editor only opens while the user name still equals the login
					// phone number. Once a different nickname is set, the row just shows a toast.
					if (!getLoginDetail().getPhone().equals(getUserInfo().getUserName())) {
						CustomToast.showToast("您已经拥有昵称");
						return;
					}
				}
				Intent intent = new Intent(UserInfoActivity.this,
						UserInfoBaseInfoActivity.class);
				intent.putExtra("index", type);
				startActivityForResult(intent, type);
			} else if ((type == 4) || (type == 6)) {
				Intent intent = new Intent(UserInfoActivity.this,
						SearchCollegeActivity.class);
				intent.putExtra("type", BaseInfoDTO.BASEINFO_TYPE_COLLEGE);
				intent.putExtra("index", type);
				startActivityForResult(intent, type);
			} else if ((type == 5) || (type == 7)) {
				Intent intent = new Intent(UserInfoActivity.this,
						SearchCollegeActivity.class);
				if (type == 7) {
					// The undergraduate major row hands SearchCollegeActivity its own type in
					// place of BASEINFO_TYPE_PROFESSION.
					intent.putExtra("type", SearchCollegeModel.TYPE_UNDERGRADUATE);
				} else {
					intent.putExtra("type", BaseInfoDTO.BASEINFO_TYPE_PROFESSION);
				}
				intent.putExtra("index", type);
				startActivityForResult(intent, type);
			}
			// Every branch except the photo branch, which returns early, slides the next screen in
			// from the right.
			overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
		}
	}

	/**
	 * index is the row tag or request code of the field being saved. It selects both the view to
	 * read or restore and the cached field to update.
	 */
	class UpdateResultHandler implements INetDataHandler<BaseType> {
		int index;

		public UpdateResultHandler(int index) {
			this.index = index;
		}

		@Override
		public void bizSuccess(BaseType t) {
			if (BaseType.BOOLEAN_TRUE.equals(t.getResult())) {
				UserInfo userInfo = getUserInfo();
				// The view already holds the new value, set before the request was sent, so
				// success copies it into the cached UserInfo. Only nickname and sex are cached
				// here.
				String data = getValueView(index).getText().toString();
				if (index == 1) {
					userInfo.setUserName(data);
					Intent intent = new Intent(NicknameReceiver.class.getSimpleName());
					intent.putExtra("type", 1);
					intent.putExtra("data", data);
					// Broadcast type 1 carries the new nickname to NicknameReceiver listeners.
					sendBroadcast(intent);
				} else if (index == 2) {
					int sex = data.equals("男") ? UserDTO.USER_SEX_MAN
							: UserDTO.USER_SEX_WOMAN;
					userInfo.setSex(sex);
				}
			}
		}

		@Override
		public boolean bizFail(RPCResult<BaseType> result,
				NetResponse<BaseType> response) {
			// System-level errors get no toast here. Any other error shows the server message.
			if (!result.isSystemLevelError()) {
				CustomToast.showToast(result.getMsg());
			}
			TextView tvData = getValueView(index);
			// The text saved in the tag by onActivityResult is put back, undoing the optimistic
			// update.
			tvData.setText(tvData.getTag() + "");
			if (index == 1) {
				Intent intent = new Intent(NicknameReceiver.class.getSimpleName());
				// Type 3 tells nickname listeners that the change failed.
				intent.putExtra("type", 3);
				sendBroadcast(intent);
			}
			return false;
		}

	}

	private PhotoPicker.UploadListener uploadListener = new PhotoPicker.UploadListener() {
		@Override
		public void uploadSuc(byte[] data, String url) {
			// On success the new photo URL goes into the login detail, which is stored again under
			// "detail". The decoded bitmap is kept as the "uSmallPhoto" bean param for other
			// screens.
			LoginDTO dto = getLoginDetail();
			dto.setSmallPhoto(url);
			UserInfo info = getUserInfo();
			info.addExtendInfo("detail", dto);
			Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
			BeanManager.addParam("uSmallPhoto", bm);
		}

		@Override
		public void upload(final byte[] data) {
			// upload runs before the result is known. It posts to the view's thread to show the
			// local bytes at once and broadcasts them as type 0.
			photoImage.post(new Runnable() {
				@Override
				public void run() {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);
					int size = (int) DisplayUtil
							.dipToPixels(photoImage.getResources(), 1.5f);
					photoImage.setImageBitmap(bitmap);
					Intent intent = new Intent(ActionConstants.getUserInfoUpdateAction());
					intent.putExtra("type", 0);
					intent.putExtra("data",data);
					sendBroadcast(intent);
				}
			});
		}

		@Override
		public void uploadFailer() {
			photoImage.post(new Runnable() {
				@Override
				public void run() {
					// On failure the stored user photo is shown again and listeners get type 2.
					PhotoPicker.setUserPhoto(photoImage);
					Intent intent = new Intent(ActionConstants.getUserInfoUpdateAction());
					intent.putExtra("type", 2);
					sendBroadcast(intent);
				}
			});
		}
	};

	/**
	 * This is the answer to the query started in initDatas. Missing fields get placeholders and
	 * the current year, so every part-two row shows something.
	 */
	class ExtendInfoQueryHandler implements
			INetDataHandler<UserExtendInfoDTO> {
		@Override
		public void bizSuccess(UserExtendInfoDTO dto) {
			hideLoading();
			if (dto == null) {
				dto = new UserExtendInfoDTO();
			}
			if (dto.getYear() == null) {
				dto.setYear(Calendar.getInstance().get(Calendar.YEAR) + 0L);
			}
			if (StringUtil.isEmpty(dto.getHopeCollege())) {
				dto.setHopeCollege("请选择学院");
			}
			if (StringUtil.isEmpty(dto.getHopeProfession())) {
				dto.setHopeProfession("请选择专业");
			}
			if (StringUtil.isEmpty(dto.getCurCollege())) {
				dto.setCurCollege("请选择学院");
			}
			if (StringUtil.isEmpty(dto.getCurProfession())) {
				dto.setCurProfession("请选择专业");
			}
			String[] datas = { dto.getYear() + "", dto.getHopeCollege(),
					dto.getHopeProfession(), dto.getCurCollege(),
					dto.getCurProfession() };
			// datas[i] goes to tag i + 3, so the year fills tag 3 and the current major fills tag
			// 7. This matches the order of fieldLabels.
			for (int i = 0; i < datas.length; i++) {
				LinearLayout eachItem = (LinearLayout) partTwoLayout
						.findViewWithTag(i + 3);
				TextView tvData = (TextView) eachItem.getChildAt(1);
				tvData.setText(datas[i]);
			}
		}

		@Override
		public boolean bizFail(RPCResult<UserExtendInfoDTO> result,
				NetResponse<UserExtendInfoDTO> response) {
			hideLoading();
			return false;
		}
	}

}
