/*
 * Maps one conversation summary row in chat_session: the other user's name, head icon, last
 * message and its time, the unread count and whose message came last. The table declares version
 * 24 with the CLEAR upgrade policy, and rows are identified by the dbid primary key itself.
 * Accessor names differ from the snake_case fields, e.g. getNewMsgCount reads newcnt and
 * getGmtCreate reads gmt_time.
 */
package com.valrevio.kdtk.sqlite.entity;

import com.example.androidbase.sqlite.UpgradePolicy;
import com.example.androidbase.sqlite.annotation.TableColumn;
import com.example.androidbase.sqlite.annotation.TableEntity;
import com.example.androidbase.sqlite.entity.ITableEntity;

import java.util.List;

@TableEntity(tableName = "chat_session",upgragePolicy=UpgradePolicy.CLEAR,version=24)
public class ChatSessionEntity implements ITableEntity {

	/**
	 * Same values as ChatEntity's direction constants, used for the direction field below.
	 */
	public static int MSG_IN = 1;
	public static int MSG_OUT = 2;

	@TableColumn(isPrimaryKey = true)
	private Long dbid;
	@TableColumn
	private String head_icon;
	@TableColumn
	private String name;
	@TableColumn
	private String last_msg;
	@TableColumn
	private Long gmt_time;
	@TableColumn
	private Long user_id;
	@TableColumn
	private Long other_uid;
	@TableColumn
	private Integer newcnt;
	@TableColumn
	private Integer direction; //1为对方消息 ，2 为自己的消息

	/**
	 * The logic id is the primary key, so it is null until the row has a dbid.
	 */
	@Override
	public Long getLogicId() {
		return dbid;
	}

	@Override
	public String getLogicIdColmun() {
		return "dbid";
	}

	public long getUserId() {
		return user_id != null ? user_id : 0;
	}

	public void setUserId(long user_id) {
		this.user_id = user_id;
	}

	public long getOtherUserId() {
		return other_uid != null ? other_uid : 0;
	}

	public void setOtherUserId(long other_uid) {
		this.other_uid = other_uid;
	}

	/**
	 * Returns 0 when no count is stored.
	 */
	public int getNewMsgCount() {
		return newcnt != null ? newcnt : 0;
	}

	public void setNewMsgCount(int newcnt) {
		this.newcnt = newcnt;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadIcon() {
		return head_icon;
	}

	public void setHeadIcon(String iconurl) {
		this.head_icon = iconurl;
	}

	public String getLastMsg() {
		return last_msg;
	}

	public void setLastMsg(String message) {
		this.last_msg = message;
	}

	public long getGmtCreate() {
		return gmt_time != null ? gmt_time : 0;
	}

	public void setGmtCreate(long gmtTime) {
		this.gmt_time = gmtTime;
	}

	public int getDirection() {
		return direction != null ? direction.intValue() : 0;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public List<String> upgradeSchemas() {
		return null;
	}

}
