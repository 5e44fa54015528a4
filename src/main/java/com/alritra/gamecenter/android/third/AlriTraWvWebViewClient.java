/*
 * Keeps http and https navigation inside the WebView and hands every other scheme, such as an app
 * deeplink returned by the payment page, to the system through ACTION_VIEW on the owning activity.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alritra.gamesdk.util.SDKLog;

public class AlriTraWvWebViewClient extends WebViewClient {
	private Activity act;
	private String weixinSchema = null;

	public AlriTraWvWebViewClient(Activity act) {
		this.act = act;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, final String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		} else {
			// The launch runs on a new thread, and its failures are only printed, so a missing
			// target app reaches no callback. Returning true stops the WebView from trying to load
			// the scheme itself.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						SDKLog.i("----------------------->" + url);
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						act.startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			return true;
		}
	}

}
