/*
 * Converts scanned-code records between server DTOs, rows of the qr_history table reached through
 * the app's content provider, and entity objects. Saving and updating run createFromDto, then
 * convertToContentValues, then insert or update. Reading runs a query, then createFromCursor for
 * each row. One createExtraInfo overload packs type-specific extras (thumbnail, duration,
 * subtitle) into the ext column as JSON, and the other unpacks them. Every query, update and
 * delete is limited to the user id returned by ExerciseNavigator.getUserInfo() at call time.
 */
package com.valrevio.kdtk.sqlite.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.provider.SQLiteProvider;
import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.yt.ytdeep.client.dto.CrCodeHistory;
import com.yt.ytdeep.client.dto.ResourceDTO;
import com.valrevio.kdtk.util.ExerciseNavigator;

import java.util.ArrayList;
import java.util.List;

@TableEntity(tableName="qr_history",version=1)
public class QRHistoryEntity implements ITableEntity{
	/**
	 * Column names used by the ContentValues builders and the hand-written selection strings; the
	 * field gmtScan is stored in the column named gmtCreate.
	 */
	public static String TABLE = "qr_history";
	public static String COLUMN_ID = "_id";
	public static String COLUMN_QRID = "qrId";
	public static String COLUMN_USERID = "userId";
	public static String COLUMN_STATE = "state";
	public static String COLUMN_TYPE = "type";
	public static String COLUMN_QRCODE = "qrCode";
	public static String COLUMN_QRNAME = "qrName";
	public static String COLUMN_GMTSCAN = "gmtCreate";
	public static String COLUMN_EXT = "ext";
	
	
	/**
	 * One integer holds both flags: top and favourite together are the separate value
	 * STATE_TOP_FAV rather than a bit combination, and STATE_DELETE marks a row that the history
	 * list leaves out.
	 */
	public static final int STATE_NORMAL = 0;
	public static final int STATE_DELETE = 1;
	public static final int STATE_FAV = 2;
	public static final int STATE_TOP = 3;
	public static final int STATE_TOP_FAV = 4;
	
	/**
	 * No code here assigns id: convertToContentValues never writes it and createFromCursor never
	 * reads it, so getLogicId returns null on entities built by either factory.
	 */
	@TableColumn(isPrimaryKey=true,name = "_id")
	private Long id;
	
	@TableColumn(name = "qrId")
	private Long qrId;
	
	@TableColumn(name = "userId")
	private Long userId;
	
	@TableColumn(name = "state")
	private Integer state;
	
	@TableColumn(name = "type")
	private Integer type;
	
	@TableColumn(name = "qrCode")
	private String qrCode;
	
	@TableColumn(name = "qrName")
	private String qrName;
	
	@TableColumn(name = "gmtCreate")
	private Long gmtScan;
	
	@TableColumn(name = "ext")
	private String ext;
	
	// Not stored as columns; serialized into ext as JSON
	private String thumbnail;
	private Long duration;
	private String subTitle;
	
	@Override
	public Long getLogicId() {
		return id;
	}
	
	@Override
	public String getLogicIdColmun() {
		return "_id";
	}
	
	@Override
	public List<String> upgradeSchemas() {
		
		return null;
	}

	public Long getQrId() {
		return qrId;
	}

