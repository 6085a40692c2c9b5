/*
 * Declares only the two constructors of a login-history RPC service typed on UserLoginHistoryDTO
 * and UserLoginHistoryParam, so every call it offers comes from BaseRPCService.
 */
package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.UserLoginHistoryParam;
import com.yt.ytdeep.client.dto.UserLoginHistoryDTO;

public class UserLoginHistoryService extends BaseRPCService<UserLoginHistoryDTO, UserLoginHistoryParam>{

    public UserLoginHistoryService() {
        super();
    }

    public UserLoginHistoryService(RPCEngine engine){
        super(engine);
    }

}
