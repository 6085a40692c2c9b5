/*
 * Static helpers for the code-result flow. startResultActivityByQRCode sends scanned text either
 * to an exam paper, which is fetched and opened as an exercise, or to QRResultActivity.
 * checkPermission turns an auth error code into the matching login, study-card, apply or buy
 * screen and returns false. The login, card and buy screens start with this class's request codes,
 * so the caller can pass their results to checkPermissionResult and resolve the code again.
 * displaySingleResource opens one resource by type, and the type mappings feed list icons and
 * red-dot groups.
 */
package com.valrevio.qr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.androidbase.application.AndroidBase;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.tool.CustomToast;
import com.ralriro.tool.qr.QRExamPaperDTO;
import com.ralriro.tool.qr.QrUtil;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.AddStudyCardActivity;
import com.valrevio.kdtk.activity.AudioPlayerActivity;
import com.valrevio.kdtk.activity.BuyGoodsActivity;
import com.valrevio.kdtk.activity.LoginDialog;
import com.valrevio.kdtk.activity.ViewImageActivity;
import com.valrevio.kdtk.activity.WebViewActivity;
import com.valrevio.kdtk.baidu.player.VideoItem;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.sdk.service.ExamPaperService;
import com.valrevio.kdtk.sqlite.entity.QRHistoryEntity;
import com.valrevio.kdtk.util.ActivityPermissionHelper;
import com.valrevio.kdtk.util.ExerciseNavigator;
import com.yt.ytdeep.client.dto.CRCodeResult;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.yt.ytdeep.client.dto.ExamPaperDTO;
import com.yt.ytdeep.client.dto.ResourceDTO;
import com.yt.ytdeep.client.dto.UserOrderDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码结果页的入口: 打开结果页、保存扫描历史、检查访问权限、按类型打开资源
 */
public class QRResultLauncher {

	/**
	 * Request codes passed through the helper in checkPermission; checkPermissionResult recognises
	 * exactly these three.
	 */
	public static final int REQUEST_LOGIN = 0x301;
	public static final int REQUEST_BOOK_AUTH = 0x302;
	public static final int REQUEST_BUY = 0x303;

	/**
	 * 资源类型 → 红点分组: 课堂 SYS_KT, 书籍 SYS_SJ, 其他 SYS_QR
	 */
	public static Map<Integer, String> appTypes = new HashMap<Integer, String>();
	static {
		// Every type from video to module inclusive maps to SYS_QR, which relies on those
		// constants being consecutive integers. The two virtual types are put afterwards, so they
		// win if either lies inside that range.
		for (int type = ResourceDTO.RESOURCE_TYPE_VEDIO; type <= ResourceDTO.RESOURCE_TYPE_MODULE; type++) {
			appTypes.put(type, "SYS_QR");
		}
		appTypes.put(ResourceDTO.RESOURCE_TYPE_VIRTUAL_CLASSES, "SYS_KT");
		appTypes.put(ResourceDTO.RESOURCE_TYPE_VIRTUAL_BOOK, "SYS_SJ");
	}

	/**
	 * 列表中按资源类型显示的图标
	 */
	public enum HistoryResourceType {
		VIDEO(R.drawable.qr_type_video), AUDIO(R.drawable.qr_type_audio), PDF(R.drawable.qr_type_pdf),
		RICHTEXT(R.drawable.qr_type_richtext), IMAGE(R.drawable.qr_type_image), BOOK(R.drawable.qr_type_book),
		CLASSROOM(R.drawable.qr_type_classroom), NORMAL(R.drawable.qr_type_normal);

		private final int iconResId;

		HistoryResourceType(int iconResId) {
			this.iconResId = iconResId;
		}

		public int getIconResId() {
			return iconResId;
		}
	}

	public static HistoryResourceType getHistoryResourceType(Integer type) {
		// Calling equals on the constants keeps a null type from throwing; null and unlisted types
		// fall through to NORMAL.
		if (ResourceDTO.RESOURCE_TYPE_VEDIO.equals(type)) {
			return HistoryResourceType.VIDEO;
		} else if (ResourceDTO.RESOURCE_TYPE_SOUND.equals(type)) {
			return HistoryResourceType.AUDIO;
		} else if (ResourceDTO.RESOURCE_TYPE_PDF.equals(type)) {
			return HistoryResourceType.PDF;
		} else if (ResourceDTO.RESOURCE_TYPE_RICHTEXT.equals(type)) {
			return HistoryResourceType.RICHTEXT;
		} else if (ResourceDTO.RESOURCE_TYPE_IMG.equals(type)) {
			return HistoryResourceType.IMAGE;
		} else if (ResourceDTO.RESOURCE_TYPE_BOOK_QRCODE.equals(type) || ResourceDTO.RESOURCE_TYPE_VIRTUAL_BOOK.equals(type)
				|| ResourceDTO.RESOURCE_TYPE_BOOK_INTRO.equals(type)) {
			return HistoryResourceType.BOOK;
		} else if (ResourceDTO.RESOURCE_TYPE_VIRTUAL_CLASSES.equals(type) || ResourceDTO.RESOURCE_TYPE_CLASSROOM_INTRO.equals(type)) {
			return HistoryResourceType.CLASSROOM;
		}
		return HistoryResourceType.NORMAL;
	}

