/*
 * Serializable record of a posted message together with its reply. It holds publisher fields,
 * class, time strings and reply fields, all strings with getters and no setters.
 */
package com.bramero.app.model;

import java.io.Serializable;

public class BbtFeedback implements Serializable {

	/**
	 * Fixed so stored or passed copies stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String pubuser;
	private String pubtel;
	private String pubclass;
	private String pubtime;
	private String spantime;
	private String reply;
	private String replyuser;
	private String replytime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPubuser() {
		return pubuser;
	}

	public String getPubtel() {
		return pubtel;
	}

	public String getPubclass() {
		return pubclass;
	}

	public String getPubtime() {
		return pubtime;
	}

	public String getSpantime() {
		return spantime;
	}

	public String getReply() {
		return reply;
	}

	public String getReplyuser() {
		return replyuser;
	}

	public String getReplytime() {
		return replytime;
	}
}
