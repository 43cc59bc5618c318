/*
 * Read-only record of nine string fields describing a device entry, including address, port and
 * login fields.
 */
package com.bramero.app.model;

public class BbtVideoDevice {

	private String id;
	private String cid;
	private String dname;
	private String serial;
	/**
	 * count and port are kept as strings, so any numeric use needs parsing by the caller.
	 */
	private String count;
	private String address;
	private String port;
	private String username;
	private String password;

	public String getId() {
		return id;
	}

	public String getCid() {
		return cid;
	}

	public String getDname() {
		return dname;
	}

	public String getSerial() {
		return serial;
	}

	public String getCount() {
		return count;
	}

	public String getAddress() {
		return address;
	}

	public String getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
