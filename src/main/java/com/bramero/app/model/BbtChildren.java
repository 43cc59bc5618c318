/*
 * Serializable record of eight string fields, read only through getters. No setters exist, so
 * values come only from deserialization or reflection, and any field may be null.
 */
package com.bramero.app.model;

import java.io.Serializable;

public class BbtChildren implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String cno;
	private String cname;
	private String chead;
	private String cardno;
	private String caddress;
	private String cbirth;
	private String cclass;
	private String csex;

	public String getCno() {
		return cno;
	}

	public String getCname() {
		return cname;
	}

	public String getChead() {
		return chead;
	}

	public String getCardno() {
		return cardno;
	}

	public String getCaddress() {
		return caddress;
	}

	public String getCbirth() {
		return cbirth;
	}

	public String getCclass() {
		return cclass;
	}

	public String getCsex() {
		return csex;
	}
}
