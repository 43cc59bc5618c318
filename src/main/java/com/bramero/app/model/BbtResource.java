/*
 * Serializable record with an int id, titles, content, a picture string, a photo list, a time
 * string and a sum string. All of them are read-only through getters.
 */
package com.bramero.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BbtResource implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, not a String, so a missing value reads as 0 rather than null.
	 */
	private int id;
	private String title;
	private String ctitle;
	private String content;
	private String pubpic;
	/**
	 * Returned as the same list object, so changes made by callers show up here.
	 */
	private ArrayList<String> photos;
	private String pubtime;
	private String sum;

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCtitle() {
		return ctitle;
	}

	public String getContent() {
		return content;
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
