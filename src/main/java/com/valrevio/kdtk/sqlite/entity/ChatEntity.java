/*
 * Maps one chat message row in the chat table, with the local dbid as primary key and the message
 * id as logic id on the id column. Getters turn an unset column into 0. Three groups of int
 * constants name the direction, content type and send status values.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

@TableEntity(tableName = "chat")
public class ChatEntity implements ITableEntity {

	/**
	 * The numbers repeat across the groups below, so a value only has meaning together with its
	 * field.
	 */
	public static final int MSG_IN = 1;
	public static final int MSG_OUT = 2;

	public static final int MSG_TEXT = 1;
	public static final int MSG_IMAGE = 2;
	public static final int MSG_VOICE = 3;

	/**
	 * Send states; 0 from getStatus means no status was stored.
	 */
	public static final int MSG_SENDING = 1;
	public static final int MSG_SUCCESS = 2;
	public static final int MSG_FAILURE = 3;

	@TableColumn(isPrimaryKey = true)
	private Long dbid;
	@TableColumn
	private Long id;
	@TableColumn
	private String content;
	@TableColumn
	private Long userId;
	@TableColumn
	private Long otherUserId;
	@TableColumn
	private Integer direction;
	@TableColumn
	private Integer type;
	@TableColumn
	private Integer status;
	@TableColumn
	private Long gmtCreate;
	@TableColumn
	private Long gmtModified;

	/**
	 * Returns the boxed id, which may be null, whereas getId gives 0.
	 */
	@Override
	public Long getLogicId() {
		return id;
	}

	@Override
	public String getLogicIdColmun() {
		return "id";
	}

	/**
	 * Unboxes to 0 when the primary key is not yet set.
	 */
	public long getDbid() {
		return dbid != null ? dbid : 0;
	}

	public void setDbid(long dbid) {
		this.dbid = dbid;
	}

	public long getId() {
		return id != null ? id : 0;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getUserId() {
		return userId != null ? userId : 0;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getOtherUserId() {
		return otherUserId != null ? otherUserId : 0;
	}

	public void setOtherUserId(long otherUserId) {
		this.otherUserId = otherUserId;
	}

	public int getDirection() {
		return direction != null ? direction.intValue() : 0;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getType() {
		return type != null ? type.intValue() : 0;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status != null ? status.intValue() : 0;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getGmtCreate() {
		return gmtCreate != null ? gmtCreate : 0;
	}

	public void setGmtCreate(long gmtCreate) {
		this.gmtCreate = gmtCreate;
	}

	public long getGmtModified() {
		return gmtModified != null ? gmtModified : 0;
	}

	public void setGmtModified(long gmtModified) {
		this.gmtModified = gmtModified;
	}

	@Override
	public List<String> upgradeSchemas() {
		return null;
	}

}
