/*
 * Test helpers that start screens through Robolectric and act for the page's side. They read what
 * the WebView loaded, call its WebViewClient callbacks and invoke methods on the object a screen
 * registers as jsObj. Callers reset the shared Global fields, start a screen, then pop the Intents
 * it started with next.
 */
package com.jalmevik.baocms.activity;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.jalmevik.baocms.R;
import com.jalmevik.baocms.utils.Global;

/** Starts the screens as Android does, and plays the page's part. */
class Screens {

	static final String PORTAL = "http://www.portal.example";
	static final String MALL = "http://www.mall.example";

	/**
	 * Global's fields are static and outlive each test, so every test class calls this in setUp.
	 */
	static void reset() {
		Global.SHOPCART_REFRESH = false;
		Global.Cookie = null;
		Global.Dingwei_Cookie = null;
	}

	/** extras are name, value pairs */
	static Intent intent(Class<? extends Activity> screen, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		// With an odd count, the last name has no value and extras[k + 1] throws
		// ArrayIndexOutOfBoundsException.
		for (int k = 0; k < extras.length; k += 2) {
			i.putExtra(extras[k], extras[k + 1]);
		}
		return i;
	}

	static <T extends Activity> T start(Class<T> screen, String... extras) {
		return start(screen, intent(screen, extras));
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup drives the activity through create, start, post-create and resume, and makes it
		// visible.
		T started = Robolectric.buildActivity(screen, intent).setup().get();
		// Intents started during setup are dropped, so next reports only the ones started
		// afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return started;
	}

	static WebView webView(Activity screen) {
		// Every screen here, LoginActivity included, keeps its page in the view with id first_web.
		return (WebView) screen.findViewById(R.id.first_web);
	}

	static ShadowWebView web(Activity screen) {
		return shadowOf(webView(screen));
	}

	/** what the page's script calls on jsObj */
	static void js(Activity screen, String method, String... args) throws Exception {
		Object jsObj = web(screen).getJavascriptInterface("jsObj");
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		// The lookup wants a declared method with one String parameter per argument, so the arity
		// must match, as with HtmlcallJava and its two Strings. setAccessible lets the call reach
		// a non-public class or method.
		Method m = jsObj.getClass().getDeclaredMethod(method, types);
		m.setAccessible(true);
		m.invoke(jsObj, (Object[]) args);
	}

	static Intent next(Activity screen) {
		// Pops one Intent; the result is null when the screen has started nothing since the last
		// pop.
		return shadowOf(screen).getNextStartedActivity();
	}

	static void finishPage(Activity screen, String url) {
		// Robolectric's WebView loads nothing, so the finish callback is called by hand with the
		// given url.
		web(screen).getWebViewClient().onPageFinished(webView(screen), url);
	}
}
