/*
 * Read-only record of seven string fields with getters only, so values come only from
 * deserialization or reflection.
 */
package com.bramero.app.model;

public class BbtComeinfo {

	private String cname;
	/**
	 * Needs the trailing underscore because class is a Java keyword.
	 */
	private String class_;
	private String mark;
	private String photo;
	private String stime;
	private String temp;
	private String time;

	public String getCname() {
		return cname;
	}

	public String getClass_() {
		return class_;
	}

	public String getMark() {
		return mark;
	}

	public String getPhoto() {
		return photo;
	}

	public String getStime() {
		return stime;
	}

	public String getTemp() {
		return temp;
	}

	public String getTime() {
		return time;
	}
}
