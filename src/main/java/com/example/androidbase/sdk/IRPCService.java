/*
 * Lets an RPCEngine be injected into a service after construction.
 */
package com.example.androidbase.sdk;

public interface IRPCService {
	public void setEngine(RPCEngine engine);
}
