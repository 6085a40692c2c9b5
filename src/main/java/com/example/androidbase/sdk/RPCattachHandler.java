/*
 * Hook that can modify a request's parameters for an action before it is sent.
 */
package com.example.androidbase.sdk;

import com.example.androidbase.net.ParamMap;

public interface RPCattachHandler {
	public boolean doHandler(String action,ParamMap paramMap);
}
