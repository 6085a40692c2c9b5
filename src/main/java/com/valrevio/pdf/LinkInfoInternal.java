/*
 * Link to a page within the same document; acceptVisitor passes it to visitInternal.
 */
package com.valrevio.pdf;

/**
 * 文档内链接: 跳到本文档的某页
 */
public class LinkInfoInternal
{
	final public int pageNumber;

	public LinkInfoInternal(int p)
	{
		pageNumber = p;
	}

	public void acceptVisitor(LinkInfoVisitor visitor)
	{
		visitor.visitInternal(this);
	}
}
