/*
 * The shared base for the screen tests. It starts an HTTP server before each test and stops it
 * afterwards. Its helpers type into fields, read text, run a query the way a user would, and start
 * the screen that another screen asked for. Results from background work are posted to the main
 * looper, which runs only when a test idles it, so every wait goes through waitFor.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import phoneport.PhonePortServer;

// Each test runs against a fresh stand-in server (stubs/).
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
	protected HttpServer server;

	@Before
	public void startServer() throws Exception {
		// Reads the port from http.proxyPort, the standard Java system property that names the
		// HTTP proxy port.
		server = PhonePortServer.start(Integer.getInteger("http.proxyPort"));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	// Lets the main looper run what the background requests post, until done holds.
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// Ten-second limit. Each pass sleeps 10 ms so that background threads can progress, then
		// runs the queued main-thread tasks before checking the condition.
		long deadline = System.currentTimeMillis() + 10000;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue("timed out", System.currentTimeMillis() < deadline);
		} while (!done.call());
	}

	protected static String toastAfter(Runnable action) throws Exception {
		// Reset first, so that a toast from an earlier step cannot end the wait.
		ShadowToast.reset();
		action.run();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	// Runs a query on the launcher screen as its user does, and waits for its answer unless a field is empty.
	protected static QueryEvaluateActivity query(String name, String num) throws Exception {
		QueryEvaluateActivity activity = Robolectric.buildActivity(QueryEvaluateActivity.class).setup().get();
		type(activity, R.id.xinfang_evaluate_name, name);
		type(activity, R.id.xinfang_evaluate_num, num);
		// Reset, so that the wait below sees only this query's toast.
		ShadowToast.reset();
		activity.findViewById(R.id.xinfang_evaluate_query).performClick();
		// With an empty field the screen answers at once, so there is nothing to wait for.
		if (!name.isEmpty() && !num.isEmpty())
			waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return activity;
	}

	protected static <T extends Activity> T opened(Activity from, Class<T> screen) {
		// Consumes the next started intent and starts the screen with it. The expected class comes
		// from the caller and is not checked against the intent.
		return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	protected static XinFangIDQueryResultActivity detail(String name, String xfid) throws Exception {
		return opened(query(name, xfid), XinFangIDQueryResultActivity.class);
	}
}
