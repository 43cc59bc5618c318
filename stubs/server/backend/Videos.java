package backend;

import static backend.Backend.*;
import static backend.Home.eq;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

/** Backend stand-in: food-safety video (the recorder's address and login, its cameras, their opening hours and the tip). */
class Videos {

	static void register() {
		on("videos", "getVideoServer", p -> {
			List<JsonObject> l = where("videodevices", o -> eq(o, "kid", p.get("kid")));
			return l.isEmpty() ? fail("暂无摄像头设备") : ok("bbtVideoDevice", l);
		});
		on("videos", "setVideoDevices", p -> {
			JsonObject d = find("videodevices", "id", p.get("id"));
			if (d == null || !eq(d, "kid", p.get("kid"))) return fail("设备不存在");
			String[] vids = gson.fromJson(p.get("vid"), String[].class), names = gson.fromJson(p.get("vname"), String[].class);
			for (int i = 0; i < vids.length; i++) {
				if (camera(p.get("kid"), "cid", vids[i]) != null) continue;
				JsonObject v = new JsonObject();
				for (String[] f : new String[][] {{"kid", p.get("kid")}, {"cid", vids[i]}, {"vname", names[i]}, {"vpic", ""}, {"vmark", "1"}, {"vclass", ""}})
					v.addProperty(f[0], f[1]);
				insert("videos", v);
			}
			copy(d, p, "cid", "dname", "serial", "count");
			return ok("更新成功");
		});
		on("videos", "getVideoListA", p -> {
			String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
			JsonArray out = new JsonArray();
			for (JsonObject o : where("videos", c -> eq(c, "kid", p.get("kid"))
					&& ("园长".equals(p.get("position")) || "".equals(str(c, "vclass")) || eq(c, "vclass", p.get("key"))))) {
				JsonObject v = o.deepCopy();
				v.addProperty("vmark", state(o, now));
				out.add(v);
			}
			return out.size() == 0 ? fail("暂未开通摄像头") : ok("bbtVideoList", out);
		});
		on("videos", "getVideoStatus", p -> {
			JsonObject o = camera(p.get("kid"), "id", p.get("cid"));
			String s = o == null ? "0" : state(o, p.get("time"));
			return "1".equals(s) ? ok(closing(o, p.get("time")))
					: fail("0".equals(s) ? "该摄像头不在线" : "3".equals(s) ? "已过期，请续费" : "不在开放时间段");
		});
		on("videos", "getVideoTip", p -> {
			JsonObject d = find("videodevices", "kid", p.get("kid"));
			return d == null || camera(p.get("kid"), "cid", p.get("cid")) == null ? fail("暂无提示") : ok(str(d, "tip"));
		});
		on("videos", "setVideo", p -> save(find("videos", "id", p.get("id")), p, "vname", "vpic", "vmark"));
		on("videos", "setVideoPic", p -> save(find("videos", "id", p.get("id")), p, "vpic"));
		on("videos", "setVideoDeviceName", p -> save(find("videodevices", "id", p.get("id")), p, "dname"));
		on("videos", "getVideoTime", p -> {
			JsonObject s = spans(p.get("kid"), p.get("id"));
			return s == null ? fail("暂无时间段") : ok("timeSpan", s);
		});
		on("videos", "setVideoTime", p -> {
			String kid = p.get("kid"), id = p.get("id");
			if (!"0".equals(id) && camera(kid, "id", id) == null) return fail("摄像头不存在");
			List<JsonObject> own = where("videotimes", o -> eq(o, "kid", kid) && eq(o, "vid", id));
			JsonObject s = own.isEmpty() ? insert("videotimes", new JsonObject()) : own.get(0);
			s.addProperty("kid", kid);
			s.addProperty("vid", id);
			for (String[] f : new String[][] {{"amtimestart", "amstart"}, {"amtimeend", "amend"}, {"pmtimestart", "pmstart"}, {"pmtimeend", "pmend"}, {"mark", "isweek"}})
				s.addProperty(f[0], p.get(f[1]));
			return ok("设置成功");
		});
	}

	private static JsonObject camera(String kid, String field, String value) {
		List<JsonObject> l = where("videos", o -> eq(o, "kid", kid) && eq(o, field, value));
		return l.isEmpty() ? null : l.get(0);
	}

	/** "0" switched off, "3" expired, "2" outside its hours at time ("HH:mm"), "1" open. */
	private static String state(JsonObject o, String time) {
		String expire = str(o, "expire");
		return !"1".equals(str(o, "vmark")) ? "0" : expire != null && expire.compareTo(LocalDate.now().toString()) < 0 ? "3"
				: closing(o, time) == null ? "2" : "1";
	}

	/** The end of the camera's span that holds time today, or null; weekends only when its spans say so. */
	private static String closing(JsonObject o, String time) {
		JsonObject s = spans(str(o, "kid"), str(o, "id"));
		DayOfWeek day = LocalDate.now().getDayOfWeek();
		if (s == null || time == null || (day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY) && !"1".equals(str(s, "mark"))) return null;
		for (String half : new String[] {"am", "pm"})
			if (time.compareTo(str(s, half + "timestart")) >= 0 && time.compareTo(str(s, half + "timeend")) <= 0) return str(s, half + "timeend");
		return null;
	}

	/** The camera's own spans, else the kindergarten's (id "0"). */
	private static JsonObject spans(String kid, String id) {
		for (String vid : new String[] {id, "0"})
			for (JsonObject s : where("videotimes", o -> eq(o, "kid", kid) && eq(o, "vid", vid))) return s;
		return null;
	}

	private static JsonObject save(JsonObject row, Map<String, String> p, String... fields) {
		if (row == null) return fail("修改失败");
		copy(row, p, fields);
		return ok("修改成功");
	}

	private static void copy(JsonObject row, Map<String, String> p, String... fields) {
		for (String f : fields) if (p.containsKey(f)) row.addProperty(f, p.get(f));
	}
}
