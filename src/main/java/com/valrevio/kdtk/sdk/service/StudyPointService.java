/*
 * Looks up study points from two fixed service paths written inline: a list for a channel, or a
 * single point by id. Both calls pass true as the second callPRCWithHandler argument.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.StudyPointParam;
import com.yt.ytdeep.client.dto.StudyPointDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type arguments give the inherited methods StudyPointDTO results and StudyPointParam queries.
 */
public class StudyPointService extends BaseRPCService<StudyPointDTO, StudyPointParam> {


	public StudyPointService() {
		super();
	}

	public StudyPointService(RPCEngine engine) {
		super(engine);
	}


    public void queryListByChannelId(Long channelId, INetDataHandler<List<StudyPointDTO>> handler) {
		Map<String, Object> param = new HashMap<String, Object>();
		// channelId goes in as a Long, so null is put unchanged.
		param.put("channelId", channelId);
		engine.callPRCWithHandler("/channelservice/knowledges.do", true, param, handler);

	}

	public void query(Long id, INetDataHandler<StudyPointDTO> handler) {
		// Reuses the StudyPointParam query type as the request body, with only the id set.
		StudyPointParam query = new StudyPointParam();
		query.setId(id);
		// The name query clashes with nothing in the base here, because the parameters differ from
		// an inherited query of the same name.
		engine.callPRCWithHandler("/studypointservice/queryById.do", true, query, handler);
	}
}
