/*
 * Stand-in for the app's web API (api.vod.example): the endpoints its Core class calls, computed
 * from the seed file and from state kept in memory (users, tokens, devices, my list, watched list,
 * notifications read, purchases made with coins that tests gave, heart-beat sessions). Part of the
 * API server stand-in (see ApiServer). No payment is taken: an order is answered unpaid.
 */
package com.dalvitra.hht.server;

import com.dalvitra.hht.server.ApiServer.Reply;
import com.dalvitra.hht.server.ApiServer.Request;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers each request by its host and path. `handle()` gives the web-page hosts and the ad host
 * fixed answers. It serves generated PNG images, MPEG-TS segments, HLS playlists and subtitle
 * files before any credential check. For other `/1.0/` paths it needs a Basic header, may answer a
 * seeded update (412) or a one-time gateway error, and then lets `route()` pick an endpoint by
 * method and path pattern. The constructor reads catalogues (indexed recursively with their
 * children), contents, packages and users from the seed JSON once, so seed users get ids counting
 * up from 1001. After construction, `handle()` and the test hooks are all synchronized, so tokens,
 * sessions and each `User`'s lists change under one lock. Playability, purchase dates and time
 * left are worked out again on each answer from the stored purchase times and the clock.
 */
final class Api
{
	static final String BASE = "https://api.vod.example";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	final JsonObject seed;
	private final Map<Integer, JsonObject> catalogs = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> contents = new LinkedHashMap<>();
	private final Map<Integer, JsonObject> packages = new LinkedHashMap<>();
	private final List<User> users = new ArrayList<>();
	private final Map<String, User> tokens = new HashMap<>();
	/** Promotion codes that tests made valid, with the coins each gives; every other code is refused. */
	private final Map<String, Integer> codes = new HashMap<>();
	private final Map<String, User> refreshTokens = new HashMap<>();
	private final Map<User, Session> sessions = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	static final class User
	{
		String id, email = "", phone = "", password, tempPassword, facebookId;
		boolean usedTempPassword;
		JsonObject profile = new JsonObject();
		int coins, parentalFlag, remainChanging;
		String parentalPassword = "";
		final Map<String, JsonObject> devices = new LinkedHashMap<>();
		final Set<Integer> queue = new LinkedHashSet<>();
		final LinkedHashMap<Integer, Long> watched = new LinkedHashMap<>();
		final Set<String> read = new LinkedHashSet<>();
		final Map<Integer, Long> purchases = new LinkedHashMap<>();
		final Set<String> playlists = new LinkedHashSet<>();
	}

	static final class Session
	{
		String device, token;
		int content;
		long seen;
		final Set<String> replaced = new LinkedHashSet<>();
	}

