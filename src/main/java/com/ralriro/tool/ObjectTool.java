/*
 * Reflection helpers that read and write fields regardless of access modifiers: a shallow
 * field-by-field copy up the class hierarchy, field lookup by name through superclasses, value
 * getters and a setter, and a map-key rename via StringUtil.xylName2tfName. Every field read or
 * write is preceded by setAccessible(true).
 */
package com.ralriro.tool;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ObjectTool {

	
	/**
	 * 逐个复制clazz及其父类声明的字段值（浅拷贝）
	 */
	@SuppressWarnings("unused")
	public static void cpoyObjAttr(Object sourceObj, Object targetObj, Class<?> clazz) throws Exception {
		if(sourceObj == null || targetObj == null) {
			throw new Exception("源对象和目标对象不能为null");
		}
		
	    // getDeclaredFields covers only this one class, which is why the method recurses through
	    // superclasses until Object. Static fields are skipped, and object references are shared
	    // rather than cloned.
	    Field[] fields = clazz.getDeclaredFields();
	    for (int i = 0; i < fields.length; i++) {
	    	if (Modifier.isStatic(fields[i].getModifiers())) {
	    		continue;
	    	}
	    	fields[i].setAccessible(true);
	    	Object sourceValue = fields[i].get(sourceObj);
	    	// Both objects must be instances of clazz or a subclass of it, otherwise get or set
	    	// throws IllegalArgumentException.
	    	fields[i].set(targetObj, sourceValue);
	    }
	    
		if(clazz.getSuperclass() != Object.class ) {
			cpoyObjAttr(sourceObj, targetObj, clazz.getSuperclass());
		}
	}
	
	/**
	 * Both reflection exceptions are caught and dropped, so a wrong value type leaves the target
	 * unchanged and reports nothing.
	 */
	public static void setVal(Field field,Object targetObject,Object val) {
		field.setAccessible(true);
		try {
			field.set(targetObject, val);
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	public static Object getFieldValue(Object object,Field field) throws Exception {
            Class<?> clazz = field.getDeclaringClass();
            Class<?> tempClzz = object.getClass();
            field.setAccessible(true);
            // Walks the object's class chain to confirm that the field's declaring class is part
            // of it. A field from an unrelated class walks up to Object and raises the exception.
            while(tempClzz != Object.class) {
                    if(tempClzz == clazz) {
                            break;
                    }
                    tempClzz = tempClzz.getSuperclass();
            }
            
            if(tempClzz == Object.class) {
                    throw new Exception(field + "不是" + object + "或其父对象的成员");
            }
            return field.get(object);
	}
	
    
	/**
	 * Searches from the object's own class upward, so a subclass field shadows a same-named
	 * superclass field. Returns null when no class below Object declares the name.
	 */
	public static Field getDeclaredField(Object object, String fieldName) {
        Field field = null;
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
            	field = clazz.getDeclaredField(fieldName);
                return field;
            } catch (Exception e) {
	        }
            clazz = clazz.getSuperclass();
        }
        return null;
    }

    public static Object getFieldValue(Object object, String fieldName) {
        // The name must exist on the object's class chain, since the field found here is used
        // without a null check.
        Field field = getDeclaredField(object, fieldName);
        field.setAccessible(true);
        Object obj = null;
        try {
			obj = field.get(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return obj;
    }
    
    /**
     * A null or empty map is returned as the same object. Otherwise a new HashMap is built in
     * which keys containing "_" are rewritten by StringUtil.xylName2tfName and other keys are
     * copied as they are. If a rewritten key equals another key, the entry met later in iteration
     * wins.
     */
    public static Map<String, Object> mapXylkeyTotfkey(Map<String, Object> oMap) {
        Map<String, Object> newMap = oMap;
        if(oMap != null && oMap.size() != 0) {
            newMap = new HashMap<String, Object>(oMap.size());
            Set<Entry<String, Object>> entrySet = oMap.entrySet();
            for (Entry<String, Object> entry : entrySet) {
                if (entry.getKey().contains("_")) {
                    newMap.put(StringUtil.xylName2tfName(entry.getKey()), entry.getValue());
                }else {
                    newMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return newMap;
    }
}
