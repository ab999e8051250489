/*
 * Tests the promotion screen end to end against a local HTTP server that answers each request by
 * its path from the served map. Every test opens the screen through Main and waits for the
 * background load to fill the list. The paths follow the promotion host's layout. Tests change the
 * map or stop the server to cover a missing featured app, a list that holds only this app, and no
 * server at all.
 */
package com.alvilio.pc.keyboard.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvilio.pc.keyboard.App;
import com.alvilio.pc.keyboard.R;
import com.alvilio.pc.keyboard.promotion.LatestAppsParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The promotion server is a loopback server, reached through the JVM's own proxy settings. */
@RunWith(RobolectricTestRunner.class)
public class MoreKeyboardsTest {
	/**
	 * Given to the parser directly in the save test; the request goes to the proxy, so only the
	 * path decides the answer.
	 */
	private static final String SERVER = "http://promo-host.example/content/keyboards/";
	private static final String APPS = "/content/keyboards/cross_promotion/apps.xml";
	private static final String ONE_APP = "/content/keyboards/one_app_promo/one_app.xml";
	private static final String APPS_XML = "<apps>"
			+ "<app title=\"Arabic Keyboard\" gameIconLink=\"\" googlePlayLink=\"market://details?id=com.example.arabic\"/>"
			+ "<app title=\"PC Keyboard\" gameIconLink=\"\" googlePlayLink=\"market://details?id=com.alvilio.pc.keyboard\"/>"
			+ "<app title=\"Greek Keyboard\" gameIconLink=\"\" googlePlayLink=\"market://details?id=com.example.greek\"/>"
			+ "</apps>";
	/**
	 * Maps a request path to a response body; a path missing from the map gets 404 with no body.
	 */
	private final Map<String, String> served = new HashMap<String, String>();
	private HttpServer server;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, which is then used as the proxy port.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = served.get(exchange.getRequestURI().getPath());
				byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
				// A length of -1 tells the server that no body follows; this covers the 404 case
				// and any empty body. The stream is still closed to end the exchange.
				exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
		// Sets the JVM's proxy to this server; stopServer clears the properties so later tests
		// connect directly.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		served.put(APPS, APPS_XML);
		served.put(ONE_APP, "<oneApp title=\"Emoji Keyboard\" promoGraphic=\"\" googlePlayLink=\"market://details?id=com.example.emoji\"/>");
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static MoreKeyboards open() throws InterruptedException {
		MoreKeyboards more = App.tapToOpen(App.launchMain(true, true).get(), R.id.more_keyboards, MoreKeyboards.class).get();
		ViewGroup list = (ViewGroup) more.findViewById(R.id.apps_list);
		// The load runs on a background thread, so this polls: up to 200 rounds of a 25 ms sleep
		// and a main-looper idle, about five seconds in all. It stops once the list has any child,
		// whether rows or the message.
		for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return more;
	}

	private static List<String> shown(MoreKeyboards more) {
		ViewGroup list = (ViewGroup) more.findViewById(R.id.apps_list);
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.app_title);
			// App rows have an app_title view; the failure message is a bare TextView, so its own
			// text is used.
			texts.add((title == null ? (TextView) list.getChildAt(i) : title).getText().toString());
		}
		return texts;
	}

	@Test
	public void appsShowFeaturedFirstWithoutThisAppAndTapOpensMarket() throws Exception {
		MoreKeyboards more = open();
		// PC Keyboard is in the served list but not on screen, and the featured Emoji Keyboard
		// comes first.
		assertEquals(List.of("Emoji Keyboard", "Arabic Keyboard", "Greek Keyboard"), shown(more));
		((ViewGroup) more.findViewById(R.id.apps_list)).getChildAt(2).performClick();
		Intent market = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.example.greek", market.getDataString());
	}

	@Test
	public void missingOneAppListOrNoAppOrNoServer() throws Exception {
		// Without one_app.xml only the list rows show, so a missing featured file does not fail
		// the load.
		served.remove(ONE_APP);
		assertEquals(List.of("Arabic Keyboard", "Greek Keyboard"), shown(open()));

		String unavailable = RuntimeEnvironment.getApplication().getString(R.string.more_keyboards_unavailable);
		// A list holding only this app gives the unavailable message instead of an empty list, and
		// so does a stopped server.
		served.put(APPS, "<apps><app title=\"PC Keyboard\" gameIconLink=\"\" googlePlayLink=\"market://details?id=com.alvilio.pc.keyboard\"/></apps>");
		assertEquals(List.of(unavailable), shown(open()));
		server.stop(0);
		assertEquals(List.of(unavailable), shown(open()));
	}

	@Test
	public void saveXMLFromServerWritesWhatTheServerServes() throws Exception {
		File file = File.createTempFile("apps", ".xml");
		file.deleteOnExit();
		// The first argument is null; the file must receive the response body byte for byte.
		new LatestAppsParser(RuntimeEnvironment.getApplication(), 0).saveXMLFromServer(null, SERVER + "cross_promotion/apps.xml", file);
		assertEquals(APPS_XML, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}
}
