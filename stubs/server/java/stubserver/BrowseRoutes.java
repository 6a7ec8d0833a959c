// Stub server routes for the home page and the screens it leads to (issue 7); see StubServer.
// Data in data-home.json: "sections" (moreIds: a section's "more" list), "rankings",
// "albumIndex", the hot shows' programs (radios whose album_id is the show's id) and "anchors".
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BrowseRoutes {
	private BrowseRoutes() {
	}

	static void register(StubServer server) {
		// a home section's "more" list (94): [{radioList}], page 0-based; an unknown section: []
		server.route("/recommend/indexmore", req -> {
			JsonObject section = find(server.data().getAsJsonArray("sections"), "more_contents_url", null,
					"index_id=" + req.param("index_id"));
			return section == null ? new JsonArray() : radioList(page(server.radios(ids(section)), req, 0));
		});
		// a ranking (1006): [{radioList}], page 0-based; an unknown ranking: []
		server.route("/recommend/ranklist", req -> {
			JsonObject rank = find(server.data().getAsJsonArray("rankings"), "rank_id", req.param("rank_id"), null);
			return rank == null ? new JsonArray()
					: radioList(page(server.radios(rank.getAsJsonArray("radioIds")), req, 0));
		});
		// a hot show's programs (1023) for HitShowDetailActivity: h_type 0 all in order, 1 latest
		// first; page 1-based
		server.route("/recommend/hitshowlist", req -> {
			List<JsonObject> programs = programs(server, req.param("hid"));
			if ("1".equals(req.param("h_type"))) {
				programs.sort(Comparator.comparingInt((JsonObject p) -> p.get("id").getAsInt()).reversed());
			}
			return hitShowList(req, programs, page(programs, req, 1));
		});
		// a hot show's ranking (1023) for HitShowRankActivity: most played first; page 0-based
		server.route("/recommend/hitshowrank", req -> {
			List<JsonObject> programs = programs(server, req.param("hid"));
			programs.sort(Comparator.comparingInt((JsonObject p) -> p.get("playCount").getAsInt()).reversed());
			return hitShowList(req, programs, page(programs, req, 0));
		});
		// an album category (1003): [{categoryList: header albums}, {categoryList: rows}]
		server.route("/recommend/albumindex", req -> {
			JsonObject cat = find(server.data().getAsJsonArray("albumIndex"), "cat_id", req.param("cat_id"), null);
			JsonArray reply = new JsonArray();
			if (cat != null) {
				reply.add(categoryList(server.radios(cat.getAsJsonArray("headerIds"))));
				reply.add(categoryList(server.radios(ids(cat))));
			}
			return reply;
		});
		// an album category's choices (89): [{chooseName, categoryList:[{name}]}]
		server.route("/recommend/albumchoose", req -> {
			JsonObject cat = find(server.data().getAsJsonArray("albumIndex"), "cat_id", req.param("cat_id"), null);
			JsonObject choose = new JsonObject();
			choose.addProperty("chooseName", "分类");
			choose.add("categoryList", cat == null ? new JsonArray() : cat.getAsJsonArray("choices"));
			JsonArray reply = new JsonArray();
			reply.add(choose);
			return reply;
		});
		// an album category, or one of its choices, sorted (88): sort 0 most played, 1 newest, 2 all
		// as listed
		server.route("/recommend/albumsort", req -> {
			JsonObject cat = find(server.data().getAsJsonArray("albumIndex"), "cat_id", req.param("cat_id"), null);
			if (cat != null && req.param("choose") != null) {
				cat = find(cat.getAsJsonArray("choices"), "name", req.param("choose"), null);
			}
			if (cat == null) {
				return new JsonArray();
			}
			List<JsonObject> albums = list(server.radios(ids(cat)));
			if ("0".equals(req.param("sort"))) {
				albums.sort(Comparator.comparingInt((JsonObject p) -> p.get("playCount").getAsInt()).reversed());
			} else if ("1".equals(req.param("sort"))) {
				albums.sort(Comparator.comparingInt((JsonObject p) -> p.get("id").getAsInt()).reversed());
			}
			return radioList(albums);
		});
		// one anchor's details: {AnchorDetails:{logo,name,recommend_name,job,intro}}
		server.route("/music/getAnchorDetails", req -> {
			JsonObject reply = new JsonObject();
			reply.add("AnchorDetails", find(server.data().getAsJsonArray("anchors"), "id", req.param("anchor_id"), null));
			return reply;
		});
	}

	/** The first entry whose key equals value, or (value null) whose key ends with suffix. */
	private static JsonObject find(JsonArray array, String key, String value, String suffix) {
		for (JsonElement e : array) {
			JsonElement v = e.getAsJsonObject().get(key);
			if (v != null && (value != null ? v.getAsString().equals(value) : v.getAsString().endsWith(suffix))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonArray ids(JsonObject entry) {
		return entry.has("moreIds") ? entry.getAsJsonArray("moreIds") : entry.getAsJsonArray("radioIds");
	}

	private static List<JsonObject> list(JsonArray array) {
		List<JsonObject> list = new ArrayList<>();
		array.forEach(e -> list.add(e.getAsJsonObject()));
		return list;
	}

	/** The radios whose album_id is the show's id, in the data's order. */
	private static List<JsonObject> programs(StubServer server, String showId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject radio : list(server.data().getAsJsonArray("radios"))) {
			if (radio.has("album_id") && radio.get("album_id").getAsString().equals(showId)
					&& radio.get("id").getAsInt() != Integer.parseInt(showId)) {
				list.add(radio);
			}
		}
		return list;
	}

	/** The page asked for by page (numbered from first) and page_num. */
	private static List<JsonObject> page(Object items, StubServer.Request req, int first) {
		List<JsonObject> all = items instanceof JsonArray ? list((JsonArray) items) : (List<JsonObject>) items;
		int size = Integer.parseInt(req.param("page_num"));
		int from = (Integer.parseInt(req.param("page")) - first) * size;
		return from < 0 || from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static JsonArray array(List<JsonObject> items) {
		JsonArray array = new JsonArray();
		items.forEach(array::add);
		return array;
	}

	private static JsonArray radioList(List<JsonObject> radios) {
		JsonObject entry = new JsonObject();
		entry.add("radioList", array(radios));
		JsonArray reply = new JsonArray();
		reply.add(entry);
		return reply;
	}

	private static JsonObject categoryList(JsonArray radios) {
		JsonObject entry = new JsonObject();
		entry.add("categoryList", radios);
		return entry;
	}

	private static JsonObject hitShowList(StubServer.Request req, List<JsonObject> all, List<JsonObject> page) {
		JsonObject reply = new JsonObject();
		reply.addProperty("h_type", req.param("h_type"));
		reply.addProperty("count", all.size());
		reply.add("RadioList", array(page));
		return reply;
	}
}
