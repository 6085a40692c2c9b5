/*
 * Click result for a text field carrying its text, with the changed flag passed to the superclass;
 * acceptVisitor routes it to visitText.
 */
package com.valrevio.pdf;

/**
 * 点中文本框: 带出框中的文本
 */
class PassClickResultText extends PassClickResult
{
	public final String text;

	public PassClickResultText(boolean _changed, String _text)
	{
		super(_changed);
		text = _text;
	}

	public void acceptVisitor(PassClickResultVisitor visitor)
	{
		visitor.visitText(this);
	}
}
