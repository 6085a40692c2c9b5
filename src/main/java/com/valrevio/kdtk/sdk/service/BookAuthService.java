/*
 * Looks up and activates book authorisations by auth code, and lists them, all through the
 * engine's handler calls. initOther rewrites the public static paths by prefixing serviceName.
 * Each request sends either no parameters or one map with the key authCode.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.net.INetDataHandler;
import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.dto.BookAuthDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookAuthService extends BaseRPCService {
	/**
	 * Relative paths that get the serviceName prefix from initOther; the fields are static, so
	 * each instance rebuilds them from the unprefixed paths below.
	 */
	public static String INTERFACE_LIST = "list.do";
	public static String INTERFACE_QUERY_BY_AUTH_CODE = "querybyauthcode.do";
	public static String INTERFACE_ACTIVECARD = "activecard.do";
	/**
	 * The unprefixed names are kept apart so that initOther always builds from them; the public
	 * fields may already hold a prefixed value.
	 */
	private static final String PATH_LIST = "list.do";
	private static final String PATH_QUERY_BY_AUTH_CODE = "querybyauthcode.do";
	private static final String PATH_ACTIVECARD = "activecard.do";
	
	public BookAuthService() {
		super();
	}

	public BookAuthService(RPCEngine engine) {
		super(engine);
	}
	
	@Override
	public void initOther(RPCEngine engine){
		INTERFACE_LIST = this.serviceName+PATH_LIST;
		INTERFACE_QUERY_BY_AUTH_CODE = this.serviceName+PATH_QUERY_BY_AUTH_CODE;
		INTERFACE_ACTIVECARD = this.serviceName+PATH_ACTIVECARD;
	}
	
	public void list(INetDataHandler<List<BookAuthDTO>> result){
		// Sends no parameters; the handler receives the whole list.
		engine.callPRCWithHandler(INTERFACE_LIST, false, null, result);
	}
	
	public void activecard(String authCode, INetDataHandler<BookAuthDTO> result){
		// activecard and querybyauthcode build the same one-key map and differ only in the path
		// they call.
		Map<String,String> params = new HashMap<String,String>();
		params.put("authCode", authCode);
		engine.callPRCWithHandler(INTERFACE_ACTIVECARD, false, params, result);
	}
	
	public void querybyauthcode(String authCode, INetDataHandler<BookAuthDTO> result){
		Map<String,String> params = new HashMap<String,String>();
		params.put("authCode", authCode);
		engine.callPRCWithHandler(INTERFACE_QUERY_BY_AUTH_CODE, false, params, result);
	}
}
