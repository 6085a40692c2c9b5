/*
 * A typed service over UserSelectionDTO and UserSelectionParam with no calls of its own; the
 * engine constructor hands its engine to the base.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserSelectionParam;
import com.yt.ytdeep.client.dto.UserSelectionDTO;

public class UserSelectionService extends BaseRPCService<UserSelectionDTO, UserSelectionParam> {

	public UserSelectionService() {
	}

	public UserSelectionService(RPCEngine engine) {
		super(engine);
	}

}
