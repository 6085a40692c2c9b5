/*
 * Ties the base RPC service to AccountDTO results and AccountQuery queries, adding no calls; both
 * constructors defer to the base.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.query.AccountQuery;
import com.yt.ytdeep.client.dto.AccountDTO;

public class AccountService extends BaseRPCService<AccountDTO, AccountQuery> {
	public AccountService(){
		super();
	}
	public AccountService(RPCEngine engine){
		super(engine);
	}
	
}
