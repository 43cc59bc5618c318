/*
 * Serializable record of a posted item with publisher fields, a list of photo strings, a time
 * string and a sum string. Every value is read-only through getters.
 */
package com.bramero.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BbtComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String pubuser;
	private String pubtel;
	private String pubpic;
	/**
	 * getPhotos returns this same list object, so a caller that changes it changes this record.
	 * The list may be null if it was never filled.
	 */
	private ArrayList<String> photos;
	private String pubtime;
	private String sum;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPubuser() {
		return pubuser;
	}

	public String getPubtel() {
		return pubtel;
	}

	public String getPubpic() {
		return pubpic;
	}

	public ArrayList<String> getPhotos() {
		return photos;
	}

	public String getPubtime() {
		return pubtime;
	}

	public String getSum() {
		return sum;
	}
}
