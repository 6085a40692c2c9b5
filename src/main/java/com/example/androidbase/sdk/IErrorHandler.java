/*
 * Contract for a handler tied to one error code that acts on an RPCResult.
 */
package com.example.androidbase.sdk;

public interface IErrorHandler {
	int getErrorCode();
	void doHandle(RPCResult result);
}
