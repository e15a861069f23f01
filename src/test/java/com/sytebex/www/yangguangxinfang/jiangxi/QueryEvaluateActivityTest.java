/*
 * Tests the launcher query screen: its starting state, and a petition-number query that opens the
 * detail screen. It also tests an ID-card query that opens a list, local rejection of empty
 * fields, and server errors, each of which must show exactly one toast while the loading dialog is
 * closed.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QueryEvaluateActivityTest extends ScreenTest {

	@Test
	public void launcherShowsEmptyQueryScreen() {
		// Resolves the activity the manifest marks as launcher, so the manifest entry is checked
		// as well.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		QueryEvaluateActivity activity = Robolectric.buildActivity(QueryEvaluateActivity.class, launch).setup().get();
		assertEquals(QueryEvaluateActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(activity.getSupportActionBar().isShowing());
		assertEquals("", text(activity, R.id.xinfang_evaluate_name) + text(activity, R.id.xinfang_evaluate_num));
		assertEquals("查询", text(activity, R.id.xinfang_evaluate_query));
	}

	@Test
	public void petitionNumberOpensThatPetition() throws Exception {
		XinFangIDQueryResultActivity detail = detail("张三", "1001");
		assertEquals("信访号：1001", text(detail, R.id.query_result_xinfang_num));
	}

	@Test
	public void idCardNumberListsThatPersonsPetitions() throws Exception {
		ListView list = (ListView) opened(query("张三", "36010219800101123X"), IDNumQueryResultActivity.class)
				.findViewById(R.id.query_list);
		// The server holds two petitions for this ID card, and the second has an empty title.
		assertEquals(2, list.getCount());
		assertEquals("信访号：1001\n标题：道路积水", list.getItemAtPosition(0));
		assertEquals("信访号：1002\n标题：", list.getItemAtPosition(1));
	}

	@Test
	public void emptyFieldToastsAndSendsNothing() throws Exception {
		// Each case leaves one field empty, so query does not wait: there must be a toast, but no
		// dialog and no started screen.
		for (QueryEvaluateActivity activity : new QueryEvaluateActivity[] {query("张三", ""), query("", "1001")}) {
			assertEquals("请将信息填写完整", ShadowToast.getTextOfLatestToast());
			assertNull(ShadowDialog.getLatestDialog());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	@Test
	public void queryErrorsToastWhileTheDialogShowsThenGoes() throws Exception {
		// Each row lists the expected toast, the name and the number. The rows cover an unmatched
		// name, an ID card with no records, a malformed number, a lower-case check letter, and
		// finally no server.
		String[][] cases = {{"没有查询结果", "李四", "1001"}, {"没有查询结果", "张三", "360102197505052345"},
				{"服务器查询失败", "张三", "1001a"}, {"服务器查询失败", "张三", "36010219800101123x"},
				{"网络请求失败", "张三", "1001"}};
		for (String[] c : cases) {
			// The network case comes last because a stopped server fails every later query.
			if (c[0].equals("网络请求失败"))
				server.stop(0);
			assertNull(shadowOf(query(c[1], c[2])).getNextStartedActivity());
			assertEquals(c[2], c[0], ShadowToast.getTextOfLatestToast());
			// A count of exactly one shows that no second error message follows the first.
			assertEquals(c[2], 1, ShadowToast.shownToastCount());
			ShadowToast.reset();
		}
		// The latest dialog is the last query's loading dialog. It must carry the querying text
		// and already be closed.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在查询", shadowOf(dialog).getMessage());
		assertFalse(dialog.isShowing());
	}
}
