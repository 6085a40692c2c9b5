/*
 * Serializable holder for one QR code record: id and timestamps, the book and page it belongs to,
 * linked resources, its creator, view counters, an access rule (authType with authVal), a pin flag
 * and display images. Every member is a plain getter or setter except toString, and no method
 * checks or links one field to another.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class CrCodeDTO extends BaseDTO implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Values 0 to 6 for authType. They do not match CRCodeResult's error codes: special user is 3
	 * here but 6 there, and apply is 5 here but 8 there, so turning one into the other needs an
	 * explicit mapping.
	 */
	public static final Integer CRCODE_AUTH_CODE_NEED_NO = 0;		//不需要认证
	public static final Integer CRCODE_AUTH_CODE_NEED_LOGIN = 1;		//需要登录张后能访问， 如果绑定了课程需要先通过课程认证
	public static final Integer CRCODE_AUTH_CODE_NEED_BOOK_AUTH = 2;	//需要学习卡认证后能访问， 登录，绑定学习后访问
	public static final Integer CRCODE_AUTH_CODE_NEED_SPECIL_USER		= 3;	//特殊用户	
	public static final Integer CRCODE_AUTH_CODE_NEED_PRICE		= 4;	//需要收费
	public static final Integer CRCODE_AUTH_CODE_NEED_APPLY		= 5;	// 要申请后访问
	public static final Integer CRCODE_AUTH_CODE_NEED_LEARN_CARD		= 6;	//需要领取学习卡后访问
	
	
	/**
	 * 0-不置顶；1-普通置顶
	 */
	public static final Integer CRCODE_UPTOP_NO		= 0;
	public static final Integer CRCODE_UPTOP_YES		= 1;
	
	private Long id;  	//主键
	private Date gmtCreate; 
	private Date gmtModified; 
	
	private String prCode;				//产品编号
	private String remark;				//备注
	private String description;			//描述
	private String resIds;				//资源id
	private String crCode;				//二维码编号
	private String barCode;				//条形码
	private String bookName;			//教材
	/**
	 * bookId and bookName are independent fields, and setting one never updates the other.
	 */
	private Long bookId;
	private String crName;
	private Integer bookPage;			//页码
	/**
	 * ress holds resource objects while resIds keeps a String of ids; nothing in this class keeps
	 * the two in step.
	 */
	private List<ResourceDTO> ress;		//资源
	private Long		createUserId;;				// 创建人
	private String		createUserName;				// 创建人姓名
	
	private Integer viewCount;	// 访问次数
	//0-不需要认证  1-需要登录能访问(需要绑定项目后才能访问)，2-绑定学习卡后才能访问， 3-特殊用户-不是购买用户，不是绑定学习卡用户
	private Integer authType; 
	private Integer userViewCount;
	/**
	 * Only stored and returned here; this class never compares it with authType.
	 */
	private String authVal; //需要认证的validation
	private String idSign;
	private Integer type;
	/**
	 * Starts at CRCODE_UPTOP_NO (0), so a new instance is not pinned until setUptop is called.
	 */
	private Integer uptop = CRCODE_UPTOP_NO;   //是否置顶，0-不；1-是
	private String qrIcon;					//二维码中间icon
	private String thumbnails;
	private Integer status;
	public Long getBookId() {
		return bookId;
	}
	public String getIdSign() {
		return idSign;
	}
	public void setIdSign(String idSign) {
		this.idSign = idSign;
	}
	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}
	
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getCrName() {
		return crName;
	}
	public void setCrName(String crName) {
		this.crName = crName;
	}
	public Integer getBookPage() {
		return bookPage;
	}
	public void setBookPage(Integer bookPage) {
		this.bookPage = bookPage;
	}
	public Date getGmtModified() {
		return gmtModified;
	}
	public void setGmtModified(Date gmtModified) {
		this.gmtModified = gmtModified;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Date getGmtCreate() {
		return gmtCreate;
	}
	public void setGmtCreate(Date gmtCreate) {
		this.gmtCreate = gmtCreate;
	}
	public String getPrCode() {
		return prCode;
	}
	public void setPrCode(String prCode) {
		this.prCode = prCode;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getResIds() {
		return resIds;
	}
	public void setResIds(String resIds) {
		this.resIds = resIds;
	}
	public String getCrCode() {
		return crCode;
	}
	public void setCrCode(String crCode) {
		this.crCode = crCode;
	}
	public String getBarCode() {
		return barCode;
	}
	public void setBarCode(String barCode) {
		this.barCode = barCode;
	}
	public String getBookName() {
		return bookName;
	}
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	/**
	 * Prints only nine fields under the label CrCodeDO. It leaves out resources, creator, auth,
	 * counters, pin flag and images, so logs show none of them.
	 */
	@Override
	public String toString() {
		return "CrCodeDO [gmtModified=" + gmtModified + ", id=" + id
				+ ", gmtCreate=" + gmtCreate + ", prCode=" + prCode
				+ ", description=" + description + ", resIds=" + resIds
				+ ", crCode=" + crCode + ", barCode=" + barCode
				+ ", bookName=" + bookName + "]";
	}
	public List<ResourceDTO> getRess() {
		return ress;
	}
	public void setRess(List<ResourceDTO> ress) {
		this.ress = ress;
	}
	public Long getCreateUserId() {
		return createUserId;
	}
	public void setCreateUserId(Long createUserId) {
		this.createUserId = createUserId;
	}
	public String getCreateUserName() {
		return createUserName;
	}
	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}
	public Integer getViewCount() {
		return viewCount;
	}
	public void setViewCount(Integer viewCount) {
		this.viewCount = viewCount;
	}
	public Integer getAuthType() {
		return authType;
	}
	public void setAuthType(Integer authType) {
		this.authType = authType;
	}
	public String getAuthVal() {
		return authVal;
	}
	public void setAuthVal(String authVal) {
		this.authVal = authVal;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getUptop() {
		return uptop;
	}
	public void setUptop(Integer uptop) {
		this.uptop = uptop;
	}
	public String getQrIcon() {
		return qrIcon;
	}
	public void setQrIcon(String qrIcon) {
		this.qrIcon = qrIcon;
	}
	public String getThumbnails() {
		return thumbnails;
	}
	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}
	public Integer getUserViewCount() {
		return userViewCount;
	}
	public void setUserViewCount(Integer userViewCount) {
		this.userViewCount = userViewCount;
	}
	
}
