/*
 * Link target holding a URL string; acceptVisitor dispatches it to the visitor's visitExternal.
 */
package com.valrevio.pdf;

/**
 * 外部链接: 一个网址
 */
public class LinkInfoExternal
{
	final public String url;

	public LinkInfoExternal(String u)
	{
		url = u;
	}

	public void acceptVisitor(LinkInfoVisitor visitor)
	{
		visitor.visitExternal(this);
	}
}
