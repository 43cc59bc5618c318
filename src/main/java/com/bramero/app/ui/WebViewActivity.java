/*
 * Shows the page given by the url extra in an embedded WebView, titled with the title extra.
 * Installing a plain WebViewClient keeps link clicks inside this WebView instead of handing them
 * to an outside browser.
 */
package com.bramero.app.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bramero.app.R;
import com.bramero.app.ui.base.BaseActivity;

/**
 * 网页：标题 title，地址 url
 */
public class WebViewActivity extends BaseActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		initActionBar();
		initView();
		initData();
	}

	@Override
	public void initView() {
		showLeftIcon();
		webview = (WebView) findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		setActionBarTitle(getIntent().getStringExtra("title"));
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
