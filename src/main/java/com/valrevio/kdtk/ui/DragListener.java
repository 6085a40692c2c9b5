/*
 * Callback type that receives the current top position while a header is dragged; subclasses
 * implement onDraging.
 */
package com.valrevio.kdtk.ui;

/**
 * 材料题头部拖动的监听, top 为头部当前的位置
 */
public abstract class DragListener {

	public abstract void onDraging(int top);
}
