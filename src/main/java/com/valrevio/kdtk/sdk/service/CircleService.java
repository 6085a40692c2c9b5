/*
 * Builds requests for a feed of statuses and their comments: listing, fetching by id, posting, and
 * voting up or down. Each method packs its arguments into a string map, a DTO or nothing, and
 * hands that with an endpoint path to the inherited engine. Methods taking a BaseNetCallBack call
 * callPRC, and those taking an INetDataHandler call callPRCWithHandler. Optional Long and Integer
 * arguments are left out of the map when null, while primitive long ids are always sent.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.net.BaseNetCallBack;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.dto.CommentDTO;
import com.yt.ytdeep.client.dto.StatusesDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleService extends BaseRPCService {
	/**
	 * Each endpoint is a full path under /statusesservice/, and this class has no initOther
	 * override, so nothing here prefixes them with serviceName.
	 */
	public static String INTERFACE_QUERY_STATUS_LIST = "/statusesservice/statusesbycidlastid.do";
	public static String INTERFACE_QUERY_STATUS_DETAILS = "/statusesservice/listbyids.do";
	public static String INTERFACE_QUERY_STATUS_BY_USER = "/statusesservice/statusesbyuser.do";
	public static String INTERFACE_QUERY_STATUS_LIST_BY_ID = "/statusesservice/statusesbytargetIdlastid.do";
	public static String INTERFACE_QUERY_STATUS_BY_DISSCUSS_ID = "/statusesservice/statusesbycridlastid.do";
	public static String INTERFACE_QUERY_COMMENTS = "/statusesservice/commentlist.do";
	public static String INTERFACE_QUERY_COMMENT_LIST = "/statusesservice/commentIds.do";
	public static String INTERFACE_QUERY_COMMENT_DETAIL = "/statusesservice/commentlistbyids.do";

	/**
	 * The two write methods pass the DTO itself to callPRC in the place where the other methods
	 * pass a parameter map.
	 */
	public static String INTERFACE_WRITE_STATUS = "/statusesservice/newstatuses.do";
	public static String INTERFACE_WRITE_COMMENT = "/statusesservice/newcomment.do";

	/**
	 * Each praise and despise pair sends the same single id parameter, and only the path tells a
	 * status vote from a comment vote.
	 */
	public static String INTERFACE_PRAISE_STATUS = "/statusesservice/statusupvote.do";
	public static String INTERFACE_PRAISE_COMMENT = "/statusesservice/commentupvote.do";
	public static String INTERFACE_DESPISE_STATUS = "/statusesservice/statusdownvote.do";
	public static String INTERFACE_DESPISE_COMMENT = "/statusesservice/commentdownvote.do";

	public CircleService() {

	}

	public CircleService(RPCEngine engine) {
		super(engine);
	}

	public void writeQuestion(StatusesDTO question, BaseNetCallBack<BaseType> result) {
		engine.callPRC(INTERFACE_WRITE_STATUS, question, false, null, result);
	}

	/**
	 * lastId marks the paging point, and string concatenation turns 42 into "42"; a null lastId or
	 * disscussId leaves its key out of the map.
	 */
	public void queryQuestionByDisscussId(Long disscussId, Long lastId, INetDataHandler<List<StatusesDTO>> handler) {
		HashMap<String, String> param = new HashMap<String, String>();
		if (disscussId != null) {
			param.put("crId", disscussId + "");
		}
		if (lastId != null) {
			param.put("lastId", lastId + "");
		}
		engine.callPRCWithHandler(INTERFACE_QUERY_STATUS_BY_DISSCUSS_ID, false, param, handler);
	}

	/**
	 * courseIds is joined by StringUtil.listToString with a comma into one "cids" value, and
	 * pageSize goes through "" + pageSize, so 20 becomes "20".
	 */
	public void queryQuestionList(Long lastId, ArrayList<Long> courseIds, Integer pageSize, INetDataHandler<List<StatusesDTO>> handler) {
		HashMap<String, String> param = new HashMap<String, String>();
		if (lastId != null) {
			param.put("lastId", lastId + "");
		}
		if (courseIds != null) {
			param.put("cids", StringUtil.listToString(courseIds, ","));
		}
		if (pageSize != null) {
			param.put("pageSize", ""+pageSize);
		}
		engine.callPRCWithHandler(INTERFACE_QUERY_STATUS_LIST, false, param, null, handler);
	}

	public void queryQuestionListByTarget(Long targetId, Integer targetType, Long lastId, Integer pageSize, INetDataHandler<List<StatusesDTO>> handler) {
		HashMap<String, String> param = new HashMap<String, String>();
		// targetId and targetType have no null check, so concatenation turns a null into the text
		// "null", which is then sent.
		param.put("targetId", targetId + "");
		param.put("targetType", targetType + "");
		if (lastId != null) {
			param.put("lastId", lastId + "");
		}
		if (pageSize != null) {
			param.put("pageSize", pageSize + "");
		}
		engine.callPRCWithHandler(INTERFACE_QUERY_STATUS_LIST_BY_ID, false, param, null, handler);
	}

	/**
	 * Uses the same endpoint as queryQuestionByUserReply, and the fixed type value "create" is
	 * what sets the two requests apart.
	 */
	public void queryQuestionByUserCreate(Long userId, ArrayList<Long> courseIds, INetDataHandler<List<StatusesDTO>> handler) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "create");
		if (courseIds != null) {
			param.put("cids", StringUtil.listToString(courseIds, ","));
		}
		if (userId != null) {
			param.put("userId", userId + "");
		}
		engine.callPRCWithHandler(INTERFACE_QUERY_STATUS_BY_USER, false, param, null, handler);
	}

	/**
	 * Same request as queryQuestionByUserCreate except that type is "reply".
	 */
	public void queryQuestionByUserReply(Long userId, ArrayList<Long> courseIds, INetDataHandler<List<StatusesDTO>> handler) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("type", "reply");
		if (courseIds != null) {
			param.put("cids", StringUtil.listToString(courseIds, ","));
		}
		if (userId != null) {
			param.put("userId", userId + "");
		}
		engine.callPRCWithHandler(INTERFACE_QUERY_STATUS_BY_USER, false, param, null, handler);
	}

	/**
	 * The ids are sent as one comma-joined "ids" value; a null list still makes the call, with an
	 * empty map.
	 */
	public void queryQuestionDetails(ArrayList<Long> ids, BaseNetCallBack<List<StatusesDTO>> result) {
		HashMap<String, String> param = new HashMap<String, String>();
		if (ids != null) {
			param.put("ids", StringUtil.listToString(ids, ","));
		}
		engine.callPRC(INTERFACE_QUERY_STATUS_DETAILS, param, false, null, result);
	}

	/**
	 * targetId is a primitive long, so it is always present; queryComments and queryCommentList
	 * differ only in the endpoint path.
	 */
	public void queryComments(long targetId, BaseNetCallBack<List<CommentDTO>> result) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("targetId", targetId + "");
		engine.callPRC(INTERFACE_QUERY_COMMENTS, param, false, null, result);
	}

	public void queryCommentList(long targetId, BaseNetCallBack<List<CommentDTO>> result) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("targetId", targetId + "");
		engine.callPRC(INTERFACE_QUERY_COMMENT_LIST, param, false, null, result);
	}

	/**
	 * Builds the same comma-joined "ids" value as queryQuestionDetails, but for comments, and
	 * answers through an INetDataHandler.
	 */
	public void queryCommentDetails(ArrayList<Long> ids, INetDataHandler<List<CommentDTO>> handler) {
		HashMap<String, String> param = new HashMap<String, String>();
		if (ids != null) {
			param.put("ids", StringUtil.listToString(ids, ","));
		}
		engine.callPRCWithHandler(INTERFACE_QUERY_COMMENT_DETAIL, false, param, null, handler);
	}

	public void writeComment(CommentDTO comment, BaseNetCallBack<BaseType> result) {
		engine.callPRC(INTERFACE_WRITE_COMMENT, comment, false, null, result);
	}

	/**
	 * The primitive id is always sent, so 15 becomes "15"; the three methods below repeat this
	 * shape with other paths.
	 */
	public void praiseQuestion(long id, BaseNetCallBack<BaseType> result) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id + "");
		engine.callPRC(INTERFACE_PRAISE_STATUS, param, false, null, result);
	}

	public void praiseComment(long id, BaseNetCallBack<BaseType> result) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id + "");
		engine.callPRC(INTERFACE_PRAISE_COMMENT, param, false, null, result);
	}

	public void despiseQuestion(long id, BaseNetCallBack<BaseType> result) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id + "");
		engine.callPRC(INTERFACE_DESPISE_STATUS, param, false, null, result);
	}

	public void despiseComment(long id, BaseNetCallBack<BaseType> result) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", id + "");
		engine.callPRC(INTERFACE_DESPISE_COMMENT, param, false, null, result);
	}

}
