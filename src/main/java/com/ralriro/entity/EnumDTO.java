/*
 * Holds one integer value with its description; EnumDTOs keeps a list of these and looks up
 * descriptions by the integer.
 */
package com.ralriro.entity;

public class EnumDTO {
	private Integer intVal;
	private String desc;
	public Integer getIntVal() {
		return intVal;
	}
	public void setIntVal(Integer intVal) {
		this.intVal = intVal;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public EnumDTO() {
		super();
	}
	public EnumDTO(Integer intVal, String desc) {
		super();
		this.intVal = intVal;
		this.desc = desc;
	}
	
}
