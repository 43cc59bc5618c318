/*
 * Read-only record of a cid, an integer state and an uptime string. An unset state reads as 0.
 */
package com.bramero.app.model;

public class BbtLocation {

	private String cid;
	private int state;
	private String uptime;

	public String getCid() {
		return cid;
	}

	public int getState() {
		return state;
	}

	public String getUptime() {
		return uptime;
	}
}
