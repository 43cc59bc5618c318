// Stand-in for the Hyphenate chat SDK's EMClient: a chat service kept in memory; login always succeeds.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {

	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public void init(Context context, EMOptions options) {
	}

	public void setDebugMode(boolean debugMode) {
	}

	public void login(String userName, String password, EMCallBack callback) {
		currentUser = userName;
		callback.onSuccess();
	}

	public int logout(boolean unbindToken) {
		currentUser = null;
		return 0;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}
}
