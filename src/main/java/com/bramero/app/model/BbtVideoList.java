/*
 * Serializable list entry whose id and cid are fixed once loaded, while vname, vmark and vpic can
 * be replaced through setters.
 */
package com.bramero.app.model;

import java.io.Serializable;

public class BbtVideoList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * An int, so an unset id reads as 0.
	 */
	private int id;
	private String cid;
	private String vname;
	private String vmark;
	private String vpic;

	public int getId() {
		return id;
	}

	public String getCid() {
		return cid;
	}

	public String getVname() {
		return vname;
	}

	public void setVname(String vname) {
		this.vname = vname;
	}

	public String getVmark() {
		return vmark;
	}

	public void setVmark(String vmark) {
		this.vmark = vmark;
	}

	public String getVpic() {
		return vpic;
	}

	public void setVpic(String vpic) {
		this.vpic = vpic;
	}
}
