// Stub server routes for favourite lists and orders (issue 12); see StubServer. Favourites are the
// server's per-sn state (favorite/collect and cancel), found among the radios and the album
// programs; orders are the billing stand-in's: none unless a test's own call adds one.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FavoriteRoutes {
	/** Orders per sn, each with "expired" telling the list it belongs to. */
	private static final Map<String, List<JsonObject>> orders = new HashMap<>();

	private FavoriteRoutes() {
	}

	static void register(StubServer server) {
		server.route("/favlist/getFavlist", req -> favList(server, req));
		server.route("/myorder/orderlist", FavoriteRoutes::orderList);
	}

	/** Test hook: adds an order for this sn (current, or expired), as a payment would. */
	public static synchronized void addOrder(String sn, int albumId, String name, int fee, String validTime,
			boolean expired) {
		JsonObject order = new JsonObject();
		order.addProperty("id", String.valueOf(orders.values().stream().mapToInt(List::size).sum() + 1));
		order.addProperty("sn", sn);
		order.addProperty("album_id", String.valueOf(albumId));
		order.addProperty("cms_album_id", String.valueOf(albumId));
		order.addProperty("name", name);
		order.addProperty("is_fee", "1");
		order.addProperty("fee", String.valueOf(fee));
		order.addProperty("valid_time", validTime);
		order.addProperty("expired", expired);
		orders.computeIfAbsent(sn, k -> new ArrayList<>()).add(order);
	}

	public static synchronized void clearOrders() {
		orders.clear();
	}

	/**
	 * favlist/getFavlist: type 0 all, 1 programs and stations, 2 albums; page from 1, page_num a
	 * page. One FavList with the totals and the page's radios.
	 */
	private static Object favList(StubServer server, StubServer.Request req) {
		String type = req.param("type");
		List<JsonObject> all = new ArrayList<>();
		for (String key : server.favorites(req.param("sn"))) {
			String typeId = key.substring(0, key.indexOf(':'));
			if ("2".equals(type) != "4".equals(typeId) && !"0".equals(type)) {
				continue;
			}
			JsonObject radio = find(server, key);
			if (radio != null) {
				all.add(radio);
			}
		}
		int size = Integer.parseInt(req.params.getOrDefault("page_num", "20"));
		int page = Math.max(1, Integer.parseInt(req.params.getOrDefault("page", "1")));
		JsonArray radios = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
			radios.add(all.get(i));
		}
		JsonObject list = new JsonObject();
		list.addProperty("totalcount", String.valueOf(all.size()));
		list.addProperty("totalPage", String.valueOf((all.size() + size - 1) / size));
		list.addProperty("status", "0");
		list.add("RadioList", radios);
		JsonArray reply = new JsonArray();
		reply.add(list);
		return reply;
	}

	/** The radio a favourite key names (StubServer.favoriteKey), or the album program a "5:" key names. */
	private static JsonObject find(StubServer server, String key) {
		for (JsonElement e : server.data().getAsJsonArray("radios")) {
			JsonObject radio = e.getAsJsonObject();
			if (radio.has("type") && key.equals(StubServer.favoriteKey(radio))) {
				JsonObject copy = radio.deepCopy();
				copy.addProperty("isCollect", true);
				return copy;
			}
		}
		JsonObject program = key.startsWith("5:") ? AlbumRoutes.program(server, key.substring(2)) : null;
		if (program != null) {
			program.addProperty("isCollect", true);
		}
		return program;
	}

	/** myorder/orderlist: this sn's current orders (orderItems) and expired ones (unOrderItems). */
	private static synchronized Object orderList(StubServer.Request req) {
		JsonArray current = new JsonArray();
		JsonArray expired = new JsonArray();
		for (JsonObject order : orders.getOrDefault(req.param("sn"), new ArrayList<>())) {
			(order.get("expired").getAsBoolean() ? expired : current).add(order);
		}
		JsonObject reply = new JsonObject();
		reply.add("orderItems", current);
		reply.add("unOrderItems", expired);
		return reply;
	}
}
