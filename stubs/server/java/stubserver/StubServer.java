// Stub server replacing the app's unreachable hosts: a small HTTP server that the app reaches as
// its HTTP proxy. It routes by path whatever the host, answers from stubs/server/data.json and
// keeps per-sn state (activations, favourites). Each area's routes live in their own class
// (CoreRoutes, BrowseRoutes, ...), registered below; extra data files data-*.json beside the data
// file are merged into it (arrays under the same key are joined). Tests start it in-process;
// main() starts it by hand.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class StubServer {
	/** System property naming the data file; default is relative to the project root. */
	public static final String DATA_PROPERTY = "stubserver.data";
	public static final String DEFAULT_DATA = "stubs/server/data.json";

	/** One request as it arrived: method, host, path and the parsed query and form params. */
	public static final class Request {
		public final String method;
		public final String host;
		public final String path;
		public final Map<String, String> params;
		/** Request headers, names in lower case. */
		public final Map<String, String> headers;
		/** Whether it came over https (through the TLS tunnel). */
		public final boolean secure;

		Request(String method, String host, String path, Map<String, String> params, Map<String, String> headers,
				boolean secure) {
			this.method = method;
			this.host = host;
			this.path = path;
			this.params = params;
			this.headers = headers;
			this.secure = secure;
		}

		public String param(String key) {
			return params.get(key);
		}

		@Override
		public String toString() {
			return method + " " + host + path + " " + params;
		}
	}

	/** A reply sent as it is (text that is not JSON, XML, a file, an error status). */
	public static final class Raw {
		public final int status;
		public final String contentType;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<>();
		/** When above 0, the body goes out in 4 KB pieces this many ms apart (a slow line). */
		public int pieceDelay;
		/** When true, the body goes out chunked, with no Content-Length (a length the server does not know). */
		public boolean chunked;

		public Raw(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public Raw(String contentType, String text) {
			this(200, contentType, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, Function<Request, Object>> routes = new HashMap<>();
	/** Favourites per sn: "type_id:value_id" keys, in the order collected. */
	private final Map<String, List<String>> favorites = new HashMap<>();
	private final JsonObject data;
	private final List<Request> requests = new ArrayList<>();
	private final Map<String, Map<String, String>> activations = new LinkedHashMap<>();
	private JsonObject latestVersion;
	private HttpServer server;
	private TlsTunnel tunnel;

	private StubServer(JsonObject data) {
		this.data = data;
		latestVersion = data.getAsJsonObject("upgrade").deepCopy();
		routes.put("/user/activate", this::activate);
		routes.put("/recommend/upgrade", this::upgrade);
		routes.put("/found/top", this::foundTop);
		routes.put("/recommend/index2", this::homeSections);
		routes.put("/recommend/catemain", this::categoryIndex);
		routes.put("/recommend/hitshow", req -> radios(data.getAsJsonArray("hitshows")));
		routes.put("/music/getAnchorList", this::anchors);
		routes.put("/favorite/collect", req -> favorite(req, true));
		routes.put("/favorite/cancel", req -> favorite(req, false));
		CoreRoutes.register(this);
		BrowseRoutes.register(this);
		CategoryRoutes.register(this);
		AlbumRoutes.register(this);
		PlayerRoutes.register(this);
		SearchRoutes.register(this);
		FavoriteRoutes.register(this);
		DownloadRoutes.register(this);
		RingtoneRoutes.register(this);
	}

	/** Adds a route for an exact path; a later one for the same path wins. */
	public void route(String path, Function<Request, Object> handler) {
		routes.put(path, handler);
	}

	/** The data file's content (with the data-*.json files merged in). */
	public JsonObject data() {
		return data;
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) with the data file's content. */
	public static StubServer start(int port) throws IOException {
		String file = System.getProperty(DATA_PROPERTY, DEFAULT_DATA);
		JsonObject data = read(Paths.get(file));
		Path dir = Paths.get(file).toAbsolutePath().getParent();
		List<Path> extra = new ArrayList<>();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "data-*.json")) {
			files.forEach(extra::add);
		}
		Collections.sort(extra);
		for (Path path : extra) {
			for (Map.Entry<String, JsonElement> e : read(path).entrySet()) {
				JsonElement have = data.get(e.getKey());
				if (have != null && have.isJsonArray() && e.getValue().isJsonArray()) {
					have.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
				} else {
					data.add(e.getKey(), e.getValue());
				}
			}
		}
		StubServer stub = new StubServer(data);
		stub.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		stub.server.createContext("/", stub::handle);
		stub.server.start();
		return stub;
	}

	private static JsonObject read(Path path) throws IOException {
		try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonObject();
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		if (tunnel != null) {
			try {
				tunnel.stop();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Points the JVM's HTTP proxy at this server, for every host and fixed IP, and its https proxy
	 * at the TLS tunnel, whose certificate the JVM then trusts.
	 */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("http.nonProxyHosts", "");
		try {
			if (tunnel == null) {
				tunnel = new TlsTunnel(this::handle);
			}
		} catch (IOException | java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.port()));
		System.setProperty("javax.net.ssl.trustStore", TlsTunnel.DIR + "trust.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", new String(TlsTunnel.PASSWORD));
	}

	// ---- queries and hooks for tests ----

	public synchronized List<Request> requests() {
		return new ArrayList<>(requests);
	}

	public synchronized List<Request> requests(String path) {
		List<Request> list = new ArrayList<>();
		for (Request r : requests) {
			if (r.path.equals(path)) {
				list.add(r);
			}
		}
		return list;
	}

	public synchronized Map<String, String> activation(String sn) {
		Map<String, String> device = activations.get(sn);
		return device == null ? null : new LinkedHashMap<>(device);
	}

	public synchronized Collection<Map<String, String>> activations() {
		List<Map<String, String>> list = new ArrayList<>();
		for (Map<String, String> device : activations.values()) {
			list.add(new LinkedHashMap<>(device));
		}
		return list;
	}

	/** Changes the version /recommend/upgrade answers; the download URL stays the data file's. */
	public synchronized void setLatestVersion(int version, String versionName, String optimization) {
		latestVersion.addProperty("version", version);
		latestVersion.addProperty("versionName", versionName);
		latestVersion.addProperty("optimization", optimization);
	}

	/** The favourites this sn holds, as "type_id:value_id", in the order collected. */
	public synchronized List<String> favorites(String sn) {
		List<String> list = favorites.get(sn);
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}

	/** Adds (or, with add false, removes) a favourite, as the collect and cancel calls do. */
	public synchronized void setFavorite(String sn, String typeId, String valueId, boolean add) {
		List<String> list = favorites.computeIfAbsent(sn, k -> new ArrayList<>());
		String key = typeId + ":" + valueId;
		list.remove(key);
		if (add) {
			list.add(key);
		}
	}

	/** A radio's favourite key, "type_id:value_id", as the app collects it: an album by its album id. */
	public static String favoriteKey(JsonObject radio) {
		String type = radio.has("type") ? radio.get("type").getAsString() : "";
		String id = "4".equals(type) && radio.has("albumId") ? "albumId" : "id";
		return type + ":" + radio.get(id).getAsString();
	}

	public synchronized void clearFavorites() {
		favorites.clear();
	}

	// ---- routes ----

	/**
	 * favorite/collect and favorite/cancel: type_id, value_id and sn; answers 0. A cancel may name
	 * only the id: every favourite with that id goes.
	 */
	private synchronized Object favorite(Request req, boolean add) {
		if (req.param("type_id") == null && req.param("id") != null) {
			favorites.getOrDefault(req.param("sn"), new ArrayList<>()).removeIf(k -> k.endsWith(":" + req.param("id")));
		} else {
			setFavorite(req.param("sn"), req.param("type_id"), req.param("value_id"), add);
		}
		return 0;
	}

	private Object activate(Request req) {
		Map<String, String> device = activations.get(req.param("sn"));
		if (device == null) {
			device = new LinkedHashMap<>();
			activations.put(req.param("sn"), device);
		}
		device.putAll(req.params);
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 0);
		return reply;
	}

	private Object upgrade(Request req) {
		return latestVersion;
	}

	/** Home banner: the radios listed under "top". */
	private Object foundTop(Request req) {
		return radios(data.getAsJsonArray("top"));
	}

	/** Home sections, each with its radios resolved from its "radioIds". */
	private Object homeSections(Request req) {
		JsonArray reply = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("sections")) {
			JsonObject section = e.getAsJsonObject().deepCopy();
			section.add("radioInfos", radios(section.remove("radioIds").getAsJsonArray()));
			reply.add(section);
		}
		return reply;
	}

	private Object categoryIndex(Request req) {
		return data.getAsJsonArray("categories");
	}

	private Object anchors(Request req) {
		JsonObject reply = new JsonObject();
		reply.add("AnchorList", data.getAsJsonArray("anchors"));
		return reply;
	}

	/** The radios (stations and albums) with the given ids, in the order given. */
	public JsonArray radios(JsonArray ids) {
		JsonArray list = new JsonArray();
		for (JsonElement id : ids) {
			for (JsonElement radio : data.getAsJsonArray("radios")) {
				if (radio.getAsJsonObject().get("id").getAsInt() == id.getAsInt()) {
					list.add(radio);
				}
			}
		}
		return list;
	}

	// ---- transport ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String host = uri.getHost();
			if (host == null) {
				host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
			}
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(uri.getRawQuery(), params);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), params);
			Map<String, String> headers = new LinkedHashMap<>();
			for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
				headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
			}
			Request req = new Request(ex.getRequestMethod(), host, uri.getPath(), params, headers,
					ex instanceof com.sun.net.httpserver.HttpsExchange);
			Object reply;
			synchronized (this) {
				requests.add(req);
				Function<Request, Object> route = routes.get(req.path);
				reply = route == null ? null : route.apply(req);
			}
			if (reply == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			// No charset parameter: some callers re-decode the body from ISO-8859-1.
			Raw raw = reply instanceof Raw ? (Raw) reply
					: new Raw(200, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			ex.getResponseHeaders().set("Content-Type", raw.contentType);
			for (Map.Entry<String, String> h : raw.headers.entrySet()) {
				ex.getResponseHeaders().set(h.getKey(), h.getValue());
			}
			boolean noBody = raw.body == null || raw.body.length == 0 || "HEAD".equals(req.method);
			ex.sendResponseHeaders(raw.status, noBody ? -1 : raw.chunked ? 0 : raw.body.length);
			if (!noBody) {
				try (OutputStream out = ex.getResponseBody()) {
					for (int off = 0; off < raw.body.length; off += 4096) {
						out.write(raw.body, off, Math.min(4096, raw.body.length - off));
						if (raw.pieceDelay > 0) {
							out.flush();
							try {
								Thread.sleep(raw.pieceDelay);
							} catch (InterruptedException e) {
								throw new IOException(e);
							}
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	/**
	 * Parses k=v&k=v into params (a later key wins). Decodes %XX and '+' and keeps any other byte
	 * as it is, so raw UTF-8 text sent unencoded arrives intact too. The text holds one char per
	 * byte (ISO-8859-1).
	 */
	static void parseForm(String text, Map<String, String> params) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(key), decode(value));
		}
	}

	private static String decode(String s) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '+') {
				bytes.write(' ');
			} else if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				bytes.write(c);
			}
		}
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StubServer stub = start(port);
		System.out.println("Stub server on 127.0.0.1:" + stub.port());
	}
}
