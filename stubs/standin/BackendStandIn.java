// Stand-in for the Backendless REST backend the app calls (Backgrounds table and files, CoinSystem table), served from a data folder on loopback.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {
	static final Pattern WHERE = Pattern.compile("(\\w+)\\s*(!=|=)\\s*'(.*)'");

	/** Starts the stand-in on loopback; port 0 picks a free one. */
	public static HttpServer start(File dataDir, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", ex -> {
			try {
				handle(ex, dataDir);
			} catch (Exception e) {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
		System.out.println("Backend stand-in on http://localhost:" + server.getAddress().getPort());
	}

	static void handle(HttpExchange ex, File dataDir) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		Matcher file = Pattern.compile("(?:/[^/]+){1,2}/files/(.+)").matcher(path);
		if (path.matches("/[^/]+/[^/]+/data/Backgrounds")) {
			sendJson(ex, json(select(backgrounds(new File(dataDir, "Backgrounds")), query)));
		} else if (path.equals("/v1/data/CoinSystem")) {
			String iconUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/v1/files/icons/";
			Map<String, Object> reply = new LinkedHashMap<>();
			reply.put("data", select(coinSystem(new File(dataDir, "CoinSystem.tsv"), iconUrl), query));
			sendJson(ex, json(reply));
		} else if (file.matches() && !file.group(1).contains("..") && new File(dataDir, file.group(1)).isFile()) {
			String type = URLConnection.guessContentTypeFromName(file.group(1));
			send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(new File(dataDir, file.group(1)).toPath()));
		} else {
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** One row a sub-folder: its name, its .jpg names (no extension) and the number in its file "order". */
	static List<Map<String, Object>> backgrounds(File dir) throws IOException {
		List<Map<String, Object>> rows = new ArrayList<>();
		File[] folders = dir.listFiles(File::isDirectory);
		Arrays.sort(folders);
		for (File folder : folders) {
			String[] images = folder.list((d, n) -> n.toLowerCase().endsWith(".jpg"));
			Arrays.sort(images);
			List<String> skus = new ArrayList<>();
			for (String image : images)
				skus.add(image.substring(0, image.length() - 4));
			// Backendless adds system fields such as objectId, created and updated to every object
			// it returns; rows here carry only the fields put in below.
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("CategoryName", folder.getName());
			row.put("SKUs", String.join(",", skus));
			row.put("Order", Integer.parseInt(Files.readString(new File(folder, "order").toPath()).trim()));
			rows.add(row);
		}
		return rows;
	}

	/** Tab-separated, a header line then Package_Name, App_Name, Coins, icon file name (in icons/). */
	static List<Map<String, Object>> coinSystem(File table, String iconUrl) throws IOException {
		List<Map<String, Object>> rows = new ArrayList<>();
		List<String> lines = Files.readAllLines(table.toPath(), StandardCharsets.UTF_8);
		for (String line : lines.subList(1, lines.size())) {
			if (line.isBlank())
				continue;
			String[] cols = line.split("\t");
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("Package_Name", cols[0]);
			row.put("App_Name", cols[1]);
			row.put("Coins", Integer.parseInt(cols[2].trim()));
			row.put("App_Icon", iconUrl + URLEncoder.encode(cols[3].trim(), StandardCharsets.UTF_8).replace("+", "%20"));
			rows.add(row);
		}
		return rows;
	}

	/** Applies the query's where (field='v' or field!='v'), sortBy ("field [asc|desc]") and pageSize. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	static List<Map<String, Object>> select(List<Map<String, Object>> rows, Map<String, String> query) {
		// Backendless evaluates SQL-like where clauses with AND, OR, LIKE and numeric comparisons;
		// here only one field='value' or field!='value' test is accepted, compared on the string
		// form of the field, and any other clause ends in a 500 reply.
		if (query.containsKey("where")) {
			Matcher m = WHERE.matcher(query.get("where").trim());
			if (!m.matches())
				throw new IllegalArgumentException("unsupported where: " + query.get("where"));
			boolean equal = m.group(2).equals("=");
			rows.removeIf(row -> String.valueOf(row.get(m.group(1))).equals(m.group(3)) != equal);
		}
		if (query.containsKey("sortBy")) {
			String[] sort = query.get("sortBy").trim().split("\\s+");
			Comparator<Map<String, Object>> order = Comparator.comparing(row -> (Comparable) row.get(sort[0]), Comparator.nullsFirst(Comparator.naturalOrder()));
			rows.sort(sort.length > 1 && sort[1].equalsIgnoreCase("desc") ? order.reversed() : order);
		}
		// Without pageSize Backendless returns a page of 10 objects, caps pageSize at 100 and
		// honours offset; here every matching row comes back when pageSize is absent, no cap
		// applies and offset is ignored.
		if (query.containsKey("pageSize"))
			rows = rows.subList(0, Math.min(rows.size(), Integer.parseInt(query.get("pageSize"))));
		return rows;
	}

	static String json(Object value) {
		if (value instanceof Map) {
			List<String> members = new ArrayList<>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet())
				members.add(json(e.getKey()) + ":" + json(e.getValue()));
			return "{" + String.join(",", members) + "}";
		}
		if (value instanceof List) {
			List<String> items = new ArrayList<>();
			for (Object item : (List<?>) value)
				items.add(json(item));
			return "[" + String.join(",", items) + "]";
		}
		if (value instanceof Number)
			return value.toString();
		StringBuilder s = new StringBuilder("\"");
		for (char c : String.valueOf(value).toCharArray())
			s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return s.append('"').toString();
	}

	static void sendJson(HttpExchange ex, String body) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
