// Stand-in for the Hyphenate chat SDK's EMChatManager: each user's conversations, one per peer, kept in memory.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {

	private final Map<String, Map<String, EMConversation>> users = new HashMap<String, Map<String, EMConversation>>();

	/** Conversations live in memory, so they are loaded already. */
	public void loadAllConversations() {
	}

	/** The logged-in user's conversations by peer id. */
	public Map<String, EMConversation> getAllConversations() {
		return conversations(EMClient.getInstance().getCurrentUser());
	}

	/** The logged-in user's conversation with the peer, or null before a message. */
	public EMConversation getConversation(String id) {
		return getAllConversations().get(id);
	}

	/** Files the message in the sender's conversation with the receiver and in the receiver's with the sender. */
	public void sendMessage(EMMessage message) {
		conversation(message.getFrom(), message.getTo()).getAllMessages().add(message);
		if (!message.getTo().equals(message.getFrom())) {
			conversation(message.getTo(), message.getFrom()).getAllMessages().add(message);
		}
	}

	private Map<String, EMConversation> conversations(String user) {
		Map<String, EMConversation> map = users.get(user);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			users.put(user, map);
		}
		return map;
	}

	private EMConversation conversation(String user, String peer) {
		EMConversation conversation = conversations(user).get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			conversations(user).put(peer, conversation);
		}
		return conversation;
	}
}
