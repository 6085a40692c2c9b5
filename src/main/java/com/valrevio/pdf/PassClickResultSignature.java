/*
 * Click result for a signature field; acceptVisitor routes it to visitSignature.
 */
package com.valrevio.pdf;

/**
 * 点中签名域: 带出签名状态
 */
class PassClickResultSignature extends PassClickResult
{
	public final SignatureState state;

	public PassClickResultSignature(boolean _changed, int _state)
	{
		super(_changed);
		// The int is used as an ordinal into SignatureState, so it must be at least 0 and less
		// than the number of constants, or the values() lookup throws.
		state = SignatureState.values()[_state];
	}

	public void acceptVisitor(PassClickResultVisitor visitor)
	{
		visitor.visitSignature(this);
	}
}
