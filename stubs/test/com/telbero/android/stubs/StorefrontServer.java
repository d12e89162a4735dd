/*
 * Stand-in for the storefront API and log server, which can't be reached here: it listens on
 * 127.0.0.1 at a free port, records each request's method, path with query, and body, and answers 200.
 */
package com.telbero.android.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StorefrontServer implements AutoCloseable {

	private final BlockingQueue<String> requests = new LinkedBlockingQueue<>();
	private final HttpServer server;

	public StorefrontServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : "\n" + body));
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** @return "METHOD path?query", and a new line and the body if any; null after the seconds given */
	public String next(int seconds) throws InterruptedException {
		return requests.poll(seconds, TimeUnit.SECONDS);
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
