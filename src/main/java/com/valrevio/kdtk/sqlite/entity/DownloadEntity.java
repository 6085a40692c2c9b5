/*
 * Describes one row of the download table: a download's id, state, file-type code, source URL,
 * target directory and file name. Every field is boxed, so a column that was never set reads as
 * null, not 0. The public string constants repeat the table and column names from the annotations,
 * so query code can use them instead of literals.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

@TableEntity(tableName = "download",version=1)
public class DownloadEntity implements ITableEntity {
 
    /**
     * The TYPE_ codes are what goes into the type column; a video, for example, is stored as 4. 0
     * is the catch-all for unknown kinds, and setType accepts any Integer, so values outside 0 to
     * 5 are not rejected.
     */
    public static final int TYPE_FILE=0;//未知 
    
    public static final int TYPE_APK=1;//APK
    
    public static final int TYPE_DOC=2;//文档 
    
    public static final int TYPE_AUDIO=3;//音频
    
    public static final int TYPE_VIDEO=4;//视频  
    
    public static final int TYPE_IMAGE=5;//图片
    
    /**
     * These names are not read from the annotations below and must stay equal to them by hand;
     * renaming a column in only one place would leave queries naming a column that does not exist.
     */
    public static String TABLE = "download";
    
    public static String COLUMN_ID = "_id";

    public static String COLUMN_STATE = "state";

    public static String COLUMN_TYPE = "type";

    public static String COLUMN_URL = "url";

    public static String COLUMN_DIR = "dir";

    public static String COLUMN_NAME = "name";
    
    /**
     * 下载ID
     */
    @TableColumn(name = "_id", isPrimaryKey = true)
    private Long id;
    /**
     * 状态
     */
    @TableColumn(name = "state")
    private Integer state;
    /**
     * 类型:@see DownloadEntity.TYPE_FILE
     */
    @TableColumn(name = "type")
    private Integer type;
    /**
     * 下载地址
     */
    @TableColumn(name = "url")
    private String url;
    /**
     * 下载目录
     */
    @TableColumn(name = "dir")
    private String dir;
    /**
     * 文件名称
     */
    @TableColumn(name = "name")
    private String name;

    /**
     * Returns the primary-key field; this class has no setter for id, so a freshly constructed
     * object gives null.
     */
    @Override
    public Long getLogicId() {
        return id;
    }

    /**
     * The logic id column here is the primary key "_id" itself, unlike the exam item and paper
     * entities, which keep a separate id column beside dbid.
     */
    @Override
    public String getLogicIdColmun() {
        return "_id";
    }

    @Override
    public List<String> upgradeSchemas() {
        return null;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
