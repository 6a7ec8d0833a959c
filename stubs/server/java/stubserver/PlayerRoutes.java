// Stub server routes for the player, its current program and schedules (issue 10); see StubServer.
// Programs are served as their albums serve them (AlbumRoutes), day schedules
// from "schedules" (by channel id); favourite flags from the favourites kept per sn.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;

final class PlayerRoutes {
	private PlayerRoutes() {
	}

	static void register(StubServer server) {
		server.route("/recommend/proinfo", req -> AlbumRoutes.program(server, req.param("pro_id")));
		server.route("/isfav/getfavflag", req -> {
			String[] idType = req.param("ids").split("-");
			boolean fav = server.favorites(req.param("sn")).contains(idType[1] + ":" + idType[0]);
			return new StubServer.Raw("text/plain", fav ? "1" : "0");
		});
		server.route("/programlist/getplist", req -> schedule(server, req));
		server.route("/programlist/backurl", req -> catchUp(req));
	}

	/** A channel's programs for day -1, 0 or 1; past programs carry a catch-up URL. */
	private static Object schedule(StubServer server, StubServer.Request req) {
		int day = Integer.parseInt(req.param("day"));
		String date = LocalDate.now().plusDays(day).toString();
		JsonArray reply = new JsonArray();
		for (JsonElement s : server.data().getAsJsonArray("schedules")) {
			if (!s.getAsJsonObject().get("channel_id").getAsString().equals(req.param("channel_id"))) {
				continue;
			}
			for (JsonElement p : s.getAsJsonObject().getAsJsonArray("programs")) {
				JsonObject card = p.getAsJsonObject().deepCopy();
				card.addProperty("name", card.get("name").getAsString() + " " + date);
				card.addProperty("htData", date);
				card.addProperty("channleId", req.param("channel_id"));
				JsonArray urls = new JsonArray();
				if (day < 0) {
					JsonObject back = new JsonObject();
					back.addProperty("url", "http://api.radio.example/programlist/backurl");
					urls.add(back);
				}
				card.add("playUrlList", urls);
				reply.add(card);
			}
		}
		return reply;
	}

	/** The catch-up stream of a past program, if code = md5(project_id+ht_date+pro_id+channel_id). */
	private static Object catchUp(StubServer.Request req) {
		String code = md5(req.param("project_id") + req.param("ht_date") + req.param("pro_id") + req.param("channel_id"));
		if (!code.equals(req.param("code"))) {
			return new StubServer.Raw(403, "text/plain", new byte[0]);
		}
		JsonObject item = new JsonObject();
		item.addProperty("id", Integer.parseInt(req.param("pro_id")));
		item.addProperty("name", req.param("start_time") + "-" + req.param("end_time"));
		item.addProperty("url", "http://live.stream.example/back/" + req.param("channel_id") + "/" + req.param("ht_date")
				+ "/" + req.param("pro_id") + ".m3u8");
		return item;
	}

	private static String md5(String text) {
		try {
			byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, hash));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
