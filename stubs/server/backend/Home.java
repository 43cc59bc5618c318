package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

/** Backend stand-in: endpoints of the main screen's tabs (popup, banner, entry/exit records, class circle, likes, classes, resource categories, push ids). */
class Home {

	static void register() {
		on("userinfo", "getToast", p -> {
			JsonArray t = table("toast");
			if (t.size() == 0) return fail("暂无");
			JsonArray last = new JsonArray();
			last.add(t.get(t.size() - 1));
			return ok("bbtResource", last);
		});
		on("intro", "getBanner", p -> ok("bbtIntro", newest(where("intro",
				o -> eq(o, "kid", p.get("kid")) && o.has("isshow") && o.get("isshow").getAsBoolean()))));
		on("comeinfo", "getComeinfo", p -> {
			String key = p.getOrDefault("key", ""), skey = p.getOrDefault("skey", ""), search = p.getOrDefault("search", "");
			String keyField = "教师".equals(p.get("position")) ? "class_" : "phone";
			return someOrFail("bbtComeinfo", page(newest(where("comeinfo", o -> eq(o, "kid", p.get("kid"))
					&& (key.isEmpty() || eq(o, keyField, key)) && (skey.isEmpty() || eq(o, "type", skey))
					&& str(o, "cname").contains(search))), p));
		});
		on("intro", "getInfoSns", p -> {
			String pubclass = p.getOrDefault("pubclass", "");
			JsonObject user = find("users", "phone", p.get("phone"));
			String cls = !pubclass.isEmpty() && !"全园".equals(pubclass) ? pubclass
					: "园长".equals(p.get("position")) ? "" : user == null ? null : str(user, "cclass");
			return someOrFail("bbtIntro", page(newest(where("intro", o -> eq(o, "kid", p.get("kid"))
					&& eq(o, "ctitle", p.get("ctitle")) && ("".equals(cls) || eq(o, "pubclass", cls)))), p));
		});
		on("intro", "setInfoZan", p -> {
			JsonObject post = find("intro", "id", p.get("id"));
			if (post == null) return fail("信息不存在");
			if (!where("zan", o -> eq(o, "intro", p.get("id")) && eq(o, "phone", p.get("phone"))).isEmpty())
				return fail("已经点过赞了");
			insert("zan", row("intro", p.get("id"), "phone", p.get("phone"), "name", p.get("name")));
			String zan = str(post, "zan");
			post.addProperty("zan", String.valueOf(zan == null ? 1 : Integer.parseInt(zan) + 1));
			return ok("点赞成功");
		});
		on("class", "getClass", p -> {
			JsonObject user = find("users", "phone", p.get("phone"));
			return ok("bbtClass", where("classes", o -> eq(o, "kid", p.get("kid"))
					&& ("园长".equals(p.get("position")) || user != null && eq(o, "cname", str(user, "cclass")))));
		});
		on("resource", "getResTitle", p -> ok("bbtRestitle", where("restitle", o -> eq(o, "kid", p.get("kid")))));
		on("push", "savePushClientID", p -> {
			if (find("users", "phone", p.get("phone")) == null) return fail("用户不存在");
			delete("push", "phone", p.get("phone"));
			insert("push", row("kid", p.get("kid"), "cclass", p.get("cclass"), "phone", p.get("phone"),
					"clientID", p.get("clientID"), "model", p.get("model")));
			return ok("保存成功");
		});
	}

	static boolean eq(JsonObject o, String field, String value) {
		return value != null && value.equals(str(o, field));
	}

	static List<JsonObject> newest(List<JsonObject> rows) {
		Collections.reverse(rows);
		return rows;
	}

	static JsonObject someOrFail(String field, JsonArray rows) {
		return rows.size() == 0 ? fail("暂无记录") : ok(field, rows);
	}

	private static JsonObject row(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		return o;
	}
}
