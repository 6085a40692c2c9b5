/*
 * Holds a user's extended profile: current and hoped-for college and profession, each stored as an
 * id plus a name, along with address, year, user id and name, and creation and modification times.
 * The id and name of each pair are separate fields and no setter updates the other, so callers
 * must keep them consistent. toString renders every field for logging.
 */
package com.yt.ytdeep.client.dto;

import com.ralriro.entity.dataobject.BaseDTO;

import java.io.Serializable;
import java.util.Date;

public class UserExtendInfoDTO extends BaseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * gmtModified and gmtCreate have no defaults and nothing in this class sets them.
	 */
	private Date gmtModified;

	private String hopeCollege;

	private Date gmtCreate;

	/**
	 * Goes with curCollege; the two are set independently, as are curProfessionId and
	 * curProfession.
	 */
	private Long curCollegeId;

    /**
     * Goes with hopeProfession, and hopeCollegeId with hopeCollege; all stay null until set.
     */
    private Long hopeProfessionId;

    private Long hopeCollegeId;

    private String hopeProfession;

    private Long id;

    private String curCollege;

    private String curProfession;

    private Long curProfessionId;

    private String address;

    private Long userId;

    private String userName;

    /**
     * Stored as a Long with no range check.
     */
    private Long year;

    public Date getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(Date gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getHopeCollege() {
        return hopeCollege ;
    }

    public void setHopeCollege(String hopeCollege) {
        this.hopeCollege = hopeCollege;
    }

    public Date getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(Date gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Long getCurCollegeId() {
        return curCollegeId;
    }

    public void setCurCollegeId(Long curCollegeId) {
        this.curCollegeId = curCollegeId;
    }

    public Long getHopeProfessionId() {
        return hopeProfessionId;
    }

    public void setHopeProfessionId(Long hopeProfessionId) {
        this.hopeProfessionId = hopeProfessionId;
    }

    public Long getHopeCollegeId() {
        return hopeCollegeId;
    }

    public void setHopeCollegeId(Long hopeCollegeId) {
        this.hopeCollegeId = hopeCollegeId;
    }

    public String getHopeProfession() {
        return hopeProfession;
    }

    public void setHopeProfession(String hopeProfession) {
        this.hopeProfession = hopeProfession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCurCollege() {
        return curCollege;
    }

    public void setCurCollege(String curCollege) {
        this.curCollege = curCollege;
    }

    public String getCurProfession() {
        return curProfession;
    }

    public void setCurProfession(String curProfession) {
        this.curProfession = curProfession;
    }

    public Long getCurProfessionId() {
        return curProfessionId;
    }

    public void setCurProfessionId(Long curProfessionId) {
        this.curProfessionId = curProfessionId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getYear() {
        return year;
    }

    public void setYear(Long year) {
        this.year = year;
    }

    @Override
    public String toString(){
    	// The text begins with the label UserExtendInfoDO rather than this class's name and
    	// includes address and user name, so anything that logs it records those fields; null
    	// fields print as "null".
    	return "UserExtendInfoDO [gmtModified="+gmtModified+", hopeCollege="+hopeCollege+", gmtCreate="+gmtCreate+
    			", curCollegeId="+curCollegeId+", hopeProfessionId="+hopeProfessionId+", hopeCollegeId="+hopeCollegeId+
    			", hopeProfession="+hopeProfession+", id="+id+", curCollege="+curCollege+", curProfession="+curProfession+
    			", curProfessionId="+curProfessionId+", address="+address+", userId="+userId+", userName="+userName+", year="+year+"]";
    }
}
