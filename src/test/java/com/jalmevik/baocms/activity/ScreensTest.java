/*
 * Checks each WebView screen from the Intent that starts it. The checks cover the absolute URL it
 * loads, that caching is off, that off-site links go to the browser, the screen that
 * jsObj.HtmlcallJava opens and what that screen loads, and what closes the screen. checkScreen
 * does the common run and returns the opened Intent. checkBeforeUrlScreen runs the before_url
 * cases first.
 */
package com.jalmevik.baocms.activity;

import static com.jalmevik.baocms.activity.Screens.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;

import com.jalmevik.baocms.R;
import com.jalmevik.baocms.utils.Global;

/** Each screen, started from its Intent: its page, its next screen, and what closes it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() {
		reset();
	}

	/**
	 * Started from start, the screen loads its page, uncached, and hands a link to another site to the browser; jsObj.HtmlcallJava(nextUrl, "undefined") opens next,
	 * which loads nextLoads; web_back closes a fresh one; a url1 other than "undefined" closes it.
	 */
	private Intent checkScreen(Intent start, String loads, Class<? extends Activity> next, String nextUrl,
			String nextLoads) throws Exception {
		// The screen class comes from the Intent's component, so one Intent both names the screen
		// and starts it.
		Class<? extends Activity> screen = Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = start(screen, start);
		assertEquals(loads, web(a).getLastLoadedUrl());
		assertEquals(WebSettings.LOAD_NO_CACHE, webView(a).getSettings().getCacheMode());
		// A link on another host must start ACTION_VIEW and leave the loaded page as it was.
		web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), "http://other.example/c.html");
		Intent browser = next(a);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://other.example/c.html", browser.getDataString());
		assertEquals(loads, web(a).getLastLoadedUrl());

		// A separate instance is used here because a must stay alive for the jsObj checks below.
		Activity fresh = start(screen, start);
		fresh.findViewById(R.id.web_back).performClick();
		assertTrue(fresh.isFinishing());

		// With url1 equal to "undefined", the screen opens next with url passed on as given and
		// stays open.
		js(a, "HtmlcallJava", nextUrl, "undefined");
		Intent opened = next(a);
		assertEquals(next.getName(), opened.getComponent().getClassName());
		assertEquals(nextUrl, opened.getStringExtra("url"));
		assertFalse(a.isFinishing());
		assertEquals(nextLoads, web(start(next, opened)).getLastLoadedUrl());

		// Any other url1, here "1", must close the screen.
		js(a, "HtmlcallJava", nextUrl, "1");
		assertTrue(a.isFinishing());

		return opened;
	}

	/** as checkScreen, for a screen that hands before_url on: url equal to before_url closes it and opens nothing */
	private void checkBeforeUrlScreen(Class<? extends Activity> screen, String origin, Class<? extends Activity> next)
			throws Exception {
		// Every such screen gets the same url and before_url, so the first case can match them.
		Intent start = intent(screen, "url", "/mobile/a.html", "before_url", "/mobile/b.html");
		Activity a = start(screen, start);
		// A url equal to before_url closes the screen and starts no Intent.
		js(a, "HtmlcallJava", "/mobile/b.html", "undefined");
		assertTrue(a.isFinishing());
		assertNull(next(a));

		// origin is the host the screen resolves relative links against: PORTAL for CommonThird
		// and CommonSix, and MALL for CommonEight.
		Intent opened = checkScreen(start, origin + "/mobile/a.html", next, "/mobile/c.html", origin + "/mobile/c.html");
		// before_url is passed on unchanged to the next screen.
		assertEquals("/mobile/b.html", opened.getStringExtra("before_url"));
	}

	@Test
	public void cloud() throws Exception {
		// goods_id 7 is placed into the mall detail path. The next screen, CommonFirstActivity,
		// resolves against PORTAL instead.
		checkScreen(intent(CloudActivity.class, "goods_id", "7"), MALL + "/mobile/cloud/detail/goods_id/7.html",
				CommonFirstActivity.class, "/mobile/a.html", PORTAL + "/mobile/a.html");

		CloudActivity a = start(CloudActivity.class, "goods_id", "7");
		// A mall link is loaded in place and reported as handled, with no Intent started.
		assertTrue(web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), MALL + "/mobile/b.html"));
		assertEquals(MALL + "/mobile/b.html", web(a).getLastLoadedUrl());
		assertNull(next(a));
	}

	@Test
	public void commonThird() throws Exception {
		checkBeforeUrlScreen(CommonThirdActivity.class, PORTAL, CommonFourActivity.class);
		// Running CommonThirdActivity sets the flag; reset() had cleared it before the test.
		assertTrue(Global.SHOPCART_REFRESH);
	}

	@Test
	public void commonSix() throws Exception {
		checkBeforeUrlScreen(CommonSixActivity.class, PORTAL, CommonSevenActivity.class);
		// Unlike CommonThirdActivity, CommonSixActivity leaves the flag down.
		assertFalse(Global.SHOPCART_REFRESH);

		CommonSixActivity a = start(CommonSixActivity.class, "url", "/mobile/a.html");
		// A tel: link must start ACTION_CALL with the same data.
		web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), "tel:0123");
		Intent call = next(a);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0123", call.getDataString());
	}

	@Test
	public void commonEight() throws Exception {
		// This before_url screen resolves against MALL and opens CommonNineActivity.
		checkBeforeUrlScreen(CommonEightActivity.class, MALL, CommonNineActivity.class);
	}

	@Test
	public void commonTen() throws Exception {
		// CommonTenActivity opens another CommonTenActivity, so next is the same class as the
		// screen under test.
		checkScreen(intent(CommonTenActivity.class, "url", "/mobile/a.html", "before_url", "/mobile/b.html"),
				PORTAL + "/mobile/a.html", CommonTenActivity.class, "/mobile/c.html", PORTAL + "/mobile/c.html");
	}

	@Test
	public void community() throws Exception {
		// The community list, started on its index url, opens CommunityDeatailActivity.
		checkScreen(intent(CommunityActivity.class, "url", "/mobile/community/index.html"),
				PORTAL + "/mobile/community/index.html", CommunityDeatailActivity.class, "/mobile/c.html",
				PORTAL + "/mobile/c.html");
	}

	@Test
	public void communityDeatail() throws Exception {
		Intent start = intent(CommunityDeatailActivity.class, "url", "/mobile/community/detail.html");
		checkScreen(start, PORTAL + "/mobile/community/detail.html", CommonFirstActivity.class, "/mobile/c.html",
				PORTAL + "/mobile/c.html");

		CommunityDeatailActivity a = start(CommunityDeatailActivity.class, start);
		// web_change must open CommunityActivity on the /change/1 page and close this screen.
		a.findViewById(R.id.web_change).performClick();
		Intent change = next(a);
		assertEquals(CommunityActivity.class.getName(), change.getComponent().getClassName());
		assertEquals(PORTAL + "/mobile/community/index/change/1.html", web(start(CommunityActivity.class, change))
				.getLastLoadedUrl());
		assertTrue(a.isFinishing());
	}

	@Test
	public void ele() throws Exception {
		// shop_id 3 is placed into the ele shop path on PORTAL.
		checkScreen(intent(EleActivity.class, "shop_id", "3"), PORTAL + "/mobile/ele/shop/shop_id/3.html",
				CommonFirstActivity.class, "/mobile/c.html", PORTAL + "/mobile/c.html");
	}
}
