package in.gov.torlenia.supremecourt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import courtserver.CourtServer;

import java.util.concurrent.Callable;

/**
 * Runs the court server stand-in for the tests. Each Robolectric sandbox has its own BuildConfig,
 * so each starts its own server and points the setting at it before BuildConfig is read there.
 */
final class StubServer {
	static HttpServer server;

	static void start() throws Exception {
		if (server == null) {
			server = CourtServer.start(0);
			System.setProperty("supremecourt.server", "http://127.0.0.1:" + server.getAddress().getPort());
			assertEquals(System.getProperty("supremecourt.server"), BuildConfig.SERVER);
		}
	}

	/** Stops the server for the duration of body, then starts it again on the same port. */
	static void whileStopped(Body body) throws Exception {
		int port = server.getAddress().getPort();
		server.stop(0);
		try {
			body.run();
		} finally {
			server = CourtServer.start(port);
		}
	}

	interface Body {
		void run() throws Exception;
	}

	/** Runs the main looper until done holds, as background tasks finish on their own threads. */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
		}
		fail("timed out");
	}
}
