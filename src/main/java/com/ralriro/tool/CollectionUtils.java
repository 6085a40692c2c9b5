/*
 * Null-tolerant collection helpers: an emptiness test, and a conversion from a list to a map keyed
 * by a caller-supplied IListToMapGetKey.
 */
package com.ralriro.tool;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    /**
     * 功能描述：集合为null或者为空都返回true
     * 
     * @param coll
     */
    public static boolean isEmpty(Collection coll) {
        return coll == null || coll.isEmpty();
    }

    /**
     * Returns null, not an empty map, when the list is null or empty or convert is null. Elements
     * whose key StringUtil.isBlank rejects are skipped. A repeated key keeps the later element,
     * since put overwrites it.
     */
    public static Map listToMap(List list, IListToMapGetKey convert) {
        Map resultMap = null;
        if (list != null && list.size() != 0 && convert != null) {
            resultMap = new HashMap();
            String key = null;
            for (int i = 0; i < list.size(); i++) {
                key = convert.getKey(list.get(i));
                if (StringUtil.isBlank(key)) {
                    continue;
                }
                resultMap.put(key, list.get(i));
            }
        }
        return resultMap;
    }
}
