/*
 * Holds a download's fixed request data and its changing progress: url, paths, description and
 * mime type are final, while id, state, sizes and lastUpdate change through setters as the task
 * runs.
 */
package com.valrevio.kdtk.download;

/**
 * 一个下载任务: 地址、保存路径、说明与进度。
 * state: 1 已暂停, 2 等待下载, 3 失败, 4 完成, 6 下载中
 */
public class DownloadTask {

	private final String url;
	private final String savePath;
	private final String description;
	private final String mimeType;
	private int taskId;
	private int state;
	private int fileSize;
	/**
	 * Progress is curSize against fileSize: 512 of 2048 is a quarter done.
	 */
	private int curSize;
	private int lastUpdate;

	public DownloadTask(String url, String savePath, String description, String mimeType) {
		this.url = url;
		this.savePath = savePath;
		this.description = description;
		this.mimeType = mimeType;
	}

	public String getUrl() {
		return url;
	}

	public String getSavePath() {
		return savePath;
	}

	/** 下载中的临时文件, 完成后改名为 savePath */
	public String getTempPath() {
		// Always savePath plus .tmp: a.pdf becomes a.pdf.tmp.
		return savePath + ".tmp";
	}

	public String getDescription() {
		return description;
	}

	public String getMimeType() {
		return mimeType;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getCurSize() {
		return curSize;
	}

	public void setCurSize(int curSize) {
		this.curSize = curSize;
	}

	public int getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(int lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
}
