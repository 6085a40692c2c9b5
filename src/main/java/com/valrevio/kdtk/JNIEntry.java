/*
 * Loads the JniEntry native library when the class is first used and hands out one lazily created
 * shared instance.
 */
package com.valrevio.kdtk;

import android.content.Context;

public class JNIEntry {

	static {
		System.loadLibrary("JniEntry");
	}

	private static JNIEntry instance;
	
	public static JNIEntry getInstance(){
		if(instance==null){
			instance = new JNIEntry();
		}
		return instance;
	}
	
	/**
	 * 初始化
	 */
	public native void setup(Context ctx);
	
	/**
	 * 获取加密串
	 */
	public native String keygen(String pid, String sign);

}
