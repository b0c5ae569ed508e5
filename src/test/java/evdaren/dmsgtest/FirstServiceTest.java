/*
 * Drives FirstService against a local HTTP server by calling onStartCommand on a built service,
 * with the URL and file name in the mySecondUrl and myName extras. It then waits for the service's
 * threads through GetDmsgTest.settle and reads the toast the service left. The tests check where
 * the picture lands, that a repeat start is silent and which inputs fail. They also check that the
 * start returns before the download ends and how HttpDownloader.download treats a text page.
 */
package evdaren.dmsgtest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static evdaren.dmsgtest.GetDmsgTest.settle;

import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import download.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Pictures and pages are served by a few lines on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FirstServiceTest {
	/**
	 * Ten bytes starting with the GIF header letters. The test compares them byte for byte with
	 * the written file, so they need not form a whole image.
	 */
	private static final byte[] PICTURE = {'G', 'I', 'F', '8', '9', 'a', 0, 1, 2, 3};
	private HttpServer server;
	private String base;
	/** The server answers once this is down. */
	private volatile CountDownLatch answer = new CountDownLatch(0);

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which base then reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				// Waits at most five seconds and then answers anyway, so a held latch cannot hang
				// a test.
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// Any .gif path gets the picture. Other paths get three lines split by both \n and
			// \r\n, so download is checked against both line ends.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".gif") ? PICTURE : "one\ntwo\r\nthree".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private void start(String url, String name) throws InterruptedException {
		start(new Intent().putExtra("mySecondUrl", url).putExtra("myName", name));
		settle();
	}

	private void start(Intent intent) {
		// Only create runs in the lifecycle. onStartCommand is then called directly with startId
		// 1, so the intent may be null, as in the restart test.
		Robolectric.buildService(FirstService.class).create().get().onStartCommand(intent, 0, 1);
	}

	@Test
	public void thePictureIsWrittenOnceUnderAbcdef() throws Exception {
		start(base + "abcdef012.gif", "abcdef012.gif");
		File file = new File(Environment.getExternalStorageDirectory(), "abcdef/abcdef012.gif");
		assertArrayEquals(PICTURE, Files.readAllBytes(file.toPath()));
		assertEquals("get picture success", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The file now exists, and a second start with the same name shows no toast at all.
		start(base + "abcdef012.gif", "abcdef012.gif");
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRejectedNameOrAFailedDownloadFails() throws Exception {
		// A name that climbs out of the folder, a missing name and a server that no longer listens
		// all end in the same toast.
		start(base + "abcdef012.gif", "../x.gif");
		assertEquals("fail in service", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		start(base + "abcdef012.gif", null);
		assertEquals("fail in service", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		server.stop(0);
		start(base + "abcdef012.gif", "abcdef012.gif");
		assertEquals("fail in service", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServiceReturnsBeforeThePictureComesAndARestartDoesNothing() throws Exception {
		answer = new CountDownLatch(1);
		start(new Intent().putExtra("mySecondUrl", base + "abcdef012.gif").putExtra("myName", "abcdef012.gif"));
		// The server is still held, so the absence of a toast shows that onStartCommand returned
		// before the download ended.
		assertNull(ShadowToast.getTextOfLatestToast());
		answer.countDown();
		settle();
		assertEquals("get picture success", ShadowToast.getTextOfLatestToast());
		// An app dies of what any of its threads throws; so does this test.
		Throwable[] thrown = new Throwable[1];
		// Collects anything thrown on any thread during the null-intent start. The handler is
		// removed before the asserts so that it does not carry into other tests.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		ShadowToast.reset();
		start(null);
		settle();
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertNull(thrown[0]);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadJoinsTheLinesAndGivesEmptyWhenNothingAnswers() {
		HttpDownloader downloader = new HttpDownloader();
		assertEquals("onetwothree", downloader.download(base + "page"));
		server.stop(0);
		// With the server stopped the connection fails, and download gives the empty string rather
		// than null or an exception.
		assertEquals("", downloader.download(base + "page"));
	}
}
