/*
 * Network helpers: a connectivity check and a blocking GET that returns the body as text or null.
 */
package mdr.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HTTPUtil {

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which reads as offline.
		return info != null && info.isConnected();
	}

	/**
	 * Returns the page's text, or null on any non-200 response or exception. A null userAgent sends
	 * none.
	 */
	public static String getStringFromWeb(String url, String userAgent) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			if (userAgent != null) {
				con.setRequestProperty("User-agent", userAgent);
			}
			// Any other status, such as 404, falls through to return null without reading the
			// body.
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				try (InputStream is = con.getInputStream()) {
					// The body is decoded as UTF-8 whatever charset the response declares.
					return new String(is.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the return of the body above.
			if (con != null) {
				con.disconnect();
			}
		}
		return null;
	}
}
