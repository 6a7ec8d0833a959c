// Stub server routes for the ringtone module and the operator SDK stand-in (issue 14); see StubServer.
// Data in data-ringtone.json: ringCharts, ringSongs (by chartCode), ringTones (the device's tone
// box), shockRings. Served:
//   /cmmusic/chartlist, /cmmusic/musiclist, /cmmusic/search, /cmmusic/downloadurl: the SDK
//     stand-in's calls (see CMMusicStandIn), JSON with the SDK data classes' field names, paged by
//     page (from 1) and perPage; search matches song or singer names.
//   /cmmusic/file/<kind>/<id>.mp3: the listen and download files of the songs, rings and tones
//     that the data names, each with its own bytes (DownloadRoutes); any other path 404.
//   /music/balance/: the ringtone loader's gateway (form POST, "uri" picks the call), answered in
//     the XML elements XmlDataFactory reads: crbtbox (the tone box), crbtboxquerydefault (the
//     default tone), crbtboxdefault (sets it, per imsi; "100100" for a tone not in the box).
//   /recommend/ydlist: the vibration rings (JSON array).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

final class RingtoneRoutes {
	static final String FILES = "http://cmmusic.sdk.example/cmmusic/file/";

	private RingtoneRoutes() {
	}

	static void register(StubServer server) {
		JsonObject data = server.data();
		Map<String, String> defaultTones = new HashMap<>();
		server.route("/cmmusic/chartlist", req -> page(req, data.getAsJsonArray("ringCharts"), "chartInfos"));
		server.route("/cmmusic/musiclist", req -> page(req,
				songs(data, s -> s.get("chartCode").getAsString().equals(req.param("chartCode"))), "musics"));
		server.route("/cmmusic/search", req -> page(req, songs(data, s -> (s.get("songName").getAsString()
				+ " " + s.get("singerName").getAsString()).contains(String.valueOf(req.param("key")))), "musics"));
		server.route("/cmmusic/downloadurl", req -> downloadUrl(req, data));
		for (JsonElement song : data.getAsJsonArray("ringSongs")) {
			for (String kind : new String[] { "crbt", "fullsong", "vibratering" }) {
				file(server, kind, song.getAsJsonObject().get("musicId"));
			}
		}
		data.getAsJsonArray("shockRings").forEach(ring -> file(server, "cpvibratering", ring.getAsJsonObject().get("ringid")));
		data.getAsJsonArray("ringTones").forEach(tone -> file(server, "tone", tone.getAsJsonObject().get("toneID")));
		server.route("/recommend/ydlist", req -> data.getAsJsonArray("shockRings"));
		server.route("/music/balance/", req -> balance(req, data, defaultTones));
	}

	/** Serves the file of this kind and id at its address under FILES, with bytes of its own. */
	private static void file(StubServer server, String kind, JsonElement id) {
		String path = URI.create(FILES).getPath() + kind + "/" + id.getAsString() + ".mp3";
		server.route(path, req -> DownloadRoutes.file(req, DownloadRoutes.bytes(path)));
	}

	/** The songs that match, with their listen addresses. */
	private static JsonArray songs(JsonObject data, Predicate<JsonObject> match) {
		JsonArray list = new JsonArray();
		for (JsonElement e : data.getAsJsonArray("ringSongs")) {
			JsonObject song = e.getAsJsonObject();
			if (match.test(song)) {
				song = song.deepCopy();
				song.remove("chartCode");
				song.addProperty("crbtListenDir", FILES + "crbt/" + song.get("musicId").getAsString() + ".mp3");
				list.add(song);
			}
		}
		return list;
	}

	/** One page of list under key, with resCounter the whole count. */
	private static JsonObject page(StubServer.Request req, JsonArray list, String key) {
		int perPage = Integer.parseInt(req.param("perPage"));
		int from = (Integer.parseInt(req.param("page")) - 1) * perPage;
		JsonArray items = new JsonArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + perPage; i++) {
			items.add(list.get(i));
		}
		JsonObject reply = result("000000", "");
		reply.addProperty("resCounter", String.valueOf(list.size()));
		reply.add(key, items);
		return reply;
	}

	private static JsonObject result(String code, String msg) {
		JsonObject reply = new JsonObject();
		reply.addProperty("resCode", code);
		reply.addProperty("resMsg", msg);
		return reply;
	}

	/** Download URL of a song (fullsong, vibratering) or a vibration ring (cpvibratering). */
	private static JsonObject downloadUrl(StubServer.Request req, JsonObject data) {
		String kind = req.param("kind");
		boolean cp = "cpvibratering".equals(kind);
		for (JsonElement e : data.getAsJsonArray(cp ? "shockRings" : "ringSongs")) {
			if (e.getAsJsonObject().get(cp ? "ringid" : "musicId").getAsString().equals(req.param("musicId"))) {
				JsonObject reply = result("000000", "获取成功");
				reply.addProperty("downUrl", FILES + kind + "/" + req.param("musicId") + ".mp3");
				reply.addProperty("orderId", kind + "-" + req.param("musicId"));
				return reply;
			}
		}
		return result("300001", "无此内容");
	}

	private static Object balance(StubServer.Request req, JsonObject data, Map<String, String> defaultTones) {
		String uri = String.valueOf(req.param("uri"));
		String imsi = String.valueOf(req.param("imsi"));
		StringBuilder xml = new StringBuilder("<response>");
		if (uri.equals("crbtboxdefault")) {
			boolean inBox = false;
			for (JsonElement tone : data.getAsJsonArray("ringTones")) {
				inBox |= tone.getAsJsonObject().get("toneID").getAsString().equals(req.param("crbtId"));
			}
			if (inBox) {
				defaultTones.put(imsi, req.param("crbtId"));
			}
			element(xml, "resCode", inBox ? "000000" : "100100");
			element(xml, "resMsg", inBox ? "设置成功" : "未订购");
		} else if (uri.equals("crbtbox") || uri.equals("crbtboxquerydefault")) {
			element(xml, "resCode", "000000");
			for (JsonElement e : data.getAsJsonArray("ringTones")) {
				JsonObject tone = e.getAsJsonObject();
				String id = tone.get("toneID").getAsString();
				if (uri.equals("crbtbox") || id.equals(defaultTones.get(imsi))) {
					xml.append("<ToneInfo>");
					for (Map.Entry<String, JsonElement> field : tone.entrySet()) {
						element(xml, field.getKey(), field.getValue().getAsString());
					}
					element(xml, "tonePreListenAddress", FILES + "tone/" + id + ".mp3");
					xml.append("</ToneInfo>");
				}
			}
		} else {
			return null;
		}
		return new StubServer.Raw("text/xml", xml.append("</response>").toString());
	}

	private static void element(StringBuilder xml, String name, String text) {
		xml.append('<').append(name).append('>').append(text.replace("&", "&amp;").replace("<", "&lt;"))
				.append("</").append(name).append('>');
	}
}
