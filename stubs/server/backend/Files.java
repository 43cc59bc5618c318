/*
 * Any name under /files/ gets the same blank 8x8 PNG in this stub, while the real photo store
 * serves the photo that name refers to.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Backend stand-in: token.php (an upload token of the cloud storage's form), the storage's form upload
 * (POST / on port 80, answering {"hash","key"}), the stored files at /<key> and entry/exit photos at /files/<name>.
 */
class Files {

	private static final Map<String, byte[]> stored = new HashMap<>();

	static synchronized void reset() {
		stored.clear();
	}

	static void token(HttpExchange ex) throws IOException {
		String policy = "{\"scope\":\"kindergarten\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
		// This token is unsigned: its middle part is fixed text rather than a signature of the
		// policy, unlike the upload tokens the real storage service issues.
		String token = "stand-in:sign:" + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
		Backend.send(ex, 200, "text/plain", token.getBytes(StandardCharsets.UTF_8));
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if ("POST".equals(ex.getRequestMethod())) {
			upload(ex);
		} else if (path.startsWith("/files/")) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
			Backend.send(ex, 200, "image/png", png.toByteArray());
		} else {
			byte[] file;
			synchronized (Files.class) {
				file = stored.get(path.substring(1));
			}
			String type = URLConnection.guessContentTypeFromName(path);
			if (file == null) Backend.send(ex, 404, "text/plain", new byte[0]);
			else Backend.send(ex, 200, type == null ? "application/octet-stream" : type, file);
		}
	}

	/** multipart/form-data with the parts token and file: stored under a new key. */
	private static void upload(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(Backend.read(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
		Map<String, String> parts = new HashMap<>();
		String name = "";
		for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) continue;
			String head = part.substring(0, end);
			String field = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (field.equals("file")) name = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
			parts.put(field, part.substring(end + 4, part.length() - 2));
		}
		byte[] file = parts.get("file").getBytes(StandardCharsets.ISO_8859_1);
		String key;
		synchronized (Files.class) {
			key = "u" + (stored.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
			stored.put(key, file);
		}
		JsonObject reply = new JsonObject();
		// The hash here is Java's array hash of the bytes, not the content digest the real storage
		// service returns.
		reply.addProperty("hash", Integer.toHexString(Arrays.hashCode(file)));
		reply.addProperty("key", key);
		Backend.send(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
	}
}
