/*
 * Runs AsyncMultimode over HttpNet against a local JDK HttpServer. It checks where request
 * parameters end up and how failures reach the listener. Each test starts a server on a free
 * loopback port with two paths. The echo path replies with the method, raw query, body and imsi
 * header; the fail path always answers 500. The call helper issues one request and hands back the
 * listener's answer or error text through a one-slot queue.
 */
package com.teltavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.teltavik.net.AsyncMultimode;
import com.teltavik.net.HttpNet;
import com.teltavik.net.Parameters;
import com.teltavik.tools.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpTest {
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, which is read back into base once the server
		// has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", exchange -> {
			String body = new String(read(exchange.getRequestBody()), "utf-8");
			// Fields are joined with single spaces, so an empty body shows as two spaces in a row
			// and an absent imsi header as null.
			String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " " + body
					+ " " + exchange.getRequestHeaders().getFirst("imsi");
			byte[] bytes = answer.getBytes("utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.createContext("/fail", exchange -> {
			// Length -1 sends the 500 status with no response body.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Stops at once, releasing the port after each test.
		server.stop(0);
	}

	private static byte[] read(InputStream in) {
		return Utilities.getInstances().readInputStream(in);
	}

	/** What the listener heard: the answer's text, or "error: " and the exception. */
	private static String call(boolean withHead, String url, String method) throws Exception {
		Parameters params = new Parameters();
		params.add("imsi", "460001234");
		params.add("name", "金币 1");
		// One slot suffices because one listener method is expected per request. poll returns null
		// after 20 seconds if neither method ran.
		final BlockingQueue<String> heard = new ArrayBlockingQueue<String>(1);
		AsyncMultimode.RequestListener listener = new AsyncMultimode.RequestListener() {
			public void onComplete(InputStream in) {
				heard.add(new String(read(in), StandardCharsets.UTF_8));
			}

			public void onError(Exception e) {
				heard.add("error: " + e);
			}
		};
		AsyncMultimode async = new AsyncMultimode(new HttpNet());
		// requestWithHead sends the parameters as request headers instead of in the query or the
		// body.
		if (withHead) {
			async.requestWithHead(url, method, params, listener);
		} else {
			async.request(url, method, params, listener);
		}
		return heard.poll(20, TimeUnit.SECONDS);
	}

	@Test
	public void parametersGoInTheQueryTheBodyOrTheHeaders() throws Exception {
		// Parameters are form-encoded in UTF-8: 金币 becomes percent-escaped bytes and the space
		// becomes a plus sign.
		String query = "imsi=460001234&name=%E9%87%91%E5%B8%81+1";
		// A URL ending in ? gets the parameters appended, and one that already has a query gets
		// them after an &. POST puts them in the body and leaves the query null. With headers,
		// only imsi is echoed and both query and body stay empty.
		assertEquals("GET " + query + "  null", call(false, base + "/echo?", "GET"));
		assertEquals("GET a=1&" + query + "  null", call(false, base + "/echo?a=1", "GET"));
		assertEquals("POST null " + query + " null", call(false, base + "/echo", "POST"));
		assertEquals("GET null  460001234", call(true, base + "/echo", "GET"));
	}

	@Test
	public void refusedConnectionsAndErrorStatusesReachOnError() throws Exception {
		// A 500 status reaches onError as an IOException whose message starts with HTTP 500.
		assertTrue(call(false, base + "/fail?", "GET").startsWith("error: java.io.IOException: HTTP 500"));
		int closedPort;
		// The socket is opened only to learn a free port and is closed by try-with-resources,
		// leaving that port with no listener so the connection is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			closedPort = socket.getLocalPort();
		}
		assertTrue(call(true, "http://127.0.0.1:" + closedPort + "/", "GET").startsWith("error: java.net.ConnectException"));
	}
}
