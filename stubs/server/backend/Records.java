package backend;

import static backend.Backend.*;
import static backend.Home.eq;
import static backend.Home.newest;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** Backend stand-in: growth records (table "comment"), leave requests and messages ("feedback"), food-safety resources ("resource"). */
class Records {

	static void register() {
		on("comment", "getComment", p -> ok("bbtComment", page(newest(where("comment",
				o -> eq(o, "kid", p.get("kid")) && eq(o, "cno", p.get("cno")))), p)));
		on("comment", "saveComment", Records::saveComment);
		on("comment", "setCommentSum", p -> count("comment", p));
		on("comment", "delComment", p -> remove("comment", p));
		on("feedback", "getFeedback", Records::getFeedback);
		on("feedback", "saveFeedback", Records::saveFeedback);
		on("feedback", "replyFeedback", p -> {
			JsonObject o = find("feedback", "id", p.get("id"));
			if (o == null) return fail("信息不存在");
			o.addProperty("reply", p.get("reply"));
			o.addProperty("replyuser", p.get("replyuser"));
			o.addProperty("replytime", now());
			return ok("回复成功");
		});
		on("feedback", "delFeedback", p -> remove("feedback", p));
		on("resource", "getResource", p -> ok("bbtResource", page(newest(where("resource",
				o -> eq(o, "ctitle", p.get("ctitle")))), p)));
		on("resource", "setResSum", p -> count("resource", p));
	}

	/** The photo urls come as "url;url;": the first one is the record's picture. */
	private static JsonObject saveComment(Map<String, String> p) {
		JsonObject o = new JsonObject();
		for (String f : new String[] {"kid", "cno", "title", "content", "pubuser", "pubtel"}) o.addProperty(f, p.get(f));
		JsonArray photos = new JsonArray();
		for (String s : p.getOrDefault("pubpic", "").split(";")) if (!s.isEmpty()) photos.add(s);
		o.addProperty("pubpic", photos.size() == 0 ? "" : photos.get(0).getAsString());
		o.add("photos", photos);
		o.addProperty("pubtime", now());
		o.addProperty("sum", "0");
		insert("comment", o);
		return ok("发布成功");
	}

	/** A parent sees his own entries, a teacher those of his class, the principal all of the kindergarten's. */
	private static JsonObject getFeedback(Map<String, String> p) {
		String position = p.get("position");
		return ok("bbtFeedback", page(newest(where("feedback", o -> eq(o, "kid", p.get("kid")) && eq(o, "title", p.get("title"))
				&& ("园长".equals(position) || ("家长".equals(position) ? eq(o, "pubtel", p.get("phone")) : eq(o, "pubclass", p.get("pubclass")))))), p));
	}

	/** The app sends the author's role as "pubwuser". */
	private static JsonObject saveFeedback(Map<String, String> p) {
		JsonObject o = new JsonObject();
		for (String f : new String[] {"kid", "title", "content", "spantime", "pubuser", "pubtel", "pubclass"}) o.addProperty(f, p.get(f));
		o.addProperty("position", p.get("pubwuser"));
		o.addProperty("pubtime", now());
		o.addProperty("reply", "");
		insert("feedback", o);
		return ok("发布成功");
	}

	private static JsonObject count(String table, Map<String, String> p) {
		JsonObject o = find(table, "id", p.get("id"));
		if (o == null) return fail("信息不存在");
		o.addProperty("sum", String.valueOf(Integer.parseInt(str(o, "sum")) + 1));
		return ok("");
	}

	private static JsonObject remove(String table, Map<String, String> p) {
		if (find(table, "id", p.get("id")) == null) return fail("信息不存在");
		delete(table, "id", p.get("id"));
		return ok("删除成功");
	}
}
