package com.yt.ytdeep.client.dto;

import java.io.Serializable;

public class Progress implements Serializable {

	private static final long serialVersionUID = 2565445612360272129L;
	/**剩余题总数*/
	private Integer pnum=0;
	/**全部题目总数*/
	private Integer tnum=0;
	/**知识点id*/
	private Long id;
	
	public Progress(){}
	
	/**
	 * tnum keeps its default of 0 when this constructor is used.
	 */
	public Progress(Long id, Integer pNum){
		this.id = id;
		this.pnum = pNum;
	}
	
	public Progress(Long id, Integer pNum, Integer tNum){
		this.id = id;
		this.pnum = pNum;
		this.tnum = tNum;
	}
	
	/**
	 * @return the pnum
	 */
	public Integer getPnum() {
		return pnum;
	}
	/**
	 * @param pnum the pnum to set
	 */
	public void setPnum(Integer pnum) {
		this.pnum = pnum;
	}
	/**
	 * @return the tnum
	 */
	public Integer getTnum() {
		return tnum;
	}
	/**
	 * @param tnum the tnum to set
	 */
	public void setTnum(Integer tnum) {
		this.tnum = tnum;
	}
	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}
	
	/**
	 * A null argument is ignored. A null field is treated as 0, so setPnum(null) followed by
	 * addPnum(3) leaves pnum at 3. Integer overflow is not checked.
	 */
	public void addPnum(Integer addpnum){
		if(addpnum!=null){
			if(this.pnum==null){
				this.pnum=0;
			}
			this.pnum=addpnum+this.pnum;
		}
	}
	/**
	 * Same rules as addPnum, applied to the total count.
	 */
	public void addTnum(Integer addtnum){
		if(addtnum!=null){
			if(this.tnum==null){
				this.tnum=0;
			}
			this.tnum=addtnum+this.tnum;
		}
	}
	
	@Override
	public String toString(){
		return "[id:"+this.id+",tnum:"+this.tnum+",pnum:"+this.pnum+"]";
	}
}
