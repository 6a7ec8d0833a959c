// Stub server routes for search (issue 11); see StubServer. Hot words come from the data's
// "hotwords"; suggestions and results are the data's radios whose name holds the keyword, by type
// (4 album, 5 program, 6 station), 20 a page, each marked collected when the sn holds it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class SearchRoutes {
	static final int PAGE_SIZE = 20;

	private SearchRoutes() {
	}

	static void register(StubServer server) {
		server.route("/recommend/shotkey", req -> server.data().getAsJsonArray("hotwords"));
		server.route("/search/keywordList", req -> suggestions(server, req.param("keyword")));
		server.route("/search/multiResult", req -> {
			JsonArray reply = new JsonArray();
			for (String type : new String[] { "5", "4", "6" }) {
				reply.add(result(server, req, type, 0, Integer.MAX_VALUE));
			}
			return reply;
		});
		server.route("/search/singleResult", req -> {
			int page = Math.max(1, Integer.parseInt(req.param("pageIndex")));
			return result(server, req, req.param("type"), (page - 1) * PAGE_SIZE, PAGE_SIZE);
		});
		// A play record from a search result: kept in the request log; the app ignores the reply.
		server.route("/search/playElement", req -> 0);
	}

	/** Names holding the typed text, at most 10, each once; none for empty text. */
	private static JsonArray suggestions(StubServer server, String keyword) {
		JsonArray names = new JsonArray();
		for (JsonObject radio : matches(server, keyword, null)) {
			if (names.size() < 10 && !names.contains(radio.get("name"))) {
				names.add(radio.get("name"));
			}
		}
		return names;
	}

	/** {type, count, list}: the matches of one type from offset, at most size of them. */
	private static JsonObject result(StubServer server, StubServer.Request req, String type, int offset, int size) {
		List<JsonObject> found = matches(server, req.param("keyword"), type);
		List<String> favorites = server.favorites(req.param("sn"));
		JsonArray list = new JsonArray();
		for (int i = offset; i < found.size() && i < offset + size; i++) {
			JsonObject radio = found.get(i).deepCopy();
			radio.addProperty("isCollect", favorites.contains(StubServer.favoriteKey(radio)));
			list.add(radio);
		}
		JsonObject result = new JsonObject();
		result.addProperty("type", Integer.parseInt(type));
		result.addProperty("count", String.valueOf(found.size()));
		result.add("list", list);
		return result;
	}

	/** The radios whose name holds keyword (case ignored), of the given type (null: any). */
	private static List<JsonObject> matches(StubServer server, String keyword, String type) {
		List<JsonObject> found = new ArrayList<>();
		if (keyword == null || keyword.trim().isEmpty()) {
			return found;
		}
		String key = keyword.trim().toLowerCase();
		for (JsonElement e : server.data().getAsJsonArray("radios")) {
			JsonObject radio = e.getAsJsonObject();
			if (radio.has("name") && radio.get("name").getAsString().toLowerCase().contains(key)
					&& (type == null || radio.has("type") && type.equals(radio.get("type").getAsString()))) {
				found.add(radio);
			}
		}
		return found;
	}
}