	public void setQrId(Long qrId) {
		this.qrId = qrId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getQrName() {
		return qrName;
	}

	public void setQrName(String qrName) {
		this.qrName = qrName;
	}

	public Long getGmtScan() {
		return gmtScan;
	}

	public void setGmtScan(Long gmtScan) {
		this.gmtScan = gmtScan;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
	
	/**
	 * Keeps the favourite flag while changing the top flag: FAV plus top gives TOP_FAV. Clearing
	 * top on TOP_FAV gives FAV, so favourite is kept there. Unboxing state throws if it
	 * is null.
	 */
	public  void setTop(boolean top){
		if(!top&&isFavorite()){
			state = STATE_FAV;
		}else if(top&&isFavorite()){
			state = STATE_TOP_FAV;
		}else if(top&&!isFavorite()){
			state = STATE_TOP;
		}else{
			state = STATE_NORMAL;
		}
	}
	
	/**
	 * Unboxes state, so it throws on an entity whose state was never set; both factories always
	 * set it.
	 */
	public boolean isTop(){
		return state==STATE_TOP||state==STATE_TOP_FAV;
	}
	
	/**
	 * Mirror of setTop for the favourite flag. Clearing favourite on TOP_FAV gives TOP and
	 * keeps top. Setting favourite on TOP_FAV keeps TOP_FAV.
	 */
	public void setFavorite(boolean favorite){
		if(favorite&&!isTop()){
			state = STATE_FAV;
		}else if(favorite&&isTop()){
			state = STATE_TOP_FAV;
		}else if(!favorite&&isTop()){
			state = STATE_TOP;
		}else{
			state = STATE_NORMAL;
		}
	}
	
	public boolean isFavorite(){
		return state==STATE_FAV||state==STATE_TOP_FAV;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	/**
	 * Reports 0 when no duration was found, as for every type other than sound.
	 */
	public long getDuration() {
		return duration!=null?duration:0;
	}
	
	public String getSubTitle() {
		return subTitle;
	}

	/**
	 * Fills thumbnail, subTitle and duration from whichever DTO fields suit the resource type,
	 * then rebuilds ext from them. A null type returns early and leaves ext null, so
	 * convertToContentValues writes no ext column.
	 */
	private static void createExtraInfo(QRHistoryEntity entity,CrCodeDTO dto){
		Integer type = dto.getType();
		if(type==null){
			return;
		}
		// Video and rich text use the DTO's own thumbnail first and fall back to the first
		// resource's thumbnail; an empty string counts as missing.
		if(ResourceDTO.RESOURCE_TYPE_VEDIO.equals(type)){
			if(!TextUtils.isEmpty(dto.getThumbnails())){
				entity.thumbnail = dto.getThumbnails();
			}else if(dto.getRess()!=null&&dto.getRess().size()>0){
				if(!TextUtils.isEmpty(dto.getRess().get(0).getThumbnails())){
					entity.thumbnail = dto.getRess().get(0).getThumbnails();
				}
			}
		}else if(ResourceDTO.RESOURCE_TYPE_BOOK_QRCODE.equals(type)){
			if(!TextUtils.isEmpty(dto.getBookName())){
				entity.subTitle = dto.getBookName();
			}
		}else if(ResourceDTO.RESOURCE_TYPE_RICHTEXT.equals(type)){
			if(!TextUtils.isEmpty(dto.getCreateUserName())){
				entity.subTitle = dto.getCreateUserName();
			}
			if(!TextUtils.isEmpty(dto.getThumbnails())){
				entity.thumbnail = dto.getThumbnails();
			}else if(dto.getRess()!=null&&dto.getRess().size()>0){
				if(!TextUtils.isEmpty(dto.getRess().get(0).getThumbnails())){
					entity.thumbnail = dto.getRess().get(0).getThumbnails();
				}
			}
		}else if(dto instanceof CrCodeHistory){
			CrCodeHistory hdto = (CrCodeHistory) dto;
			if(ResourceDTO.RESOURCE_TYPE_SOUND.equals(type)){
				if(hdto.getTimes()!=null){
					entity.duration = hdto.getTimes();
				}
			}else if(ResourceDTO.RESOURCE_TYPE_PDF.equals(type)){
				if(hdto.getLength()!=null){
					Long length = hdto.getLength();
					// A PDF length of 2048 becomes the subtitle "2048".
					entity.subTitle = (length!=null?(length+""):"");
				}
			}
		}else{
			if(ResourceDTO.RESOURCE_TYPE_SOUND.equals(type)){
				if(dto.getRess()!=null&&dto.getRess().size()>0){
					if(dto.getRess().get(0).getTimes()!=null){
						entity.duration = dto.getRess().get(0).getTimes();
					}
				}
			}else if(ResourceDTO.RESOURCE_TYPE_PDF.equals(type)){
				if(dto.getRess()!=null&&dto.getRess().size()>0){
					if(dto.getRess().get(0).getLength()!=null){
						Long length = dto.getRess().get(0).getLength();
						entity.subTitle = (length!=null?(length+""):"");
					}
				}
			}
		}
		// Only non-null extras become keys, so an entry with none stores "{}".
		JSONObject json = new JSONObject();
		if(entity.thumbnail!=null){
			json.put("thumbnail",entity.thumbnail);
		}
		if(entity.duration!=null){
			json.put("duration",entity.duration);
		}
		if(entity.subTitle!=null){
			json.put("subTitle",entity.subTitle);
		}
		
		entity.ext = json.toJSONString();
	}
	
	/**
	 * Reverses the JSON packing; a missing key leaves that field null. Any exception is swallowed,
	 * which keeps ext as read and leaves null every extra not yet assigned.
	 */
	private static void createExtraInfo(QRHistoryEntity entity,Cursor c){
		entity.setExt(c.getString(c.getColumnIndex(COLUMN_EXT)));
		if(!TextUtils.isEmpty(entity.ext)){
			try {
				JSONObject json = JSON.parseObject(entity.ext);
				entity.thumbnail = json.getString("thumbnail");
				entity.duration = json.getLong("duration");
				entity.subTitle = json.getString("subTitle");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Puts only non-null fields, so an update leaves a column unchanged when its field is null;
	 * userId is null on DTO-built entities and the callers add it.
	 */
	public ContentValues convertToContentValues() {
		ContentValues cv = new ContentValues();
		if(qrId!=null){
			cv.put(COLUMN_QRID, qrId);
		}
		if(qrCode!=null){
			cv.put(COLUMN_QRCODE, qrCode);
		}
		if(qrName!=null){
			cv.put(COLUMN_QRNAME, qrName);
		}
		if(gmtScan!=null){
			cv.put(COLUMN_GMTSCAN, gmtScan);
		}
		if(ext!=null){
			cv.put(COLUMN_EXT, ext);
		}
		if(state!=null){
			cv.put(COLUMN_STATE, state);
		}
		if(type!=null){
			cv.put(COLUMN_TYPE, type);
		}
		if(userId!=null){
			cv.put(COLUMN_USERID, userId);
		}
		return cv;
	}
	
	/**
	 * Runs createExtraInfo first so ext is built before the plain columns are copied; id and
	 * userId stay null.
	 */
	public static QRHistoryEntity createFromDto(CrCodeDTO dto){
		QRHistoryEntity entity = new QRHistoryEntity();
		createExtraInfo(entity,dto);
		entity.setQrId(dto.getId());
		entity.setQrCode(dto.getCrCode());
		entity.setQrName(dto.getCrName());
		// Only the up-top flag is read, giving TOP or NORMAL, so a row rewritten through
		// updateHistoryToDatabase loses a favourite or deleted state.
		if(CrCodeDTO.CRCODE_UPTOP_YES.equals(dto.getUptop())){
			entity.setState(STATE_TOP);
		}else{
			entity.setState(STATE_NORMAL);
		}
		entity.setType(dto.getType());
		// The DTO's modification time becomes the scan time; a null getGmtModified() throws here.
		entity.setGmtScan(dto.getGmtModified().getTime());
		return entity;
	}
	
	/**
	 * Expects the cursor on a row; columns are looked up by name, so the projection must include
	 * all eight read here.
	 */
	public static QRHistoryEntity createFromCursor(Cursor c){
		QRHistoryEntity entity = new QRHistoryEntity();
		createExtraInfo(entity,c);
		entity.setQrId(c.getLong(c.getColumnIndex(COLUMN_QRID)));
		entity.setQrCode(c.getString(c.getColumnIndex(COLUMN_QRCODE)));
		entity.setQrName(c.getString(c.getColumnIndex(COLUMN_QRNAME)));
		entity.setGmtScan(c.getLong(c.getColumnIndex(COLUMN_GMTSCAN)));
		entity.setState(c.getInt(c.getColumnIndex(COLUMN_STATE)));
		entity.setType(c.getInt(c.getColumnIndex(COLUMN_TYPE)));
		entity.setUserId(c.getLong(c.getColumnIndex(COLUMN_USERID)));
		return entity;
	}
	
	/**
	 * Returns the first row matching the id for the current user, or null when there is none or
	 * the query throws; the finally block closes the cursor in every case.
	 */
	public static QRHistoryEntity queryFromDatabase(Context context,Long qrid){
		QRHistoryEntity entity = null;
		Cursor c = null;
		try{
			Uri uri = Uri.withAppendedPath(SQLiteProvider.getBaseContentUri(context), TABLE);
			c = context.getContentResolver().query(uri, null, COLUMN_QRID + " = "+qrid+" and "+COLUMN_USERID+" = "+ExerciseNavigator.getUserInfo().getUserId(), null, null);
			if(c!=null&&c.moveToFirst()){
				entity = QRHistoryEntity.createFromCursor(c);
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return entity;
	}
	
	public static List<QRHistoryEntity> loadHistoryFromDatabase(Context context){
		List<QRHistoryEntity> entityList = new ArrayList<QRHistoryEntity>();
		Cursor c = null;
		Uri uri = Uri.withAppendedPath(SQLiteProvider.getBaseContentUri(context), TABLE);
		try{
			// Leaves out state 1 (STATE_DELETE). Ordering by state descending lists TOP_FAV (4)
			// and TOP (3) before FAV (2) and NORMAL (0), with the newest scan first within each.
			c = context.getContentResolver().query(uri, null, COLUMN_STATE+" != 1 and "+COLUMN_USERID+" = "+ExerciseNavigator.getUserInfo().getUserId(), null, COLUMN_STATE+" DESC,"+COLUMN_GMTSCAN+" DESC");
			if(c!=null&&c.moveToFirst()){
				while(true){
					entityList.add(QRHistoryEntity.createFromCursor(c));
					if(!c.moveToNext()){
						break;
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null){
				c.close();
			}
		}
		return entityList;
	}
	
	/**
	 * Inserts without checking for an existing row with the same qrId. Insert errors are only
	 * logged, and the returned entity is the one built from the DTO, with null id and userId.
	 */
	public static QRHistoryEntity saveHistoryToDatabase(Context context,CrCodeDTO dto){

		QRHistoryEntity entity = QRHistoryEntity.createFromDto(dto);
		ContentValues cv = entity.convertToContentValues();
		// userId has to be added here because createFromDto never sets it.
		cv.put(COLUMN_USERID, ExerciseNavigator.getUserInfo().getUserId());
		try{
			Uri uri = Uri.withAppendedPath(SQLiteProvider.getBaseContentUri(context), TABLE);
			context.getContentResolver().insert(uri, cv);
		}catch(Exception e){
			e.printStackTrace();
		}
		return entity;
	}
	
	/**
	 * Rewrites every non-null column of the current user's row for dto.getId(); returns the number
	 * of rows changed, or 0 when none matched or the call threw.
	 */
	public static int updateHistoryToDatabase(Context context,CrCodeDTO dto){
		int count = 0;
		QRHistoryEntity entity = QRHistoryEntity.createFromDto(dto);
		ContentValues cv = entity.convertToContentValues();
		cv.put(COLUMN_USERID, ExerciseNavigator.getUserInfo().getUserId());
		try{
			Uri uri = Uri.withAppendedPath(SQLiteProvider.getBaseContentUri(context), TABLE);
			count = context.getContentResolver().update(uri, cv, COLUMN_QRID+" = "+dto.getId()+" and "+COLUMN_USERID+" = "+ExerciseNavigator.getUserInfo().getUserId(),null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Changes only the state column; passing STATE_DELETE hides the entry from
	 * loadHistoryFromDatabase but keeps the row.
	 */
	public static int updateHistoryState(Context context,Long qrId,Integer state){
		int count = 0;
		Uri uri = Uri.withAppendedPath(SQLiteProvider.getBaseContentUri(context), TABLE);
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_STATE, state);
		try{
			count = context.getContentResolver().update(uri, cv, COLUMN_QRID+" = "+qrId+" and "+COLUMN_USERID+" = "+ExerciseNavigator.getUserInfo().getUserId(),null);
		}catch(Exception e){
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Removes rows outright, unlike the STATE_DELETE path. It has no try block, unlike the other
	 * helpers, so provider exceptions reach the caller.
	 */
	public static int deleteHistoryList(Context context,List<Long> deleteIds){
		int count = 0;
		Uri uri = Uri.withAppendedPath(SQLiteProvider.getBaseContentUri(context), TABLE);
		count = context.getContentResolver().delete(uri, COLUMN_USERID+" = "+ExerciseNavigator.getUserInfo().getUserId()+" and "+COLUMN_QRID+" in("+StringUtil.listToString(deleteIds)+")", null);
		return count;
	}
}
