/*
 * Stand-in for the web sites the app reads (daily sentences, news channel, online dictionary,
 * example sentences, audio, images, ad list, SponiaHttpClient's service). It replaces those
 * outside servers in tests and runs: a JDK HttpServer on 127.0.0.1 (loopback only) that serves the
 * files under root/<host>/<path>[?<query>]. start() makes the JVM send plain http through it as a
 * proxy (http.proxyHost/http.proxyPort) and points sponia.server at it.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class StubWebServer {

	final File root;
	final HttpServer server;
	volatile String lastBody;

	private StubWebServer(File root) throws IOException {
		this.root = root.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
	}

	/** Starts a server for root and routes the JVM's http through it. */
	public static StubWebServer start(File root) throws IOException {
		StubWebServer s = new StubWebServer(root);
		s.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		System.setProperty("http.nonProxyHosts", "localhost|127.*|[::1]");
		System.setProperty("sponia.server", "http://127.0.0.1:" + s.port());
		return s;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("http.nonProxyHosts");
		System.clearProperty("sponia.server");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The body of the last POST, null before any. */
	public String lastBody() {
		return lastBody;
	}

	void serve(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) > 0) {
			body.write(buffer, 0, len);
		}
		if ("POST".equals(exchange.getRequestMethod())) {
			lastBody = body.toString("UTF-8");
		}
		// a proxy request names the host in the uri, a direct one in the Host header
		URI uri = exchange.getRequestURI();
		String host = uri.getHost();
		if (host == null) {
			host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
		}
		String path = uri.getRawPath();
		if (path.endsWith("/")) {
			path += "index.html";
		}
		String name = path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		File file = new File(new File(root, host), name).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
			byte[] msg = ("not found: " + host + name).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, msg.length);
			exchange.getResponseBody().write(msg);
			exchange.close();
			return;
		}
		byte[] data = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", contentType(path));
		exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, data.length == 0 ? -1 : data.length);
		OutputStream os = exchange.getResponseBody();
		os.write(data);
		os.close();
	}

	static String contentType(String path) {
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		switch (ext) {
		case "html":
		case "shtml":
			return "text/html; charset=utf-8";
		case "xml":
			return "text/xml; charset=utf-8";
		case "txt":
			return "text/plain; charset=utf-8";
		case "json":
			return "application/json; charset=utf-8";
		case "mp3":
			return "audio/mpeg";
		case "png":
			return "image/png";
		case "jpg":
			return "image/jpeg";
		default:
			return "application/octet-stream";
		}
	}
}
