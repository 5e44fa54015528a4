/*
 * Carries out a WeChat payment URL handed over by WeixinWap. With paytype "wxh5" it loads the URL
 * inside a WebView, and with any other paytype it hands the URL to another app through
 * ACTION_VIEW. pay packs url, paytype and the referer host into the intent, and init reads them
 * back and picks the path. Results go back through the WxActResume callback held by the WeixinWap
 * singleton: a failed launch calls onException, and a resume after the user comes back calls
 * onResume and then closes the activity. WeixinWap must have set that callback before this
 * activity starts; without it only an error is logged.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;
import java.util.Map;

public class AlriTraWvActivity extends AlriTraBaseActivity {

	private static final String KEY_URL = "url";
	private static final String PAY_TYPE = "paytype";
	private static final String KEY_H5_HOST = "h5Host";
	private String url = null;
	public String paytype = null;
	/**
	 * Stays true until the first onResume, the one that follows init. Any later resume means the
	 * user has come back from the payment page or app.
	 */
	private boolean initResume = true;
	private String h5Host;

	public static void pay(Context context, String url, String paytype,
			String refererUrl) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URL, url);
		bundle.putString(PAY_TYPE, paytype);
		bundle.putString(KEY_H5_HOST, refererUrl);

		Intent intent = new Intent(context, AlriTraWvActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		initResume = true;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle args = intent.getExtras();
			if (args != null) {
				if (args.containsKey(KEY_URL))
					this.url = args.getString(KEY_URL);
				if (args.containsKey(PAY_TYPE))
					this.paytype = args.getString(PAY_TYPE);

				if (args.containsKey(KEY_H5_HOST)) {
					this.h5Host = args.getString(KEY_H5_HOST);
				}
			}
		}

		if (!TextUtils.isEmpty(url)) {
			if ("wxh5".equals(paytype)) {

				final WebView webView = (WebView) findViewById("webview");
				if (webView != null) {
					paytype = null;

					WebSettings webSettings = webView.getSettings();
					webSettings.setJavaScriptEnabled(true);
					webView.setWebViewClient(new AlriTraWvWebViewClient(this));
					SDKLog.i("wechat h5 host, " + h5Host);

					//4.4.3和4.4.4通过脚本跳转，其余版本带Referer头直接加载
					if ("4.4.3".equals(Build.VERSION.RELEASE)
							|| "4.4.4".equals(Build.VERSION.RELEASE)) {
						if (TextUtils.isEmpty(h5Host)) {
							h5Host = "http://open.example/";
						}
						String data = String
								.format("<script>window.location.href=\"%s\";</script>",
										url);
						webView.loadDataWithBaseURL(h5Host, data, "text/html",
								"utf-8", null);
					} else {
						// On all other releases the URL is loaded directly with a Referer header.
						// It falls back to the same fixed host as the script path when no h5Host
						// was passed.
						final Map<String, String> header = new HashMap<String, String>();
						if (!TextUtils.isEmpty(h5Host)) {
							header.put("Referer", h5Host);
						} else {
							header.put("Referer", "http://open.example/");
						}
						webView.loadUrl(url, header);
					}
					url = null;

				}
			} else {

				// If no installed app handles the URL, startActivity throws
				// ActivityNotFoundException, which WeixinWap reports as WeChat not being
				// installed. Any exception here also closes the activity, so it never waits for a
				// resume.
				try {
					Intent viewIntent = new Intent();
					viewIntent.setData(Uri.parse(url));
					viewIntent.setAction(Intent.ACTION_VIEW);
					startActivity(viewIntent);
				} catch (Exception e) {
					if (WeixinWap.getIns().getResumeCallback() != null) {
						WeixinWap.getIns().getResumeCallback()
								.onException(e);
					} else {
						SDKLog.e("wx wap pay callback == null");
					}
					finish();
				}

			}

		} else {
			// An empty URL loads nothing but leaves the activity open. The next time it resumes
			// after the first, the callback's onResume still runs and the activity finishes.
			SDKLog.e("wx wap pay url" + " == " + "" + url);
		}
	}

	@Override
	protected void setupComponent() {

	}

	@Override
	protected void freeComponent() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume after init only clears the flag. Every later one reports to the
		// callback, which starts the order status query, and then closes this activity.
		if (!initResume) {
			if (WeixinWap.getIns().getResumeCallback() != null) {
				WeixinWap.getIns().getResumeCallback().onResume();
			} else {
				SDKLog.e("wx wap pay callback == null");
			}
			finish();
		} else {
			initResume = false;
		}
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("tuyoowc_activity");
	}
}
