// Working replacement for the theme store's server that common.http.HttpUtils asks, which can't be
// had. A small HTTP server on 127.0.0.1 that serves the themes of one folder, each a package file
// "<theme id>.zip" (one top folder of X-screen templates, as XPackageZipPackageTool makes them):
//   GET  /theme_list?page_number=<p>&page_size=<s>  one page of the themes, by id
//   GET  /theme_detail?theme_id=<id>                 the one theme, in the same answer form
//   GET  /package/<id>.zip                           the package
//   GET  /preview/<id>/<n>                           the package's n-th exported_xscreen_preview
//   POST /upload?preview_path_list=<json array>      stores the body as the next id's package
//   POST /theme_report                               appends the body (a JSON report) to "reports"
// Answers are {"error":{"code","message"},"operation":{"request_id","elapsed_time"},
// "return":{"theme_list":[{"theme_id","theme_download_url","preview_path_list"}],"pagging":{..}}}.
package com.elrilia.storeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class StoreServer {

	private final HttpServer mServer;
	private final Path mFolder;

	/** Starts serving the folder's packages on a free port of 127.0.0.1. */
	public StoreServer(Path folder) throws IOException {
		mFolder = folder;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", this::answer);
		mServer.start();
	}

	/** The address to point the launcher at, such as "http://127.0.0.1:41234". */
	public String getUrl() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body;
		try {
			if (path.startsWith("/package/")) {
				body = Files.readAllBytes(mFolder.resolve(Long.parseLong(path.substring(9).replace(".zip", "")) + ".zip"));
			} else if (path.startsWith("/preview/")) {
				String[] parts = path.split("/");
				body = preview(Long.parseLong(parts[2]), Integer.parseInt(parts[3]));
			} else if (path.equals("/upload") && param(query, "preview_path_list") != null) {
				List<Long> ids = ids();
				long id = ids.isEmpty() ? 100 : ids.get(ids.size() - 1) + 1;
				Files.copy(exchange.getRequestBody(), mFolder.resolve(id + ".zip"));
				body = reply(Collections.singletonList(id), 1, 1).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/theme_report")) {
				String report = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) + "\n";
				Files.write(mFolder.resolve("reports"), report.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
						StandardOpenOption.APPEND);
				body = new JSONObject().put("error", new JSONObject().put("code", "0").put("message", "")).toString()
						.getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/theme_detail")) {
				long id = Long.parseLong(param(query, "theme_id"));
				if (!Files.exists(mFolder.resolve(id + ".zip"))) {
					throw new IOException("no theme " + id);
				}
				body = reply(Collections.singletonList(id), 1, 1).toString().getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/theme_list")) {
				int page = Integer.parseInt(param(query, "page_number"));
				int size = Integer.parseInt(param(query, "page_size"));
				List<Long> ids = ids();
				int from = Math.min(ids.size(), Math.max(0, (page - 1) * size));
				body = reply(ids.subList(from, Math.min(ids.size(), from + size)), page, size).toString()
						.getBytes(StandardCharsets.UTF_8);
			} else {
				throw new IOException("unknown request " + path);
			}
			exchange.sendResponseHeaders(200, body.length);
		} catch (Exception e) {
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(404, body.length);
		}
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The ids of the folder's packages, in order. */
	private List<Long> ids() throws IOException {
		List<Long> ids = new ArrayList<>();
		try (var files = Files.list(mFolder)) {
			files.map(f -> f.getFileName().toString()).filter(n -> n.matches("\\d+\\.zip"))
					.forEach(n -> ids.add(Long.parseLong(n.substring(0, n.length() - 4))));
		}
		Collections.sort(ids);
		return ids;
	}

	private JSONObject reply(List<Long> ids, int page, int size) throws Exception {
		JSONArray list = new JSONArray();
		for (long id : ids) {
			JSONArray previews = new JSONArray();
			for (int n = 0; n < previewEntries(id).size(); n++) {
				previews.put(getUrl() + "/preview/" + id + "/" + n);
			}
			list.put(new JSONObject().put("theme_id", id).put("theme_download_url", getUrl() + "/package/" + id + ".zip")
					.put("preview_path_list", previews));
		}
		return new JSONObject().put("error", new JSONObject().put("code", "0").put("message", ""))
				.put("operation", new JSONObject().put("request_id", String.valueOf(System.nanoTime())).put("elapsed_time", 0))
				.put("return", new JSONObject().put("theme_list", list)
						.put("pagging", new JSONObject().put("page_number", page).put("page_size", size)));
	}

	/** The names of the package's template previews, in order. */
	private List<String> previewEntries(long id) throws IOException {
		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(mFolder.resolve(id + ".zip").toFile())) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
				String name = e.nextElement().getName();
				if (name.endsWith("exported_xscreen_preview")) {
					names.add(name);
				}
			}
		}
		Collections.sort(names);
		return names;
	}

	private byte[] preview(long id, int n) throws IOException {
		try (ZipFile zip = new ZipFile(mFolder.resolve(id + ".zip").toFile())) {
			return zip.getInputStream(zip.getEntry(previewEntries(id).get(n))).readAllBytes();
		}
	}

	/** The decoded value of the query's parameter, or null. */
	private static String param(String query, String name) {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}
}
