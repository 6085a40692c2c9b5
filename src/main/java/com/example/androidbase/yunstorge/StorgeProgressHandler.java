/*
 * Receives upload progress for the item stored under saveName.
 */
package com.example.androidbase.yunstorge;

/**
 * 上传进度,percent 为 0~1
 */
public abstract class StorgeProgressHandler {

	public abstract void progress(String saveName, double percent);
}
