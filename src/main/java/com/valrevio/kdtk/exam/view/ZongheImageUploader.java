/*
 * Uploads local answer images through the Systemsevice bean and tracks a status per local path in
 * a map that views read when drawing. A path is put as uploading before the request, removed on
 * success and replaced by a failed entry on failure; the listener then gets the position and path,
 * with the url or null on failure. Because the map is keyed by path, uploading the same path twice
 * keeps a single entry.
 */
package com.valrevio.kdtk.exam.view;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.yunstorge.StorgeResultHandler;
import com.valrevio.kdtk.sdk.service.Systemsevice;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 简答题图片的上传, 记录每张本地图片的上传状态
 */
public class ZongheImageUploader {

	/**
	 * 一张图片的上传状态; target 为本地图片路径
	 */
	public static class ImageUploadState {
		private int state;
		private String target;

		public ImageUploadState(int state, String target) {
			this.state = state;
			this.target = target;
		}

		public int getState() {
			return state;
		}

		public String getTarget() {
			return target;
		}
	}

	public interface UploadListener {
		/** 上传完成: url 为上传后的地址, 失败时为null */
		void onUploaded(int position, String path, String url);
	}

	/**
	 * Holds only uploading and failed entries; a path that is absent has either finished or was
	 * never uploaded.
	 */
	private Map<String, ImageUploadState> stateMap = new HashMap<String, ImageUploadState>();
	private UploadListener listener;

	public ZongheImageUploader(UploadListener listener) {
		this.listener = listener;
	}

	public Map<String, ImageUploadState> getStateMap() {
		return stateMap;
	}

	/**
	 * 上传第 position 题的一张本地图片
	 */
	public void upload(final int position, final String path) {
		stateMap.put(path, new ImageUploadState(AnswerImageView.STATE_UPLOADING, path));
		Systemsevice service = BeanManager.getBean(Systemsevice.class);
		File file = new File(path);
		// The saved name is prefixed and timestamped, e.g. a.jpg becomes zonghe_ plus the current
		// millis plus _a.jpg, so repeated uploads of one file get different names.
		String saveName = "zonghe_" + System.currentTimeMillis() + "_" + file.getName();
		service.upload(file, saveName, new StorgeResultHandler() {
			@Override
			public void success(File file, byte[] data, String saveName, String url) {
				stateMap.remove(path);
				if (listener != null) {
					listener.onUploaded(position, path, url);
				}
			}

			@Override
			public void fail(File file, byte[] data, String saveName, String msg, String code) {
				stateMap.put(path, new ImageUploadState(AnswerImageView.STATE_FAILED, path));
				if (listener != null) {
					listener.onUploaded(position, path, null);
				}
			}
		}, null);
	}
}
