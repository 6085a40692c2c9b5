package com.valrevio.kdtk.util;

import android.app.Activity;
import android.content.Intent;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.tool.CustomToast;
import com.yt.ytdeep.client.dto.LoginDTO;
import com.yt.ytdeep.client.dto.UserExcerciseDTO;
import com.valrevio.kdtk.AppNavigator;
import com.valrevio.kdtk.BaseActivity2;
import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.LoginDialog;
import com.valrevio.kdtk.baidu.player.VideoItem;
import com.valrevio.kdtk.baidu.player.VideoViewPlayingActivity;
import com.valrevio.kdtk.baidu.player.recourd.VideoRecord;
import com.valrevio.kdtk.exam.activity.ExamResultReportActivity;
import com.valrevio.kdtk.exam.activity.ExerciseActivity;
import com.valrevio.kdtk.exam.display.param.ExamDisplayParam;
import com.valrevio.kdtk.exam.model.ExerciseModel;

import java.util.List;

/**
 * 练习相关页面的跳转, 以及当前登录用户
 */
public class ExerciseNavigator {

	public static UserInfo getUserInfo() {
		return BeanManager.getBean(UserInfo.class);
	}

	/**
	 * 登录返回的用户详情, 未登录时为游客
	 */
	public static LoginDTO getLoginDTO() {
		return BaseActivity2.loginDTO(getUserInfo());
	}

	/**
	 * 弹出登录框; finish 为 true 时关闭当前页
	 */
	public static void showLoginDialog(Activity activity, boolean finish) {
		activity.startActivity(new Intent(activity, LoginDialog.class));
		if (finish) {
			activity.finish();
		}
	}

	/**
	 * 回到登录页, 清空页面栈
	 */
	public static void toLogin(Activity activity) {
		Intent intent = new Intent(AppNavigator.getLoginAction(activity));
		intent.setPackage(activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 交卷, 进入练习报告
	 */
	public static void toExamResultReport(Activity activity, ExerciseModel model, int needCalScore, int canSubmitExam,
			int from, Long qrid) {
		BeanManager.addParam(ExerciseModel.PARAM_KEY, model);
		Intent intent = new Intent(activity, ExamResultReportActivity.class);
		intent.putExtra("needCalScore", needCalScore);
		intent.putExtra("canSubmitExam", canSubmitExam);
		intent.putExtra("from", from);
		if (qrid != null) {
			intent.putExtra("qrid", qrid.longValue());
		}
		activity.startActivity(intent);
	}

	/**
	 * 从报告查看解析, 从第 index 题开始; 报告页的参数(from、isContinue、eId)一并带上
	 */
	public static void toExerciseAnalysisFromReport(Activity activity, ExerciseModel model, int index, Intent reportIntent) {
		model.setStartIndex(index);
		ExamDisplayParam param = new ExamDisplayParam();
		param.setCanDoExam(false);
		param.setCanSubmitExam(false);
		param.setNeedResolution(true);
		param.setNeedShowUserAnswer(true);
		BeanManager.addParam(ExerciseModel.PARAM_KEY, model);
		BeanManager.addParam(ExamDisplayParam.PARAM_KEY, param);
		Intent intent = new Intent(activity, ExerciseActivity.class);
		if (reportIntent != null && reportIntent.getExtras() != null) {
			intent.putExtras(reportIntent.getExtras());
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
	}

	/**
	 * 查看某考点的错题解析, 可移除错题
	 */
	public static void toExerciseAnalysisFromMistake(Activity activity, long channelId, List<Long> itemIds, String name) {
		if (itemIds == null || itemIds.isEmpty()) {
			CustomToast.showToast("本考点暂无错题");
			return;
		}
		ExerciseModel model = new ExerciseModel(0L, UserExcerciseDTO.USEREXCERCISE_EXCERTYPE_MISTAKE, name,
				StringUtil.listToString(itemIds));
		ExamDisplayParam param = new ExamDisplayParam();
		param.setCanDoExam(false);
		param.setCanSubmitExam(false);
		param.setNeedResolution(true);
		param.setNeedShowUserAnswer(false);
		param.setCanDelete(true);
		BeanManager.addParam(ExerciseModel.PARAM_KEY, model);
		BeanManager.addParam(ExamDisplayParam.PARAM_KEY, param);
		Intent intent = new Intent(activity, ExerciseActivity.class);
		intent.putExtra("from", 5);
		intent.putExtra("channelId", channelId);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
	}

	/**
	 * 播放视频列表, 从第 index 个开始
	 */
	public static void toVideoViewPlaying(Activity activity, List<VideoItem> videoList, int index, String title) {
		if (videoList == null || videoList.isEmpty()) {
			return;
		}
		VideoRecord record = new VideoRecord();
		record.setName(title);
		record.setPlayingList(videoList);
		record.setStartIndex(index);
		Intent intent = new Intent(activity, VideoViewPlayingActivity.class);
		intent.putExtra("recourdVO", record);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_change);
	}
}
