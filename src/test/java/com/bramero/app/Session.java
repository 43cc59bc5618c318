package com.bramero.app;

import android.content.Context;

import com.bramero.app.model.UserInfo;
import com.bramero.app.preference.SharedPreference;
import com.bramero.app.util.ACache;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import backend.Backend;

/** Test set-up: the backend stand-in on its seed data, and a logged-in user of the stand-in's data as the login screen stores it. */
public final class Session {

	public static void backend() throws Exception {
		Backend.start();
		Field f = SharedPreference.class.getDeclaredField("prefer");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Stores the stand-in's user with this phone as LoginActivity does on success. */
	public static UserInfo login(String phone) {
		JsonObject row = Backend.find("users", "phone", phone);
		UserInfo user = new Gson().fromJson(row, UserInfo.class);
		Context c = RuntimeEnvironment.getApplication();
		ACache cache = ACache.get(c);
		cache.put("autoLogin", "true");
		cache.put("userinfo", user);
		cache.put("phone", phone);
		cache.put("password", row.get("password").getAsString());
		SharedPreference.getInstance(c).storeUser(user);
		return user;
	}
}
