/*
 * Ties the base RPC service to AccountBookDTO results and AccountBookQuery queries, adding no
 * calls; both constructors defer to the base.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.query.AccountBookQuery;
import com.yt.ytdeep.client.dto.AccountBookDTO;

public class AccountBookService extends BaseRPCService<AccountBookDTO, AccountBookQuery> {
	public AccountBookService(){
		super();
	}
	public AccountBookService(RPCEngine engine){
		super(engine);
	}
	
}
