package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's content server and push server, which can't be had here. It serves, on a
 * free localhost port:
 * - /mobile.json?t=..: the rows and deletions of its data file changed after t, and the newest
 *   change as the timestamp; it learns the device's push token from the token parameter;
 * - /images/NAME: the files in the images folder beside the data file, 404 for others;
 * - /unregister?token=..: forgets that push token.
 * In the data file, "{{base}}" stands for the server's own address.
 */
public final class ContentServer {
	private HttpServer _server;
	private final JSONObject _data;
	private final File _images;
	private final Set<String> _tokens = Collections.synchronizedSet(new LinkedHashSet<String>());
	private final List<Map<String, String>> _requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public ContentServer(File dataFile) throws IOException, JSONException {
		start(0);
		_data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8).replace("{{base}}", getUrl()));
		_images = new File(dataFile.getParentFile(), "images");
	}

	private void start(int port) throws IOException {
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		_server.createContext("/", this::handle);
		_server.start();
	}

	/** Serves again, at the same address, after stop(). */
	public void restart() throws IOException {
		start(_server.getAddress().getPort());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + _server.getAddress().getPort();
	}

	/** The push tokens the server holds now. */
	public Set<String> getTokens() {
		return new LinkedHashSet<String>(_tokens);
	}

	/** The query parameters of each mobile.json request so far, oldest first. */
	public List<Map<String, String>> getRequests() {
		return new ArrayList<Map<String, String>>(_requests);
	}

	public void stop() {
		_server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body = null;
		String type = "application/json; charset=utf-8";

		try {
			if (path.equals("/mobile.json")) {
				_requests.add(query);
				String token = query.get("token");
				if (token != null && !token.isEmpty()) {
					_tokens.add(token);
				}
				body = changesAfter(Long.parseLong(query.get("t"))).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/unregister")) {
				_tokens.remove(query.get("token"));
				body = "{}".getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/images/")) {
				File image = new File(_images, new File(path).getName());
				if (image.isFile()) {
					body = Files.readAllBytes(image.toPath());
					// Not an image/* type: the JVM's URL.getContent() would turn those into an
					// ImageProducer, where Android's gives the stream the app reads.
					type = "application/octet-stream";
				}
			}
		} catch (JSONException | NumberFormatException e) {
			body = null;
		}

		exchange.getResponseHeaders().set("Content-Type", type);
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		}
		exchange.close();
	}

	private JSONObject changesAfter(long time) throws JSONException {
		long newest = 0;
		JSONObject updates = new JSONObject();
		JSONObject tables = _data.getJSONObject("tables");

		for (Iterator<String> names = tables.keys(); names.hasNext(); ) {
			String table = names.next();
			JSONObject source = tables.getJSONObject(table);
			JSONArray rows = source.getJSONArray("rows");
			JSONArray changed = new JSONArray();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				newest = Math.max(newest, row.getLong("changed"));
				if (row.getLong("changed") > time) {
					changed.put(row.getJSONArray("values"));
				}
			}
			if (changed.length() > 0) {
				updates.put(table, new JSONObject().put("columns", source.getJSONArray("columns")).put("rows", changed));
			}
		}

		JSONArray deletions = new JSONArray();
		JSONArray sourceDeletions = _data.getJSONArray("deletions");
		for (int i = 0; i < sourceDeletions.length(); i++) {
			JSONObject deletion = sourceDeletions.getJSONObject(i);
			newest = Math.max(newest, deletion.getLong("changed"));
			if (deletion.getLong("changed") > time) {
				deletions.put(new JSONArray().put(deletion.getString("table")).put(deletion.getString("id")));
			}
		}

		JSONObject database = new JSONObject().put("updates", updates).put("deletions", deletions);
		return new JSONObject().put("timestamp", newest).put("database", database);
	}

	private static Map<String, String> parseQuery(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return query;
	}
}
