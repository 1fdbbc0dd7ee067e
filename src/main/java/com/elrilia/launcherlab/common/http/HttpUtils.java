package com.elrilia.launcherlab.common.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * The theme store's HTTP client: theme list pages, package downloads and theme uploads, each on
 * its own thread with the callback run on the main thread. Requests go to the store's address, the
 * system property "launcherlab.store.server"; they fail while it is unset.
 */
public class HttpUtils {

	private static HttpUtils sInstance;

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	public static synchronized HttpUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new HttpUtils();
		}
		return sInstance;
	}

	public static synchronized void clearInstance() {
		sInstance = null;
	}

	/** Asks for one page of the theme list; the callback gets the response's JSON text. */
	public HttpHandler<String> post(final int page, final int pageSize, final AjaxCallBack<String> callBack) {
		return run(callBack, new Request<String>() {
			@Override
			public String send(HttpHandler<String> handler) throws IOException {
				HttpURLConnection conn = open("/theme_list?page_number=" + page + "&page_size=" + pageSize);
				return read(conn);
			}
		});
	}

	/** Asks for one theme's details; the callback gets the response's JSON text, a theme list of one. */
	public HttpHandler<String> detail(final long themeId, final AjaxCallBack<String> callBack) {
		return run(callBack, new Request<String>() {
			@Override
			public String send(HttpHandler<String> handler) throws IOException {
				return read(open("/theme_detail?theme_id=" + themeId));
			}
		});
	}

	/** Downloads url into the file at path (continued from its end when resume is set and the server sends the rest). */
	public HttpHandler<File> download(final String url, final String path, final boolean resume,
			final AjaxCallBack<File> callBack) {
		return run(callBack, new Request<File>() {
			@Override
			public File send(HttpHandler<File> handler) throws IOException {
				File file = new File(path);
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (resume && file.length() > 0) {
					conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
				}
				file.getParentFile().mkdirs();
				InputStream in = conn.getInputStream();
				boolean append = resume && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
				OutputStream out;
				try {
					out = new FileOutputStream(file, append);
				} catch (IOException e) {
					in.close();
					throw e;
				}
				copy(in, out, conn.getContentLength(), callBack, handler);
				return file;
			}
		});
	}

	/** Uploads the package at zipPath with its preview paths; the callback gets the response. */
	public HttpHandler<String> upload(List<String> previewPaths, String zipPath, AjaxCallBack<String> callBack) {
		return upload(new JSONArray(previewPaths).toString(), zipPath, callBack);
	}

	/** Uploads the package at zipPath with its preview paths as a JSON array's text. */
	public HttpHandler<String> upload(final String previewPathList, final String zipPath,
			final AjaxCallBack<String> callBack) {
		return run(callBack, new Request<String>() {
			@Override
			public String send(HttpHandler<String> handler) throws IOException {
				HttpURLConnection conn = open("/upload?preview_path_list=" + URLEncoder.encode(previewPathList, "UTF-8"));
				File file = new File(zipPath);
				write(conn, new FileInputStream(file), file.length(), callBack, handler);
				return read(conn);
			}
		});
	}

	/** Posts a JSON text to the store's path; the callback gets the response. */
	HttpHandler<String> postJson(final String path, final String json, final AjaxCallBack<String> callBack) {
		return run(callBack, new Request<String>() {
			@Override
			public String send(HttpHandler<String> handler) throws IOException {
				HttpURLConnection conn = open(path);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				byte[] body = json.getBytes("UTF-8");
				write(conn, new ByteArrayInputStream(body), body.length, null, handler);
				return read(conn);
			}
		});
	}

	/** Sends count bytes of in as the connection's request body. */
	private static void write(HttpURLConnection conn, InputStream in, long count, AjaxCallBack<?> callBack,
			HttpHandler<?> handler) throws IOException {
		conn.setDoOutput(true);
		conn.setFixedLengthStreamingMode(count);
		copy(in, conn.getOutputStream(), count, callBack, handler);
	}

	private interface Request<T> {
		T send(HttpHandler<T> handler) throws IOException;
	}

	private HttpURLConnection open(String path) throws IOException {
		String server = System.getProperty("launcherlab.store.server");
		if (server == null) {
			throw new IOException("no theme store address");
		}
		return (HttpURLConnection) new URL(server + path).openConnection();
	}

	private static String read(HttpURLConnection conn) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(conn.getInputStream(), out, -1, null, null);
		return out.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out, long count, AjaxCallBack<?> callBack,
			HttpHandler<?> handler) throws IOException {
		try {
			byte[] buf = new byte[8192];
			long current = 0;
			for (int n; (n = in.read(buf)) > 0;) {
				if (handler != null && handler.isCancelled()) {
					throw new IOException("cancelled");
				}
				out.write(buf, 0, n);
				current += n;
				if (callBack != null && callBack.isProgress()) {
					final AjaxCallBack<?> progress = callBack;
					final long total = count, done = current;
					sMainHandler.post(new Runnable() {
						@Override
						public void run() {
							progress.onLoading(total, done);
						}
					});
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}

	private <T> HttpHandler<T> run(final AjaxCallBack<T> callBack, final Request<T> request) {
		final HttpHandler<T> handler = new HttpHandler<T>();
		callBack.onStart();
		handler.start(new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final T result = request.send(handler);
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onFinish(result);
						}
					});
				} catch (final IOException e) {
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onException(e, 0, e.getMessage());
						}
					});
				}
			}
		}));
		return handler;
	}

	private void post(final HttpHandler<?> handler, final Runnable task) {
		sMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled()) {
					task.run();
				}
			}
		});
	}
}
