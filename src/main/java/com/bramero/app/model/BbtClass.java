/*
 * Holds a single cname string with a getter and no setter.
 */
package com.bramero.app.model;

public class BbtClass {

	private String cname;

	public String getCname() {
		return cname;
	}
}
