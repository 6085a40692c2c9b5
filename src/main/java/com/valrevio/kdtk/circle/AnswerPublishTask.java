/*
 * execute collects the voice file and local photos and uploads only those not yet in uploaded. It
 * calls write once every file of this round has a URL. write builds a CommentDTO when dataType is
 * 20, otherwise a StatusesDTO, and reports the new id via onPushOver. Any upload or write failure
 * goes to onError. onError sets failed, so later upload callbacks of that round are ignored, and
 * asks the listener whether to end now or keep the task for a retry dialog. The progress message
 * is kept in progressText, so a dialog created mid-task shows the current step.
 */
package com.valrevio.kdtk.circle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.example.androidbase.yunstorge.StorgeProgressHandler;
import com.example.androidbase.yunstorge.StorgeResultHandler;
import com.ralriro.entity.BaseType;
import com.yt.ytdeep.client.dto.CommentDTO;
import com.yt.ytdeep.client.dto.StatusesDTO;
import com.valrevio.kdtk.sdk.service.CircleService;
import com.valrevio.kdtk.sdk.service.Systemsevice;
import com.valrevio.kdtk.ui.Dialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表编辑器的内容: 先上传语音和新图片,再写入问题(newstatuses)或回答(newcomment,类型 20)。
 * 出错时由监听决定是否忽略;不忽略时可重试,已上传的文件不再上传。
 */
public class AnswerPublishTask {

	public interface PublishListener {
		void onPushStart(AnswerPublishTask task);

		/** id 为新内容的 id,失败或放弃时为 null */
		void onPushOver(AnswerPublishTask task, Long id);

		/** 返回 true 时错误直接结束发表,false 时由监听提供重试 */
		boolean ignorePushError(AnswerPublishTask task);
	}

	private static final int TYPE_ANSWER = 20;

	private final CircleEditData data;
	private final PublishListener listener;
	// 本地文件 → 上传后的地址
	private final Map<String, String> uploaded = new HashMap<String, String>();
	private String errorMsg;
	private String progressText;
	private ProgressDialog progressDialog;
	private Activity progressOwner;
	/**
	 * Reset at each execute.
	 */
	private boolean failed;

