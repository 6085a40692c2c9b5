/*
 * Keeps one static, process-wide map from names to objects that serves both as a bean registry and
 * as a parameter store. Registering a bean first injects its @RefBean fields and only then stores
 * the bean. Each injected field gets its value through its public setter, using the bean already
 * stored under the annotation's name. Dependencies must therefore be registered before the beans
 * that refer to them. Default names are the class's simple name with its first letter lowered, and
 * the class-based lookup derives the same key.
 */
package com.example.androidbase.beanmanager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeanManager {
	public final static Map<String, Object> beanMap = new HashMap<String, Object>();

	public static <T> T  getBean(String beanName) {
		return (T) beanMap.get(beanName);
	}
	
	/**
	 * Uses the same key setBean(Object) would use: RPCEngine maps to "rPCEngine" and UserInfo to
	 * "userInfo". Because the cast is unchecked, a wrong type surfaces as a ClassCastException
	 * where the caller assigns the result.
	 */
	public static <T> T  getBean(Class<T> clazz) {
		String beanName = clazz.getSimpleName().substring(0, 1).toLowerCase() + clazz.getSimpleName().substring(1);
		return (T)beanMap.get(beanName);
	}
	
	public static void setBean(String beanName, Object bean) throws Exception {
		synchronized (beanMap) {
			List<FieldAttr> fidles = getAllFieldByannotion(bean.getClass(), RefBean.class);
			initFields(bean, fidles);
			beanMap.put(beanName, bean);
		}
	}
	
	public static void setBean(Object bean) throws Exception {
		synchronized (beanMap) {
			List<FieldAttr> fidles = getAllFieldByannotion(bean.getClass(), RefBean.class);
			initFields(bean, fidles);
			beanMap.put(genBeanName(bean), bean);
		}
	}
	
	/**
	 * For each annotated field, looks for a public setter whose parameter type exactly matches the
	 * field's declared type. A missing referenced bean or a failing setter raises an Exception,
	 * and in that case setBean never stores the bean.
	 */
	public static void initFields(Object bean, List<FieldAttr> fields) throws Exception {
		if (fields == null || fields.size() == 0) 
			return;
		
		for (int i = 0; i < fields.size(); i++) {
			FieldAttr attr = fields.get(i);
			RefBean refBean = (RefBean) attr.getAnn();
			if (refBean != null) {
				String refBeanName = refBean.name();
				Object refbeanEntity = beanMap.get(refBeanName);
				if (refbeanEntity == null) {
					throw new Exception(":"+bean + ":" + refBeanName);
				}
				String filedName = attr.getFieldName();
				String methodName = "set" + (filedName.substring(0, 1).toUpperCase() + filedName.substring(1));
				Method method;
				try {
					method = bean.getClass().getMethod(methodName, attr.getField().getType());
					method.invoke(bean, refbeanEntity);
				} catch (Exception e) {
					throw new Exception("methodName:" + methodName + ",bean:" + bean + ",filedname:" + attr.getFieldName());
				}
			}
		}
	}
	
	/**
	 * getDeclaredFields covers only the class's own fields, so annotated fields inherited from a
	 * superclass are not injected.
	 */
	public static List<FieldAttr> getAllFieldByannotion(Class clazz, Class annotion) {
		Field[] field = clazz.getDeclaredFields();
		List<FieldAttr> resultList = new ArrayList<FieldAttr>();
		for (int i = 0; i < field.length; i++) {
			Annotation annotionObj = field[i].getAnnotation(annotion);
			if (annotionObj != null) {
				FieldAttr attr = new FieldAttr();
				attr.setFieldName(field[i].getName());
				attr.setField(field[i]);
				attr.setAnn(annotionObj);
				resultList.add(attr);
			}
		}
		return resultList;
	}
	
	/**
	 * An anonymous class has an empty simple name, so substring(0, 1) throws for it.
	 */
	public static String genBeanName(Object obj) {
		String engineBeanName = obj.getClass().getSimpleName().substring(0, 1).toLowerCase() + 
				obj.getClass().getSimpleName().substring(1);
		return engineBeanName;
	}
	
	public static void addParam(String k, Object v) {
		beanMap.put(k, v);
	}

	public static boolean containsValue(Object v) {
		return beanMap.containsValue(v);
	}
	
	/**
	 * Unlike obtainParam, this removes the entry, so a second call with the same key returns null.
	 */
	public static Object getParam(String k) {
		return beanMap.remove(k);
	}
	
	public static Object obtainParam(String k) {
		return beanMap.get(k);
	}
	
	public static void main(String[] args) throws Exception  {
		
	}

}
