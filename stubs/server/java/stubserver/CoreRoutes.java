// Stub server routes for the shell: settings, feedback, more apps, activity page (issue 6); see StubServer.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CoreRoutes {
	/** Feedback as it arrived (content, contact, sn ...), oldest first. */
	private static final List<Map<String, String>> comments = new ArrayList<>();

	private CoreRoutes() {
	}

	static void register(StubServer server) {
		JsonObject data = server.data();
		server.route("/comment/addcomment", req -> {
			synchronized (comments) {
				comments.add(new LinkedHashMap<>(req.params));
			}
			return 0;
		});
		// page is 0-based, pagenumber the page size.
		server.route("/recommend/applist", req -> {
			JsonArray apps = data.getAsJsonArray("apps");
			int size = Integer.parseInt(req.param("pagenumber"));
			int from = Integer.parseInt(req.param("page")) * size;
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(from + size, apps.size()); i++) {
				page.add(apps.get(i));
			}
			JsonObject reply = new JsonObject();
			reply.add("appList", page);
			return reply;
		});
		server.route("/activity/activityShare", req -> {
			for (JsonElement e : data.getAsJsonArray("activities")) {
				if (e.getAsJsonObject().get("id").getAsString().equals(req.param("id"))) {
					return e;
				}
			}
			return null;
		});
	}

	/** The feedback this sn sent, oldest first. */
	public static List<Map<String, String>> comments(String sn) {
		List<Map<String, String>> list = new ArrayList<>();
		synchronized (comments) {
			for (Map<String, String> c : comments) {
				if (sn.equals(c.get("sn"))) {
					list.add(new LinkedHashMap<>(c));
				}
			}
		}
		return list;
	}
}
