/*
 * Converts server chat messages into local rows owned by the signed-in user and reads a
 * conversation back in pages. Each row records the other party and a direction: 2 when the owner
 * sent the message, 1 when the owner received it. Writes go through LocalDbManager, matched on
 * owner and server message id. updateMessage instead rewrites a row by its local dbid.
 */
package com.valrevio.kdtk.sqlite.dao;

import android.util.Log;

import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.sqlite.LocalDbManager;
import com.example.androidbase.sqlite.entity.AndroidQuery;
import com.example.androidbase.sqlite.entity.ITableEntity;
import com.example.androidbase.sqlite.entity.WhereUnit;
import com.yt.ytdeep.client.dto.ChatDTO;
import com.valrevio.kdtk.sqlite.entity.ChatEntity;

import java.util.ArrayList;
import java.util.List;

@SingleBean
public class ChatDAOImpl implements ChatDAO {

	private final String TAG = "ChatDAOImpl";

	@Override
	public long insertMessage(ChatEntity msg) {

		// Returns whatever saveOrUpdate reports, or 0 if it throws.
		long insertRtn = 0;
		try {
			insertRtn = LocalDbManager.getInstance().saveOrUpdate(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return insertRtn;
	}

	@Override
	public boolean insertMessage(Long userId, ChatDTO msgDTO) {

		boolean insRet = true;
		// The save is matched on owner plus server message id.
		AndroidQuery query = new AndroidQuery(new WhereUnit("user_id", "" + userId), new WhereUnit(
				"id", "" + msgDTO.getId()));
		ChatEntity chatEntity = new ChatEntity();
		chatEntity.setId(msgDTO.getId());
		chatEntity.setUserId(userId);
		chatEntity.setContent(msgDTO.getContent());
		// The sender is checked first here, so a message the owner sent to themselves gets
		// direction 2; insertMessages checks the receiver first and would store direction 1. If
		// the owner is on neither side, direction and other user stay at the entity's defaults.
		if (userId.equals(msgDTO.getFromUserId())) {
			chatEntity.setDirection(2);
			chatEntity.setOtherUserId(msgDTO.getToUserId());
		} else if (userId.equals(msgDTO.getToUserId())) {
			chatEntity.setDirection(1);
			chatEntity.setOtherUserId(msgDTO.getFromUserId());
		}

		chatEntity.setGmtCreate(msgDTO.getGmtCreate().getTime());
		chatEntity.setGmtModified(msgDTO.getGmtModified().getTime());
		chatEntity.setStatus(msgDTO.getStatus());
		chatEntity.setType(msgDTO.getType());

		try {
			// A zero or negative result from saveOrUpdate counts as failure.
			long ret = LocalDbManager.getInstance().saveOrUpdate(chatEntity, query);
			if (ret <= 0)
				insRet = false;
		} catch (Exception e) {
			e.printStackTrace();
			insRet = false;
		}
		return insRet;
	}

	@Override
	public boolean insertMessages(Long userId, List<ChatDTO> msglist) {

		boolean insRet = true;

		// Entities and queries are built as parallel lists, so the query at index i belongs to
		// message i.
		List<ITableEntity> msgList = new ArrayList<ITableEntity>();
		List<AndroidQuery> queryList = new ArrayList<AndroidQuery>();
		for (ChatDTO msgDTO : msglist) {
			AndroidQuery query = new AndroidQuery(new WhereUnit("user_id", "" + userId),
					new WhereUnit("id", "" + msgDTO.getId()));
			ChatEntity chatEntity = new ChatEntity();
			chatEntity.setId(msgDTO.getId());
			chatEntity.setUserId(userId);
			chatEntity.setContent(msgDTO.getContent());
			if (userId.equals(msgDTO.getToUserId())) {
				chatEntity.setDirection(1);
				chatEntity.setOtherUserId(msgDTO.getFromUserId());
			} else if (userId.equals(msgDTO.getFromUserId())) {
				chatEntity.setDirection(2);
				chatEntity.setOtherUserId(msgDTO.getToUserId());
			}

			chatEntity.setGmtCreate(msgDTO.getGmtCreate().getTime());
			chatEntity.setGmtModified(msgDTO.getGmtModified().getTime());
			chatEntity.setStatus(msgDTO.getStatus());
			chatEntity.setType(msgDTO.getType());

			msgList.add(chatEntity);
			queryList.add(query);
		}

		try {
			// Only one overall result comes back, so the method cannot report which message
			// failed.
			boolean ret = LocalDbManager.getInstance().saveOrUpdates(msgList, queryList);
			if (!ret)
				insRet = false;
		} catch (Exception e) {
			e.printStackTrace();
			insRet = false;
		}
		return insRet;
	}

	@Override
	public List<ChatEntity> forwardQuery(Long userId, Long targetUid, long borderId, int querySize) {

		AndroidQuery query = new AndroidQuery(
				new WhereUnit("user_id", "" + userId), new WhereUnit("other_user_id",
						"" + targetUid));
		// A negative borderId drops the bound. Rows above the border are taken newest first, so
		// with borderId 100, querySize 20 and 50 newer rows, the 20 highest ids come back, not the
		// 20 right after 100.
		if (borderId >= 0)
			query.addWhereUnit(new WhereUnit("id", ">", "" + borderId));
		query.setOrderByStr(" order by id desc");
		query.setPageNo(1);
		query.setPageSize(querySize);

		return LocalDbManager.getInstance().querySingleTable(query, ChatEntity.class);
	}

	@Override
	public List<ChatEntity> backwardQuery(Long userId, Long targetUid, long borderId, int querySize) {

		AndroidQuery query = new AndroidQuery(
				new WhereUnit("user_id", "" + userId), new WhereUnit("other_user_id",
						"" + targetUid));
		// The bound here is id below the border, still descending. So borderId 100 and querySize
		// 20 yield up to 20 ids just under 100, newest first.
		if (borderId >= 0)
			query.addWhereUnit(new WhereUnit("id", "<", "" + borderId));
		query.setOrderByStr(" order by id desc");
		query.setPageNo(1);
		query.setPageSize(querySize);

		return LocalDbManager.getInstance().querySingleTable(query, ChatEntity.class);
	}

	@Override
	public boolean updateMessage(Long did, Long id, Integer status) {

		boolean updRet = true;
		try {
			// did selects the row by its local dbid column, and both id and status are
			// overwritten.
			String sql = "update chat set id=" + id + ",status=" + status + " where dbid=" + did;
			Log.d(TAG, "execSql:" + sql);
			LocalDbManager.getInstance().getDbHelper().getWritableDatabase().execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
			updRet = false;
		}
		return updRet;
	}

}
