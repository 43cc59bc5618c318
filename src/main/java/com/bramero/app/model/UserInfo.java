/*
 * Mutable, serializable profile of the logged-in user, with getters and setters for nine string
 * fields. After a successful login, LoginActivity takes it from the reply's resultValue and passes
 * it to both mCache.put and preference.storeUser. LogoutActivity later removes the cached copy
 * under the key userinfo. Every field may be null when the reply omitted it. The setters let
 * callers adjust a copy, but nothing here writes a change back to the cache.
 */
package com.bramero.app.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

	/**
	 * Fixed, so a copy written by one build can still be read by another while the fields match.
	 */
	private static final long serialVersionUID = 1L;

	private String kid;
	private String username;
	private String position;
	private String phone;
	private String kidname;
	private String identifier;
	private String cardno;
	private String cclass;
	private String head;

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getKidname() {
		return kidname;
	}

	public void setKidname(String kidname) {
		this.kidname = kidname;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCclass() {
		return cclass;
	}

	public void setCclass(String cclass) {
		this.cclass = cclass;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
