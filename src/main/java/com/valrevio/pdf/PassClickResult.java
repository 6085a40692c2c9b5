/*
 * Base click result carrying only whether the click changed anything; acceptVisitor does nothing
 * here.
 */
package com.valrevio.pdf;

class PassClickResult
{
	public final boolean changed;

	public PassClickResult(boolean _changed)
	{
		changed = _changed;
	}

	public void acceptVisitor(PassClickResultVisitor visitor) {};
}