	/**
	 * 多个资源且都是图片或视频时用宫格显示
	 */
	public static boolean needShowAsGridView(CrCodeDTO qrcode) {
		List<ResourceDTO> ress = qrcode.getRess();
		// One resource or none never uses the grid; two images and a video give true, while two
		// images and a PDF give false.
		if (ress == null || ress.size() < 2) {
			return false;
		}
		for (ResourceDTO res : ress) {
			if (!ResourceDTO.RESOURCE_TYPE_IMG.equals(res.getType()) && !ResourceDTO.RESOURCE_TYPE_VEDIO.equals(res.getType())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 保存到当前用户的扫描历史: 已有记录则更新, 否则新增
	 */
	public static void saveHistory(CrCodeDTO qrcode) {
		Context context = AndroidBase.getBaseContext();
		// Update reports the rows it touched; a new row is inserted only when none were touched.
		if (QRHistoryEntity.updateHistoryToDatabase(context, qrcode) == 0) {
			QRHistoryEntity.saveHistoryToDatabase(context, qrcode);
		}
	}

	/**
	 * 打开二维码结果页
	 *
	 * @param review 只是再次查看: 不更新扫描时间与历史
	 * @param finish 打开后关闭当前页面
	 */
	public static void startResultActivityByQRCode(Activity activity, String qrcode, boolean review, boolean finish) {
		// The text, stripped of its host, is tried as an exam-paper code; a non-null paper skips
		// the result page entirely, and review has no effect on that path.
		QRExamPaperDTO paper = QrUtil.reGenerateQrExamPaper(QrUtil.qrTextRemoveHost(qrcode));
		if (paper != null) {
			// 评测卷: 取回试卷直接开始练习
			BeanManager.getBean(ExamPaperService.class).querypaper(paper.getPaperId(), new INetDataHandler<ExamPaperDTO>() {
				@Override
				public void bizSuccess(ExamPaperDTO t) {
					ExerciseActivity.startExercise(activity, t);
				}

				@Override
				public boolean bizFail(RPCResult<ExamPaperDTO> result, NetResponse<ExamPaperDTO> response) {
					CustomToast.showToast(response.getMsg());
					return true;
				}
			});
		} else {
			// Passes the original text, host included, not the stripped form.
			Intent intent = new Intent(activity, QRResultActivity.class);
			intent.putExtra("qrcode", qrcode);
			intent.putExtra("review", review);
			activity.startActivity(intent);
		}
		// finish runs right away in both branches, without waiting for the paper query.
		if (finish) {
			activity.finish();
		}
	}

	/**
	 * 访问受限时引导用户登录、绑定学习卡、申请或购买, 返回 false; 可访问时返回 true
	 */
	public static boolean checkPermission(ActivityPermissionHelper helper, CrCodeDTO qrcode, Integer errorCode) {
		// A null code counts as access granted.
		if (errorCode == null || CRCodeResult.CRCODE_AUTH_ERROR_CODE_SUCCESS.equals(errorCode)) {
			return true;
		}
		Activity activity = helper.getActivity();
		// The CRCodeResult is built only to turn the code into its message text.
		CRCodeResult result = new CRCodeResult();
		result.setErrorCode(errorCode);
		if (CRCodeResult.CRCODE_AUTH_ERROR_CODE_NEED_LOGIN.equals(errorCode)) {
			CustomToast.showToast(result.getErrorMsg());
			helper.startActivityForResult(new Intent(activity, LoginDialog.class), REQUEST_LOGIN);
		} else if (CRCodeResult.CRCODE_AUTH_ERROR_CODE_NEED_BOOKAUTH.equals(errorCode)) {
			CustomToast.showToast(result.getErrorMsg());
			helper.startActivityForResult(new Intent(activity, AddStudyCardActivity.class), REQUEST_BOOK_AUTH);
		} else if (CRCodeResult.CRCODE_AUTH_ERROR_CODE_NEED_APPLY.equals(errorCode)) {
			CustomToast.showToast(result.getErrorMsg());
			// Started without a request code, so the apply outcome never reaches
			// checkPermissionResult.
			activity.startActivity(new Intent(activity, QRMenuDetailActivity.class).setAction(QRMenuDetailActivity.ACTION_RESOURCE_APPLY)
					.putExtra("qrid", qrcode.getId()).putExtra("qrname", qrcode.getCrName()));
		} else if (CRCodeResult.CRCODE_AUTH_ERROR_CODE_NEED_BUY.equals(errorCode)) {
			// 同 BuyGoodsActivity.toActivity, 但经 helper 打开: 购买结果回到发起的页面或 fragment
			helper.startActivityForResult(new Intent(activity, BuyGoodsActivity.class).putExtra("type", UserOrderDTO.USERORDER_ORDERTYPE_BUY_CR.intValue())
					.putExtra("id", qrcode.getId().longValue()), REQUEST_BUY);
		} else {
			CustomToast.showToast(result.getErrorMsg());
		}
		// Every restricted case returns false; unknown codes only show their message, and the buy
		// case alone shows no message.
		return false;
	}

	/**
	 * 登录、绑卡或购买成功返回时为 true, 此时应重新解析二维码
	 */
	public static boolean checkPermissionResult(int requestCode, int resultCode, Intent data) {
		// Cancelled returns and any other request code give false; data is not read.
		return resultCode == Activity.RESULT_OK
				&& (requestCode == REQUEST_LOGIN || requestCode == REQUEST_BOOK_AUTH || requestCode == REQUEST_BUY);
	}

	/**
	 * 按类型打开一个资源; 视频与图片把同组的同类资源一起交给播放/浏览页
	 *
	 * @param group 资源所在的列表, 可为 null
	 */
	public static void displaySingleResource(Activity activity, ResourceDTO res, Long qrId, String qrName, List<ResourceDTO> group) {
		Integer type = res.getType();
		// same gathers the group's resources of res's type, in group order; a null type matches
		// nothing.
		List<ResourceDTO> same = new ArrayList<ResourceDTO>();
		if (group != null) {
			for (ResourceDTO r : group) {
				if (type != null && type.equals(r.getType())) {
					same.add(r);
				}
			}
		}
		// If res isn't found (null group, null type, or not in the group), the list becomes res
		// alone, so the index used below is 0, never -1.
		if (!same.contains(res)) {
			same.clear();
			same.add(res);
		}
		Intent intent;
		if (ResourceDTO.RESOURCE_TYPE_VEDIO.equals(type)) {
			// 每个视频带上资源 id 与来源(二维码名称), 播放时计数
			List<VideoItem> items = new ArrayList<VideoItem>();
			for (ResourceDTO r : same) {
				// Each item's index is its position in items, matching the start index given to
				// the player.
				VideoItem item = new VideoItem(r.getTitle(), r.getUrl(), items.size(), qrName);
				item.setResId(String.valueOf(r.getId()));
				items.add(item);
			}
			// Starts at res's place among same; e.g. the third of three videos starts at 2.
			ExerciseNavigator.toVideoViewPlaying(activity, items, same.indexOf(res), qrName);
			return;
		} else if (ResourceDTO.RESOURCE_TYPE_SOUND.equals(type)) {
			intent = new Intent(activity, AudioPlayerActivity.class).putExtra("url", res.getUrl()).putExtra("title", res.getTitle());
		} else if (ResourceDTO.RESOURCE_TYPE_IMG.equals(type)) {
			// Image URLs follow the order of same, so index points at the tapped image.
			String[] srcs = new String[same.size()];
			for (int i = 0; i < srcs.length; i++) {
				srcs[i] = same.get(i).getUrl();
			}
			intent = new Intent(activity, ViewImageActivity.class).putExtra("srcs", srcs).putExtra("index", same.indexOf(res));
		} else if (ResourceDTO.RESOURCE_TYPE_PDF.equals(type)) {
			// An implicit intent for any installed PDF viewer; with none installed, startActivity
			// throws ActivityNotFoundException, which is caught below.
			intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(res.getUrl()), "application/pdf");
		} else if (ResourceDTO.RESOURCE_TYPE_BOOK_QRCODE.equals(type) || ResourceDTO.RESOURCE_TYPE_VIRTUAL_BOOK.equals(type)
				|| ResourceDTO.RESOURCE_TYPE_VIRTUAL_CLASSES.equals(type) || ResourceDTO.RESOURCE_TYPE_MODULE.equals(type)) {
			// 指向另一个二维码的资源: url 是它的二维码文本
			startResultActivityByQRCode(activity, res.getUrl(), false, false);
			// The nested code opens as a fresh scan (review false), and this page stays open.
			return;
		} else {
			// Any other type, null included, opens its URL in the web view.
			intent = new Intent(activity, WebViewActivity.class).putExtra("url", res.getUrl()).putExtra("title", res.getTitle());
		}
		// A missing handler is reported as a toast instead of crashing.
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			CustomToast.showToast("没有可以打开该资源的应用");
		}
	}
}
