/*
 * Maintains one chat_session row per pair of signed-in user and other user, summarizing the latest
 * message and counting unread incoming ones in newcnt. Message inserts go through a private helper
 * that looks the pair up, then updates or inserts; the list variant wraps all of them in one
 * transaction. The other methods read the owner id from the UserInfo bean and work on the writable
 * database directly.
 */
package com.valrevio.kdtk.sqlite.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.androidbase.application.UserInfo;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.yt.ytdeep.client.dto.ChatDTO;
import com.valrevio.kdtk.sqlite.entity.ChatEntity;
import com.valrevio.kdtk.sqlite.entity.ChatSessionEntity;

import java.util.List;

@SingleBean
public class ChatSessionDAOImpl implements ChatSessionDAO {

	@Override
	public boolean insertOrUpdateSession(List<ChatDTO> msglist) {

		UserInfo userinfo = BeanManager.getBean(UserInfo.class);
		long userId = userinfo.getUserId();
		SQLiteDatabase database = LocalDbManager.getInstance().getDbHelper().getWritableDatabase();

		// If any message throws, setTransactionSuccessful is skipped and endTransaction rolls back
		// all of the list's session changes; the exception then propagates. So true is returned
		// only after every message was applied.
		database.beginTransaction();
		try {
			for (ChatDTO chatDTO : msglist) {
				ChatEntity msg = new ChatEntity();
				msg.setId(chatDTO.getId());
				msg.setUserId(userId);
				msg.setContent(chatDTO.getContent());
				// Direction 1 marks a message the owner received and 2 one the owner sent; the
				// receiver is tested first, as in insertMessages.
				if (userId == chatDTO.getToUserId()) {
					msg.setDirection(1);
					msg.setOtherUserId(chatDTO.getFromUserId());
				} else if (userId == chatDTO.getFromUserId()) {
					msg.setDirection(2);
					msg.setOtherUserId(chatDTO.getToUserId());
				}

				msg.setGmtCreate(chatDTO.getGmtCreate().getTime());
				msg.setGmtModified(chatDTO.getGmtModified().getTime());
				msg.setStatus(chatDTO.getStatus());
				msg.setType(chatDTO.getType());

				insertOrUpdateSession(database, msg);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return true;
	}

	@Override
	public long insertOrUpdateSession(ChatEntity msg) {

		SQLiteDatabase database = LocalDbManager.getInstance().getDbHelper().getWritableDatabase();
		return insertOrUpdateSession(database, msg);
	}

	/**
	 * Returns the update's row count when the pair already has a session, or the new row id after
	 * an insert, which SQLiteDatabase reports as -1 on failure.
	 */
	private long insertOrUpdateSession(SQLiteDatabase database, ChatEntity msg) {

		long retid = 0;

		long dbid = 0;
		int oldcnt = 0;
		Cursor cursor = database.query("chat_session", new String[] { "dbid",
				"newcnt" },
				"user_id=? and other_uid=?", new String[] {
						msg.getUserId() + "", msg.getOtherUserId() + "" }, null, null, null);
		// Only the first matching row is read; with no row, dbid stays 0, which selects the insert
		// branch.
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				dbid = cursor.getLong(0);
				oldcnt = cursor.getInt(1);
			}
			cursor.close();
		}

		ContentValues values = new ContentValues();
		values.put("user_id", msg.getUserId());
		values.put("other_uid", msg.getOtherUserId());

		// Type 1 stores the message text, and types 2 and 3 store fixed label strings. Any other
		// type leaves last_msg unchanged on update and unset on insert.
		switch (msg.getType()) {
		case 1:
			values.put("last_msg", msg.getContent());
			break;
		case 2:
			values.put("last_msg", "图片信息");
			break;
		case 3:
			values.put("last_msg", "语音信息");
			break;
		}

		// Time and direction always come from this message, whatever its timestamp relative to the
		// one already stored.
		values.put("gmt_time", msg.getGmtCreate());
		values.put("direction", msg.getDirection());
		// newcnt grows only for received messages. An existing session with newcnt 3 becomes 4 on
		// an incoming message and stays 3 on an outgoing one, while a new session starts at 1 or
		// 0.
		if (dbid > 0) {
			if (msg.getDirection() == 1)
				values.put("newcnt", oldcnt + 1);
			retid = database.update("chat_session", values, "dbid=" + dbid,
					null);
		} else {
			if (msg.getDirection() == 1)
				values.put("newcnt", 1);
			else
				values.put("newcnt", 0);
			retid = database.insert("chat_session", "dbid", values);
		}
		return retid;
	}

