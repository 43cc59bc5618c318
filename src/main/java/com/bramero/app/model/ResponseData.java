/*
 * Envelope of a server reply. The screens here treat resultCode "1" as success and read
 * resultValue, and otherwise show resultMsg.
 */
package com.bramero.app.model;

public class ResponseData {

	private String resultCode;
	private String resultMsg;
	private ResultValue resultValue;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public ResultValue getResultValue() {
		return resultValue;
	}
}
