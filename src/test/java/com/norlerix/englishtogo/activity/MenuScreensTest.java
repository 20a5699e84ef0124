/*
 * Runs the side-menu screens on their own, without MainActivity, and checks what each sends or
 * returns. Feedback reaches the in-process LessonServer, and the test reads its feedback list
 * back. Settings clears the shared ImageLoader caches after a lesson screen has filled them. The
 * information pages and settings close through the title bar back button, and settings returns a
 * logout flag.
 */
package com.norlerix.englishtogo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.TextView;

import com.norlerix.englishtogo.AppTestBase;
import com.norlerix.englishtogo.R;
import com.norlerix.englishtogo.wxapi.WXEntryActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import lessonserver.LessonServer;

/** The screens the side menu opens: feedback, settings and its pages, the shop; and the WeChat entry. */
public class MenuScreensTest extends AppTestBase {

	@Test
	public void feedbackIsSentWithThePhoneAndNeedsBothFields() throws Exception {
		// The logged-in phone is what the feedback must carry, checked on the server side.
		String phone = logInNewAccount().itsAccount.phone;
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		type(feedback, R.id.title, "Videos");
		// With only a title filled, sending fails; both title and content are needed.
		click(feedback, R.id.commit_feedback);
		waitForToast(R.string.submit_feedback_failed);

		type(feedback, R.id.content, "More songs please");
		click(feedback, R.id.commit_feedback);
		waitForToast(R.string.submit_feedback_success);
		List<JSONObject> received = LessonServer.start().feedback;
		// The newest submission is the last entry of the server's list.
		JSONObject sent = received.get(received.size() - 1);
		assertEquals(phone, sent.getString("phone"));
		assertEquals("More songs please", sent.getString("content"));

		click(feedback, R.id.btn_titlebar_back);
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void settingsClearCacheOpenPagesAndGoBack() throws Exception {
		// Opening lesson 1 makes the image loader fetch /media/lesson1.png into its disk cache;
		// the test waits for that entry and puts a 16x16 bitmap in the memory cache, so both
		// caches hold something to clear.
		Robolectric.buildActivity(LessonActivity.class, new Intent().putExtra("lesson_id", 1)).setup();
		ImageLoader loader = ImageLoader.getInstance();
		String front = app().getResourceSerevrURL() + "/media/lesson1.png";
		waitUntil(() -> loader.getDiskCache().get(front) != null);
		loader.getMemoryCache().put(front, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));

		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.clean_cache);
		// Clearing shows a progress dialog that closes when it is done; only then are both caches
		// checked empty.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		waitUntil(() -> !progress.isShowing());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertNull(loader.getDiskCache().get(front));

		click(settings, R.id.faq);
		assertEquals(FaqActivity.class.getName(), nextStarted(settings));
		click(settings, R.id.about_us);
		assertEquals(AboutUsActivity.class.getName(), nextStarted(settings));
		click(settings, R.id.parent_tip);
		assertEquals(ParentTipActivity.class.getName(), nextStarted(settings));
		// Each page is built directly and must show its own title string in the action bar and
		// finish on back.
		Class<? extends Activity>[] pages = new Class[] { FaqActivity.class, AboutUsActivity.class,
				ParentTipActivity.class };
		int[] titles = { R.string.faq, R.string.about_us, R.string.parent_tip };
		for (int i = 0; i < pages.length; i++) {
			Activity shown = Robolectric.buildActivity(pages[i]).setup().get();
			assertEquals(shown.getString(titles[i]),
					((TextView) shown.findViewById(R.id.acitonbar_text)).getText().toString());
			click(shown, R.id.btn_titlebar_back);
			assertTrue(shown.isFinishing());
		}

		click(settings, R.id.btn_titlebar_back);
		// Back from settings gives RESULT_OK with logout 0, and the logout button gives logout 1,
		// the values MainActivity acts on.
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		assertEquals(0, shadowOf(settings).getResultIntent().getIntExtra("logout", -1));
		SettingActivity logout = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(logout, R.id.logout);
		assertEquals(1, shadowOf(logout).getResultIntent().getIntExtra("logout", -1));
	}

	@Test
	public void shopPageLoadsAndWeChatEntryRunsThroughItsBase() {
		WebviewActivity shop = Robolectric.buildActivity(WebviewActivity.class).setup().get();
		WebView web = (WebView) shop.findViewById(R.id.web_taobao);
		// The shop screen loads its page in the WebView with JavaScript enabled.
		assertEquals("http://shop.example/", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// The entry activity finishes itself as soon as it is set up.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertTrue(entry.isFinishing());
	}
}
