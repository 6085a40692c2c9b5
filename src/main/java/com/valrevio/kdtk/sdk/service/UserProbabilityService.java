/*
 * A typed service over UserProbabilityDTO and UserProbabilityParam that adds no calls; the engine
 * constructor hands its engine to the base.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserProbabilityParam;
import com.yt.ytdeep.client.dto.UserProbabilityDTO;

public class UserProbabilityService extends BaseRPCService<UserProbabilityDTO, UserProbabilityParam> {

	public UserProbabilityService() {
	}

	public UserProbabilityService(RPCEngine engine) {
		super(engine);
	}

}
