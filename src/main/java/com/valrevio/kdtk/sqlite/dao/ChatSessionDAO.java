/*
 * Declares the conversation list for the signed-in user: one session per other user, holding the
 * last message, the other user's name and icon, and an unread counter that can be reset or summed.
 */
package com.valrevio.kdtk.sqlite.dao;

import com.yt.ytdeep.client.dto.ChatDTO;
import com.valrevio.kdtk.sqlite.entity.ChatEntity;
import com.valrevio.kdtk.sqlite.entity.ChatSessionEntity;

import java.util.List;

public interface ChatSessionDAO {

	public boolean insertOrUpdateSession(List<ChatDTO> msglist);

	public long insertOrUpdateSession(ChatEntity msg);

	public List<ChatSessionEntity> queryAll();

	public boolean updateOtherUserInfo(long otherUid, String name, String headIcon);

	public boolean deleteSession(long otherUid);

	public boolean startSession(long otherUid);

	public boolean resetCounter(long otherUid);

	public int getNewMsgCount();
};
