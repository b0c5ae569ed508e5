/*
 * Fills in the main screen's words, theme and size, presses the get button, and checks what
 * reaches a local server at /IwitHttpProxy/moAction.do and what the app does with its reply. The
 * server records the raw query and answers with whatever reply a test has set, and the answer
 * latch can hold that answer back. settle, shared with FirstServiceTest, waits for the app's
 * threads and then drains the main looper, so assertions made after it see the finished work.
 */
package evdaren.dmsgtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The message server here is a few lines that record the request and give a set reply. */
@RunWith(RobolectricTestRunner.class)
public class GetDmsgTest {
	private HttpServer server;
	private String query;
	private String reply;
	/** The server answers once this is down; a test that holds it sees what happens meanwhile. */
	private volatile CountDownLatch answer = new CountDownLatch(0);

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/IwitHttpProxy/moAction.do", exchange -> {
			// Takes the raw query, so percent-escapes such as %2b stay as they were sent.
			query = exchange.getRequestURI().getRawQuery();
			try {
				answer.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Host and port reach the app under test through the dmsg.host property, which is cleared
		// after each test.
		System.setProperty("dmsg.host", "127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("dmsg.host");
	}

	private IwitDmsg ask(String words) {
		IwitDmsg activity = Robolectric.setupActivity(IwitDmsg.class);
		((EditText) activity.findViewById(R.id.edit)).setText(words);
		((Spinner) activity.findViewById(R.id.spinnerGettheme)).setSelection(2);
		((Spinner) activity.findViewById(R.id.spinnerGetsize)).setSelection(1);
		// Runs the work that the text and spinner changes posted to the main thread, before the
		// click reads them.
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.getdmsg).performClick();
		return activity;
	}

	/** Waits for the app's own threads to end, then runs what they handed back to the main thread. */
	static void settle() throws InterruptedException {
		// Only threads whose class is declared in the app's package are joined, for at most five
		// seconds each. Plain java.lang.Thread objects and the server's own threads are not waited
		// for.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().startsWith("evdaren.dmsgtest."))
				thread.join(5000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wordsThemeAndSizeGoToTheServerAndItsPictureToFirstService() throws Exception {
		String url = "http://127.0.0.1:9046/IwitHttpProx/abcdef012.gif";
		// The URL is exactly 48 characters, with the 13-character name filling its end. The assert
		// on mySecondUrl shows that the extra line does not reach the service.
		reply = url + "\nrest";
		IwitDmsg activity = ask("Hi!\u4e2d");
		settle();
		assertEquals("param=fomtk46000%2b1%2b4600" + "4800690021002d4e" + "%2b3@iwit%2b240", query);
		Intent service = shadowOf(activity).getNextStartedService();
		assertEquals(FirstService.class.getName(), service.getComponent().getClassName());
		assertEquals(url, service.getStringExtra("mySecondUrl"));
		assertEquals("abcdef012.gif", service.getStringExtra("myName"));
		assertEquals("abcdef012.gif", activity.pictname);
	}

	@Test
	public void aShortReplyShowsNoPictureAndStartsNoService() throws Exception {
		// A 15-character reply, shorter than the 48-character URL above, leaves pictname null,
		// shows the toast and starts nothing.
		reply = "error: no words";
		IwitDmsg activity = ask("Hi");
		settle();
		assertEquals("no picture", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedService());
		assertNull(activity.pictname);
	}

	@Test
	public void theScreenGoesOnWhileTheServerIsSlow() throws Exception {
		reply = "http://127.0.0.1:9046/IwitHttpProx/abcdef012.gif";
		answer = new CountDownLatch(1);
		IwitDmsg activity = ask("Hi");
		// The server is still held, yet the click has returned with pictname unset, so the request
		// runs off the main thread.
		assertNull(activity.pictname);
		answer.countDown();
		settle();
		assertEquals("abcdef012.gif", activity.pictname);
	}
}
