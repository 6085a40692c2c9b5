/*
 * Click result for a choice field, carrying all options and the selected ones, with the changed
 * flag passed to the superclass constructor. acceptVisitor routes it to visitChoice.
 */
package com.valrevio.pdf;

/**
 * 点中列表/下拉框: 全部选项与已选项
 */
class PassClickResultChoice extends PassClickResult
{
	public final String [] options;
	public final String [] selected;

	public PassClickResultChoice(boolean _changed, String [] _options, String [] _selected)
	{
		super(_changed);
		options = _options;
		selected = _selected;
	}

	public void acceptVisitor(PassClickResultVisitor visitor)
	{
		visitor.visitChoice(this);
	}
}
