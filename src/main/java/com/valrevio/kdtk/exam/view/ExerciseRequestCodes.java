/*
 * Handles answer input for one question page: it starts the camera, gallery, full-screen image
 * viewer and text editor, and folds their results into the bound ExamItemZongheOperate and
 * ExamItemZongheView. controlBindViewAndOperate has to run first; it stores the view and operate
 * that onActivityResult and the upload callback read later. A new image is added to the answer and
 * passed to a ZongheImageUploader. Its callback marks the matching thumbnail as a success or a
 * failure and reports the uploaded url through ImageUploadListener. onDestroy drops the references
 * so later results and callbacks do nothing.
 */
package com.valrevio.kdtk.exam.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.valrevio.kdtk.R;
import com.valrevio.kdtk.activity.list.DialogFullsreenActivity;
import com.valrevio.kdtk.exam.activity.ExamItemZongheTextEditActivity;
import com.valrevio.kdtk.exam.model.ZongheAnswer;
import com.valrevio.kdtk.exam.operate.ExamItemZongheOperate;
import com.valrevio.kdtk.photo.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 简答综合题的作答控制: 拍照、相册、文字编辑、查看/删除图片的请求码和结果处理, 以及图片上传
 */
public class ExerciseRequestCodes {

	public static final int REQUEST_CAMERA = 1000;
	public static final int REQUEST_ALBUM = 1001;
	public static final int REQUEST_TEXT = 1002;
	public static final int REQUEST_IMAGE_LIST = 1003;

	/**
	 * 图片上传完成: name 为上传后的地址, path 为本地路径
	 */
	public interface ImageUploadListener {
		void onImageUploadCallBack(int position, String name, String path);
	}

	public static boolean isZongheRequest(int requestCode) {
		// The four codes are consecutive, so one range check covers them: 1002 gives true, 999 and
		// 1004 give false.
		return requestCode >= REQUEST_CAMERA && requestCode <= REQUEST_IMAGE_LIST;
	}

	private ImageUploadListener imageUploadListener;
	private ExamItemZongheView zongheView;
	private ExamItemZongheOperate operate;
	private File cameraFile;
	/**
	 * The uploader passes a null url when an upload failed; only successes reach
	 * imageUploadListener.
	 */
	private ZongheImageUploader uploader = new ZongheImageUploader(new ZongheImageUploader.UploadListener() {
		@Override
		public void onUploaded(int position, String path, String url) {
			if (url != null && imageUploadListener != null) {
				imageUploadListener.onImageUploadCallBack(position, url, path);
			}
			// Thumbnails are marked only when the finished upload belongs to the question bound
			// now, so a late result for another page leaves this page alone.
			if (zongheView != null && operate != null && operate.getIndex() == position) {
				// The image is looked up by url on success and by local path on failure; -1 means
				// it is no longer in the list, and nothing is marked.
				int imageIndex = operate.getZongheAnswer().getImageList().indexOf(url != null ? url : path);
				if (imageIndex != -1) {
					zongheView.markImageViewState(imageIndex, url != null ? AnswerImageView.STATE_SUCCESS : AnswerImageView.STATE_FAILED);
				}
			}
		}
	});

	public void setImageUploadCallBack(ImageUploadListener listener) {
		this.imageUploadListener = listener;
	}

