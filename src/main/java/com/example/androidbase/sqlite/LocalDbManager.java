/*
 * Registers entity classes as TableSchema objects and gives access to their local SQLite tables;
 * DBHelper reads the schema list to create and upgrade the tables. The order is getInstance with
 * context, name and version, then registration of each entity class, then registerOver to build
 * dbHelper, which every database method relies on. Saves turn entity fields into ContentValues and
 * let DBHelper pick update or insert, while queries build selects from an AndroidQuery or run raw
 * SQL.
 */
package com.example.androidbase.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralriro.tool.StringUtil;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.ITableEntity;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.example.androidbase.tool.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: LocalDb管理类
 * <p/>
 * 1)注册实体信息，生成表结构。
 * <p/>
 *
 */
public class LocalDbManager {
    private List<Class<? extends ITableEntity>> entitys = new ArrayList<Class<? extends ITableEntity>>();
    private Map<String, TableSchema> entitySchemaMap = new HashMap<String, TableSchema>();
    /**
     * DBHelper runs this list on create and upgrade, so it must hold every entity before the
     * database is first opened.
     */
    private List<TableSchema> tableSchemas = new ArrayList<TableSchema>();
    private Context context;
    private String dbName;
    private int version;
    private DBHelper dbHelper;
    private static LocalDbManager instance;

    private LocalDbManager(Context context, String dbName, int version) {
        this.context = context;
        this.dbName = dbName;
        this.version = version;
    }

    /**
     * Call this once all entities are registered; until then dbHelper is null.
     */
    public void registerOver() {
        dbHelper = DBHelper.getInstance(context, dbName, version);
    }

    /**
     * 初始化表结构
     */
    public void initTableIfNotExist() {
        try {
            // On a new database file, getWritableDatabase may already run onCreate before this
            // explicit call; any Throwable from either step is discarded.
            dbHelper.onCreate(this.dbHelper.getWritableDatabase());
        } catch (Throwable e) {
        }
    }

    /**
     * Stops at the first class that fails and throws its exception; classes before it stay
     * registered.
     */
    public LocalDbManager registerTableEntitys(Class<? extends ITableEntity>... entitys) throws Exception {
        if (entitys.length == 0)
            return this;
        for (Class<? extends ITableEntity> entity : entitys) {
            this.registerTableEntity(entity);
        }
        return this;
    }

    /**
     * Unlike the varargs form, a failing class is logged and skipped, so the rest still register.
     */
    public LocalDbManager registerTableEntitys(List<Class<? extends ITableEntity>> entitys) {
        if (entitys != null && entitys.size() > 0) {
            for (Class<? extends ITableEntity> entity : entitys) {
                try {
                    this.registerTableEntity(entity);
                } catch (Exception e) {
                    Logger.e(getClass().getSimpleName(), StringUtil.exceptionToString(e));
                }
            }
        }
        return this;
    }


    public LocalDbManager registerTableEntity(Class<? extends ITableEntity> entity) throws Exception {
        try {
            // getConstructor finds only public constructors, so an entity needs a public
            // no-argument one.
            entity.getConstructor(null);
        } catch (Exception e) {
            String eInfo = "class " + entity.getName() + " has not a empty constructor!please add it!";
            Logger.e(getClass().getSimpleName(), eInfo);
            throw new Exception(eInfo);
        }
        int oSize = this.entitySchemaMap.size();
        TableSchema schema = new TableSchema(entity);
        entitySchemaMap.put(entity.getSimpleName(), schema);
        int nSize = this.entitySchemaMap.size();
        // Entries are keyed by simple class name. Registering the same class again, or another
        // class with that simple name, leaves the size unchanged, so the lists are not appended
        // twice, though the map entry is still replaced.
        if (oSize < nSize) {
            this.entitys.add(entity);
            this.tableSchemas.add(schema);
        }
        return this;
    }

    public LocalDbManager registerTableEntity(String packageName) {
        return this;
    }


    /**
     * An unregistered class is registered here, but this call writes nothing and returns -1.
     */
    public Long saveOrUpdate(ITableEntity entity, AndroidQuery query) throws Exception {
        TableSchema schema = this.entitySchemaMap.get(entity.getClass().getSimpleName());
        if (schema == null) {
            this.registerTableEntity(entity.getClass());
            Logger.e(getClass().getSimpleName(), entity.getClass().getName() + " is not register to LocalDbManager,please register it !");
            return -1l;
        }
        ContentValues cv = new ContentValues();
        List<FieldSchema> fieldSchemas = schema.getEntityFields();
        for (FieldSchema fs : fieldSchemas) {
            String fval = fs.getVal(entity);
            // Values that isNotBlank rejects are left out, so an update leaves those columns as
            // they were.
            if (StringUtil.isNotBlank(fval))
                cv.put(fs.getColumnName(), fval);
        }
        String updateWhere = null;
        String[] updateWhereParams = null;
        // With no query the where text stays null, and DBHelper then inserts.
        if (query != null)
            updateWhere = query.getWhereSqlUnCludeWhere();
        return this.dbHelper.saveOrUpdate(schema.getTableName(), cv, updateWhere, updateWhereParams, this.dbHelper.getWritableDatabase());
    }


