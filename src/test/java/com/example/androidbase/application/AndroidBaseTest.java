/*
 * Checks, under Robolectric, the state that AndroidBase.init leaves behind. It covers the settings
 * read from the manifest, one sqlite table per scanned entity, a write/read/delete round trip
 * through LocalDbManager with a batch that fails, and the scanned RPC services registered as beans
 * that share one engine. The tests read this state directly and never call init themselves.
 */
package com.example.androidbase.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.example.androidbase.AppConfig;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.httpcache.CacheEntity;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.IRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.TableSchema;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.ITableEntity;
import com.example.androidbase.sqlite.entity.WhereUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;

/**
 * AndroidBase.init as the application runs it at start: the manifest's settings, the scanned
 * tables, services and beans.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBaseTest {

	@Test
	public void initReadsTheManifestAndCreatesTheScannedTables() {
		AppConfig config = AndroidBase.getAppConfig();
		// Only the scheme and loopback host are checked; the port is left open.
		assertTrue(config.getHost().startsWith("http://127.0.0.1:"));
		assertTrue(config.isHasUser());
		assertNotNull(BeanManager.getBean(UserInfo.class));
		assertTrue(config.getTableEntitys().contains(CacheEntity.class));
		// Each entity's table name from TableSchema must appear exactly once among the tables in
		// sqlite_master.
		for (Class<? extends ITableEntity> entity : config.getTableEntitys()) {
			String table = new TableSchema(entity).getTableName();
			Cursor c = LocalDbManager.getInstance().getDbHelper().getReadableDatabase()
					.rawQuery("select name from sqlite_master where type='table' and name=?", new String[] { table });
			assertEquals(entity.getName(), 1, c.getCount());
			c.close();
		}
	}

	@Test
	public void aRowWrittenThroughLocalDbManagerReadsBackByItsWhereClause() throws Exception {
		LocalDbManager db = LocalDbManager.getInstance();
		// WhereUnit values are passed with their own single quotes, as SQL string literals.
		db.saveOrUpdate(new CacheEntity("k1", "first"), new AndroidQuery(new WhereUnit("cache_key", "'k1'")));
		db.saveOrUpdate(new CacheEntity("k2", "second"), new AndroidQuery(new WhereUnit("cache_key", "'k2'")));
		// the same key again updates the row
		db.saveOrUpdate(new CacheEntity("k1", "again"), new AndroidQuery(new WhereUnit("cache_key", "'k1'")));

		List<CacheEntity> rows = db.querySingleTable(new AndroidQuery(new WhereUnit("cache_key", "'k1'")), CacheEntity.class);
		// One row for k1, holding the third value, shows that saving under the same where clause
		// updated the row rather than inserting a new one.
		assertEquals(1, rows.size());
		assertEquals("again", rows.get(0).getContent());
		assertNotNull(rows.get(0).getId());

		// The k2 row went in after k1, so it is found by an id greater than k1's.
		AndroidQuery after = new AndroidQuery(new WhereUnit("_id", ">", "" + rows.get(0).getId()));
		assertEquals("second", ((CacheEntity) db.querySingleTable(after, CacheEntity.class).get(0)).getContent());

		assertTrue(db.del(CacheEntity.class, new AndroidQuery(new WhereUnit("cache_key", "'k1'"))));
		// With no match, querySingleTable returns null rather than an empty list.
		assertNull(db.querySingleTable(new AndroidQuery(new WhereUnit("cache_key", "'k1'")), CacheEntity.class));

		// a batch whose second row fails (its id is taken) writes nothing and says so
		CacheEntity taken = new CacheEntity("k3", "third");
		// When ids are handed out one after another, k1's id plus one is the id of the k2 row, so
		// saving this entity clashes with it.
		taken.setId(rows.get(0).getId() + 1);
		assertFalse(db.saveOrUpdates(Arrays.<ITableEntity>asList(new CacheEntity("k4", "fourth"), taken),
				Arrays.asList(new AndroidQuery(new WhereUnit("cache_key", "'k4'")), new AndroidQuery(new WhereUnit("cache_key", "'k3'")))));
		// k4 is absent, so the batch's first row was not kept once its second row failed.
		assertNull(db.querySingleTable(new AndroidQuery(new WhereUnit("cache_key", "'k4'")), CacheEntity.class));
	}

	@Test
	public void everyScannedRpcServiceIsRegisteredWithTheEngine() throws Exception {
		RPCEngine engine = AndroidBase.getRPCEngiine();
		assertNotNull(engine);
		List<Class<? extends IRPCService>> services = AndroidBase.getAppConfig().getRpcServices();
		// More than 30 rules out an empty or partial service scan.
		assertTrue(services.size() > 30);
		for (Class<? extends IRPCService> service : services) {
			Object bean = BeanManager.getBean(service);
			assertNotNull(service.getName(), bean);
			// The engine field is read by reflection to check that every bean holds the one engine
			// from AndroidBase.
			java.lang.reflect.Field f = BaseRPCService.class.getDeclaredField("engine");
			f.setAccessible(true);
			assertSame(service.getName(), engine, f.get(bean));
			// the paths carry their prefix once, also after a second instance (another engine) sets them
			assertFalse(((BaseRPCService<?, ?>) bean).INTERFACE_ADD.contains("//"));
			service.newInstance();
			// getDeclaredFields sees only the service class's own fields; each static String among
			// them is read with get(null).
			for (Field path : service.getDeclaredFields()) {
				if (Modifier.isStatic(path.getModifiers()) && path.getType() == String.class) {
					path.setAccessible(true);
					assertFalse(path.toString(), ((String) path.get(null)).contains("//"));
				}
			}
		}
	}
}
