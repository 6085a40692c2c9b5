package com.valrevio.kdtk.sdk.service;

import com.example.androidbase.sdk.BaseRPCService;
import com.example.androidbase.sdk.RPCEngine;
import com.yt.ytdeep.client.b.ItemParam;
import com.yt.ytdeep.client.dto.ItemDTO;

/**
 * Adds nothing to BaseRPCService; all calls go through its generic methods, typed by ItemDTO and
 * ItemParam.
 */
public class ItemService extends BaseRPCService<ItemDTO, ItemParam> {

	public ItemService() {
		super();
	}
	
	public ItemService(RPCEngine engine) {
		super(engine);
	}

}
