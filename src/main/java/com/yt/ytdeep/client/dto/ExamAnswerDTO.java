package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 选择题，判断题选项
 */
public class ExamAnswerDTO extends BaseDTO implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final Integer EXAMANSWER_TRUEOPTION_MISTAKE = 0; //选项错误
	public static final Integer EXAMANSWER_TRUEOPTION_RIGHT = 1;  //选项正确
	
	public static final Integer EXAMANSWER_STATUS_INVALID = 0;
	public static final Integer EXAMANSWER_STATUS_VALID = 1;
	public static final Integer EXAMANSWER_TYPE_COMM = 0;
	public static final Integer EXAMANSWER_TYPE_ERROR = 1;  //错误选项
	public static final Integer EXAMANSWER_TYPE_STANDARD = 2; //标准选项
	public static final Integer EXAMANSWER_TYPE_SUBJECTIVE = 3;
	
	private Long id;  					//主键
	private Date gmtCreate; // 创建时间
	private Date gmtModified; // 更新时间

	/**
	 * This value is the option key compared against user answers in isChoose, not only a sort
	 * position.
	 */
	private Long order;  			//排序
	private Integer status; 		//0-下线；1-上线
	private String description;  			//描述
	/**
	 * Uses EXAMANSWER_TRUEOPTION_MISTAKE (0) and EXAMANSWER_TRUEOPTION_RIGHT (1).
	 */
	private Integer trueOption;  		//是否为正确选项：0-错误选项，1-正确选项
	/**
	 * Uses the EXAMANSWER_TYPE_* constants, 0 to 3.
	 */
	private Integer type;
	private Long itemId;    //所属题目id
	private Integer isDelete;
	/**
	 * 获取 id 主键
	 * @return id 主键
	 */
	public Long getId() {
		return id;
	}
	/**
	 * 设置 id 主键
	 * @param id 主键 
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * 获取 gmtCreate 创建时间
	 * @return gmtCreate 创建时间
	 */
	public Date getGmtCreate() {
		return gmtCreate;
	}
	/**
	 * 设置 gmtCreate 创建时间
	 * @param gmtCreate 创建时间 
	 */
	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	/**
	 * 获取 order 排序
	 * @return order 排序
	 */
	public Long getOrder() {
		return order;
	}
	/**
	 * 设置 order 排序
	 * @param order 排序 
	 */
	public void setOrder(Long order) {
		this.order = order;
	}
	/**
	 * 获取 status 0-下线；1-上线
	 * @return status 0-下线；1-上线
	 */
	public Integer getStatus() {
		return status;
	}
	/**
	 * 设置 status 0-下线；1-上线
	 * @param status 0-下线；1-上线 
	 */
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * 获取 description 描述
	 * @return description 描述
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * 设置 description 描述
	 * @param description 描述 
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * 获取 trueOption 是否为正确选项：0-错误选项，1-正确选项
	 * @return trueOption 是否为正确选项：0-错误选项，1-正确选项
	 */
	public Integer getTrueOption() {
		return trueOption;
	}
	/**
	 * 设置 trueOption 是否为正确选项：0-错误选项，1-正确选项
	 * @param trueOption 是否为正确选项：0-错误选项，1-正确选项 
	 */
	public void setTrueOption(Integer trueOption) {
		this.trueOption = trueOption;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	/**
	 * 获取 itemId 所属题目id
	 * @return itemId 所属题目id
	 */
	public Long getItemId() {
		return itemId;
	}
	/**
	 * 设置 itemId 所属题目id
	 * @param itemId 所属题目id 
	 */
	public void setItemId(Long itemId) {
		this.itemId = itemId;
	}
	
	public Date getGmtModified() {
		return gmtModified;
	}
	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}
	public Integer getIsDelete() {
		return isDelete;
	}
	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}
	
	
	/**
	 * Reports whether the user picked this option. userAnswerMap is keyed by itemId, and each list
	 * holds the chosen options as strings.
	 */
	public boolean isChoose(Map<Long, List<String>> userAnswerMap){
		boolean bool = false;
		// An empty or null map means nothing has been answered yet, so no option counts as chosen.
		if(userAnswerMap==null||userAnswerMap.size()==0){
			return false;
		}
		List<String> answerList = userAnswerMap.get(this.itemId);
		if(answerList==null||answerList.size()==0){
			return false;
		}
		for(String ans : answerList){
			// Matching uses the decimal string of order. For example, order 2 matches "2" but not
			// "02" or " 2". An option with a null order never matches.
			if(this.order!=null&&this.order.toString().equals(ans)){
				bool = true;
				break;
			}
		}
		return bool;
	}
	@Override
	public String toString() {
		// The label reads "ExamAnswerDO", and isDelete is not printed.
		return "ExamAnswerDO [gmtModified=" + gmtModified + ", id=" + id
				+ ", gmtCreate=" + gmtCreate + ", order=" + order + ", status="
				+ status + ", description=" + description + ", trueOption="
				+ trueOption + ", type=" + type + ", itemId=" + itemId + "]";
	}
	

}
