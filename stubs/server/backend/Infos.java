package backend;

import static backend.Backend.*;
import static backend.Home.eq;
import static backend.Home.newest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Backend stand-in: the school's published items (table "intro": notices, recipes, homework, articles), their reads and reviews. */
class Infos {

	static void register() {
		on("intro", "getInfo", p -> ok("bbtIntro", page(newest(where("intro",
				o -> eq(o, "kid", p.get("kid")) && eq(o, "ctitle", p.get("ctitle")))), p)));
		on("intro", "getInfoClass", Infos::getInfoClass);
		on("intro", "saveInfo", Infos::saveInfo);
		on("intro", "delInfo", p -> {
			if (find("intro", "id", p.get("id")) == null) return fail("信息不存在");
			delete("intro", "id", p.get("id"));
			return ok("删除成功");
		});
		on("intro", "getArticle", p -> ok("bbtIntro", page(newest(where("intro", o -> eq(o, "kid", p.get("kid"))
				&& !where("users", u -> eq(u, "phone", str(o, "pubtel")) && eq(u, "position", "教师")).isEmpty()
				&& ("园长".equals(p.get("position")) || eq(o, "pubtel", p.get("phone"))))), p)));
		on("intro", "checkArticle", p -> {
			JsonObject o = find("intro", "id", p.get("id"));
			if (o == null) return fail("信息不存在");
			o.addProperty("mark", p.get("flag"));
			return ok("审核成功");
		});
		on("intro", "setInfoSum", Infos::setInfoSum);
		on("intro", "getInfoViewer", p -> ok("bbtViewer", page(readers(p.get("id")), p)));
		on("intro", "getInfoViewerNo", Infos::getInfoViewerNo);
	}

	/** A class name narrows the list to that class and the whole school's items; with none, a non-principal sees his own class. */
	private static JsonObject getInfoClass(Map<String, String> p) {
		String pubclass = p.getOrDefault("pubclass", "");
		JsonObject user = find("users", "phone", p.get("phone"));
		String cls = pubclass.isEmpty() && !"园长".equals(p.get("position")) && user != null ? str(user, "cclass") : pubclass;
		boolean all = find("classes", "cname", cls) == null;
		return ok("bbtIntro", page(newest(where("intro", o -> eq(o, "kid", p.get("kid")) && eq(o, "ctitle", p.get("ctitle"))
				&& (all || eq(o, "pubclass", cls) || eq(o, "pubclass", "全园")))), p));
	}

	private static JsonObject saveInfo(Map<String, String> p) {
		JsonObject o = new JsonObject();
		for (String f : new String[] {"kid", "ctitle", "title", "content", "pubclass"}) o.addProperty(f, p.get(f));
		o.addProperty("pubuser", p.get("name"));
		o.addProperty("pubtel", p.get("phone"));
		JsonObject user = find("users", "phone", p.get("phone"));
		o.addProperty("pubhead", user == null ? "" : str(user, "head"));
		JsonArray photos = new JsonArray();
		for (String s : p.getOrDefault("pubpic", "").split(";")) if (!s.isEmpty()) photos.add(s);
		o.addProperty("pubpic", photos.size() == 0 ? "" : photos.get(0).getAsString());
		o.add("photos", photos);
		o.addProperty("pubtime", now());
		o.addProperty("sum", "0");
		o.addProperty("ping", "0");
		o.addProperty("zan", "0");
		// a teacher's post is an article: it awaits the principal's review
		o.addProperty("mark", "教师".equals(p.get("position")) ? "0" : "1");
		o.addProperty("isshow", "1".equals(p.get("isshow")));
		insert("intro", o);
		return ok("发布成功");
	}

	private static JsonObject setInfoSum(Map<String, String> p) {
		JsonObject o = find("intro", "id", p.get("id"));
		if (o == null) return fail("信息不存在");
		o.addProperty("sum", String.valueOf(Integer.parseInt(str(o, "sum")) + 1));
		List<JsonObject> mine = where("viewer", v -> eq(v, "iid", p.get("id")) && eq(v, "phone", p.get("phone")));
		JsonObject v = mine.isEmpty() ? new JsonObject() : mine.get(0);
		if (mine.isEmpty()) {
			JsonObject user = find("users", "phone", p.get("phone"));
			v.addProperty("iid", p.get("id"));
			v.addProperty("phone", p.get("phone"));
			v.addProperty("user", p.get("name"));
			v.addProperty("head", user == null ? "" : str(user, "head"));
			v.addProperty("sum", "0");
			table("viewer").add(v);
		}
		v.addProperty("time", now());
		v.addProperty("sum", String.valueOf(Integer.parseInt(str(v, "sum")) + 1));
		return ok("");
	}

	private static List<JsonObject> readers(String id) {
		return newest(where("viewer", v -> eq(v, "iid", id)));
	}

	/** Users of the item's class (of the whole kindergarten when it names no class) who have not read it. */
	private static JsonObject getInfoViewerNo(Map<String, String> p) {
		String cls = p.get("pubclass");
		boolean all = find("classes", "cname", cls) == null;
		List<JsonObject> read = readers(p.get("id"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject u : where("users", u -> eq(u, "kid", p.get("kid")) && (all || eq(u, "cclass", cls))
				&& read.stream().noneMatch(r -> eq(r, "phone", str(u, "phone"))))) {
			JsonObject v = new JsonObject();
			v.addProperty("user", str(u, "username"));
			v.addProperty("head", str(u, "head"));
			v.addProperty("time", str(u, "cclass"));
			v.addProperty("sum", "");
			rows.add(v);
		}
		return ok("bbtViewer", page(rows, p));
	}
}
