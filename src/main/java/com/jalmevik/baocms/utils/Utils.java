/*
 * Static helpers shared by the WebView screens: an empty-string test, a delayed close of the
 * loading dialog, routing links between the in-app WebView and other apps, and moving cookie
 * strings between Global and CookieManager. setBaocmsCookis fills Global.Dingwei_Cookie in the
 * same semicolon-joined form that synCookies splits.
 */
package com.jalmevik.baocms.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.jalmevik.baocms.widget.ProgressHUD;

public class Utils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 延时关闭加载提示 */
	public static void delay(int ms) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				ProgressHUD.dismissLoadingMessage();
			}
		}, ms);
	}

	/** 本站 (portal, mall) 的链接在 WebView 里打开, 别的网站交给浏览器 */
	public static void loadSiteUrl(Context context, WebView view, String url) {
		String host = Uri.parse(url).getHost();
		// Hosts are compared without regard to case. A URL with no host, such as tel:0123, gets a
		// null host and so goes to the ACTION_VIEW branch.
		if ("www.portal.example".equalsIgnoreCase(host) || "www.mall.example".equalsIgnoreCase(host)) {
			view.loadUrl(url);
		} else {
			try {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/** 记下页面设置的 community_id 与 ele cookie */
	public static void setBaocmsCookis(String community_id, String ele, boolean isCommunity, boolean isEle) {
		// Only community_id and ele decide the result. With community_id=5 and ele=2 it becomes
		// community_id=5;ele=2. With one of them null it is the other, and with both null it is
		// null.
		if (community_id == null) {
			Global.Dingwei_Cookie = ele;
		} else if (ele == null) {
			Global.Dingwei_Cookie = community_id;
		} else {
			Global.Dingwei_Cookie = community_id + ";" + ele;
		}
	}

	/** 把 cookie 写入 WebView */
	public static void synCookies(Context context, String url, String cookie) {
		// A null or empty cookie leaves CookieManager untouched.
		if (isEmpty(cookie)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		// Each ;-separated pair is trimmed and set on its own, so "sid=ab; community_id=5" gives
		// sid=ab and community_id=5. Empty pieces, from ;; or a trailing ;, are skipped.
		for (String part : cookie.split(";")) {
			String pair = part.trim();
			if (!isEmpty(pair)) {
				cookieManager.setCookie(url, pair);
			}
		}
		// flush persists the cookies to storage.
		cookieManager.flush();
	}

	public static void removeCookies(Context context) {
		CookieManager cookieManager = CookieManager.getInstance();
		// The callback is null, so removal runs without a completion notice.
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
	}
}
