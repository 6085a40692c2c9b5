/*
 * Declares local chat message storage for one owner user: inserting single or batched messages,
 * paging a conversation with another user before or after a border message id, and updating a
 * stored message's id and status.
 */
package com.valrevio.kdtk.sqlite.dao;

import com.yt.ytdeep.client.dto.ChatDTO;
import com.valrevio.kdtk.sqlite.entity.ChatEntity;

import java.util.List;

public interface ChatDAO {

	public long insertMessage(ChatEntity msg);

	public boolean insertMessage(Long userId, ChatDTO msgDTO);

	public boolean insertMessages(Long userId, List<ChatDTO> msglist);

	public List<ChatEntity> forwardQuery(Long userId, Long targetUid, long borderId, int querySize);

	public List<ChatEntity> backwardQuery(Long userId, Long targetUid, long borderId, int querySize);

	public boolean updateMessage(Long did, Long id, Integer status);

}
