package com.bramero.app;

import android.content.Context;

import com.bramero.app.model.UserInfo;
import com.bramero.app.preference.SharedPreference;
import com.bramero.app.util.ACache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import backend.Backend;

/**
 * Test set-up: the backend stand-in on its seed data, what outlives a test in the JVM reset (the preference singleton, the image
 * loader's first configuration, the app's static flags, the chat stand-in), and a logged-in user as the login screen stores it.
 */
public final class Session {

	public static void backend() throws Exception {
		Backend.start();
		// Clearing the static prefer field makes the next SharedPreference.getInstance build a new
		// instance on this test's application.
		Field f = SharedPreference.class.getDeclaredField("prefer");
		f.setAccessible(true);
		f.set(null, null);
		// The loader keeps the first configuration it was given, so it is destroyed before init
		// installs one for this test's application.
		ImageLoader.getInstance().destroy();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		BaseApplication.isHomefresh = BaseApplication.isVideofresh = false;
		// The chat client is logged out and its users map is cleared, so no account or chat from
		// an earlier test remains.
		EMClient.getInstance().logout(true);
		Field chats = EMChatManager.class.getDeclaredField("users");
		chats.setAccessible(true);
		((Map<?, ?>) chats.get(EMClient.getInstance().chatManager())).clear();
	}

	/** Stores the stand-in's user with this phone as LoginActivity does on success. */
	public static UserInfo login(String phone) {
		JsonObject row = Backend.find("users", "phone", phone);
		// Gson maps the row's fields onto UserInfo by name.
		UserInfo user = new Gson().fromJson(row, UserInfo.class);
		Context c = RuntimeEnvironment.getApplication();
		ACache cache = ACache.get(c);
		cache.put("autoLogin", "true");
		cache.put("userinfo", user);
		cache.put("phone", phone);
		cache.put("password", row.get("password").getAsString());
		// The user is stored in the preferences as well as in the cache.
		SharedPreference.getInstance(c).storeUser(user);
		return user;
	}
}
