/*
 * Shows the site's sign-in page in a WebView. The first finished page whose address is not the
 * sign-in page counts as a completed sign-in. At that point the screen stores the WebView's cookie
 * for that page through UserInfos, raises Global.SHOPCART_REFRESH and closes itself. The back
 * arrow closes the screen without saving anything.
 */
package com.jalmevik.baocms.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmevik.baocms.R;
import com.jalmevik.baocms.model.UserInfos;
import com.jalmevik.baocms.utils.Global;
import com.jalmevik.baocms.widget.MyWebView;

/** 网站的登录页: 登录后记下 cookie */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * The check is a prefix test, not an equality test, so a finished URL that starts with this,
	 * such as the same page with a query string, still counts as the sign-in page.
	 */
	static final String LOGIN_URL = "http://www.portal.example/mobile/passport/login.html";

	ImageView mBackIv;
	TextView mTitleTv;
	private MyWebView mWebView = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_first);
		mBackIv = (ImageView) findViewById(R.id.web_back);
		mTitleTv = (TextView) findViewById(R.id.web_name);
		mWebView = (MyWebView) findViewById(R.id.first_web);
		// This screen wires no handler to web_share, so the button is hidden.
		findViewById(R.id.web_share).setVisibility(View.GONE);

		String ua = mWebView.getSettings().getUserAgentString();
		// The marker is appended straight onto the default agent, with no space before it.
		mWebView.getSettings().setUserAgentString(ua + "BaoCmsAppAndroid");
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The header text follows each page's document title.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				mTitleTv.setText(title);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// 离开登录页即已登录
				if (!url.startsWith(LOGIN_URL)) {
					// Redirects also pass through onPageFinished, so the first non-sign-in page to
					// finish ends the screen. The value saved is whatever CookieManager holds for
					// that URL, for example "sid=ab; community_id=5" on the member page.
					UserInfos.getInstance().saveAccount(CookieManager.getInstance().getCookie(url));
					// The flag is raised for other screens to act on; nothing in this class lowers
					// it again.
					Global.SHOPCART_REFRESH = true;
					finish();
				}
			}
		});
		// The page is loaded only after both clients are set, so the first onPageFinished is
		// already seen.
		mWebView.loadUrl(LOGIN_URL);

		mBackIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.web_back) {
			finish();
		}
	}
}
