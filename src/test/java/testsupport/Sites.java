/*
 * Keeps one lazily started StubWebServer with its files in a temporary folder. put and remove
 * write and delete the file the server reads for a url, and waitFor pumps the main looper so work
 * posted from worker threads runs.
 */
package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StubWebServer;

/** One stand-in web server for the whole run; each test serves its own pages through it. */
public class Sites {
	static StubWebServer server;
	static File root;

	public static StubWebServer server() {
		try {
			// Starting only once keeps one folder and one set of proxy properties for all later
			// calls.
			if (server == null) {
				root = Files.createTempDirectory("sites").toFile();
				server = StubWebServer.start(root);
			}
			return server;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void put(String url, String body) {
		put(url, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static void put(String url, byte[] body) {
		server();
		try {
			URL u = new URL(url);
			File f = new File(root, u.getHost() + u.getPath() + (u.getQuery() == null ? "" : "?" + u.getQuery()));
			f.getParentFile().mkdirs();
			// An existing file is overwritten, so put can also change a page between requests.
			FileOutputStream fos = new FileOutputStream(f);
			fos.write(body);
			fos.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void remove(String url) {
		try {
			URL u = new URL(url);
			// The server then answers 404; removing a url never put does nothing.
			new File(root, u.getHost() + u.getPath() + (u.getQuery() == null ? "" : "?" + u.getQuery())).delete();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds (worker threads post to it), 10 s at most. */
	public static void waitFor(BooleanSupplier condition) {
		// The condition is checked before each 20 ms sleep, and the looper is idled after it, so
		// posted callbacks run before the next check.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