    /**
     * Null lists count as success, and lists of different sizes fail before anything is written.
     * A save that fails rolls the whole batch back and gives false.
     */
    public boolean saveOrUpdates(List<ITableEntity> entitys, List<AndroidQuery> queries) throws Exception {
        if (entitys == null || queries == null) {
            return true;
        }
        if (entitys.size() != queries.size()) {
            return false;
        }
        // The nested saves get this same open database from the helper, so their writes join this
        // transaction.
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (int i = 0; i < entitys.size(); i++) {
                // An update that matched rows returns their count; only a negative result, from a
                // failed insert or a caught error, counts as failure.
                if (this.saveOrUpdate(entitys.get(i), queries.get(i)) < 0) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * If both the logic id column and the value are set, they become the match condition, so a
     * logic id of 42 gives a WhereUnit on that column with "42" and updates the existing row;
     * otherwise the save is an insert.
     */
    public Long saveOrUpdate(ITableEntity entity) throws Exception {
        AndroidQuery query = null;
        if (entity.getLogicId() != null && entity.getLogicIdColmun() != null) {
            query = new AndroidQuery();
            query.addWhereUnit(new WhereUnit(entity.getLogicIdColmun(),
                    entity.getLogicId() + ""));
        }
        return this.saveOrUpdate(entity, query);
    }

    /**
     * There is no transaction here: a failing entity stops the loop, but earlier saves stay
     * written, and an empty call returns true.
     */
    public boolean saveOrUpdates(ITableEntity... entitys) throws Exception {
        for (ITableEntity entity : entitys) {
            if (saveOrUpdate(entity) < 0) {
                return false;
            }
        }
        return true;
    }


    /**
     * query must not be null. delete returns a count of zero or more, so the result is true even
     * when no row matched.
     */
    public boolean del(Class<? extends ITableEntity> entityClazz, AndroidQuery query) {
        TableSchema schema = this.entitySchemaMap.get(entityClazz.getSimpleName());
        if (schema == null) {
            try {
                this.registerTableEntity(entityClazz);
            } catch (Exception e) {
            }
        }
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        int rs = db.delete(schema.getTableName(), query.getWhereSchema(), query.getWhereArgs());
        return rs >= 0;
    }


    /**
     * Returns the matching entities as a raw list; it returns null when the class was not
     * registered (it is registered now) or when no row came back. Rows that getInstanceFromCursor
     * returns as null are skipped.
     */
    public List querySingleTable(AndroidQuery query, Class<? extends ITableEntity> entityClazz) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List result = null;
        TableSchema schema = this.entitySchemaMap.get(entityClazz.getSimpleName());
        if (schema == null) {
            try {
                this.registerTableEntity(entityClazz);
            } catch (Exception e) {

            }
            Logger.e(getClass().getSimpleName(), entityClazz.getName() + " is not register to LocalDbManager,please register it !");
        } else {
            Logger.e(getClass().getSimpleName(), generateQuerySql(query, schema));
            Cursor c = db.rawQuery(generateQuerySql(query, schema), null);
            if (c != null && c.getCount() > 0) {
                result = new ArrayList();
                while (c.moveToNext()) {
                    ITableEntity entity = schema.getInstanceFromCursor(c);
                    if (entity != null) {
                        result.add(entity);
                    }
                }
            }
            if (c != null)
                c.close();
        }
        return result;
    }

    /**
     * Runs the SQL text as given and returns each row as a column-to-string map, or null when no
     * rows come back.
     */
    public List<Map<String, String>> query(String sql) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        List<Map<String, String>> result = null;
        Cursor c = db.rawQuery(sql, null);
        if (c != null && c.getCount() > 0) {
            result = new ArrayList<Map<String, String>>();
            while (c.moveToNext()) {
                Map<String, String> map = DBHelper.convert2Map(c);
                result.add(map);
            }
        }
        if (c != null)
            c.close();
        return result;
    }


    /**
     * Appends the query's getSql text after the table name; a null query selects the whole table.
     */
    private String generateQuerySql(AndroidQuery query, TableSchema tableSchema) {
        String selSql = "";
        if (query != null) {
            selSql = query.getSql();
        }
        return "select * from " + tableSchema.getTableName() + " " + selSql;
    }


    /**
     * The first call fixes the context, name and version; later calls return that instance
     * unchanged, and the no-argument form returns null before then.
     */
    public static LocalDbManager getInstance(Context context, String dbName, int version) {
        if (instance == null)
            instance = new LocalDbManager(context, dbName, version);
        return instance;
    }


    public static LocalDbManager getInstance() {
        return instance;
    }

    public List<Class<? extends ITableEntity>> getEntitys() {
        return entitys;
    }

    public void setEntitys(List<Class<? extends ITableEntity>> entitys) {
        this.entitys = entitys;
    }

    public List<TableSchema> getTableSchemas() {
        return tableSchemas;
    }

    /**
     * Replacing this list changes what DBHelper creates or upgrades, but not entitySchemaMap,
     * which saves and queries use.
     */
    public void setTableSchemas(List<TableSchema> tableSchemas) {
        this.tableSchemas = tableSchemas;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }
}
