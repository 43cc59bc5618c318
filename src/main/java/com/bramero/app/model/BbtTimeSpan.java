/*
 * Holds morning and afternoon start and end values for one kid as raw strings. Nothing here parses
 * them or checks that a start comes before its end, so callers must validate format and order.
 */
package com.bramero.app.model;

public class BbtTimeSpan {

	/**
	 * id defaults to 0 until setId is called.
	 */
	private int id;
	private String kid;
	private String mark;// 学年
	private String amtimestart;// 上午打卡起始时间
	private String amtimeend;// 上午打卡截至时间
	private String pmtimestart;// 下午打卡开始时间
	private String pmtimeend;// 下午打卡截至时间

	public String getAmtimestart() {
		return amtimestart;
	}

	public void setAmtimestart(String amtimestart) {
		this.amtimestart = amtimestart;
	}

	public String getAmtimeend() {
		return amtimeend;
	}

	public void setAmtimeend(String amtimeend) {
		this.amtimeend = amtimeend;
	}

	public String getPmtimestart() {
		return pmtimestart;
	}

	public void setPmtimestart(String pmtimestart) {
		this.pmtimestart = pmtimestart;
	}

	public String getPmtimeend() {
		return pmtimeend;
	}

	public void setPmtimeend(String pmtimeend) {
		this.pmtimeend = pmtimeend;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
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
