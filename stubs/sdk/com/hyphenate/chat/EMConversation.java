// Stand-in for the Hyphenate chat SDK's EMConversation: the messages exchanged with one peer.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String id;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private String extField = "";

	EMConversation(String id) {
		this.id = id;
	}

	public String conversationId() {
		return id;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public String getExtField() {
		return extField;
	}

	public void setExtField(String extField) {
		this.extField = extField;
	}
}
