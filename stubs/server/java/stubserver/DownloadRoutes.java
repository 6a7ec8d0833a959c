// Stub server routes for downloadable files (issue 13); see StubServer. Every audio or apk file
// that a "downloadUrl" or "downUrl" of the data names (program audio, rings, the update apk) is
// served at its path as deterministic bytes, with Range (206 and Content-Range) so that downloads
// resume. A path the data does not name answers 404.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.Arrays;
import java.util.Map;

public final class DownloadRoutes {
	/** ms between the 4 KB pieces of a file (a slow line, for tests that stop a download). */
	private static volatile int pieceDelay;

	private DownloadRoutes() {
	}

	static void register(StubServer server) {
		addFiles(server, server.data());
	}

	private static void addFiles(StubServer server, JsonElement e) {
		if (e.isJsonArray()) {
			e.getAsJsonArray().forEach(item -> addFiles(server, item));
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> field : ((JsonObject) e).entrySet()) {
				String path = field.getValue().isJsonPrimitive() && field.getKey().matches("downloadUrl|downUrl")
						? String.valueOf(URI.create(field.getValue().getAsString()).getPath()) : "";
				if (path.matches(".*\\.(mp3|m4a|aac|amr|wav|apk)")) {
					server.route(path, req -> file(req, bytes(path)));
				} else {
					addFiles(server, field.getValue());
				}
			}
		}
	}

	/** The file served at path: its length (40-72 KB) and bytes follow from the path. */
	public static byte[] bytes(String path) {
		int seed = path.hashCode();
		byte[] body = new byte[40960 + (seed & 0x7fff)];
		for (int i = 0; i < body.length; i++) {
			body[i] = (byte) (i * 31 + seed + i / 251);
		}
		return body;
	}

	public static void setPieceDelay(int millis) {
		pieceDelay = millis;
	}

	/** The whole file, or from "Range: bytes=start-[end]" on as 206; 416 past its end. */
	static StubServer.Raw file(StubServer.Request req, byte[] body) {
		String range = req.headers.get("range");
		int start = 0;
		int end = body.length - 1;
		if (range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring(6).split("-", -1);
			start = Integer.parseInt(ends[0].trim());
			if (!ends[1].trim().isEmpty()) {
				end = Math.min(end, Integer.parseInt(ends[1].trim()));
			}
		}
		if (start > end) {
			StubServer.Raw raw = new StubServer.Raw(416, "text/plain", new byte[0]);
			raw.headers.put("Content-Range", "bytes */" + body.length);
			return raw;
		}
		byte[] part = Arrays.copyOfRange(body, start, end + 1);
		StubServer.Raw raw = new StubServer.Raw(range == null ? 200 : 206, "application/octet-stream", part);
		raw.headers.put("Accept-Ranges", "bytes");
		if (range != null) {
			raw.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
		}
		raw.pieceDelay = pieceDelay;
		return raw;
	}
}
