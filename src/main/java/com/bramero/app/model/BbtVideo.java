/*
 * Holds one video entry as serializable String fields, including id, which is a String here unlike
 * the int ids of the other models.
 */
package com.bramero.app.model;

import java.io.Serializable;

/**
 * With no explicit serialVersionUID, any change to the fields changes the computed ID and breaks
 * reading of older serialized copies.
 */
@SuppressWarnings("serial")
public class BbtVideo implements Serializable {

	private String id;
	private String kid;
	private String vname;
	private String vpic;
	private String vurl;
	private String vshow;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKid() {
		return kid;
	}

	public void setKid(String kid) {
		this.kid = kid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVpic() {
		return vpic;
	}

	public void setVpic(String vpic) {
		this.vpic = vpic;
	}

	public String getVurl() {
		return vurl;
	}

	public void setVurl(String vurl) {
		this.vurl = vurl;
	}

	public String getVshow() {
		return vshow;
	}

	public void setVshow(String vshow) {
		this.vshow = vshow;
	}
}