	public AnswerPublishTask(CircleEditData data, PublishListener listener) {
		this.data = data;
		this.listener = listener;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void execute() {
		failed = false;
		errorMsg = null;
		listener.onPushStart(this);
		List<String> paths = new ArrayList<String>();
		if (!TextUtils.isEmpty(data.getVoicePath())) {
			paths.add(data.getVoicePath());
		}
		if (data.getPhotoPath() != null) {
			paths.addAll(data.getPhotoPath());
		}
		final List<File> files = new ArrayList<File>();
		List<String> saveNames = new ArrayList<String>();
		for (String path : paths) {
			if (!uploaded.containsKey(path)) {
				File file = new File(path);
				files.add(file);
				// Position is 1-based within this round's upload list. For example, the second
				// file b.jpg becomes circle_<millis>_2_b.jpg.
				saveNames.add("circle_" + System.currentTimeMillis() + "_" + files.size() + "_" + file.getName());
			}
		}
		// With nothing left to upload, write runs at once.
		if (files.isEmpty()) {
			write();
			return;
		}
		final int total = files.size();
		setProgressText("正在上传(1/" + total + ")...");
		Systemsevice systemsevice = BeanManager.getBean(Systemsevice.class);
		systemsevice.uploads(files, saveNames, new StorgeResultHandler() {

			@Override
			public void success(File file, byte[] bytes, String saveName, String url) {
				if (failed) {
					return;
				}
				uploaded.put(file.getPath(), url);
				// Counts only this round's files. For example, with 3 files, the first success
				// shows 2/3 and the third goes to write.
				int done = uploadedCount(files);
				if (done < total) {
					setProgressText("正在上传(" + (done + 1) + "/" + total + ")...");
				} else {
					write();
				}
			}

			@Override
			public void fail(File file, byte[] bytes, String saveName, String msg, String code) {
				// Only the first failure of a round is reported.
				if (!failed) {
					onError("文件上传失败");
				}
			}
		}, new StorgeProgressHandler() {

			@Override
			public void progress(String saveName, double percent) {
				if (!failed && progressDialog != null) {
					// percent is scaled by 100. For example, 0.42 shows "正在上传(2/3)...42%".
					progressDialog.setMessage(progressText + (int) (percent * 100) + "%");
				}
			}
		});
	}

	private int uploadedCount(List<File> files) {
		int n = 0;
		for (File file : files) {
			if (uploaded.containsKey(file.getPath())) {
				n++;
			}
		}
		return n;
	}

	/**
	 * 已有图片地址在前,新上传的按选择顺序在后
	 */
	private String photoUrls() {
		List<String> urls = new ArrayList<String>();
		if (!TextUtils.isEmpty(data.getPhotoUrls())) {
			// Existing comma-separated URLs come first; new uploads follow in photoPath order.
			for (String url : data.getPhotoUrls().split(",")) {
				urls.add(url);
			}
		}
		if (data.getPhotoPath() != null) {
			for (String path : data.getPhotoPath()) {
				urls.add(uploaded.get(path));
			}
		}
		// null when there are no photos at all.
		return urls.isEmpty() ? null : TextUtils.join(",", urls);
	}

	private void write() {
		setProgressText("正在发表...");
		// A voice URL only when a voice path is set. voiceTime is sent only alongside it.
		String voice = TextUtils.isEmpty(data.getVoicePath()) ? null : uploaded.get(data.getVoicePath());
		BaseNetCallBack<BaseType> callBack = new BaseNetCallBack<BaseType>(new INetDataHandler<BaseType>() {

			@Override
			public void bizSuccess(BaseType result) {
				// The result string is parsed as the new id; a null result reports a null id.
				listener.onPushOver(AnswerPublishTask.this, result == null ? null : Long.valueOf(result.getResult()));
			}

			@Override
			public boolean bizFail(RPCResult<BaseType> result, NetResponse<BaseType> response) {
				// System and network errors get a generic message; other failures show the
				// server's message.
				onError(result.isSystemLevelError() || result.isNetWorkError() ? "发表失败,请稍后重试" : result.getMsg());
				return false;
			}
		}, BaseType.class);
		CircleService service = BeanManager.getBean(CircleService.class);
		if (data.getDataType() == TYPE_ANSWER) {
			CommentDTO answer = new CommentDTO();
			answer.setCourseId(data.getCourseId());
			answer.setTargetId(data.getTargetId());
			answer.setTargetType(data.getTargetType());
			answer.setTxtcontent(data.getContent());
			answer.setImgs(photoUrls());
			answer.setVoice(voice);
			answer.setVoiceTime(voice == null ? null : data.getVoiceTime());
			service.writeComment(answer, callBack);
		} else {
			StatusesDTO question = new StatusesDTO();
			question.setCourseId(data.getCourseId());
			question.setCrId(data.getDisscussId());
			question.setTargetId(data.getTargetId());
			question.setTargetType(data.getTargetType());
			question.setTxtcontent(data.getContent());
			question.setImgs(photoUrls());
			question.setVoice(voice);
			question.setVoiceTime(voice == null ? null : data.getVoiceTime());
			service.writeQuestion(question, callBack);
		}
	}

	private void onError(String msg) {
		failed = true;
		errorMsg = msg;
		dismissProgressDialog();
		// When not ignored, nothing more happens until the caller offers getRetryDialog.
		if (listener.ignorePushError(this)) {
			listener.onPushOver(this, null);
		}
	}

	private void setProgressText(String text) {
		progressText = text;
		if (progressDialog != null) {
			progressDialog.setMessage(text);
		}
	}

	public ProgressDialog getProgressDialog(Activity activity) {
		// A new dialog is made whenever the owning activity changes, so a dialog is never shown
		// for a different activity. It cannot be cancelled by the user.
		if (progressDialog == null || progressOwner != activity) {
			progressOwner = activity;
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(progressText == null ? "正在发表..." : progressText);
		}
		return progressDialog;
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 重试(已上传的文件不再上传)或放弃
	 */
	public Dialogs getRetryDialog(Activity activity) {
		return new Dialogs.AlertDialogBuilder(activity).setTitle("发表失败")
				.setMessage(errorMsg + ",是否重试?")
				.setButton(DialogInterface.BUTTON_POSITIVE, "重试", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A rerun skips files already in uploaded and starts a fresh round.
						execute();
					}
				}).setButton(DialogInterface.BUTTON_NEGATIVE, "放弃", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						listener.onPushOver(AnswerPublishTask.this, null);
					}
				}).create();
	}
}
