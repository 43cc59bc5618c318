package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/** Backend stand-in: upload token, uploads and file serving. */
class Files {

	static void reset() {
	}

	static void token(HttpExchange ex) throws IOException {
		Backend.send(ex, 404, "text/plain", new byte[0]);
	}

	static void handle(HttpExchange ex) throws IOException {
		Backend.send(ex, 404, "text/plain", new byte[0]);
	}
}
