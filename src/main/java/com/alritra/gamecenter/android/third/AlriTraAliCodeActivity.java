/*
 * Shows a payment URL as a QR code in its own activity, with a return button that closes it. The
 * static pay method puts the URL into the launch intent's extras, and init reads it back and draws
 * it. The paytype argument of pay is not put into the intent.
 */
package com.alritra.gamecenter.android.third;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraAliCodeActivity extends AlriTraBaseActivity {
	private static final String KEY_URL = "url";
	/**
	 * Set in init but never read in this class; onResume only logs.
	 */
	private boolean initResume = true;
	private String url = null;

	public static void pay(Context context, String url, String paytype) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URL, url);

		Intent intent = new Intent(context, AlriTraAliCodeActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		SDKLog.i("init");
		initResume = true;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle args = intent.getExtras();
			if (args != null) {
				if (args.containsKey(KEY_URL))
					this.url = args.getString(KEY_URL);
			}
		}

		// With a missing or empty URL, no QR code is drawn and the return view gets no click
		// listener, so the activity shows its bare layout.
		if (!TextUtils.isEmpty(url)) {
			// The bitmap is built at 200 by 200, and the ImageView's own layout settings decide
			// how it is scaled on screen.
			Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(url, 200, 200);
			ImageView codeView = (ImageView) findViewById("alritra_iv_wxcode");
			ImageView returnView = (ImageView) findViewById("alritra_iv_return");
			codeView.setImageBitmap(bitmap);
			returnView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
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
		SDKLog.i("onResume");
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("alritra_alicode_activity");
	}

}
