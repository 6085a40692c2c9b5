/*
 * Ties the base RPC service to AccountJourDTO results and AccountJourQuery queries, adding no
 * calls; both constructors defer to the base.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.query.AccountJourQuery;
import com.yt.ytdeep.client.dto.AccountJourDTO;

public class AccountJourService extends BaseRPCService<AccountJourDTO, AccountJourQuery> {
	public AccountJourService(){
		super();
	}
	public AccountJourService(RPCEngine engine){
		super(engine);
	}
	
}
