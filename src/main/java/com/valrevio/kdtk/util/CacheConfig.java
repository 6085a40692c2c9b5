package com.valrevio.kdtk.util;

import android.os.Environment;

/**
 * 本地文件目录: 缓存(语音、视频、图片)与离线视频
 */
public class CacheConfig {

	/** 应用在存储卡上的根目录 */
	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/kdtk";

	/** 可清除的缓存 */
	public static final String CACHE_PATH = ROOT_PATH + "/cache";

	/** 边播边存的视频、语音 */
	public static final String VIDEO_CACHE_DIR = CACHE_PATH + "/video";

	/** 用户下载的离线视频 */
	public static final String OFFLINE_VIDEO_DIR = ROOT_PATH + "/offline";
}
