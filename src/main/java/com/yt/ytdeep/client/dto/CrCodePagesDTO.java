/*
 * Serializable record that ties one QR code id to one book id and page number.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;

/**
 * 二维码关联的页码
 */
public class CrCodePagesDTO extends BaseDTO implements Serializable{

	private static final long serialVersionUID = 1L;

	private Long id;  					//主键
	/**
	 * crCodeId, bookId and bookPage are plain numeric references; nothing here checks that the
	 * code, book or page exists.
	 */
	private Long crCodeId;
	private Long bookId;
	private Integer bookPage;
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public Long getCrCodeId() {
		return crCodeId;
	}
	public void setCrCodeId(Long crCodeId) {
		this.crCodeId = crCodeId;
	}
	public Long getBookId() {
		return bookId;
	}
	public void setBookId(Long bookId) {
		this.bookId = bookId;
	}
	public Integer getBookPage() {
		return bookPage;
	}
	public void setBookPage(Integer bookPage) {
		this.bookPage = bookPage;
	}
	
	
	
}
