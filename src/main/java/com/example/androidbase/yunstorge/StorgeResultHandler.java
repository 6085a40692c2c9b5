/*
 * Receives the outcome of one save: success gets the stored item's url, fail gets a message and a
 * code.
 */
package com.example.androidbase.yunstorge;

import java.io.File;

/**
 * 上传结果,在主线程回调; 上传文件时 data 为 null,上传字节时 file 为 null
 */
public abstract class StorgeResultHandler {

	public abstract void success(File file, byte[] data, String saveName, String url);

	public abstract void fail(File file, byte[] data, String saveName, String msg, String code);
}
