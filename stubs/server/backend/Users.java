package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Random;

/** Backend stand-in: start, login and user settings endpoints (version, codes, passwords, identities, settings). */
class Users {

	static void register() {
		on("userinfo", "getLoginInfo", p -> {
			List<JsonObject> l = byPhone(p.get("phone"));
			if (l.isEmpty() || !str(l.get(0), "password").equals(p.get("password"))) return fail("手机号码或密码错误");
			JsonObject u = l.get(0).deepCopy();
			u.remove("password");
			return ok("userInfo", u);
		});
		on("push", "delPushClientID", p -> {
			if (find("push", "clientID", p.get("clientID")) == null) return fail("设备不存在");
			delete("push", "clientID", p.get("clientID"));
			return ok("删除成功");
		});
		on("version", "checkVersion", p -> {
			JsonObject v = table("versions").get(table("versions").size() - 1).getAsJsonObject();
			return newer(str(v, "version"), p.get("version")) ? ok("version", v) : fail("已经是最新版本");
		});
		on("userinfo", "getCode", p -> {
			if (byPhone(p.get("phone")).isEmpty()) return fail("该手机号未注册");
			JsonObject c = find("codes", "phone", p.get("phone"));
			if (c == null) c = insert("codes", new JsonObject());
			String code;
			do code = String.valueOf(100000 + random.nextInt(900000)); while (code.equals(str(c, "code")));
			c.addProperty("phone", p.get("phone"));
			c.addProperty("code", code);
			return ok(code);
		});
		on("userinfo", "setPassword", p -> {
			List<JsonObject> l = byPhone(p.get("phone"));
			for (JsonObject u : l) u.addProperty("password", p.get("password"));
			return l.isEmpty() ? fail("该手机号未注册") : ok("密码设置成功");
		});
		on("userinfo", "setTelephone", p -> {
			if (!byPhone(p.get("newphone")).isEmpty()) return fail("该手机号已被使用");
			List<JsonObject> l = byPhone(p.get("phone"));
			for (JsonObject u : l) u.addProperty("phone", p.get("newphone"));
			return l.isEmpty() ? fail("设置失败") : ok("手机号码已更换");
		});
		on("userinfo", "setUser", p -> {
			JsonObject u = find("users", "identifier", p.get("id"));
			if (u == null) return fail("修改失败");
			u.addProperty("username", p.get("name"));
			if (p.containsKey("photo")) u.addProperty("head", p.get("photo"));
			return ok("修改成功");
		});
		on("userinfo", "getUsers", p -> {
			JsonArray a = new JsonArray();
			for (JsonObject u : byPhone(p.get("phone")))
				if (!str(u, "identifier").equals(p.get("id"))) a.add(identity(u));
			return a.size() == 0 ? fail("该账号无其他身份") : ok("bbtUser", a);
		});
		// The first row of a phone is its current identity, the one a login returns.
		on("userinfo", "changeUser", p -> {
			JsonObject u = null;
			for (JsonObject o : byPhone(p.get("phone"))) if (str(o, "identifier").equals(p.get("idnew"))) u = o;
			if (u == null) return fail("切换失败");
			JsonArray users = new JsonArray();
			users.add(u);
			for (JsonElement e : table("users")) if (e != u) users.add(e);
			db.add("users", users);
			return ok("切换成功");
		});
		on("feedback", "saveNotes", p -> {
			JsonObject n = new JsonObject();
			for (String k : new String[] { "kid", "phone", "content" }) n.addProperty(k, p.get(k));
			insert("notes", n);
			return ok("感谢您的反馈");
		});
		on("setting", "getSetting", p -> {
			JsonObject s = find("settings", "kid", p.get("kid"));
			return s == null ? fail("暂无设置") : ok("bbtSetting", s);
		});
		on("setting", "setSetting", p -> {
			JsonObject s = find("settings", "id", p.get("id"));
			if (s == null) return fail("设置失败");
			for (String k : new String[] { "isCheck", "isPhone", "isYanzheng" }) s.addProperty(k, p.get(k));
			s.addProperty("isPingZan", p.get("isPing"));
			return ok("设置成功");
		});
		on("kidname", "setKidname", p -> {
			JsonObject k = find("kindergartens", "kid", p.get("kid"));
			if (k == null) return fail("保存失败");
			k.addProperty("kidname", p.get("kname"));
			k.addProperty("manager", p.get("kmanage"));
			k.addProperty("phone", p.get("ktel"));
			for (JsonObject u : where("users", u -> p.get("kid").equals(str(u, "kid")))) u.addProperty("kidname", p.get("kname"));
			return ok("保存成功");
		});
	}

	private static final Random random = new Random();

	static List<JsonObject> byPhone(String phone) {
		return where("users", u -> phone != null && phone.equals(str(u, "phone")));
	}

	/** A user row as the app's BbtUser. */
	private static JsonObject identity(JsonObject u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", str(u, "identifier"));
		o.addProperty("kid", str(u, "kid"));
		o.addProperty("kname", str(u, "kidname"));
		o.addProperty("name", str(u, "username"));
		o.addProperty("tclass", str(u, "cclass"));
		o.addProperty("user", str(u, "position"));
		return o;
	}

	/** Whether dotted version v is above the one sent (none sent: any is). */
	private static boolean newer(String v, String sent) {
		String[] a = v.split("\\."), b = sent == null ? new String[0] : sent.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) return x > y;
		}
		return false;
	}
}
