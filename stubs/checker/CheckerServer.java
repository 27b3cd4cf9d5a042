/*
 * Stand-in for the checker server that EventService posts its status report to, which can't be
 * had here. It answers as that server does for an install it doesn't licence: every report is
 * refused with "Frozen Device". It listens on this machine only (127.0.0.1, a free port); tests
 * start it and point EventService's EVENT_URL setting at url().
 */
package checker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class CheckerServer {

	static final String PATH = "/webservice/checker2.php";

	private final HttpServer server;
	private volatile String lastReport;

	public CheckerServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(PATH, this::answer);
		server.start();
	}

	private void answer(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			if (pair.startsWith("userdata=")) {
				lastReport = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
			}
		}
		byte[] reply = "Frozen Device".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** The address to post reports to. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** The userdata of the last report received, or null. */
	public String lastReport() {
		return lastReport;
	}

	public void stop() {
		server.stop(0);
	}
}
