/*
 * Plain order record with fourteen string fields, each with a getter and a setter. It can be
 * created empty and filled through setters, or through the thirteen-argument constructor. That
 * constructor sets every field except album_id, which only setAlbum_id writes. No value is parsed
 * or validated, so dates, fees and flags stay exactly as supplied.
 */
package com.peldaro.app.entity;

public class OrderItem {

    private String id;
    private String project_id;
    /**
     * cms_album_id and album_id are separate fields, and nothing copies one into the other.
     */
    private String cms_album_id;
    private String sn;
    private String depay;
    private String day;
    private String cdate;
    private String mdate;
    private String validate;
    private String valid_time;
    private String name;
    /**
     * is_fee and fee are strings, so a flag or an amount must be parsed by the caller.
     */
    private String is_fee;
    private String fee;
    private String album_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public String getCms_album_id() {
        return cms_album_id;
    }

    public void setCms_album_id(String cms_album_id) {
        this.cms_album_id = cms_album_id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getDepay() {
        return depay;
    }

    public void setDepay(String depay) {
        this.depay = depay;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCdate() {
        return cdate;
    }

    public void setCdate(String cdate) {
        this.cdate = cdate;
    }

    public String getMdate() {
        return mdate;
    }

    public void setMdate(String mdate) {
        this.mdate = mdate;
    }

    public String getValidate() {
        return validate;
    }

    public void setValidate(String validate) {
        this.validate = validate;
    }

    public String getValid_time() {
        return valid_time;
    }

    public void setValid_time(String valid_time) {
        this.valid_time = valid_time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIs_fee() {
        return is_fee;
    }

    public void setIs_fee(String is_fee) {
        this.is_fee = is_fee;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }
    
    /**
     * Leaves every field null so it can be filled through setters.
     */
    public OrderItem() {
	}

    /**
     * All thirteen parameters are Strings, so arguments passed in the wrong order still compile
     * and land in the wrong fields; keep call sites in this exact order.
     */
    public OrderItem(String id, String project_id, String cms_album_id,
    		String sn, String depay, String day, String cdate,
			String mdate, String validate, String valid_time, String name,
			String is_fee, String fee) {
		this.id = id;
		this.project_id = project_id;
		this.cms_album_id = cms_album_id;
		this.sn = sn;
		this.depay = depay;
		this.day = day;
		this.cdate = cdate;
		this.mdate = mdate;
		this.validate = validate;
		this.valid_time = valid_time;
		this.name = name;
		this.is_fee = is_fee;
		this.fee = fee;
	}

	/**
	 * Still null after the full constructor until set here.
	 */
	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}
}