	Api(String seedFile) throws IOException
	{
		seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8)).getAsJsonObject();
		for (JsonElement c : seed.getAsJsonArray("catalogs"))
			index(c.getAsJsonObject());
		for (JsonElement c : seed.getAsJsonArray("contents"))
			contents.put(c.getAsJsonObject().get("id").getAsInt(), c.getAsJsonObject());
		for (JsonElement p : seed.getAsJsonArray("packages"))
			packages.put(p.getAsJsonObject().get("id").getAsInt(), p.getAsJsonObject());
		for (JsonElement u : seed.getAsJsonArray("users"))
		{
			JsonObject o = u.getAsJsonObject();
			User user = register(str(o, "email"), str(o, "phone_number"), str(o, "password"));
			for (String key : o.keySet())
				if (!key.equals("password"))
					user.profile.add(key, o.get(key));
		}
	}

	private void index(JsonObject catalog)
	{
		catalogs.put(catalog.get("id").getAsInt(), catalog);
		if (catalog.has("childnode"))
			for (JsonElement c : catalog.getAsJsonArray("childnode"))
				index(c.getAsJsonObject());
	}

	// ---- test hooks ----

	synchronized void giveCoins(String username, int coins)
	{
		find(username).coins += coins;
	}

	synchronized void validCode(String code, int coins)
	{
		codes.put(code, coins);
	}

	synchronized String tempPassword(String username)
	{
		User u = find(username);
		return u == null ? null : u.tempPassword;
	}

	// ---- dispatch ----

	synchronized Reply handle(Request req)
	{
		String host = req.host;
		if (host.equals("store.shop.example") || host.equals("streaming-site.example") || host.equals("watch.moviesite.example") || host.equals("www.films.example"))
			return page(req);
		if (host.equals("ads.vod.example") && req.path.equals("/config/ads"))
			return json(200, seed.getAsJsonObject("ads"));
		if (host.equals("ads.vod.example"))
			return adPlugin(req.path);
		String p = req.path;
		// A test may set "gateway_error" to a path: its next request gets a gateway's HTML error page, not JSON.
		if (seed.has("gateway_error") && seed.get("gateway_error").getAsString().equals(p))
		{
			seed.remove("gateway_error");
			return new Reply(502, "text/html", "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8));
		}
		if (p.startsWith("/images/"))
			return new Reply(200, "image/png", png(p));
		if (p.endsWith(".ts"))
			return new Reply(200, "video/mp2t", nullPackets());
		Matcher m;
		if ((m = match(p, "/1.0/content/(\\d+)/(?:param/play|param/media|live|trailer)\\.m3u8")) != null)
			return media(req, Integer.parseInt(m.group(1)), p);
		if ((m = match(p, "/1.0/content/(\\d+)/sub/(\\w+)\\.srt")) != null)
			return subtitleFile(Integer.parseInt(m.group(1)), m.group(2));
		if (!p.startsWith("/1.0/"))
			return error(404, 30, "Not found");
		if (!clientCredentials(req.authorization))
			return error(401, 401, "Missing client credentials");
		JsonObject update = obj(seed.get("update"));
		if (update != null && req.method.equals("GET"))
		{
			JsonObject o = new JsonObject();
			o.addProperty("code", 412);
			o.add("url", update.get("url"));
			o.add("message", update.get("message"));
			return json(412, o);
		}
		Reply reply = route(req, p);
		JsonObject broadcast = obj(seed.get("broadcast"));
		if (broadcast != null && req.method.equals("GET") && reply.type.startsWith("application/json"))
		{
			JsonElement body = JsonParser.parseString(new String(reply.body, StandardCharsets.UTF_8));
			if (body.isJsonObject())
			{
				body.getAsJsonObject().add("broadcast", broadcast);
				return json(reply.status, body);
			}
		}
		return reply;
	}

	private Reply route(Request req, String p)
	{
		String method = req.method;
		User user = req.token == null ? null : tokens.get(req.token);
		Matcher m;
		if (method.equals("GET"))
		{
			if (p.equals("/1.0/catalog"))
				return catalogList(1, req, user);
			if ((m = match(p, "/1.0/catalog/(\\d+)")) != null)
				return catalogList(Integer.parseInt(m.group(1)), req, user);
			if ((m = match(p, "/1.0/catalog/(\\d+)/content")) != null)
				return catalogContent(Integer.parseInt(m.group(1)), req, user);
			if (p.equals("/1.0/homebanner"))
				return homeBanner();
			if (p.equals("/1.0/browse/coins"))
				return coinList();
			if (p.equals("/1.0/browse/package"))
				return packageList(req.param("type"), user);
			if ((m = match(p, "/1.0/browse/package/(\\d+)")) != null)
				return packageDetail(Integer.parseInt(m.group(1)), user);
			if ((m = match(p, "/1.0/browse/package/(\\d+)/content")) != null)
				return packageContent(Integer.parseInt(m.group(1)), req, user);
			if (p.equals("/1.0/content/search"))
				return search(req, user);
			if (p.equals("/1.0/content/recommend"))
				return recommend(req, user);
			if ((m = match(p, "/1.0/content/(\\d+)")) != null)
				return singleContent(Integer.parseInt(m.group(1)), user);
			if ((m = match(p, "/1.0/content/(\\d+)/sub")) != null)
				return subtitles(Integer.parseInt(m.group(1)));
			if (p.equals("/1.0/lang/map"))
				return langMap();
		}
		if (method.equals("POST") && p.equals("/1.0/user"))
			return registerUser(req);
		if (method.equals("POST") && p.equals("/1.0/access/token"))
			return accessToken(req);
		if (method.equals("POST") && p.equals("/1.0/user/temppassword"))
			return tempPasswordRequest(req);

		// Everything below needs a signed-in user.
		if (user == null)
			return error(401, 401, "Please sign in again.");
		if (method.equals("GET"))
		{
			if (p.equals("/1.0/messages"))
				return messages(user);
			if ((m = match(p, "/1.0/messages/(\\w+)/read")) != null)
				return markRead(user, m.group(1));
			if (p.equals("/1.0/queue") || p.equals("/1.0/catalog/mylist/content"))
				return contentList(new ArrayList<>(user.queue), req, user);
			if ((m = match(p, "/1.0/queue/(\\d+)/contain")) != null)
				return contain(user, Integer.parseInt(m.group(1)));
			if (p.equals("/1.0/movie/list"))
				return movieList(req, user);
			if ((m = match(p, "/1.0/promocode/(.+)")) != null)
				return redeem(user, m.group(1));
			if (p.equals("/1.0/user/device"))
				return deviceList(user);
			if ((m = match(p, "/1.0/device/(.+)/authen")) != null)
				return authenticate(user, m.group(1));
			if ((m = match(p, "/1.0/policy/(.+)")) != null)
				return policy();
			if ((m = match(p, "/1.0/content/(\\d+)/play")) != null)
				return streams(Integer.parseInt(m.group(1)), req, user);
			if ((m = match(p, "/1.0/content/(\\d+)/event")) != null)
				return event(user, Integer.parseInt(m.group(1)), req);
			if ((m = match(p, "/1.0/content/(\\d+)/canplay")) != null)
				return canPlay(user, req.param("device_id"));
			if ((m = match(p, "/1.0/content/(\\d+)/session/(.+)")) != null)
				return renewSession(user, m.group(2));
			if ((m = match(p, "/1.0/user/([^/]+)")) != null)
				return mine(user, m.group(1)) ? profile(user, 0, null) : error(403, 403, "Not your account.");
			if ((m = match(p, "/1.0/user/([^/]+)/package")) != null)
				return mine(user, m.group(1)) ? userPackages(user, req.param("type")) : error(403, 403, "Not your account.");
		}
		if (method.equals("POST"))
		{
			if (p.equals("/1.0/playlist"))
			{
				user.playlists.add(String.valueOf(req.param("playlist_name")));
				return ok("Playlist created.");
			}
			if (p.equals("/1.0/queue"))
			{
				for (int id : ids(req.param("content_ids")))
					if (contents.containsKey(id))
						user.queue.add(id);
				return ok("Added to my list.");
			}
			if (p.equals("/1.0/order/package"))
				return error(200, 50, "Payment was not completed: nothing was charged and nothing was bought.");
			if ((m = match(p, "/1.0/order/package/(\\d+)/coins")) != null)
				return buyWithCoins(user, Integer.parseInt(m.group(1)));
			if ((m = match(p, "/1.0/package/promotion/(.+)")) != null)
				return error(200, 40, "This promotion code is not valid.");
			if (p.equals("/1.0/device"))
				return registerDevice(user, req);
			if ((m = match(p, "/1.0/content/(\\d+)/session")) != null)
				return startSession(user, Integer.parseInt(m.group(1)), req.param("device_id"));
			if ((m = match(p, "/1.0/user/([^/]+)")) != null)
				return mine(user, m.group(1)) ? updateUser(user, req) : error(403, 403, "Not your account.");
			if ((m = match(p, "/1.0/user/([^/]+)/password")) != null)
				return mine(user, m.group(1)) ? newPassword(user, req) : error(403, 403, "Not your account.");
			if ((m = match(p, "/1.0/user/([^/]+)/parental")) != null)
				return mine(user, m.group(1)) ? parental(user, req) : error(403, 403, "Not your account.");
		}
		if (method.equals("DELETE"))
		{
			if (p.equals("/1.0/queue"))
			{
				user.queue.removeAll(ids(req.param("content_ids")));
				return ok("Removed from my list.");
			}
			if (p.equals("/1.0/movie/del"))
			{
				List<Integer> ids = ids(req.param("id"));
				if ("8".equals(req.param("type")))
					user.watched.keySet().removeAll(ids);
				else
					user.queue.removeAll(ids);
				return ok("Removed.");
			}
			if ((m = match(p, "/1.0/device/(.+)")) != null)
				return removeDevice(user, m.group(1));
		}
		return error(404, 30, "Not found");
	}

	// ---- catalogue ----

	private Reply catalogList(int id, Request req, User user)
	{
		JsonObject node = catalogs.get(id);
		if (node == null)
			return error(404, 30, "No such catalogue.");
		JsonObject catalog = catalog(node);
		JsonArray children = catalog.getAsJsonArray("childnode");
		int[] page = paging(req, children.size());
		JsonArray shown = new JsonArray();
		for (int i = page[2]; i < Math.min(children.size(), page[2] + page[1]); i++)
			shown.add(children.get(i));
		catalog.add("childnode", shown);
		JsonObject o = listAnswer(page, children.size());
		o.add("box", single(catalog));
		return json(200, o);
	}

	private JsonObject catalog(JsonObject node)
	{
		JsonObject c = new JsonObject();
		int id = node.get("id").getAsInt();
		for (String key : node.keySet())
			if (!key.equals("contents") && !key.equals("banners") && !key.equals("childnode"))
				c.add(key, node.get(key));
		c.addProperty("type", node.has("type") ? node.get("type").getAsInt() : 1);
		c.addProperty("layout", str(node, "layout"));
		c.addProperty("series", node.has("series") && node.get("series").getAsBoolean());
		c.addProperty("restict", node.has("restict") ? node.get("restict").getAsInt() : 0);
		c.addProperty("thumbnail", image("thumb", "catalog-" + id));
		c.addProperty("catalog_name", str(node, "name"));
		JsonArray banners = new JsonArray();
		if (node.has("banners"))
			for (JsonElement link : node.getAsJsonArray("banners"))
				banners.add(banner("hero-" + link.getAsString().replace(':', '-'), link.getAsString()));
		else
			banners.add(banner("catalog-" + id, "catalog:" + id));
		c.add("banner_image", banners);
		JsonArray children = new JsonArray();
		if (node.has("childnode"))
			for (JsonElement child : node.getAsJsonArray("childnode"))
				children.add(catalog(child.getAsJsonObject()));
		c.add("childnode", children);
		List<Integer> own = catalogContentIds(node);
		if (c.get("series").getAsBoolean() && !own.isEmpty())
		{
			JsonObject first = contents.get(own.get(0));
			c.addProperty("years", first.get("release_year").getAsString());
			c.add("genre", first.get("genre"));
			c.add("casts", first.get("actor"));
			c.add("director", first.get("director"));
			c.addProperty("duration", first.get("runtime").getAsInt());
		}
		return c;
	}

	/** A catalogue's own contents, or else those of the catalogues under it. */
	private List<Integer> catalogContentIds(JsonObject node)
	{
		Set<Integer> ids = new LinkedHashSet<>();
		if (node.has("contents"))
			for (JsonElement e : node.getAsJsonArray("contents"))
				ids.add(e.getAsInt());
		else if (node.has("childnode"))
			for (JsonElement child : node.getAsJsonArray("childnode"))
				ids.addAll(catalogContentIds(child.getAsJsonObject()));
		return new ArrayList<>(ids);
	}

	private Reply catalogContent(int id, Request req, User user)
	{
		JsonObject node = catalogs.get(id);
		if (node == null)
			return error(404, 30, "No such catalogue.");
		return contentList(catalogContentIds(node), req, user);
	}

	/** The home screen's promotion popup: the first buffet package, with its own fields, offered for coins ("CR"). */
	private Reply homeBanner()
	{
		JsonObject o = code(0);
		for (JsonObject pack : packages.values())
			if (str(pack, "payment_type").equals("SVOD"))
			{
				JsonObject item = packageJson(pack, null);
				item.addProperty("pay_code", "CR");
				item.addProperty("cost", pack.get("coins").getAsInt());
				o.add("package_list", single(item));
				o.addProperty("image_url", image("banner", "promo-" + pack.get("id").getAsInt()));
				o.addProperty("message", "<b>" + str(pack, "name") + "</b><br>" + str(pack, "description"));
				break;
			}
		return json(200, o);
	}

	/**
	 * The ad plugin's service (a plain stand-in): registering a device names the playlist address,
	 * and every category's ad playlist is empty.
	 */
	private static Reply adPlugin(String path)
	{
		if (path.equals("/api/device/init"))
		{
			JsonObject o = code(0);
			o.addProperty("playlist_url", "https://ads.vod.example/api/playlist");
			return json(200, o);
		}
		if (path.equals("/api/playlist"))
		{
			JsonObject o = code(0);
			JsonObject playlist = new JsonObject();
			playlist.add("ads", new JsonArray());
			o.add("playlist", playlist);
			return json(200, o);
		}
		return error(404, 30, "Not found");
	}

	// ---- contents ----

	private JsonObject content(int id, User user)
	{
		JsonObject seedContent = contents.get(id);
		JsonObject c = new JsonObject();
		for (String key : seedContent.keySet())
			if (!key.equals("trailer"))
				c.add(key, seedContent.get(key));
		c.addProperty("content_id", id);
		c.addProperty("movie_id", id);
		c.addProperty("title_alt2", str(seedContent, "title"));
		c.addProperty("content_type", seedContent.has("content_type") ? seedContent.get("content_type").getAsInt() : 1);
		c.addProperty("series", false);
		c.addProperty("episode_count", 1);
		c.addProperty("drm_type", seedContent.has("drm_type") ? seedContent.get("drm_type").getAsInt() : 0);
		c.addProperty("ads", seedContent.has("ads") ? seedContent.get("ads").getAsInt() : 0);
		c.addProperty("dmod", false);
		c.addProperty("year", seedContent.get("release_year").getAsInt());
		c.addProperty("duration", seedContent.get("runtime").getAsInt());
		c.add("casts", seedContent.get("actor"));
		c.addProperty("thumb_img", image("thumb", "content-" + id));
		c.addProperty("poster_img", image("poster", "content-" + id));
		c.addProperty("streaming_image", image("banner", "content-" + id));
		JsonArray banners = new JsonArray();
		banners.add(banner("content-" + id, "content:" + id));
		c.add("banners", banners);
		if (seedContent.has("trailer") && seedContent.get("trailer").getAsBoolean())
		{
			c.addProperty("trial_url", BASE + "/1.0/content/" + id + "/trailer.m3u8");
			c.addProperty("trailer", BASE + "/1.0/content/" + id + "/trailer.m3u8");
		}
		else
			c.addProperty("trial_url", "");
		c.add("subtitles", subtitleArray(id));
		JsonArray audio = new JsonArray();
		audio.add(obj("language", str(seedContent, "language")));
		c.add("audiosubtitles", audio);
		int views = 0;
		for (User u : users)
			views += u.watched.containsKey(id) ? 1 : 0;
		c.addProperty("view_count", views);
		JsonArray packs = new JsonArray();
		for (JsonObject pack : packages.values())
			if (ids(pack.get("contents")).contains(id))
				packs.add(packageJson(pack, user));
		c.add("packages", packs);
		c.addProperty("playable", playable(id, user));
		c.addProperty("seek", user != null && user.watched.containsKey(id) ? user.watched.get(id) : 0L);
		// What the user bought for this title: the purchase date, and the time left on a rental.
		Long bought = null;
		for (JsonObject pack : packages.values())
			if (user != null && ids(pack.get("contents")).contains(id) && valid(user, pack) && pack.get("type_bit").getAsInt() != 2)
			{
				long at = user.purchases.get(pack.get("id").getAsInt());
				bought = bought == null ? at : Math.max(bought, at);
				if (pack.get("type_bit").getAsInt() == 1)
				{
					long end = expiry(pack, at);
					c.addProperty("expires_in", Math.max(0, (end - System.currentTimeMillis()) / 60000));
					c.addProperty("expire_in_day", (int) Math.ceil((end - System.currentTimeMillis()) / 86400000.0));
					c.addProperty("end_date", date(end, "yyyy-MM-dd HH:mm"));
				}
			}
		if (bought != null)
		{
			c.addProperty("purchased_date", date(bought, "yyyy-MM-dd HH:mm"));
			c.addProperty("redeem_date", bought);
			c.addProperty("sort_date", bought);
		}
		return c;
	}

	/** Free titles (in no package) play for everyone; the others once the user holds a valid package. */
	private boolean playable(int id, User user)
	{
		boolean inPackage = false;
		for (JsonObject pack : packages.values())
			if (ids(pack.get("contents")).contains(id))
			{
				inPackage = true;
				if (user != null && valid(user, pack))
					return true;
			}
		return !inPackage;
	}

	private Reply singleContent(int id, User user)
	{
		if (!contents.containsKey(id))
			return error(404, 30, "No such title.");
		JsonObject c = content(id, user);
		c.addProperty("code", 0);
		return json(200, c);
	}

	private Reply contentList(List<Integer> ids, Request req, User user)
	{
		int[] page = paging(req, ids.size());
		JsonArray box = new JsonArray();
		for (int i = page[2]; i < Math.min(ids.size(), page[2] + page[1]); i++)
			box.add(content(ids.get(i), user));
		JsonObject o = listAnswer(page, ids.size());
		o.add("box", box);
		o.add("content_list", box);
		return json(200, o);
	}

	/** {page, size, first index}: page counts from 1 ("2+" reads as 2); no size means one page of all. */
	private static int[] paging(Request req, int total)
	{
		int page = Math.max(1, number(req.param("page"), 1));
		int size = number(req.param("size"), 0);
		if (size <= 0)
			size = Math.max(1, total);
		return new int[] { page, size, (page - 1) * size };
	}

	private static JsonObject listAnswer(int[] page, int total)
	{
		JsonObject o = code(0);
		o.addProperty("total", total);
		o.addProperty("page_index", page[0]);
		o.addProperty("page_size", page[1]);
		o.addProperty("page_total", Math.max(1, (total + page[1] - 1) / page[1]));
		return o;
	}

	private Reply search(Request req, User user)
	{
		String query = String.valueOf(req.param("query") == null ? "" : req.param("query")).trim().toLowerCase(Locale.ROOT);
		List<Integer> found = new ArrayList<>();
		for (JsonObject c : contents.values())
		{
			String text = String.join(" ", str(c, "title"), str(c, "title_alt"), str(c, "actor"), str(c, "director"), str(c, "writer"), str(c, "genre"), str(c, "genre_alt"), str(c, "description")).toLowerCase(Locale.ROOT);
			// A plain-letters keyword matches at the start of a word; other scripts (Thai) anywhere.
			if (query.matches("[\\x00-\\x7F]*") ? Pattern.compile("(^|[^a-z0-9])" + Pattern.quote(query)).matcher(text).find() : text.contains(query))
				found.add(c.get("id").getAsInt());
		}
		// Facets count the keyword's matches; "c" (label/name) then narrows the list.
		JsonArray category = new JsonArray();
		for (String label : new String[] { "actor", "year", "writer", "director" })
		{
			Map<String, Integer> counts = new TreeMap<>();
			for (int id : found)
				for (String name : facet(contents.get(id), label))
					counts.merge(name, 1, Integer::sum);
			JsonArray subs = new JsonArray();
			for (Map.Entry<String, Integer> e : counts.entrySet())
			{
				JsonObject sub = obj("label", label + "/" + e.getKey());
				sub.addProperty("total", e.getValue());
				subs.add(sub);
			}
			JsonObject item = obj("label", label);
			item.addProperty("total", counts.size());
			item.add("subs", subs);
			category.add(item);
		}
		String c = req.param("c");
		if (c != null && c.contains("/"))
		{
			String label = c.substring(0, c.indexOf('/')), name = c.substring(c.indexOf('/') + 1).trim();
			found.removeIf(id -> !facet(contents.get(id), label).stream().anyMatch(n -> n.equalsIgnoreCase(name)));
		}
		JsonObject o = JsonParser.parseString(new String(contentList(found, req, user).body, StandardCharsets.UTF_8)).getAsJsonObject();
		o.add("category", category);
		return json(200, o);
	}

	private static List<String> facet(JsonObject c, String label)
	{
		List<String> names = new ArrayList<>();
		String value = label.equals("year") ? str(c, "release_year") : str(c, label);
		for (String name : value.split(","))
			if (!name.trim().isEmpty())
				names.add(name.trim());
		return names;
	}

	/** Titles sharing the most genre, cast, director and writer with the given one. */
	private Reply recommend(Request req, User user)
	{
		int id = number(req.param("content_id"), -1);
		JsonObject base = contents.get(id);
		if (base == null)
			return error(404, 30, "No such title.");
		Map<Integer, Integer> scores = new HashMap<>();
		for (JsonObject c : contents.values())
		{
			int other = c.get("id").getAsInt();
			int score = str(c, "genre").equalsIgnoreCase(str(base, "genre")) ? 2 : 0;
			for (String label : new String[] { "actor", "director", "writer" })
				for (String name : facet(c, label))
					score += facet(base, label).contains(name) ? 1 : 0;
			if (other != id && score > 0)
				scores.put(other, score);
		}
		List<Integer> ids = new ArrayList<>(scores.keySet());
		ids.sort((a, b) -> scores.get(b) - scores.get(a) != 0 ? scores.get(b) - scores.get(a) : a - b);
		return contentList(ids.subList(0, Math.min(12, ids.size())), req, user);
	}

	private Reply subtitles(int id)
	{
		if (!contents.containsKey(id))
			return error(404, 30, "No such title.");
		JsonObject o = code(0);
		o.add("subtitles", subtitleArray(id));
		return json(200, o);
	}

	private JsonArray subtitleArray(int id)
	{
		JsonArray subs = new JsonArray();
		for (String lang : new String[] { "th", "en" })
		{
			JsonObject s = obj("name", lang.equals("th") ? "Thai" : "English");
			s.addProperty("language", lang);
			s.addProperty("srt_url", BASE + "/1.0/content/" + id + "/sub/" + lang + ".srt");
			subs.add(s);
		}
		return subs;
	}

	private Reply subtitleFile(int id, String lang)
	{
		JsonObject c = contents.get(id);
		if (c == null)
			return error(404, 30, "No such title.");
		String text = "1\r\n00:00:01,000 --> 00:00:04,000\r\n" + (lang.equals("th") ? str(c, "title_alt") : str(c, "title")) + "\r\n\r\n";
		return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** Widevine titles: one stream per audio language, each a play URL for the user's token. */
	private Reply streams(int id, Request req, User user)
	{
		if (!contents.containsKey(id))
			return error(404, 30, "No such title.");
		if (!playable(id, user))
			return error(403, 403, "You have no package for this title.");
		JsonArray streams = new JsonArray();
		for (String lang : new String[] { "en", "th" })
		{
			JsonObject s = obj("language", lang);
			s.addProperty("base_url", BASE + "/1.0/content/" + id + "/param;device_id=" + req.param("device_id") + ";t=" + req.param("t") + ";audio=" + lang + "/play.m3u8");
			streams.add(s);
		}
		JsonObject o = code(0);
		o.add("streams", streams);
		return json(200, o);
	}

	/** Play URLs: a live channel answers its stream's URL as JSON; a title answers a small HLS playlist. */
	private Reply media(Request req, int id, String path)
	{
		JsonObject c = contents.get(id);
		if (c == null)
			return error(404, 30, "No such title.");
		boolean live = c.has("content_type") && c.get("content_type").getAsInt() == 2;
		if (path.endsWith("/trailer.m3u8"))
			return hls(false, 90);
		if (path.endsWith("/live.m3u8"))
			return hls(true, 0);
		String token = req.param("t") != null ? req.param("t") : req.token;
		if (!playable(id, token == null ? null : tokens.get(token)))
			return error(403, 403, "You have no package for this title.");
		if (live)
		{
			JsonObject o = code(0);
			o.addProperty("base_url", BASE + "/1.0/content/" + id + "/live.m3u8");
			return json(200, o);
		}
		if (path.endsWith("/param/play.m3u8"))
			return master(c);
		return hls(false, c.get("runtime").getAsInt());
	}

	/** A title's play URL: two video variants of its media playlist, with its audio and subtitle languages. */
	private static Reply master(JsonObject c)
	{
		StringBuilder b = new StringBuilder("#EXTM3U\n");
		b.append("#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"").append(str(c, "language")).append("\",DEFAULT=YES,URI=\"media.m3u8\"\n");
		for (String name : str(c, "subtitle_language").split(",\\s*"))
			if (!name.isEmpty())
				b.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"s\",NAME=\"").append(name).append("\",URI=\"../sub/")
						.append(name.equals("Thai") ? "th" : "en").append(".srt\"\n");
		for (String variant : new String[] { "800000,RESOLUTION=640x360", "2500000,RESOLUTION=1280x720" })
			b.append("#EXT-X-STREAM-INF:BANDWIDTH=").append(variant).append(",AUDIO=\"a\",SUBTITLES=\"s\"\nmedia.m3u8\n");
		return new Reply(200, "application/vnd.apple.mpegurl", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Reply hls(boolean live, int seconds)
	{
		StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n");
		int segments = live ? 3 : 6;
		double each = live ? 10 : Math.max(1, seconds) / (double) segments;
		long sequence = live ? System.currentTimeMillis() / 10000 : 0;
		b.append("#EXT-X-TARGETDURATION:").append((int) Math.ceil(each)).append('\n');
		b.append("#EXT-X-MEDIA-SEQUENCE:").append(sequence).append('\n');
		for (int i = 0; i < segments; i++)
			b.append(String.format(Locale.ROOT, "#EXTINF:%.3f,\nseg%d.ts\n", each, sequence + i));
		if (!live)
			b.append("#EXT-X-ENDLIST\n");
		return new Reply(200, "application/vnd.apple.mpegurl", b.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** One MPEG-TS null packet: a valid, empty transport stream segment. */
	private static byte[] nullPackets()
	{
		byte[] packet = new byte[188];
		packet[0] = 0x47;
		packet[1] = 0x1F;
		packet[2] = (byte) 0xFF;
		packet[3] = 0x10;
		for (int i = 4; i < 188; i++)
			packet[i] = (byte) 0xFF;
		return packet;
	}

	private Reply langMap()
	{
		JsonObject o = code(0);
		JsonObject map = seed.getAsJsonObject("lang_map");
		o.add("th", map.get("th"));
		o.add("en", map.get("en"));
		return json(200, o);
	}

	// ---- packages and coins ----

	/** A valid code gives its coins once; Redeem shows its own "done" text for an answer without a message. */
	private Reply redeem(User user, String code)
	{
		Integer coins = codes.remove(code);
		if (coins == null)
			return error(200, 40, "This promotion code is not valid.");
		user.coins += coins;
		return json(200, code(0));
	}

	private JsonObject packageJson(JsonObject pack, User user)
	{
		JsonObject p = new JsonObject();
		for (String key : pack.keySet())
			if (!key.equals("contents"))
				p.add(key, pack.get(key));
		int id = pack.get("id").getAsInt();
		boolean purchased = user != null && valid(user, pack);
		p.addProperty("img_banner_url", image("banner", "package-" + id));
		p.addProperty("img_logo_url", image("logo", "package-" + id));
		p.addProperty("purchased", purchased);
		p.addProperty("purchasable", !purchased);
		p.addProperty("purchaseable", !purchased);
		if (purchased)
		{
			long at = user.purchases.get(id);
			p.addProperty("playable_start_date", date(at, "yyyy-MM-dd HH:mm"));
			// The time left, in minutes (the purchases screen shows it as hours:minutes).
			p.addProperty("package_expire", Math.max(0, (expiry(pack, at) - System.currentTimeMillis()) / 60000));
		}
		return p;
	}

	private static long expiry(JsonObject pack, long boughtAt)
	{
		return boughtAt + pack.get("days").getAsLong() * 86400000L;
	}

	private static boolean valid(User user, JsonObject pack)
	{
		Long at = user.purchases.get(pack.get("id").getAsInt());
		return at != null && expiry(pack, at) > System.currentTimeMillis();
	}

	private static boolean typeMatches(JsonObject pack, String type)
	{
		int bit = pack.get("type_bit").getAsInt();
		if ("tvod".equalsIgnoreCase(type))
			return bit == 1;
		if ("est".equalsIgnoreCase(type))
			return bit == 4;
		return type == null || (bit != 1 && bit != 4);
	}

	private Reply packageList(String type, User user)
	{
		JsonArray box = new JsonArray();
		for (JsonObject pack : packages.values())
			if (typeMatches(pack, type))
				box.add(packageJson(pack, user));
		JsonObject o = code(0);
		o.addProperty("total", box.size());
		o.add("box", box);
		return json(200, o);
	}

	private Reply packageDetail(int id, User user)
	{
		JsonObject pack = packages.get(id);
		if (pack == null)
			return error(404, 30, "No such package.");
		JsonObject p = packageJson(pack, user);
		p.addProperty("code", 0);
		return json(200, p);
	}

	private Reply packageContent(int id, Request req, User user)
	{
		JsonObject pack = packages.get(id);
		if (pack == null)
			return error(404, 30, "No such package.");
		return contentList(ids(pack.get("contents")), req, user);
	}

	private Reply coinList()
	{
		JsonObject o = code(0);
		o.add("box", seed.get("coins"));
		return json(200, o);
	}

	/** The user's packages still running, as the purchases screen lists them. */
	private Reply userPackages(User user, String type)
	{
		JsonArray box = new JsonArray();
		for (JsonObject pack : packages.values())
			if (typeMatches(pack, type) && valid(user, pack))
			{
				long at = user.purchases.get(pack.get("id").getAsInt()), end = expiry(pack, at);
				JsonObject item = new JsonObject();
				item.add("package_info", packageJson(pack, user));
				item.addProperty("start", date(at, "yyyy-MM-dd HH:mm"));
				item.addProperty("end", date(end, "yyyy-MM-dd HH:mm"));
				item.addProperty("expires_in", (end - System.currentTimeMillis()) / 60000);
				item.addProperty("expires_in_day", (int) Math.ceil((end - System.currentTimeMillis()) / 86400000.0));
				box.add(item);
			}
		JsonObject o = code(0);
		o.add("box", box);
		return json(200, o);
	}

	private Reply buyWithCoins(User user, int id)
	{
		JsonObject pack = packages.get(id);
		if (pack == null)
			return error(404, 30, "No such package.");
		if (valid(user, pack))
			return error(200, 50, "You already have this package.");
		int price = pack.get("coins").getAsInt();
		if (user.coins < price)
			return error(200, 50, "Not enough coins: this package needs " + price + " coins and you have " + user.coins + ".");
		user.coins -= price;
		user.purchases.put(id, System.currentTimeMillis());
		return ok("Thank you. " + str(pack, "name") + " is yours.");
	}

	// ---- my lists ----

	private Reply contain(User user, int id)
	{
		JsonObject o = code(0);
		o.addProperty("isContain", user.queue.contains(id) ? "yes" : "no");
		return json(200, o);
	}

	private Reply movieList(Request req, User user)
	{
		String type = req.param("type");
		List<Integer> ids = new ArrayList<>();
		if ("8".equals(type))
		{
			ids.addAll(user.watched.keySet());
			java.util.Collections.reverse(ids);
		}
		else if ("18".equals(type))
		{
			for (JsonObject pack : packages.values())
				if (pack.get("type_bit").getAsInt() != 2 && valid(user, pack))
					for (int id : ids(pack.get("contents")))
						if (!ids.contains(id))
							ids.add(id);
		}
		else
			ids.addAll(user.queue);
		// An empty list answers no content, which the My Movie screen reads as "no movies".
		if (ids.isEmpty())
			return new Reply(204, "text/plain", new byte[0]);
		return contentList(ids, req, user);
	}

	private Reply messages(User user)
	{
		JsonArray box = new JsonArray();
		for (JsonElement e : seed.getAsJsonArray("messages"))
		{
			JsonObject m = e.getAsJsonObject().deepCopy();
			m.addProperty("banner", image("banner", "message-" + str(m, "id")));
			m.addProperty("read", user.read.contains(str(m, "id")));
			box.add(m);
		}
		JsonObject o = code(0);
		o.addProperty("total", box.size());
		o.add("box", box);
		return json(200, o);
	}

	private Reply markRead(User user, String id)
	{
		for (JsonElement e : seed.getAsJsonArray("messages"))
			if (str(e.getAsJsonObject(), "id").equals(id))
			{
				user.read.add(id);
				return ok("Read.");
			}
		return error(404, 30, "No such message.");
	}

	// ---- users ----

	private User register(String email, String phone, String password)
	{
		User u = new User();
		u.id = String.valueOf(1001 + users.size());
		u.email = email;
		u.phone = phone;
		u.password = password;
		u.remainChanging = seed.get("device_changes").getAsInt();
		users.add(u);
		return u;
	}

	private User find(String username)
	{
		if (username == null || username.trim().isEmpty())
			return null;
		for (User u : users)
			if (username.trim().equalsIgnoreCase(u.email) || username.trim().equals(u.phone))
				return u;
		return null;
	}

	private boolean mine(User user, String id)
	{
		return user.id.equals(id);
	}

	private Reply registerUser(Request req)
	{
		String email = String.valueOf(req.param("email") == null ? "" : req.param("email")).trim();
		String phone = String.valueOf(req.param("phone_number") == null ? "" : req.param("phone_number")).trim();
		String password = req.param("password");
		if (email.isEmpty() && phone.isEmpty())
			return error(200, 12, "Please give an e-mail address or a phone number.");
		if (password == null || password.isEmpty())
			return error(200, 13, "Please choose a password.");
		if (find(email) != null || find(phone) != null)
			return error(200, 11, "This account is already registered.");
		User u = register(email, phone, password);
		for (String key : new String[] { "first_name", "last_name", "nick_name", "gender" })
			u.profile.addProperty(key, String.valueOf(req.param(key) == null ? "" : req.param(key)));
		JsonObject o = code(0);
		o.addProperty("message", "Welcome! You can sign in now.");
		o.addProperty("user_id", u.id);
		return json(200, o);
	}

	private Reply accessToken(Request req)
	{
		User u;
		if ("refresh_token".equals(req.param("grant_type")))
		{
			u = refreshTokens.get(req.param("refresh_token"));
			if (u == null)
				return error(200, 401, "Please sign in again.");
			u.usedTempPassword = false;
		}
		else
		{
			u = find(req.param("username"));
			String password = req.param("password");
			User fbUser = facebook(req.param("username"), password);
			if (fbUser != null)
				u = fbUser;
			else if (u == null || password == null || !(password.equals(u.password) || password.equals(u.tempPassword)))
				return error(200, 10, "Wrong user name or password.");
			u.usedTempPassword = password.equals(u.tempPassword) && !password.equals(u.password);
		}
		String access = newToken(), refresh = newToken();
		tokens.put(access, u);
		refreshTokens.put(refresh, u);
		JsonObject o = code(0);
		o.addProperty("message", "");
		o.addProperty("user_id", u.id);
		o.addProperty("access_token", access);
		o.addProperty("refresh_token", refresh);
		o.addProperty("nickname", str(u.profile, "nick_name").isEmpty() ? str(u.profile, "first_name") : str(u.profile, "nick_name"));
		o.addProperty("user_name", u.email.isEmpty() ? u.phone : u.email);
		o.addProperty("img_url", image("avatar", "user-" + u.id));
		o.addProperty("used_temp_password", u.usedTempPassword);
		return json(200, o);
	}

	/**
	 * A Facebook sign-in: the user name is a Facebook user id and the password the token Facebook
	 * gave it, checked as Facebook would answer (the Facebook stand-in's settings). The account
	 * linked to that id is made on its first sign-in. Null when it is no such sign-in.
	 */
	private User facebook(String id, String token)
	{
		Properties fb = FacebookSdk.settings();
		if (id == null || token == null || !id.equals(fb.getProperty("user_id")) || !token.equals(fb.getProperty("token")))
			return null;
		for (User u : users)
			if (id.equals(u.facebookId))
				return u;
		User u = register(fb.getProperty("email", ""), "", null);
		u.facebookId = id;
		u.profile.addProperty("first_name", fb.getProperty("first_name", ""));
		u.profile.addProperty("last_name", fb.getProperty("last_name", ""));
		return u;
	}

	private Reply tempPasswordRequest(Request req)
	{
		User u = find(req.param("username"));
		if (u == null)
			return error(200, 12, "There is no account with this e-mail address or phone number.");
		u.tempPassword = Long.toString(Math.abs(random.nextLong()) % 100000000L + 100000000L, 36);
		return json(200, code(0));
	}

	private Reply profile(User user, int code, String message)
	{
		JsonObject o = user.profile.deepCopy();
		o.addProperty("code", code);
		if (message != null)
			o.addProperty("message", message);
		// MyProfileFragment, the one screen that changes the profile, password and parental PIN
		// here, reads a refusal's reason from "errors".
		if (code != 0 && code != 200)
			o.add("errors", single(obj("errorMsg", message)));
		o.addProperty("user_id", user.id);
		o.addProperty("email", user.email);
		o.addProperty("phone_number", user.phone.isEmpty() ? str(user.profile, "phone_number") : user.phone);
		o.addProperty("parental_flag", user.parentalFlag);
		o.addProperty("credit", user.coins);
		o.addProperty("coins", user.coins);
		if (!o.has("img_url"))
			o.addProperty("img_url", image("avatar", "user-" + user.id));
		return json(200, o);
	}

	private Reply updateUser(User user, Request req)
	{
		if (req.param("old_password") != null)
		{
			if (!req.param("old_password").equals(user.password))
				return profile(user, 14, "Your current password is not right.");
			if (req.param("password") == null || req.param("password").isEmpty())
				return profile(user, 13, "Please choose a password.");
			user.password = req.param("password");
			return profile(user, 0, "Your password was changed.");
		}
		// The app sends every field, empty where the user changed nothing: an empty field keeps its value.
		for (String key : new String[] { "first_name", "last_name", "nick_name", "phone_number", "gender", "birth_date", "img_url" })
			if (req.param(key) != null && !req.param(key).isEmpty())
				user.profile.addProperty(key, req.param(key));
		// A birth date sent as epoch milliseconds is kept as the day it names (dd/MM/yyyy).
		if (str(user.profile, "birth_date").matches("-?\\d{6,}"))
			user.profile.addProperty("birth_date", date(Long.parseLong(str(user.profile, "birth_date")), "dd/MM/yyyy"));
		// One sent as text comes in the app's month/day/year (MM/dd/yyyy) and is kept as day/month/year.
		Matcher mdy = Pattern.compile("(\\d{2})/(\\d{2})/(\\d{4})").matcher(req.param("birth_date") == null ? "" : req.param("birth_date"));
		if (mdy.matches())
			user.profile.addProperty("birth_date", mdy.group(2) + "/" + mdy.group(1) + "/" + mdy.group(3));
		return profile(user, 0, "Saved.");
	}

	private Reply newPassword(User user, Request req)
	{
		String password = req.param("password");
		if (password == null || password.isEmpty() || !password.equals(req.param("password_confirm")))
			return profile(user, 13, "The two passwords do not match.");
		user.password = password;
		user.tempPassword = null;
		user.usedTempPassword = false;
		return profile(user, 0, "Your password was changed.");
	}

	private Reply parental(User user, Request req)
	{
		String password = String.valueOf(req.param("parental_password"));
		if ("1".equals(req.param("parental_flag")))
		{
			if (req.param("parental_password") == null || password.isEmpty() || !password.equals(req.param("parental_password_confirm")))
				return profile(user, 13, "The two passwords do not match.");
			user.parentalPassword = password;
			user.parentalFlag = 1;
		}
		else
		{
			if (!user.parentalPassword.isEmpty() && !user.parentalPassword.equals(password))
				return profile(user, 14, "The parental control password is not right.");
			user.parentalFlag = 0;
		}
		// MyProfileFragment, this endpoint's one caller, takes code 200 as saved.
		return profile(user, 200, "Saved.");
	}

	// ---- devices ----

	private Reply deviceList(User user)
	{
		JsonObject o = code(0);
		o.addProperty("remain_changing", user.remainChanging);
		JsonArray list = new JsonArray();
		user.devices.values().forEach(list::add);
		o.add("device_list", list);
		return json(200, o);
	}

	/** 0: this device is registered; 14: it is not, and may be; 15: the limit is reached and one may be removed; 16: no changes left. */
	private Reply authenticate(User user, String udid)
	{
		if (user.devices.containsKey(udid))
			return ok("Device is registered.");
		int limit = seed.get("device_limit").getAsInt();
		if (user.devices.size() < limit)
			return error(200, 14, "This device is not registered yet.");
		if (user.remainChanging > 0)
			return error(200, 15, "You already use " + limit + " devices. Remove one to use this device.");
		return error(200, 16, "You already use " + limit + " devices and can't change devices any more.");
	}

	/** 0: registered; 16: the limit is reached (remove a device first); 15: the limit is reached and no changes are left. */
	private Reply registerDevice(User user, Request req)
	{
		String udid = String.valueOf(req.param("device_id"));
		int limit = seed.get("device_limit").getAsInt();
		if (!user.devices.containsKey(udid))
		{
			if (user.devices.size() >= limit)
				return user.remainChanging > 0 ? error(200, 16, "You already use " + limit + " devices. Remove one first.")
					: error(200, 15, "You can't change devices any more.");
			JsonObject d = obj("device_id", udid);
			d.addProperty("device_name", req.param("device_name"));
			d.addProperty("device_model", req.param("device_model"));
			d.addProperty("os_version", req.param("os_version"));
			d.addProperty("created_date", date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
			user.devices.put(udid, d);
		}
		JsonObject o = user.devices.get(udid).deepCopy();
		o.addProperty("code", 0);
		o.addProperty("message", "Device registered.");
		return json(200, o);
	}

	private Reply removeDevice(User user, String udid)
	{
		if (!user.devices.containsKey(udid))
			return error(200, 17, "This device is not registered.");
		if (user.remainChanging <= 0)
			return error(200, 15, "You can't change devices any more.");
		user.devices.remove(udid);
		user.remainChanging--;
		return ok("Device removed.");
	}

	// ---- playback: policy, events and heart-beat sessions ----

	private Reply policy()
	{
		JsonObject o = code(0);
		o.addProperty("hb_interval", seed.get("hb_interval").getAsInt());
		o.addProperty("device_limit", seed.get("device_limit").getAsInt());
		return json(200, o);
	}

	private boolean alive(Session s)
	{
		return s != null && System.currentTimeMillis() - s.seen < 3000L * seed.get("hb_interval").getAsInt();
	}

	private Reply event(User user, int id, Request req)
	{
		String cmd = String.valueOf(req.param("cmd")).toLowerCase(Locale.ROOT);
		long position = number(req.param("t"), -1);
		Long before = user.watched.remove(id);
		user.watched.put(id, position >= 0 ? position : before == null ? 0L : before);
		Session s = sessions.get(user);
		if ((cmd.equals("stop") || cmd.equals("close")) && s != null && s.device.equals(req.param("device_id")))
			sessions.remove(user);
		return ok("Event recorded.");
	}

	/** 20 when another device of the same account is playing now. */
	private Reply canPlay(User user, String device)
	{
		Session s = sessions.get(user);
		if (alive(s) && !s.device.equals(device))
			return error(200, 20, "Another device is playing on this account.");
		return ok("Playable.");
	}

	private Reply startSession(User user, int id, String device)
	{
		if (!contents.containsKey(id))
			return error(404, 30, "No such title.");
		if (!playable(id, user))
			return error(403, 403, "You have no package for this title.");
		Session old = sessions.get(user), s = new Session();
		if (old != null)
		{
			s.replaced.addAll(old.replaced);
			s.replaced.add(old.token);
		}
		s.device = device;
		s.content = id;
		s.token = newToken();
		s.seen = System.currentTimeMillis();
		sessions.put(user, s);
		if (!user.watched.containsKey(id))
			user.watched.put(id, 0L);
		JsonObject o = code(0);
		o.addProperty("signal_token", s.token);
		return json(200, o);
	}

	/** A new token for the playing session; 602 once another device took over, 605 when it lapsed, 603 when unknown. */
	private Reply renewSession(User user, String token)
	{
		Session s = sessions.get(user);
		if (s != null && s.token.equals(token))
		{
			if (!alive(s))
			{
				sessions.remove(user);
				return error(200, 605, "The session has expired.");
			}
			s.token = newToken();
			s.seen = System.currentTimeMillis();
			JsonObject o = code(0);
			o.addProperty("signal_token", s.token);
			return json(200, o);
		}
		if (s != null && s.replaced.contains(token))
			return error(200, 602, "Another device is playing on this account.");
		return error(200, 603, "This session has ended.");
	}

	// ---- web pages and images ----

	private Reply page(Request req)
	{
		String title, text;
		if (req.host.equals("store.shop.example"))
		{
			title = "Store";
			text = "This is a stand-in for the store page. It takes no payment: nothing is charged and nothing is bought here.";
		}
		else if (req.path.startsWith("/app/terms"))
		{
			boolean thai = req.path.contains("_th");
			title = thai ? "ข้อกำหนดและเงื่อนไข" : "Terms and conditions";
			text = thai ? "ข้อกำหนดการใช้บริการ (หน้าทดแทน)" : "The terms of use of the service (stand-in page).";
		}
		else if (req.path.startsWith("/faq"))
		{
			title = "Help and FAQ";
			text = "How do I sign in? Use the e-mail address or phone number you registered with.";
		}
		else
		{
			title = "Films";
			text = "Open this title in the app.";
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
		return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private static String image(String kind, String name)
	{
		return BASE + "/images/" + kind + "/" + name + ".png";
	}

	private static JsonObject banner(String name, String link)
	{
		JsonObject b = obj("url_image", image("banner", name));
		b.addProperty("img_url", image("banner", name));
		b.addProperty("link", link);
		return b;
	}

	/** A solid-colour PNG: its size from the kind in the path, its colour from the name. */
	static byte[] png(String path)
	{
		int w = 64, h = 64;
		if (path.contains("/poster/") || path.contains("/thumb/")) { w = 120; h = 180; }
		if (path.contains("/banner/")) { w = 320; h = 120; }
		if (path.contains("/logo/")) { w = 120; h = 60; }
		// Mid-dark colours, so that white text over them stays readable.
		int hash = path.hashCode();
		int r = 40 + (hash & 0x7F), g = 40 + ((hash >> 8) & 0x7F), b = 40 + ((hash >> 16) & 0x7F);
		try
		{
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw, new Deflater(9)))
			{
				byte[] row = new byte[1 + w * 3];
				for (int x = 0; x < w; x++)
				{
					row[1 + x * 3] = (byte) r;
					row[2 + x * 3] = (byte) g;
					row[3 + x * 3] = (byte) b;
				}
				for (int y = 0; y < h; y++)
					z.write(row);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(header);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
	{
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		d.write(name);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	// ---- helpers ----

	/** The app's requests carry "Authorization: Basic <user:key>" in Base64 (URL-safe alphabet). */
	private static boolean clientCredentials(String header)
	{
		if (header == null || !header.startsWith("Basic "))
			return false;
		try
		{
			return new String(Base64.getUrlDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).contains(":");
		}
		catch (IllegalArgumentException e)
		{
			return false;
		}
	}

	private String newToken()
	{
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	private static Matcher match(String path, String regex)
	{
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static int number(String text, int otherwise)
	{
		String digits = text == null ? "" : text.replaceAll("[^0-9-]", "");
		try
		{
			return Integer.parseInt(digits);
		}
		catch (NumberFormatException e)
		{
			return otherwise;
		}
	}

	private static List<Integer> ids(String list)
	{
		List<Integer> ids = new ArrayList<>();
		if (list != null)
			for (String id : list.split(","))
				if (number(id, -1) >= 0)
					ids.add(number(id, -1));
		return ids;
	}

	private static List<Integer> ids(JsonElement array)
	{
		List<Integer> ids = new ArrayList<>();
		for (JsonElement e : array.getAsJsonArray())
			ids.add(e.getAsInt());
		return ids;
	}

	private static String str(JsonObject o, String key)
	{
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject obj(JsonElement e)
	{
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	private static JsonObject obj(String key, String value)
	{
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	private static JsonArray single(JsonElement e)
	{
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	private static JsonObject code(int code)
	{
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		return o;
	}

	private static Reply ok(String message)
	{
		return error(200, 0, message);
	}

	private static Reply error(int status, int code, String message)
	{
		JsonObject o = code(code);
		o.addProperty("message", message);
		return json(status, o);
	}

	private static Reply json(int status, JsonElement body)
	{
		return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
	}

	private static String date(long millis, String pattern)
	{
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(millis));
	}
}
