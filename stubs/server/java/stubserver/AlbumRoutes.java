// Stub server routes for the album detail, its programs, intro, anchors and purchase (issue 9); see StubServer.
// Albums are the data's "radios" of type "4", their programs the "programs" with that album_id.
// Billing is a stand-in: /recommend/purchase answers unpaid unless a test's own call (setPaid)
// marked the album paid for that sn; a mark whose time has passed reads as expired.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public final class AlbumRoutes {
	/** "sn:album id" to the time (ms) its purchase runs out. */
	private static final Map<String, Long> paid = new HashMap<>();

	private AlbumRoutes() {
	}

	/** Marks the album paid for sn until the given time (a past time: bought, then expired). */
	public static synchronized void setPaid(String sn, int albumId, long until) {
		paid.put(sn + ":" + albumId, until);
	}

	public static synchronized void clearPaid() {
		paid.clear();
	}

	/** 1000 paid (or free), 1001 not paid, 1003 expired. */
	private static synchronized int payStatus(String sn, JsonObject album) {
		Long until = paid.get(sn + ":" + album.get("id").getAsInt());
		if (!album.has("is_fee") || album.get("is_fee").getAsInt() == 0 || until != null && until > System.currentTimeMillis()) {
			return 1000;
		}
		return until == null ? 1001 : 1003;
	}

	static void register(StubServer server) {
		server.route("/recommend/buminfo", req -> {
			JsonObject album = radio(server, "id", req.param("aid"));
			if (album == null) {
				return null;
			}
			album = album.deepCopy();
			album.addProperty("isCollect", server.favorites(req.param("sn")).contains("4:" + req.param("aid")));
			album.addProperty("pay_status", payStatus(req.param("sn"), album));
			return album;
		});
		// The album detail sends "order" (1 ascending, else newest first) and gets one page with the
		// count; the player sends none and gets the page with the count as [{count, radioList}].
		server.route("/recommend/bumprolist", req -> {
			JsonArray all = programs(server, req.param("aid"));
			JsonArray page = new JsonArray();
			int from = Integer.parseInt(req.params.getOrDefault("page", "0"));
			int to = Math.min(all.size(), from + Integer.parseInt(req.params.getOrDefault("page_num", "10")));
			boolean ascending = "1".equals(req.param("order")) || req.param("order") == null;
			for (int i = from; i < to; i++) {
				page.add(all.get(ascending ? i : all.size() - 1 - i));
			}
			JsonObject reply = new JsonObject();
			reply.addProperty("count", all.size());
			if (req.param("order") == null) {
				reply.add("radioList", page);
				JsonArray list = new JsonArray();
				list.add(reply);
				return list;
			}
			reply.addProperty("order", ascending ? 1 : 0);
			reply.add("RadioList", page);
			return reply;
		});
		server.route("/recommend/bumurl", req -> {
			JsonArray urls = new JsonArray();
			for (JsonElement e : programs(server, req.param("aid"))) {
				JsonObject item = new JsonObject();
				item.add("id", e.getAsJsonObject().get("id"));
				item.add("name", e.getAsJsonObject().get("name"));
				item.add("url", e.getAsJsonObject().get("downloadUrl"));
				urls.add(item);
			}
			return urls;
		});
		server.route("/recommend/purchase", req -> {
			JsonObject album = radio(server, "cms_album_id", req.param("albumId"));
			JsonObject reply = new JsonObject();
			boolean ok = album != null && payStatus(req.param("sn"), album) == 1000;
			reply.addProperty("status", ok ? 2000 : 1001);
			reply.addProperty("contents", ok ? "支付成功" : "支付未完成，请稍后再试");
			return reply;
		});
		server.route("/found/showtype", req -> {
			JsonObject station = radio(server, "id", req.param("id"));
			JsonObject reply = new JsonObject();
			reply.addProperty("intro", station == null || !station.has("introduction") ? "" : station.get("introduction").getAsString());
			return reply;
		});
		server.route("/music/getAlbumInfo", req -> {
			JsonObject album = radio(server, "id", req.param("album_id"));
			if (album == null) {
				return null;
			}
			JsonObject info = new JsonObject();
			info.add("name", album.get("name"));
			info.addProperty("program_count", String.valueOf(programs(server, req.param("album_id")).size()));
			info.add("logo", album.get("imgUrl"));
			info.add("anchor_ids", album.get("anchor_ids"));
			JsonArray anchors = new JsonArray();
			for (JsonElement a : server.data().getAsJsonArray("anchors")) {
				if (album.has("anchor_ids") && ("," + album.get("anchor_ids").getAsString() + ",")
						.contains("," + a.getAsJsonObject().get("id").getAsString() + ",")) {
					anchors.add(a);
				}
			}
			info.add("anchorInfo", anchors);
			JsonObject reply = new JsonObject();
			reply.add("AlbumInfo", info);
			return reply;
		});
	}

	/** The radio whose key has the given value (radios are stations and albums). */
	private static JsonObject radio(StubServer server, String key, String value) {
		for (JsonElement e : server.data().getAsJsonArray("radios")) {
			JsonObject radio = e.getAsJsonObject();
			if (value != null && radio.has(key) && radio.get(key).getAsString().equals(value)) {
				return radio;
			}
		}
		return null;
	}

	/** A program by its id, as its album's pages serve it; null if no album holds it. */
	static JsonObject program(StubServer server, String id) {
		for (JsonElement e : server.data().getAsJsonArray("programs")) {
			JsonObject program = e.getAsJsonObject();
			if (program.get("id").getAsString().equals(id) && program.has("album_id")) {
				for (JsonElement served : programs(server, program.get("album_id").getAsString())) {
					if (served.getAsJsonObject().get("id").getAsString().equals(id)) {
						return served.getAsJsonObject();
					}
				}
			}
		}
		return null;
	}

	/** The album's programs in episode order, each with its album's fields and current-program address. */
	private static JsonArray programs(StubServer server, String aid) {
		JsonObject album = radio(server, "id", aid);
		JsonArray list = new JsonArray();
		for (JsonElement e : server.data().getAsJsonArray("programs")) {
			JsonObject program = e.getAsJsonObject().deepCopy();
			if (album != null && program.has("album_id") && program.get("album_id").getAsString().equals(aid)) {
				program.addProperty("type", "5");
				program.addProperty("albumId", album.get("id").getAsInt());
				program.addProperty("currentPlay", "http://api.radio.example/recommend/proinfo");
				for (String key : new String[] { "album_name", "imgUrl", "albumDetailImgUrl", "albumListUrl", "albumIntroductionUrl" }) {
					program.add(key, album.get(key));
				}
				list.add(program);
			}
		}
		return list;
	}
}
