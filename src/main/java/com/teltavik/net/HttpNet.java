/*
 * Sends HTTP requests through HttpURLConnection and returns the response body stream. request adds
 * the URL-encoded parameters to the URL for GET; for any other method it writes them as a form
 * body. requestWithHead sends each parameter as a request header instead. Both paths open the
 * connection through open, which sets a 15-second connect and read timeout. Both then read it
 * through answer, which throws for any status outside 200..299. The caller gets the open stream
 * and has to close it.
 */
package com.teltavik.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Plain HTTP requests. GET puts the parameters in the query, POST in a form body; requestWithHead
 * sends them as request headers. An answer that is not 2xx throws.
 */
public class HttpNet {
	private static final int TIMEOUT_MS = 15000;

	public InputStream request(String url, Parameters params, String method) throws IOException {
		String query = encode(params);
		boolean get = "GET".equalsIgnoreCase(method);
		if (get && query.length() > 0) {
			url += url.endsWith("?") || url.endsWith("&") ? query : (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = open(url, method);
		if (!get) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// With no parameters, a non-GET request still sends an empty form body.
			out.write(query.getBytes("utf-8"));
			out.close();
		}
		return answer(conn);
	}

	public InputStream requestWithHead(String url, Parameters params, String method) throws IOException {
		HttpURLConnection conn = open(url, method);
		for (int i = 0; i < params.size(); i++) {
			conn.setRequestProperty(params.getKey(i), params.getValue(i));
		}
		return answer(conn);
	}

	private HttpURLConnection open(String url, String method) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod(method.toUpperCase());
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		return conn;
	}

	private InputStream answer(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " from " + conn.getURL());
		}
		return conn.getInputStream();
	}

	private static String encode(Parameters params) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(params.getKey(i), "utf-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.getValue(i)), "utf-8"));
		}
		return sb.toString();
	}
}
