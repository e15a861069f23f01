/*
 * Robolectric tests for the law detail screen, petition submission, the success screen's back and
 * up handling, and the up arrow on every screen. The tests drive the real click listeners and then
 * use waitFor or toastAfter until the callbacks from the background requests have run on the main
 * looper.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class LawAndComplainTest extends ScreenTest {

	/**
	 * Builds and fully starts a screen whose intent carries a single string extra.
	 */
	private static <T extends Activity> T start(Class<T> screen, String key, String value) {
		return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
	}

	@Test
	public void lawDetailLoadsThatLawOrToastsFailure() throws Exception {
		ShadowWebView webView = shadowOf((WebView) start(PolicyLawDetailActivity.class, "id", "2").findViewById(R.id.web_view));
		// The page arrives through loadDataWithBaseURL only after the request completes, so the
		// test waits for it.
		waitFor(() -> webView.getLastLoadDataWithBaseURL() != null);
		assertTrue(webView.getLastLoadDataWithBaseURL().data.startsWith("<h3>信访工作办法</h3>"));
		// An id the server does not know, 9 here, must end in the load-failure toast instead of a
		// page.
		assertEquals("数据加载失败", toastAfter(() -> start(PolicyLawDetailActivity.class, "id", "9")));
	}

	/**
	 * Fills every form field, lets only the title vary, and taps submit without waiting for the
	 * reply.
	 */
	private static XinFangComplainActivity complain(String title) {
		XinFangComplainActivity activity = Robolectric.buildActivity(XinFangComplainActivity.class).setup().get();
		type(activity, R.id.complain_name, "王五");
		type(activity, R.id.complain_idcard, "360102199001011234");
		type(activity, R.id.complain_title, title);
		type(activity, R.id.complain_content, "商铺占用人行道。");
		activity.findViewById(R.id.complain_submit).performClick();
		return activity;
	}

	@Test
	public void submittedPetitionOpensSuccessAndCanBeQueried() throws Exception {
		XinFangComplainActivity activity = complain("占道经营");
		// The submission has succeeded once the form has started another screen.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertTrue(activity.isFinishing());
		// The server answers this submission with petition number 1005, which the success screen
		// must display.
		assertEquals("1005", text(opened(activity, SummitSuccessActivity.class), R.id.summit_success_textview));
		// A later number query for 1005 returns the title just submitted, so the post really
		// reached the server.
		assertEquals("标题：占道经营", text(detail("王五", "1005"), R.id.query_result_title));
	}

	@Test
	public void incompleteOrUnsentSubmissionToasts() throws Exception {
		// An empty title is rejected on the device, giving a toast and no started activity.
		assertEquals("请将信息填写完整", toastAfter(() -> assertNull(shadowOf(complain("")).getNextStartedActivity())));
		// Stopping the server makes the post fail, which exercises onFailure.
		server.stop(0);
		assertEquals("网络请求失败", toastAfter(() -> complain("占道经营")));
	}

	@Test
	public void backOrUpFromSuccessOpensComplainScreen() {
		SummitSuccessActivity back = start(SummitSuccessActivity.class, "xfid", "1001");
		// A volume key must not navigate; only the back key that follows does.
		back.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertNull(shadowOf(back).getNextStartedActivity());
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		SummitSuccessActivity up = start(SummitSuccessActivity.class, "xfid", "1001");
		shadowOf(up).clickMenuItem(android.R.id.home);
		for (SummitSuccessActivity activity : new SummitSuccessActivity[] {back, up}) {
			assertTrue(opened(activity, XinFangComplainActivity.class) != null && activity.isFinishing());
			// Both ways out use the slide-in-from-left enter transition.
			assertEquals(R.anim.in_from_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		}
	}

	@Test
	public void upArrowClosesEveryScreen() throws Exception {
		XinFangIDQueryResultActivity detail = detail("张三", "1001");
		detail.findViewById(R.id.query_result_banli_process).performClick();
		// Covers every screen that has an up arrow. This includes a query screen left open by its
		// empty field, and the complain screen, which gets an empty extra only so that start can
		// build it.
		Activity[] screens = {query("张三", ""), detail, opened(detail, BanLiProcessActivity.class),
				opened(query("张三", "36010219800101123X"), IDNumQueryResultActivity.class),
				start(PolicyLawDetailActivity.class, "id", "1"), start(XinFangComplainActivity.class, "", "")};
		for (Activity screen : screens) {
			shadowOf(screen).clickMenuItem(android.R.id.home);
			assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
		}
	}
}
