/*
 * Turns the title, content and url extras into a plain-text send Intent and opens the system
 * chooser for it. It then finishes at once, so it never shows a screen of its own.
 */
package com.jalmevik.baocms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalmevik.baocms.R;
import com.jalmevik.baocms.utils.Utils;

/** 把页面的标题, 内容和链接交给系统的分享 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = getIntent();
		String content = i.getStringExtra("content");
		String url = i.getStringExtra("url");

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, i.getStringExtra("title"));
		// With content 好东西 and url U, the text is 好东西, then a line break, then U. With null or
		// empty content, the text is U alone.
		share.putExtra(Intent.EXTRA_TEXT, Utils.isEmpty(content) ? url : content + "\n" + url);
		startActivity(Intent.createChooser(share, getString(R.string.web_share)));
		finish();
	}
}
