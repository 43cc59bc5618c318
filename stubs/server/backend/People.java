package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/** Backend stand-in: children, teachers and parents (action=children, teacher, family). */
class People {

	private static final String[] CHILD = {"kid", "cname", "cardno", "csex", "cclass", "cbirth", "caddress", "chead"};
	private static final String[] TEACHER = {"kid", "tname", "tcardno", "tclass", "tsex", "tmobile", "tbirth", "taddress", "thead"};
	private static final String[] FAMILY = {"kid", "cardno", "fcardno", "fname", "flink", "ftel", "fsex", "fbirth", "faddress", "fhead"};

	static void register() {
		on("children", "getChildrenList", p -> {
			String key = p.getOrDefault("key", ""), kid = p.get("kid");
			boolean parent = "家长".equals(p.get("position"));
			return list("bbtChildren", where("children", c -> kid != null && kid.equals(str(c, "kid"))
					&& (parent ? key.equals(str(c, "cardno")) : inClass(key, str(c, "cclass")))
					&& found(p, str(c, "cname"))), p);
		});
		on("children", "addChildren", p -> add("children", "cno", CHILD, p));
		on("children", "setChildren", p -> set("children", "cno", CHILD, p));
		on("children", "delChildren", p -> del("children", "cno", p));
		on("teacher", "getTeacherList", p -> list("bbtTeacher", where("teachers", t -> of(p, t)
				&& inClass(p.getOrDefault("key", ""), str(t, "tclass")) && found(p, str(t, "tname"))), p));
		on("teacher", "getTeacherAll", p -> list("bbtTeacher", where("teachers", t -> of(p, t)
				&& ("园长".equals(p.get("position")) || inClass(p.getOrDefault("cclass", ""), str(t, "tclass")))), p));
		on("teacher", "addTeacher", p -> add("teachers", "tno", TEACHER, p));
		on("teacher", "setTeacher", p -> set("teachers", "tno", TEACHER, p));
		on("teacher", "delTeacher", p -> del("teachers", "tno", p));
		on("family", "getFamilyList", p -> parents(p, p.get("cardno")));
		on("family", "getFamilyBycno", p -> {
			JsonObject c = find("children", "cno", p.get("cno"));
			return c == null ? fail("学生不存在") : parents(p, str(c, "cardno"));
		});
		on("family", "addFamily", p -> add("families", "fid", FAMILY, p));
		on("family", "delFamily", p -> del("families", "fid", p));
	}

	private static boolean of(Map<String, String> p, JsonObject row) {
		return p.get("kid") != null && p.get("kid").equals(str(row, "kid"));
	}

	/** An empty key or "全园" is the whole kindergarten. */
	private static boolean inClass(String key, String cclass) {
		return key.isEmpty() || key.equals("全园") || key.equals(cclass);
	}

	private static boolean found(Map<String, String> p, String name) {
		String s = p.get("search");
		return s == null || s.isEmpty() || name != null && name.contains(s);
	}

	private static JsonObject list(String field, List<JsonObject> rows, Map<String, String> p) {
		JsonArray a = page(rows, p);
		return a.size() == 0 ? fail("暂无数据") : ok(field, a);
	}

	private static JsonObject parents(Map<String, String> p, String cardno) {
		List<JsonObject> rows = where("families", f -> of(p, f) && cardno != null && cardno.equals(str(f, "cardno")));
		return rows.isEmpty() ? fail("暂无数据") : ok("bbtFamily", rows);
	}

	private static JsonObject add(String table, String key, String[] fields, Map<String, String> p) {
		JsonObject row = insert(table, copy(new JsonObject(), fields, p));
		row.addProperty(key, str(row, "id"));
		return ok("添加成功");
	}

	private static JsonObject set(String table, String key, String[] fields, Map<String, String> p) {
		JsonObject row = find(table, key, p.get(key));
		if (row == null) return fail("记录不存在");
		copy(row, fields, p);
		return ok("保存成功");
	}

	private static JsonObject del(String table, String key, Map<String, String> p) {
		if (find(table, key, p.get(key)) == null) return fail("记录不存在");
		delete(table, key, p.get(key));
		return ok("删除成功");
	}

	/** The sent fields only: the app leaves out what it has no value for. */
	private static JsonObject copy(JsonObject row, String[] fields, Map<String, String> p) {
		for (String f : fields) if (p.containsKey(f)) row.addProperty(f, p.get(f));
		return row;
	}
}
