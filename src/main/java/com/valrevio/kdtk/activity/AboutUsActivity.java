/*
 * Loads a fixed page into the inherited web view when the base class calls init.
 */
package com.valrevio.kdtk.activity;

import android.os.Bundle;

public class AboutUsActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
	}

	@Override
	public void init() {
		webView.loadUrl("http://about-us.example/");
	}

}
