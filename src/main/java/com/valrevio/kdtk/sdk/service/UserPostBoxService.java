/*
 * A typed service over UserPostBoxDTO and UserPostBoxParam with no calls of its own; the engine
 * constructor hands its engine to the base.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserPostBoxParam;
import com.yt.ytdeep.client.dto.UserPostBoxDTO;

public class UserPostBoxService extends BaseRPCService<UserPostBoxDTO, UserPostBoxParam> {

	public UserPostBoxService() {
	}

	public UserPostBoxService(RPCEngine engine) {
		super(engine);
	}

}
