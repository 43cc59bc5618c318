/*
 * Read-only record of four strings (user, head, sum and time) used as rows of the viewer list.
 */
package com.bramero.app.model;

public class BbtViewer {

	private String user;
	private String head;
	private String sum;
	private String time;

	public String getUser() {
		return user;
	}

	public String getHead() {
		return head;
	}

	public String getSum() {
		return sum;
	}

	public String getTime() {
		return time;
	}
}
