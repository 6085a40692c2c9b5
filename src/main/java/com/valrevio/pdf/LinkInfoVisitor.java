/*
 * Visitor with one callback per link kind: internal, external or remote.
 */
package com.valrevio.pdf;

public abstract class LinkInfoVisitor
{
  public abstract void visitInternal(LinkInfoInternal lLink);
  public abstract void visitExternal(LinkInfoExternal lLink);
  public abstract void visitRemote(LinkInfoRemote lLink);
}
