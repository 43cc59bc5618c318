/*
 * Read-only record of four strings. isCancel is text, not a boolean, so callers must compare its
 * string value.
 */
package com.bramero.app.model;

public class Version {

	private String version;
	private String tips;
	private String url;
	private String isCancel;

	public String getVersion() {
		return version;
	}

	public String getTips() {
		return tips;
	}

	public String getUrl() {
		return url;
	}

	public String getIsCancel() {
		return isCancel;
	}
}