	/**
	 * 绑定当前页的简答题视图和作答
	 */
	public void controlBindViewAndOperate(final ExamItemZongheView view, final ExamItemZongheOperate zOperate, boolean isAnalysis) {
		if (view == null) {
			return;
		}
		ZongheAnswer answer = zOperate.getZongheAnswer();
		// Analysis mode only displays the answer and returns before binding, so onActivityResult
		// keeps using the page bound before.
		if (isAnalysis) {
			view.answerAnalysisDisplay(answer);
			return;
		}
		this.zongheView = view;
		this.operate = zOperate;
		// The view must sit in an Activity, which receives the results of the activities started
		// below and has to pass them on to onActivityResult.
		final Activity activity = (Activity) view.getContext();
		// Passing the uploader's state map lets a redraw show each image's current upload state.
		view.answerDisplay(answer, uploader.getStateMap(), new AnswerImageView.Delegate() {
			@Override
			public void onStateClick(int imageIndex) {
				// Tapping a state retries that image's upload, using the answer of the question
				// bound at the time of the tap.
				List<String> images = operate.getZongheAnswer().getImageList();
				if (imageIndex < images.size()) {
					String path = images.get(imageIndex);
					view.markImageViewState(imageIndex, AnswerImageView.STATE_UPLOADING);
					uploader.upload(operate.getIndex(), path);
				}
			}
		});
		view.setDelegate(new ExamItemZongheView.Delegate() {
			@Override
			public void onCameraClick() {
				// The file is kept in cameraFile so onActivityResult can find the shot.
				cameraFile = new File(activity.getExternalCacheDir(), "zonghe_" + System.currentTimeMillis() + ".jpg");
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, PhotoPicker.cameraUri(activity, cameraFile));
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				activity.startActivityForResult(intent, REQUEST_CAMERA);
			}

			@Override
			public void onAlbumClick() {
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				activity.startActivityForResult(intent, REQUEST_ALBUM);
			}

			@Override
			public void onImageClick(int imageIndex) {
				Intent intent = new Intent(activity, DialogFullsreenActivity.class);
				intent.putExtra("type", 1);
				// The viewer gets a copy of the image list and the start index; onActivityResult
				// reads deleteIndexList from its result.
				intent.putExtra("data", new ArrayList<String>(operate.getZongheAnswer().getImageList()));
				intent.putExtra("index", imageIndex);
				activity.startActivityForResult(intent, REQUEST_IMAGE_LIST);
				activity.overridePendingTransition(R.anim.no_change, R.anim.no_change);
			}

			@Override
			public void onTextClick(String answerText, int selectTextPosition) {
				// onActivityResult reads the edited text from the "answer" extra under
				// REQUEST_TEXT.
				ExamItemZongheTextEditActivity.toActivity(activity, answerText, selectTextPosition);
			}
		});
	}

	/**
	 * 处理拍照、相册、编辑和删除图片的结果, 写入当前题的作答
	 */
	@SuppressWarnings("unchecked")
	public void onActivityResult(Intent data, int requestCode, long paperId, int usedTime) {
		// No result has any effect before the first non-analysis bind or after onDestroy; with no
		// result code passed in, the caller must drop cancelled results.
		if (operate == null || zongheView == null) {
			return;
		}
		if (requestCode == REQUEST_TEXT) {
			String text = data.getStringExtra("answer");
			operate.setText(paperId, usedTime, text);
			// A missing text is shown as an empty string.
			zongheView.refreshByEdited(text == null ? "" : text);
		} else if (requestCode == REQUEST_IMAGE_LIST) {
			List<Integer> delList = (List<Integer>) data.getSerializableExtra("deleteIndexList");
			if (delList != null && delList.size() > 0) {
				// Indexes are taken before deleteImages shrinks the list: with three images this
				// is [0, 1, 2], so every old thumbnail is removed and the rebind redraws the rest
				// with new indexes.
				List<Integer> all = new ArrayList<Integer>();
				for (int i = 0; i < operate.getZongheAnswer().getImageList().size(); i++) {
					all.add(i);
				}
				operate.deleteImages(paperId, usedTime, delList);
				// 余下的图片按新序号重新显示
				zongheView.removeImageView(all);
				controlBindViewAndOperate(zongheView, operate, false);
			}
		} else {
			String path = null;
			if (requestCode == REQUEST_CAMERA) {
				path = cameraFile != null ? cameraFile.getAbsolutePath() : null;
			} else if (data != null && data.getData() != null) {
				path = getPath(zongheView.getContext(), data.getData());
			}
			if (path == null) {
				return;
			}
			operate.addImage(paperId, usedTime, path);
			// The new image is last in the list: with two images already there, it gets index 2.
			int imageIndex = operate.getZongheAnswer().getImageList().size() - 1;
			uploader.upload(operate.getIndex(), path);
			zongheView.addImageViewOfUploadState(path, imageIndex, AnswerImageView.STATE_UPLOADING, null);
		}
	}

	private static String getPath(android.content.Context context, Uri uri) {
		// A file: uri is used as it is; other uris are resolved through the media DATA column of
		// the first row, giving null when the query returns no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor c = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (c == null) {
			return null;
		}
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * After this, onActivityResult returns at once and upload callbacks neither mark views nor
	 * call the listener.
	 */
	public void onDestroy() {
		zongheView = null;
		operate = null;
		imageUploadListener = null;
	}
}
