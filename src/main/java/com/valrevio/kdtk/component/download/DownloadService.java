/*
 * Exposes the shared download manager to other processes through a binder. Each binding gets a new
 * stub whose methods check their string arguments and forward them to the DownloadHelper instance
 * fetched in onCreate. Task methods do nothing when given an empty URL.
 */
package com.valrevio.kdtk.component.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.ralriro.tool.StringUtil;
import com.valrevio.kdtk.manager.OfflineVideoEntityFactory;
import com.valrevio.kdtk.sqlite.entity.OfflineVideoEntity;

public class DownloadService extends Service {

	private DownloadHelper downloadManager;
	@Override
	public IBinder onBind(Intent intent) {
		return new DownloadBinder();
	}
	
	
	@Override
	public void onCreate() {
		super.onCreate();
		downloadManager = DownloadHelper.getDownloadManager();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	
	private class DownloadBinder extends IRemoteDownload.RemoteDownloadStub{

		@Override
		public void startManage() throws RemoteException {
			downloadManager.startManage();
		}

		@Override
		public void addTask(String url, String name, String thumb, String groupName,
				String startIndex) throws RemoteException {
			if (!StringUtil.isEmpty(url))
			{
				// startIndex must be a decimal integer string, because Integer.valueOf throws
				// NumberFormatException otherwise: "3" becomes 3, but "" or null fail here after
				// the URL check has passed.
				OfflineVideoEntity videoEntity = OfflineVideoEntityFactory.getInstance().genEntity(url, name, thumb, groupName, Integer.valueOf(startIndex));
				downloadManager.addHandler(videoEntity);
			}
		}

		@Override
		public void pauseTask(String videoUrl) throws RemoteException {
			if (!StringUtil.isEmpty(videoUrl))
			{
				downloadManager.pauseHandler(videoUrl);
			}
			
		}

		@Override
		public void deleteTask(String videoUrl) throws RemoteException {
			if (!StringUtil.isEmpty(videoUrl))
			{
				downloadManager.deleteHandler(videoUrl);
			}
		}

		@Override
		public void continueTask(String videoUrl) throws RemoteException {
			if (!StringUtil.isEmpty(videoUrl))
			{
				downloadManager.continueHandler(videoUrl);
			}
			
		}



		@Override
		public void pauseAll(String videoUrl) throws RemoteException {
			// A non-empty argument is required to trigger the pause, but its value is not passed
			// on, since pauseAllHandler takes no URL.
			if (!StringUtil.isEmpty(videoUrl))
			{
				downloadManager.pauseAllHandler();
			}
		}


		@Override
		public void stopManage() throws RemoteException {
			downloadManager.close();
		}
		
	}
}
