/*
 * Ordered list of value–description pairs. Its lookups return the description of the first entry
 * whose value matches, or null when none does, so later duplicates of a value are never found.
 */
package com.ralriro.entity;

import java.util.ArrayList;
import java.util.List;

public class EnumDTOs {
	private List<EnumDTO> list = new ArrayList<EnumDTO>();

	public void add(EnumDTO enumDTO) {
		list.add(enumDTO);
	}
	
	public void add(Integer intVal,String desc) {
		list.add(new EnumDTO(intVal, desc));
	}

	public String desc(Integer val) {
		if(list != null && list.size() > 0){
			for(EnumDTO enumDTo:list) {
				if(enumDTo.getIntVal().equals(val)) {
					return enumDTo.getDesc();
				}
			}
		}
		return null;
	}
	
	/**
	 * The string is parsed first. A null, blank or non-numeric input leaves valInt null, so the
	 * method returns null instead of throwing. For example, "2" matches an entry with value 2, and
	 * "two" returns null.
	 */
	public String descStr(String val) {
		Integer valInt = null;
		try {
			valInt = Integer.parseInt(val);
		} catch (Throwable e) {
		}
		
		if(valInt != null && list != null && list.size() > 0){
			for(EnumDTO enumDTo:list) {
				if(enumDTo.getIntVal().equals(valInt)) {
					return enumDTo.getDesc();
				}
			}
		}
		return null;
	}

	public List<EnumDTO> getList() {
		return list;
	}

	public void setList(List<EnumDTO> list) {
		this.list = list;
	}
}
