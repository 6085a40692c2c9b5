/*
 * Callback that computes a string value from one object passed to it.
 */
package com.ralriro.tool;

public interface IListToStringGetVal {
    public String getVal(Object bean);
}
