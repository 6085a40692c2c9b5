/*
 * Keeps the local scan history in step with the server's. loadHistory first publishes the database
 * rows through reload and then queries the service. On success, each remote entry is updated or
 * inserted, local rows whose id the server didn't return are deleted, and reload runs again, so
 * the callback fires twice per successful load. On failure only the first, local-only callback
 * happens. reload sets the changed flag by comparing text signatures of the new and old lists.
 */
package com.valrevio.qr;

import android.content.Context;

import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.net.NetResponse;
import com.example.androidbase.sdk.RPCResult;
import com.valrevio.kdtk.sdk.service.CrCodeService;
import com.valrevio.kdtk.sqlite.entity.QRHistoryEntity;
import com.yt.ytdeep.client.dto.CrCodeHistory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 扫描历史: 先读本地数据库, 再与服务器上当前用户的历史同步(服务器为准)
 */
public class QRHistoryLoader {

	public interface HistoryQueryCallback {
		/**
		 * @param changed 历史与上次回调时不同
		 */
		void onQueryComplete(boolean changed);
	}

	private final Context context;
	private HistoryQueryCallback callback;
	private List<QRHistoryEntity> history;

	public QRHistoryLoader(Context context) {
		this.context = context;
	}

	public void registerCallback(HistoryQueryCallback callback) {
		this.callback = callback;
	}

	public List<QRHistoryEntity> getHistory() {
		return history;
	}

	public boolean loadHistory() {
		reload();
		BeanManager.getBean(CrCodeService.class).queryHistoryList(new INetDataHandler<List<CrCodeHistory>>() {
			@Override
			public void bizSuccess(List<CrCodeHistory> list) {
				// With a null list, ids stays empty and every local row is deleted.
				Set<Long> ids = new HashSet<Long>();
				if (list != null) {
					for (CrCodeHistory dto : list) {
						ids.add(dto.getId());
						// Update returns the rows it touched; zero means there is no local row
						// yet, so the entry is inserted.
						if (QRHistoryEntity.updateHistoryToDatabase(context, dto) == 0) {
							QRHistoryEntity.saveHistoryToDatabase(context, dto);
						}
					}
				}
				List<Long> removed = new ArrayList<Long>();
				for (QRHistoryEntity entity : QRHistoryEntity.loadHistoryFromDatabase(context)) {
					if (!ids.contains(entity.getQrId())) {
						removed.add(entity.getQrId());
					}
				}
				if (!removed.isEmpty()) {
					QRHistoryEntity.deleteHistoryList(context, removed);
				}
				reload();
			}

			@Override
			public boolean bizFail(RPCResult<List<CrCodeHistory>> result, NetResponse<List<CrCodeHistory>> response) {
				// 取不到服务器历史时只显示本地的
				return true;
			}
		});
		// Always returns true; results arrive through the callback.
		return true;
	}

	private void reload() {
		List<QRHistoryEntity> list = QRHistoryEntity.loadHistoryFromDatabase(context);
		// The first reload always reports changed; later ones compare id, state, scan time, name
		// and ext, in list order.
		boolean changed = history == null || !signature(list).equals(signature(history));
		history = list;
		if (callback != null) {
			callback.onQueryComplete(changed);
		}
	}

	private static String signature(List<QRHistoryEntity> list) {
		StringBuilder sb = new StringBuilder();
		for (QRHistoryEntity e : list) {
			sb.append(e.getQrId()).append(',').append(e.getState()).append(',').append(e.getGmtScan()).append(',')
					.append(e.getQrName()).append(',').append(e.getExt()).append(';');
		}
		return sb.toString();
	}
}
