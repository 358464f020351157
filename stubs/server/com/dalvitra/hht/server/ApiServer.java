/*
 * Stand-in for the app's web API server (api.vod.example) and the few web pages the app opens
 * (store, terms, FAQ). A small working replacement on the JDK's com.sun.net.httpserver: HTTPS on
 * port 443 and HTTP on port 80 of the address api.vod.example resolves to under the JVM's hosts
 * file (-Djdk.net.hosts.file), with the TLS key from -Djavax.net.ssl.trustStore (made by keytool at
 * build time). Its answers are computed by Api from the seed file stubs/data/seed.json and the
 * state it keeps in memory. Sign-in and billing are plain stand-ins: nothing here takes a payment.
 * Tests and the start runner start it in-process (start()) and stop it after (stop()).
 */
package com.dalvitra.hht.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class ApiServer
{
	public static final String SEED = "stubs/data/seed.json";
	/** The running servers are kept in the JVM's properties too, so a start from another test sandbox (class loader) can stop them. */
	private static final String RUNNING = "api.server.running";

	private static Api api;

	private ApiServer() { }

	/** Starts the server with fresh state from the seed file (restarts it if it runs). */
	public static void start() throws Exception
	{
		start(SEED);
	}

	public static synchronized void start(String seedFile) throws Exception
	{
		stop();
		api = new Api(seedFile);
		InetAddress address = InetAddress.getByName("api.vod.example");
		ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; });
		HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		System.getProperties().put(RUNNING, new Object[] { http, https, pool });
		for (HttpServer s : new HttpServer[] { http, https })
		{
			s.createContext("/", ApiServer::handle);
			s.setExecutor(pool);
			s.start();
		}
	}

	public static synchronized void stop()
	{
		Object[] running = (Object[]) System.getProperties().remove(RUNNING);
		if (running == null)
			return;
		((HttpServer) running[0]).stop(0);
		((HttpServer) running[1]).stop(0);
		((ExecutorService) running[2]).shutdownNow();
	}

	/** For tests only: gives a registered user (e-mail or phone) coins to spend. */
	public static void giveCoins(String username, int coins)
	{
		api.giveCoins(username, coins);
	}

	/** For tests only: makes a promotion code valid once, giving the coins to the user who redeems it; every other code stays refused. */
	public static void validCode(String code, int coins)
	{
		api.validCode(code, coins);
	}

	/** For tests only: the temporary password the forgot-password request mailed to the user. */
	public static String tempPassword(String username)
	{
		return api.tempPassword(username);
	}

	/** The live seed data; a test may set "update", "broadcast" or "gateway_error" in it while the server runs. */
	public static JsonObject seed()
	{
		return api.seed;
	}

	/** The server's key, from the key store the JVM trusts (javax.net.ssl.trustStore). */
	private static SSLContext tls() throws Exception
	{
		String file = System.getProperty("javax.net.ssl.trustStore");
		char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
		if (file == null)
			throw new IllegalStateException("javax.net.ssl.trustStore is not set (see server.args in pom.xml)");
		KeyStore store = KeyStore.getInstance(new File(file), pass);
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		keys.init(store, pass);
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		try
		{
			Request req = new Request();
			req.method = ex.getRequestMethod().toUpperCase();
			req.secure = ex instanceof com.sun.net.httpserver.HttpsExchange;
			String host = ex.getRequestHeaders().getFirst("Host");
			req.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
			req.token = ex.getRequestHeaders().getFirst("x-fly-token");
			req.authorization = ex.getRequestHeaders().getFirst("Authorization");
			String rawPath = ex.getRequestURI().getRawPath();
			// Matrix parameters (";name=value") are taken off each path segment into req.params.
			StringBuilder plain = new StringBuilder();
			for (String segment : rawPath.split("/"))
			{
				if (segment.isEmpty())
					continue;
				String[] parts = segment.split(";");
				plain.append('/').append(decode(parts[0]));
				for (int i = 1; i < parts.length; i++)
					put(req.params, parts[i]);
			}
			req.path = plain.length() == 0 ? "/" : plain.toString();
			form(req.params, ex.getRequestURI().getRawQuery());
			try (InputStream in = ex.getRequestBody())
			{
				form(req.params, new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			Reply reply = api.handle(req);
			ex.getResponseHeaders().set("Content-Type", reply.type);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			if (reply.body.length > 0)
				ex.getResponseBody().write(reply.body);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		finally
		{
			ex.close();
		}
	}

	/** Form or query text as the app sends it: values are not encoded, so "%" and "+" are read leniently. */
	private static void form(Map<String, String> into, String text)
	{
		if (text == null)
			return;
		for (String pair : text.split("&"))
			put(into, pair);
	}

	private static void put(Map<String, String> into, String pair)
	{
		if (pair.isEmpty())
			return;
		int eq = pair.indexOf('=');
		String name = decode(eq < 0 ? pair : pair.substring(0, eq)).trim();
		if (!into.containsKey(name))
			into.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return s;
		}
	}

	static final class Request
	{
		String method, host, path, token, authorization;
		boolean secure;
		final Map<String, String> params = new HashMap<>();

		String param(String name)
		{
			return params.get(name);
		}
	}

	static final class Reply
	{
		final int status;
		final String type;
		final byte[] body;

		Reply(int status, String type, byte[] body)
		{
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}
}
