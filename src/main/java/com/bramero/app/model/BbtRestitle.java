/*
 * Read-only record of four strings (typename, typepic, description and url) with getters and no
 * setters.
 */
package com.bramero.app.model;

public class BbtRestitle {

	private String typename;
	private String typepic;
	private String description;
	private String url;

	public String getTypename() {
		return typename;
	}

	public String getTypepic() {
		return typepic;
	}

	public String getDescription() {
		return description;
	}

	public String getUrl() {
		return url;
	}
}
