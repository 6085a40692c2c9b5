/*
 * Callback that derives a string key from a list element for CollectionUtils.listToMap.
 */
package com.ralriro.tool;

public interface IListToMapGetKey {

	public String getKey(Object bean);
}
