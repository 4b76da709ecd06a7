/*
 * Each test creates one server, stores page bodies keyed by request path and points the app at
 * url(path); stop frees the port in tearDown.
 */
package com.sydabex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves the bodies put into pages on 127.0.0.1; any other path answers 404.
 */
public class TestServer implements HttpHandler {
	/**
	 * The map is concurrent because handle runs on the server's own thread while the tests change
	 * it.
	 */
	public final Map<String, byte[]> pages = new ConcurrentHashMap<String, byte[]>();
	private final HttpServer server;

	public TestServer() throws IOException {
		// Port 0 lets the system pick a free port, and port() reads back the one it chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange exchange) throws IOException {
		byte[] body = pages.get(exchange.getRequestURI().getPath());
		// A length of -1 means no body follows, so only a found page writes one.
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
