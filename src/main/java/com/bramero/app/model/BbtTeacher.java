/*
 * Holds one teacher's record as private String fields behind getters and setters, with no checks
 * or conversion.
 */
package com.bramero.app.model;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, and the suppression hides that warning, so
 * Java computes the ID from the class structure. Adding, removing or retyping a field changes it
 * and makes older serialized copies unreadable.
 */
@SuppressWarnings("serial")
public class BbtTeacher implements Serializable {
	private String kid;
	private String thead;
	private String tclass;
	private String tbirth;
	private String taddress;
	private String tname;
	private String tmobile;
	private String tsex;
	private String tno;
	private String tcardno;
	/**
	 * tel is a separate field from tmobile; setting one leaves the other unchanged.
	 */
	private String tel;

	public String getTcardno() {
		return tcardno;
	}

	public void setTcardno(String tcardno) {
		this.tcardno = tcardno;
	}

	public String getTno() {
		return tno;
	}

	public void setTno(String tno) {
		this.tno = tno;
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getTaddress() {
		return taddress;
	}

	public void setTaddress(String taddress) {
		this.taddress = taddress;
	}

	public String getTbirth() {
		return tbirth;
	}

	public void setTbirth(String tbirth) {
		this.tbirth = tbirth;
	}

	public String getTmobile() {
		return tmobile;
	}

	public void setTmobile(String tmobile) {
		this.tmobile = tmobile;
	}

	public String getTsex() {
		return tsex;
	}

	public void setTsex(String tsex) {
		this.tsex = tsex;
	}

	public String getTclass() {
		return tclass;
	}

	public void setTclass(String tclass) {
		this.tclass = tclass;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getThead() {
		return thead;
	}

	public void setThead(String thead) {
		this.thead = thead;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

}
