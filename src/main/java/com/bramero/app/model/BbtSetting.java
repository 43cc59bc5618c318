/*
 * Holds one set of settings keyed by kid, with the four switches stored as strings rather than
 * booleans. Callers must compare the values themselves, because this class does no conversion or
 * checking.
 */
package com.bramero.app.model;

public class BbtSetting {
	private int id;
	private String kid;
	/**
	 * All four switches start null until set.
	 */
	private String isCheck;// 是否考勤短信提醒
	private String isPhone;// 是否考勤自动电话提醒
	private String isPingZan;// 是否短信提醒班级图秀评论赞
	private String isYanzheng;// 是否加好友需要验证

	public String getIsYanzheng() {
		return isYanzheng;
	}

	public void setIsYanzheng(String isYanzheng) {
		this.isYanzheng = isYanzheng;
	}

	public String getIsPingZan() {
		return isPingZan;
	}

	public void setIsPingZan(String isPingZan) {
		this.isPingZan = isPingZan;
	}

	public String getIsPhone() {
		return isPhone;
	}

	public void setIsPhone(String isPhone) {
		this.isPhone = isPhone;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
