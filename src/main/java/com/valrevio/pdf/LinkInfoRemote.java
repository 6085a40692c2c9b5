/*
 * Link into another file, holding its file spec, page number and new-window flag; acceptVisitor
 * routes it to visitRemote.
 */
package com.valrevio.pdf;

/**
 * 指向另一文档的链接: 文件、页码、是否新窗口打开
 */
public class LinkInfoRemote
{
	final public String fileSpec;
	final public int pageNumber;
	final public boolean newWindow;

	public LinkInfoRemote(String f, int p, boolean n)
	{
		fileSpec = f;
		pageNumber = p;
		newWindow = n;
	}

	public void acceptVisitor(LinkInfoVisitor visitor)
	{
		visitor.visitRemote(this);
	}
}
