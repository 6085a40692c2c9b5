/*
 * Binder interface for the offline download service's controls: starting and stopping management,
 * and adding, pausing, continuing and deleting tasks by video address.
 */
package com.valrevio.kdtk.component.download;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 离线视频下载服务的远程接口; 本进程内绑定时直接调用 RemoteDownloadStub
 */
public interface IRemoteDownload extends IInterface {

	void startManage() throws RemoteException;

	void stopManage() throws RemoteException;

	void addTask(String url, String name, String thumb, String groupName, String startIndex) throws RemoteException;

	void pauseTask(String videoUrl) throws RemoteException;

	void continueTask(String videoUrl) throws RemoteException;

	void deleteTask(String videoUrl) throws RemoteException;

	void pauseAll(String videoUrl) throws RemoteException;

	/**
	 * Implementations supply the task methods; asBinder returns this same Binder object.
	 */
	abstract class RemoteDownloadStub extends Binder implements IRemoteDownload {

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
