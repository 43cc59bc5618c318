/*
 * Read-only record of six string fields for a user entry. With no setters, its values come only
 * from deserialization or reflection.
 */
package com.bramero.app.model;

public class BbtUser {

	private String id;
	private String kid;
	private String kname;
	private String name;
	private String tclass;
	private String user;

	public String getId() {
		return id;
	}

	public String getKid() {
		return kid;
	}

	public String getKname() {
		return kname;
	}

	public String getName() {
		return name;
	}

	public String getTclass() {
		return tclass;
	}

	public String getUser() {
		return user;
	}
}
