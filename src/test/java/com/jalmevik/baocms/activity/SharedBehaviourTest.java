/*
 * Checks behaviour several screens share, not one screen's routing. It covers the back key moving
 * back inside the WebView, the loading dialog's timed close, location cookies carried to later
 * screens, and which cookie a page gets with and without a sign-in. It also covers the sign-in
 * round trip through LoginActivity and sharing through ShareActivity. Each test resets Global
 * first, because the fields it asserts on are static.
 */
package com.jalmevik.baocms.activity;

import static com.jalmevik.baocms.activity.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.jalmevik.baocms.R;
import com.jalmevik.baocms.model.UserInfos;
import com.jalmevik.baocms.utils.Global;

/** What the screens share: back key, loading, cookies, sign in, share. */
@RunWith(RobolectricTestRunner.class)
public class SharedBehaviourTest {

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void backKeyGoesBackInThePageFirst() throws Exception {
		CommonTenActivity a = start(CommonTenActivity.class, "url", "/mobile/a.html", "before_url", "/mobile/b.html");
		// The test navigates to a second page first so there is history to go back through.
		web(a).getWebViewClient().shouldOverrideUrlLoading(webView(a), PORTAL + "/mobile/c.html");
		assertEquals(PORTAL + "/mobile/c.html", web(a).getLastLoadedUrl());
		// The shadow reports back history only when told to.
		web(a).setCanGoBack(true);

		// the WebView hands its keys to its provider, missing here: call its key listener as View does
		Field info = View.class.getDeclaredField("mListenerInfo");
		info.setAccessible(true);
		Object listeners = info.get(webView(a));
		Field onKey = listeners.getClass().getDeclaredField("mOnKeyListener");
		onKey.setAccessible(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The listener must consume the key, call goBack exactly once and leave the screen open.
		assertTrue(((View.OnKeyListener) onKey.get(listeners)).onKey(webView(a), KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, web(a).getGoBackInvocations());
		assertFalse(a.isFinishing());
	}

	@Test
	public void loadingMessageGoesShortlyAfterThePageFinished() {
		EleActivity a = start(EleActivity.class, "shop_id", "3");
		// Starting the screen shows the dialog straight away.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在加载...", shadowOf(dialog).getMessage().toString());

		finishPage(a, web(a).getLastLoadedUrl());
		// At 999 ms after the finish the dialog is still up; one more millisecond closes it, so
		// the delay is exactly 1000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void pageCookiesAreKeptForTheNextScreens() {
		CommonSixActivity six = start(CommonSixActivity.class, "url", "/mobile/a.html", "before_url", "/mobile/b.html");
		// The page sets both location cookies before it finishes.
		CookieManager.getInstance().setCookie(PORTAL + "/mobile/a.html", "community_id=5");
		CookieManager.getInstance().setCookie(PORTAL + "/mobile/a.html", "ele=2");
		finishPage(six, PORTAL + "/mobile/a.html");
		// The two values are joined with ; and no space, in community_id then ele order.
		assertEquals("community_id=5;ele=2", Global.Dingwei_Cookie);

		// With the cookie jar empty, the next screen can only get these values from
		// Global.Dingwei_Cookie.
		CookieManager.getInstance().removeAllCookies(null);
		start(CommonThirdActivity.class, "url", "/mobile/c.html", "before_url", "/mobile/b.html");
		String cookie = CookieManager.getInstance().getCookie(PORTAL + "/mobile/c.html");
		// The cookie is given as the failure message so a failed run shows what arrived.
		assertTrue(cookie, cookie.contains("community_id=5") && cookie.contains("ele=2"));
	}

	@Test
	public void withNobodySignedInTheAppCookieOrNoneIsSent() {
		CookieManager.getInstance().setCookie(PORTAL + "/mobile/community/index.html", "sid=ab");
		start(CommunityActivity.class, "url", "/mobile/community/index.html");
		// A cookie left in the jar is removed when no account is saved and Global.Cookie is null.
		assertNull(CookieManager.getInstance().getCookie(PORTAL + "/mobile/community/index.html"));

		Global.Cookie = "sid=cd";
		start(CommunityActivity.class, "url", "/mobile/community/index.html");
		// With Global.Cookie set and no account saved, that string is what the page gets.
		assertEquals("sid=cd", CookieManager.getInstance().getCookie(PORTAL + "/mobile/community/index.html"));

		ActivityController<CommonThirdActivity> third = Robolectric.buildActivity(CommonThirdActivity.class,
				intent(CommonThirdActivity.class, "url", "/mobile/a.html", "before_url", "/mobile/b.html")).setup();
		// The jar is emptied after the start, so only the resume can write sid=cd back.
		CookieManager.getInstance().removeAllCookies(null);
		Global.SHOPCART_REFRESH = true;
		// With the refresh flag up, resuming must sync the cookie again.
		third.pause().resume();
		assertEquals("sid=cd", CookieManager.getInstance().getCookie(PORTAL + "/mobile/a.html"));
	}

	@Test
	public void signInKeepsTheCookieAndReloadsTheScreenThatAsked() throws Exception {
		ActivityController<CommonSixActivity> six = Robolectric.buildActivity(CommonSixActivity.class,
				intent(CommonSixActivity.class, "url", "/mobile/a.html", "before_url", "/mobile/b.html")).setup();
		// goLogin starts LoginActivity from the screen that asked.
		js(six.get(), "goLogin");
		Intent login = next(six.get());
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The screen is moved off its first page, so the resume below must reload a.html.
		webView(six.get()).loadUrl(PORTAL + "/mobile/elsewhere.html");
		six.pause();

		// LoginActivity is started from the very Intent that the screen sent.
		LoginActivity l = start(LoginActivity.class, login);
		assertEquals(PORTAL + "/mobile/passport/login.html", web(l).getLastLoadedUrl());
		CookieManager.getInstance().setCookie(PORTAL + "/mobile/member/index.html", "sid=ab");
		CookieManager.getInstance().setCookie(PORTAL + "/mobile/member/index.html", "community_id=5");
		// Finishing on a member page counts as signed in. The saved value is CookieManager's
		// header, with pairs joined by ; and a space.
		finishPage(l, PORTAL + "/mobile/member/index.html");
		assertTrue(UserInfos.getInstance().isExist());
		assertEquals("sid=ab; community_id=5", UserInfos.getInstance().loadAccount().cookie);
		assertTrue(l.isFinishing());
		assertTrue(Global.SHOPCART_REFRESH);

		CookieManager.getInstance().removeAllCookies(null);
		// On resume the screen lowers the flag, reloads its start page and writes the saved
		// account cookie back.
		six.resume();
		assertFalse(Global.SHOPCART_REFRESH);
		assertEquals(PORTAL + "/mobile/a.html", web(six.get()).getLastLoadedUrl());
		assertEquals("sid=ab; community_id=5", CookieManager.getInstance().getCookie(PORTAL + "/mobile/a.html"));
		CookieManager.getInstance().removeAllCookies(null);
		// A screen started later also gets the saved account cookie.
		start(CommonThirdActivity.class, "url", "/mobile/c.html", "before_url", "/mobile/b.html");
		assertEquals("sid=ab; community_id=5", CookieManager.getInstance().getCookie(PORTAL + "/mobile/c.html"));

		// the account's community_id shows "change", which loads the change page
		CommunityActivity c = start(CommunityActivity.class, "url", "/mobile/community/index.html");
		TextView change = (TextView) c.findViewById(R.id.web_change);
		// The button is hidden until the title callback runs, and that callback is what shows it.
		assertEquals(View.GONE, change.getVisibility());
		web(c).getWebChromeClient().onReceivedTitle(webView(c), "社区");
		assertEquals(View.VISIBLE, change.getVisibility());
		change.performClick();
		assertEquals(PORTAL + "/mobile/community/index/change/1.html", web(c).getLastLoadedUrl());
		// A click loads the change page in the same WebView and hides the button again.
		assertEquals(View.GONE, change.getVisibility());
		js(c, "HtmlcallJava", "/mobile/c.html", "undefined");
		// HtmlcallJava still opens CommonFirstActivity after the change.
		assertEquals(CommonFirstActivity.class.getName(), next(c).getComponent().getClassName());
	}

	@Test
	public void theSignInPageFinishingSavesNothing() {
		LoginActivity l = start(LoginActivity.class);
		CookieManager.getInstance().setCookie(PORTAL + "/mobile/passport/login.html", "sid=ab");
		// A finish on the sign-in URL itself stores nothing, leaves the screen open and keeps the
		// flag down.
		finishPage(l, PORTAL + "/mobile/passport/login.html");
		assertFalse(UserInfos.getInstance().isExist());
		assertFalse(l.isFinishing());
		assertFalse(Global.SHOPCART_REFRESH);
	}

	@Test
	public void shareHandsTitleContentAndUrlToTheShareSheet() throws Exception {
		CommonEightActivity a = start(CommonEightActivity.class, "url", "/mobile/a.html", "before_url", "/mobile/b.html");
		// The title both fills web_name and becomes the share title.
		web(a).getWebChromeClient().onReceivedTitle(webView(a), "商品");
		assertEquals("商品", ((TextView) a.findViewById(R.id.web_name)).getText().toString());
		// getContent hands the page's text in before the share button is pressed.
		js(a, "getContent", "好东西");
		a.findViewById(R.id.web_share).performClick();
		Intent share = next(a);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("商品", share.getStringExtra("title"));
		assertEquals("好东西", share.getStringExtra("content"));
		// The url extra is the absolute mall address, not the relative url the screen was started
		// with.
		assertEquals(MALL + "/mobile/a.html", share.getStringExtra("url"));

		Intent send = sentBy(share);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("商品", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Content and url are joined with a line break.
		assertEquals("好东西\n" + MALL + "/mobile/a.html", send.getStringExtra(Intent.EXTRA_TEXT));

		share.removeExtra("content");
		// Without content, the text is the url alone.
		assertEquals(MALL + "/mobile/a.html", sentBy(share).getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Runs ShareActivity on the given Intent, checks that it finished and opened a chooser, and
	 * returns the Intent wrapped inside that chooser.
	 */
	private Intent sentBy(Intent share) {
		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		assertTrue(s.isFinishing());
		// peek, not pop, so the chooser stays in the queue.
		Intent chooser = shadowOf(s).peekNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
