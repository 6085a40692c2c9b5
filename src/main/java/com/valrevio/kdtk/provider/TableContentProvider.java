/*
 * Content provider over the app's SQLite tables, registering the QR scan history and circle
 * tables.
 */
package com.valrevio.kdtk.provider;

import com.example.androidbase.provider.SQLiteProvider;
import com.valrevio.kdtk.sqlite.entity.CircleEntity;
import com.valrevio.kdtk.sqlite.entity.QRHistoryEntity;

/**
 * 应用的表数据 provider: 扫描历史与圈子记录
 */
public class TableContentProvider extends SQLiteProvider {

	@Override
	protected void registerTableProviders() {
		registerTable(QRHistoryEntity.TABLE);
		registerTable(CircleEntity.TABLE);
	}
}
