/*
 * Wraps the crcodeservice endpoints for classes reached by a code. It can look a class up by code,
 * by crid with a sign value, by name or by id. It lists myclasses, created classes, created books
 * and joined classes, joins a class, and manages a history list by listing it, setting an entry on
 * top and deleting entries. Every call goes through callPRCWithHandler with a parameter map or
 * null. Each endpoint is an absolute path, and no initOther override prefixes any of them.
 */
package com.valrevio.kdtk.sdk.service;

import com.ralriro.entity.BaseType;
import com.ralriro.tool.StringUtil;
import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.CrCodeParam;
import com.yt.ytdeep.client.dto.CRCodeResult;
import com.yt.ytdeep.client.dto.CrCodeDTO;
import com.yt.ytdeep.client.dto.CrCodeHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrCodeService extends BaseRPCService<CrCodeDTO, CrCodeParam> {
/**
 * QUERYCLASSBYID and JOINCLASS are static and so shared by all instances, unlike the instance path
 * fields that follow.
 */
public static String QUERYCLASSBYID="/crcodeservice/queryclassesbyid.do";
	public static String JOINCLASS="/crcodeservice/joinclass.do";
	public String INTERFACE_QUERYLISTBYCRCODE = "/crcodeservice/q.do";
	public String INTERFACE_QUERYLISTBYCRID = "/crcodeservice/qbyid.do";
	public String INTERFACE_QUERYMYCLASSES = "/crcodeservice/myclasses.do";

	public String INTERFACE_QUERYCLASSBYCODE = "/crcodeservice/queryclassbycode.do";
	public String INTERFACE_QUERY_HISTORY_LIST = "/crcodeservice/historys.do";
	public String INTERFACE_QUERY_HISTORY_LIST2 = "/crcodeservice/historys2.do";

	public String INTERFACE_HISTORY_SETTOP= "/crcodeservice/uptop.do";
	public String INTERFACE_HISTORY_DELETE= "/crcodeservice/delrecords.do";

	public String INTERFACE_QUERYBYNAME = "/crcodeservice/qbyname.do";
	
	public String MY_CREATE_CLASSES="/crcodeservice/mycreateclasses.do";
	public String MY_CREATE_BOOKS="/crcodeservice/mycreatebooks.do";
	public String MY_JOIN_CLASSED="/crcodeservice/myjoinclasses.do";


    public CrCodeService() {
    }

    public CrCodeService(RPCEngine engine) {
        super(engine);
    }
	
	/**
	 * The review flag is inverted into updatetime: review true sends "false", and review false
	 * sends "true".
	 */
	public void queryBycrCode(String crCode, boolean review, INetDataHandler<CRCodeResult> handler) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("code", crCode);
		if(review){
			param.put("updatetime", "false");
		}else{
			param.put("updatetime", "true");
		}
		
		engine.callPRCWithHandler(INTERFACE_QUERYLISTBYCRCODE, false, param, handler);
	}
	
	/**
	 * qrid is concatenated, so a null Long is sent as "null", while sign goes in unchanged.
	 */
	public void queryByQrId(Long qrid, String sign, INetDataHandler<CRCodeResult> handler) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("crid", qrid + "");
		param.put("sign", sign);
		
		engine.callPRCWithHandler(INTERFACE_QUERYLISTBYCRID, false, param, handler);
	}

	/**
	 * pageNo and pageSize go into a Map<String, Object> as Integer objects and are not turned into
	 * strings here, unlike the string maps used by most methods in this class.
	 */
	public void myclasses(Integer pageNo, Integer pageSize, INetDataHandler<List<CrCodeDTO>> result) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);

		engine.callPRCWithHandler(INTERFACE_QUERYMYCLASSES, false, params, result);
	}
	
	/**
	 * Sends the same request as the three-argument form, plus a crName value.
	 */
	public void myclasses(String crName,Integer pageNo, Integer pageSize, INetDataHandler<List<CrCodeDTO>> result) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("crName", crName);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		engine.callPRCWithHandler(INTERFACE_QUERYMYCLASSES, false, params, result);
	}
	public void mycreateclasses( INetDataHandler<List<CrCodeDTO>> result) {
		engine.callPRCWithHandler(MY_CREATE_CLASSES, false, null, result);
	}
	public void myjoinclasses( INetDataHandler<List<CrCodeDTO>> result) {
		engine.callPRCWithHandler(MY_JOIN_CLASSED, false, null, result);
	}
	
	public void mycreatebooks( INetDataHandler<List<CrCodeDTO>> result) {
		engine.callPRCWithHandler(MY_CREATE_BOOKS, false, null, result);
	}
	public void querycalssbycode(String code, INetDataHandler<CRCodeResult> result) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", code);
		engine.callPRCWithHandler(INTERFACE_QUERYCLASSBYCODE, false, params, result);
	}
	 public void queryHistoryList(INetDataHandler<List<CrCodeHistory>> handler) {
			engine.callPRCWithHandler(INTERFACE_QUERY_HISTORY_LIST2, false, null, handler);
			
		}
	 /**
	  * top maps to type "1" when true and "0" when false, and the id is concatenated to a string.
	  */
	 public void setHistoryTop(long qrId, boolean top, INetDataHandler<BaseType> handler) {
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("id", qrId + "");
		 params.put("type", top ? "1" : "0");
		 engine.callPRCWithHandler(INTERFACE_HISTORY_SETTOP, false, params, handler);
		
	}
	 /**
	  * Calls the one-argument form of listToString with no separator given, unlike the
	  * comma-joined id lists in CircleService.
	  */
	 public void deleteHistoryList(List<Long> ids, INetDataHandler<BaseType> handler) {
		 Map<String, String> params = new HashMap<String, String>();
		 params.put("ids", StringUtil.listToString(ids));
			engine.callPRCWithHandler(INTERFACE_HISTORY_DELETE, false, params, handler);
	}
	 /**
	  * The page number is sent under the key "pageNO", which is spelled differently from the
	  * "pageNo" key that myclasses uses.
	  */
	 public void queryByName(String keyword, int pageNo, int pageSize, INetDataHandler<List<CrCodeDTO>> handler) {
		 Map<String, String> params = new HashMap<String, String>();
			params.put("name", keyword);
			params.put("pageNO", pageNo + "");
			params.put("pageSize", pageSize + "");
			engine.callPRCWithHandler(INTERFACE_QUERYBYNAME, false, params, handler);
			
		}
     
	 
	 
		/**
		 * The primitive id is boxed as a Long in a Map<String, Object> instead of being turned
		 * into a string.
		 */
		public void queryById(long id, INetDataHandler<CrCodeDTO>result){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("id", id);
			engine.callPRCWithHandler(QUERYCLASSBYID, false , params, result);
		}
		
		
		/**
		 * The nick text is sent together with the class id in one object map.
		 */
		public void joinClass(long id,String nick,INetDataHandler<BaseType> result){
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("id", id);
			params.put("nick", nick);
			engine.callPRCWithHandler(JOINCLASS,false,params,result);
		}

}
