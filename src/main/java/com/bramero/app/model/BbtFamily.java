/*
 * Carries one family member's record as plain fields with matching getters and setters. The fields
 * are public, so code can read or write them directly, and the accessors add no checks. Unset
 * strings are null and fid is 0.
 */
package com.bramero.app.model;

public class BbtFamily {
	/**
	 * fid is the only numeric field; every other value, including kid, is kept as a String without
	 * parsing.
	 */
	public int fid;
	public String kid;
	public String faddress;
	public String fsex;
	public String ftel;
	public String flink;
	public String fname;
	public String fbirth;
	public String cardno;
	public String fcardno;
	public String fhead;

	public void setFid(int fid) {
		this.fid = fid;
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public int getFid() {
		return fid;
	}

	public String getFaddress() {
		return faddress;
	}

	public void setFaddress(String faddress) {
		this.faddress = faddress;
	}

	public String getFsex() {
		return fsex;
	}

	public void setFsex(String fsex) {
		this.fsex = fsex;
	}

	public String getFtel() {
		return ftel;
	}

	public void setFtel(String ftel) {
		this.ftel = ftel;
	}

	public String getFlink() {
		return flink;
	}

	public void setFlink(String flink) {
		this.flink = flink;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getFbirth() {
		return fbirth;
	}

	public void setFbirth(String fbirth) {
		this.fbirth = fbirth;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getFcardno() {
		return fcardno;
	}

	public void setFcardno(String fcardno) {
		this.fcardno = fcardno;
	}

	public String getFhead() {
		return fhead;
	}

	public void setFhead(String fhead) {
		this.fhead = fhead;
	}

}