	@Override
	public List<ChatSessionEntity> queryAll() {

		UserInfo userinfo = BeanManager.getBean(UserInfo.class);
		AndroidQuery query = new AndroidQuery(new WhereUnit("user_id", "" + userinfo.getUserId()));

		return LocalDbManager.getInstance().querySingleTable(query, ChatSessionEntity.class);
	}

	@Override
	public boolean updateOtherUserInfo(long otherUid, String name, String headIcon) {

		UserInfo userinfo = BeanManager.getBean(UserInfo.class);
		long userId = userinfo.getUserId();
		SQLiteDatabase database = LocalDbManager.getInstance().getDbHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("head_icon", headIcon);

		// Returns false when the pair has no session; no row is created.
		int updn = database.update("chat_session", values,
				"user_id=? and other_uid=?", new String[] {
						userId + "", otherUid + "" });

		return updn > 0;
	}

	@Override
	public boolean deleteSession(long otherUid) {

		UserInfo userinfo = BeanManager.getBean(UserInfo.class);
		long userId = userinfo.getUserId();
		SQLiteDatabase database = LocalDbManager.getInstance().getDbHelper().getWritableDatabase();
		int deln = database.delete("chat_session",
				"user_id=? and other_uid=?", new String[] {
						userId + "", otherUid + "" });

		return deln > 0;
	}

	@Override
	public boolean startSession(long otherUid) {

		UserInfo userinfo = BeanManager.getBean(UserInfo.class);
		long userId = userinfo.getUserId();
		SQLiteDatabase database = LocalDbManager.getInstance().getDbHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("newcnt", 0);

		int updn = database.update("chat_session", values,
				"user_id=? and other_uid=?", new String[] {
						userId + "", otherUid + "" });
		// With no existing row for the pair, a new one is inserted with newcnt 0 and a name made
		// of a fixed prefix plus the other uid, so uid 42 gives that prefix followed by 42.
		// last_msg stays unset.
		if (updn == 0) {
			values.put("user_id", userId);
			values.put("other_uid", otherUid);

			values.put("name", "用户" + otherUid);
			long retid = database.insert("chat_session", "dbid", values);
			return retid > 0;
		} else {
			return true;
		}
	}

	@Override
	public boolean resetCounter(long otherUid) {

		UserInfo userinfo = BeanManager.getBean(UserInfo.class);
		long userId = userinfo.getUserId();
		SQLiteDatabase database = LocalDbManager.getInstance().getDbHelper().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("newcnt", 0);

		int updn = database.update("chat_session", values,
				"user_id=? and other_uid=?", new String[] {
						userId + "", otherUid + "" });

		return updn > 0;
	}

	@Override
	public int getNewMsgCount() {

		int newcnt = 0;
		SQLiteDatabase database = LocalDbManager.getInstance().getDbHelper().getWritableDatabase();
		UserInfo userinfo = BeanManager.getBean(UserInfo.class);
		// Sums the unread counts across all of the owner's sessions.
		String sql = "select sum(newcnt) from chat_session where user_id=" + userinfo.getUserId();
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst()) {
			newcnt = cursor.getInt(0);
		}
		if (cursor != null)
			cursor.close();

		return newcnt;
	}
}
