/*
 * Keeps named counters in memory and saves them as one serialized list in shared preferences under
 * RED_POINT_KEY. init must run first. It fetches the preference helper, reloads the stored list
 * and rebuilds the name index from it. redPointAdd and redPointMinus create any missing counter on
 * demand, adjust each named one and then rewrite the whole list. New counters go into both the
 * list and the map, so both hold the same objects.
 */
package com.example.androidbase.redpoint;

import com.ralriro.tool.StringUtil;
import com.ralriro.tool.series.SerializableTool;
import com.example.androidbase.beanmanager.BeanManager;
import com.example.androidbase.beanmanager.SingleBean;
import com.example.androidbase.tool.SharedPreferenceUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SingleBean
public class RedPointService {

	public static final String RED_POINT_KEY = "_redPoint";
	/**
	 * Name index over redPoints. When names repeat, the later entry replaces the earlier one in
	 * the map, but both stay in the list.
	 */
	private Map<String, RedPoint> redPointMaps = new HashMap<String, RedPoint>();
	private List<RedPoint> redPoints = new ArrayList<RedPoint>();
	private SharedPreferenceUtil util;
	
	protected void init() {
		util = BeanManager.getBean(SharedPreferenceUtil.class);
		String point = util.getVal(RED_POINT_KEY);
		if(StringUtil.isNotBlank(point)){
			Type listType = new TypeToken<List<RedPoint>>(){}.getType();
			// If parsing yields null, the code falls back to an empty list so that later adds have
			// somewhere to append.
			redPoints = SerializableTool.deserializeList(point,listType);
			if(redPoints == null){
				redPoints = new ArrayList<RedPoint>();
			}
			if(redPoints != null && redPoints.size() > 0){
				redPointMaps.clear();
				for (RedPoint redPoint : redPoints) {
					redPointMaps.put(redPoint.getName(), redPoint);
				}
			}
		}
	}
	protected boolean cleanAllRedPoint(){
		redPoints = new ArrayList<RedPoint>();
		redPointMaps.clear();
		return persistence();
	}
	protected boolean cleanChildRedPointByPname(String predName){
		return false;
	}
	public RedPoint redPointByName(String name)
	{
		// A blank name gets a fresh RedPoint that is not stored. An unknown non-blank name gets
		// null from the map.
		return StringUtil.isBlank(name) ? new RedPoint(): redPointMaps.get(name);
	}
	public boolean redPointAdd(int addCount,String ...redPointNames)
	{
		// With nothing to change, it reports success without writing.
		if(redPointNames == null ||redPointNames.length == 0){
			return true;
		}
		RedPoint redPoint ;
		for (String redPointName : redPointNames) {
			redPoint = redPointMaps.get(redPointName);
			if(redPoint == null){
				redPoint = new RedPoint(redPointName);
				redPoints.add(redPoint);
				redPointMaps.put(redPointName, redPoint);
			}
			redPoint.addCount(addCount);
		}
		// Saves once, after all names are updated. For example, redPointAdd(2, "a", "b") raises
		// both counters by 2 and saves them in a single write.
		return persistence();
	}
	public boolean redPointMinus(int minusCount,String ...redPointNames){

		if(redPointNames == null ||redPointNames.length == 0){
			return true;
		}
		RedPoint redPoint ;
		for (String redPointName : redPointNames) {
			redPoint = redPointMaps.get(redPointName);
			if(redPoint == null){
				redPoint = new RedPoint(redPointName);
				redPoints.add(redPoint);
				redPointMaps.put(redPointName, redPoint);
			}
			redPoint.minutCount(minusCount);
		}
		return persistence();
	}
	
	protected boolean persistence()
	{
		if(redPoints != null){
			String redPointsStr = SerializableTool.serialize(redPoints);
			return util.putSharedPreferences(RED_POINT_KEY,redPointsStr);
		}
		return true;
	}
}
