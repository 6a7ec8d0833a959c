// Stub server routes for the category tab, stations, channels, album lists (issue 8); see StubServer.
// Data: data-category.json. Stations and albums come back with isCollect set from the sn's favourites.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class CategoryRoutes {
	private CategoryRoutes() {
	}

	static void register(StubServer server) {
		JsonObject data = server.data();
		// 1033: the provinces of the local stations; sub_area is the URL of their channel list
		server.route("/live/province", req -> {
			JsonArray reply = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("categoryProvinces")) {
				JsonObject province = e.getAsJsonObject().deepCopy();
				province.remove("radioIds");
				reply.add(province);
			}
			return reply;
		});
		// 1034: the channels of a province (area_id) or else of a live category (cat_id)
		server.route("/live/channels", req -> {
			JsonArray ids = null;
			if (req.param("area_id") != null) {
				for (JsonElement e : data.getAsJsonArray("categoryProvinces")) {
					if (e.getAsJsonObject().get("id").getAsString().equals(req.param("area_id"))) {
						ids = e.getAsJsonObject().getAsJsonArray("radioIds");
					}
				}
			} else {
				ids = ids(data.getAsJsonObject("categoryChannels"), req.param("cat_id"));
			}
			if (ids == null) {
				return null;
			}
			JsonObject reply = new JsonObject();
			reply.add("radioList", marked(server, req, server.radios(ids)));
			return reply;
		});
		// on-demand page: carousel (entry 0) and titled sections of a category
		server.route("/recommend/bumindex", req -> {
			JsonArray sections = ids(data.getAsJsonObject("bumindex"), req.param("cat_id"));
			if (sections == null) {
				return null;
			}
			JsonArray reply = new JsonArray();
			for (JsonElement e : sections) {
				JsonObject section = e.getAsJsonObject().deepCopy();
				section.add("radioInfos", server.radios(section.remove("radioIds").getAsJsonArray()));
				reply.add(section);
			}
			return reply;
		});
		// 1027/1031: a list's albums, hot (is_type 0) or classic (1), page = item offset
		server.route("/recommend/bumlist", req -> {
			JsonElement list = data.getAsJsonObject("albumLists").get(String.valueOf(req.param("list_id")));
			if (list == null) {
				return null;
			}
			String type = "1".equals(req.param("is_type")) ? "1" : "0";
			JsonArray all = server.radios(list.getAsJsonObject().getAsJsonArray(type.equals("1") ? "classic" : "hot"));
			int from = Integer.parseInt(req.param("page"));
			int to = Math.min(all.size(), from + Integer.parseInt(req.param("page_num")));
			JsonArray page = new JsonArray();
			for (int i = from; i < to; i++) {
				page.add(all.get(i));
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("h_type", type);
			reply.addProperty("count", all.size());
			reply.add("RadioList", marked(server, req, page));
			return reply;
		});
		// 1056: picture and intro of a recommend position
		server.route("/recommend/recommposinfo",
				req -> data.getAsJsonObject("recommendPositions").get(String.valueOf(req.param("recommend_pos_id"))));
		// 1025: a live category's cities, each with its channels
		server.route("/liveArea", req -> {
			JsonArray cities = ids(data.getAsJsonObject("liveCities"), req.param("cat_id"));
			if (cities == null) {
				return null;
			}
			JsonArray reply = new JsonArray();
			for (JsonElement e : cities) {
				JsonObject city = new JsonObject();
				city.add("name", e.getAsJsonObject().get("name"));
				city.add("childModels", marked(server, req, server.radios(e.getAsJsonObject().getAsJsonArray("radioIds"))));
				reply.add(city);
			}
			return reply;
		});
		// 1008: the provinces the live-by-province screen can show
		server.route("/api/Client/province", req -> {
			JsonArray reply = new JsonArray();
			for (String name : data.getAsJsonObject("provinceLive").keySet()) {
				JsonObject province = new JsonObject();
				province.addProperty("name", name);
				reply.add(province);
			}
			return reply;
		});
		// 1010: a province's station categories
		server.route("/api/Client/category_shengshitai", req -> {
			JsonArray categories = ids(data.getAsJsonObject("provinceLive"), req.param("province"));
			if (categories == null) {
				return null;
			}
			JsonArray reply = new JsonArray();
			for (JsonElement e : categories) {
				JsonObject category = new JsonObject();
				category.add("categoryName", e.getAsJsonObject().get("categoryName"));
				category.add("categoryList", server.radios(e.getAsJsonObject().getAsJsonArray("radioIds")));
				reply.add(category);
			}
			return reply;
		});
	}

	private static JsonArray ids(JsonObject map, String key) {
		JsonElement e = key == null ? null : map.get(key);
		return e == null ? null : e.getAsJsonArray();
	}

	/** Copies of the radios with isCollect set from the favourites of the request's sn. */
	private static JsonArray marked(StubServer server, StubServer.Request req, JsonArray radios) {
		List<String> favorites = server.favorites(req.param("sn"));
		JsonArray list = new JsonArray();
		for (JsonElement e : radios) {
			JsonObject radio = e.getAsJsonObject().deepCopy();
			radio.addProperty("isCollect", favorites.contains(StubServer.favoriteKey(radio)));
			list.add(radio);
		}
		return list;
	}
}
