/*
 * Starts the server and launches the activity named by the manifest's launch intent. It prints
 * that activity's short class name, its action bar title, whether the bar shows, and whether the
 * up arrow is on. It then dumps the view tree, one view per line, indented by depth, with each
 * TextView's text and hint.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import phoneport.PhonePortServer;

// The README's start command, not a test: the stand-in server running, the manifest's launcher
// activity started under Robolectric as its host does; prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		HttpServer server = PhonePortServer.start(Integer.getInteger("http.proxyPort"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		QueryEvaluateActivity activity = Robolectric.buildActivity(QueryEvaluateActivity.class, launch).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		System.out.println(launch.getComponent().getShortClassName() + "\naction bar \"" + bar.getTitle() + "\" shown "
				+ bar.isShowing() + ", up arrow " + ((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0));
		print(activity.findViewById(android.R.id.content), "");
		server.stop(0);
	}

	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName()
				+ (view instanceof TextView ? " \"" + ((TextView) view).getText() + "\" hint " + ((TextView) view).getHint() : ""));
		// The loop condition checks instanceof first, so a leaf view prints no children. Each
		// level of recursion adds two spaces of indent.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
