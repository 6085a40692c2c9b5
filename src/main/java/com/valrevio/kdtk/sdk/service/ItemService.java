package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.ag;
import com.yt.ytdeep.client.dto.ItemDTO;

/**
 * Adds nothing to BaseRPCService; all calls go through its generic methods, typed by ItemDTO and
 * ag.
 */
public class ItemService extends BaseRPCService<ItemDTO, ag> {

	public ItemService() {
		super();
	}
	
	public ItemService(RPCEngine engine) {
		super(engine);
	}

}
