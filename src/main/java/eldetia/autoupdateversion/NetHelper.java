package eldetia.autoupdateversion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** HTTP GET for the update checks: a version file as text, or a file to disk with its progress. */
public class NetHelper {
	private static final int TIMEOUT = 10000;

	public static String httpStringGet(String url) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		httpGet(url, out, null);
		return out.toString("UTF-8");
	}

	/** callback may be null; it hears the percent only when the server gives the length. */
	public static void httpDownload(String url, File file, IUpdateCallback callback) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			httpGet(url, out, callback);
		}
	}

	private static void httpGet(String url, OutputStream out, IUpdateCallback callback) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " " + url);
			}
			long total = conn.getContentLength();
			long done = 0;
			byte[] buffer = new byte[8192];
			try (InputStream in = conn.getInputStream()) {
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
					done += n;
					if (callback != null && total > 0) {
						callback.downloadProgressChanged((int) (done * 100 / total));
					}
				}
			}
		} finally {
			conn.disconnect();
		}
	}
}
