/*
 * Contract for a storage backend. Each save overload uploads one source, a file or a byte array,
 * under saveName to host using authInfo. Both overloads report through the same result and
 * progress handlers.
 */
package com.example.androidbase.yunstorge;

import java.io.File;
import java.util.Map;

/**
 * 云存储: 把文件或字节保存到 host,以 authInfo 授权
 */
public abstract class YunStorge {

	public abstract void save(File file, String saveName, String host, Map<String, Object> authInfo,
			StorgeResultHandler resultHandler, StorgeProgressHandler progressHandler) throws Exception;

	public abstract void save(byte[] data, String saveName, String host, Map<String, Object> authInfo,
			StorgeResultHandler resultHandler, StorgeProgressHandler progressHandler) throws Exception;
}
