/*
 * Tests the petition detail screen that a number query opens. It covers how fields and evaluation
 * sections render for different server records, opening the handling steps, and the toasts shown
 * when steps or attachments are absent or the server is down. It also covers the attachment popup
 * and its download, and submitting an evaluation. Records 1001 to 1004 differ in what the server
 * holds, so each detail call picks the case it needs.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class XinFangIDQueryResultActivityTest extends ScreenTest {

	@Test
	public void detailShowsPetitionAndWhatItsEvaluationAllows() throws Exception {
		XinFangIDQueryResultActivity form = detail("张三", "1001");
		Spanned name = (Spanned) ((TextView) form.findViewById(R.id.query_result_name)).getText();
		assertEquals("姓名：张三", name.toString());
		// The first bold span that covers offset 0 must end at 3, the length of the label "姓名：",
		// so only the label is bold.
		assertEquals(3, name.getSpanEnd(name.getSpans(0, 1, StyleSpan.class)[0]));
		// trim ignores whitespace before and after the content text.
		assertEquals("内容：小区门前道路雨后积水。", text(form, R.id.query_result_context).trim());
		assertEquals(View.VISIBLE, form.findViewById(R.id.query_result_estimate).getVisibility());

		// Record 1002 has no title, no result and allows no evaluation, so placeholders show and
		// the evaluate button is gone.
		XinFangIDQueryResultActivity bare = detail("张三", "1002");
		assertEquals("标题：信访人未填写标题", text(bare, R.id.query_result_title));
		assertEquals("暂无数据", text(bare, R.id.query_result_banli_result));
		assertEquals(View.GONE, bare.findViewById(R.id.query_result_estimate).getVisibility());

		// Record 1003 has evaluations of both targets. Record 1004 has only the one for the
		// petition department, and its missing grade shows a placeholder.
		XinFangIDQueryResultActivity two = detail("李四", "1003");
		assertEquals("评价内容：\n      回复较慢", text(two, R.id.xinfang_id_query_result_pingjia_two_department_content));
		XinFangIDQueryResultActivity one = detail("李四", "1004");
		assertEquals("对信访部门评价", text(one, R.id.xinfang_id_query_result_pingjia_one_tv));
		assertEquals("满意程度：信访人未填写", text(one, R.id.xinfang_id_query_result_pingjia_one_tv1));
	}

	@Test
	public void processOpensSteps() throws Exception {
		XinFangIDQueryResultActivity activity = detail("张三", "1001");
		activity.findViewById(R.id.query_result_banli_process).performClick();
		ListView steps = (ListView) opened(activity, BanLiProcessActivity.class).findViewById(R.id.query_list);
		// Checks the last row, which shows time and department joined by two spaces and the
		// content on the next line.
		assertEquals("2016-03-05  市政公司\n疏通排水管道", steps.getItemAtPosition(steps.getCount() - 1));
	}

	@Test
	public void noProcessNoAttachmentsOrNoServerToast() throws Exception {
		XinFangIDQueryResultActivity none = detail("张三", "1002");
		// Record 1002 has no steps, so the tap only shows a toast and starts nothing.
		assertEquals("该信件没有相关办理流程", toastAfter(none.findViewById(R.id.query_result_banli_process)::performClick));
		assertNull(shadowOf(none).getNextStartedActivity());
		View fujian = none.findViewById(R.id.query_result_banli_fujian);
		assertEquals("没有相关附件", toastAfter(fujian::performClick));
		server.stop(0);
		// With the server down, the same tap now fails as a request, so the attachment list is
		// fetched on every tap.
		assertEquals("网络请求失败", toastAfter(fujian::performClick));
	}

	@Test
	public void attachmentPopupListsNamedFilesAndTapDownloads() throws Exception {
		XinFangIDQueryResultActivity activity = detail("张三", "1001");
		activity.findViewById(R.id.query_result_banli_fujian).performClick();
		// The popup appears only after the attachment request has returned.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.fujian_list_view);
		assertEquals(1, list.getCount());
		// Gets the first row straight from the adapter, rendered the way FuJianAdapter renders it.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("现场说明.txt", ((TextView) row).getText().toString());

		list.performItemClick(row, 0, 0);
		// Tapping a row opens the download's progress dialog, which becomes the newest dialog.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		File file = new File(activity.getFilesDir(), "现场说明.txt");
		// The message leaves its initial downloading text only when the worker thread posts its
		// final result.
		waitFor(() -> !"正在下载".equals(shadowOf(dialog).getMessage().toString()));
		assertEquals("文件已保存到：" + file.getAbsolutePath(), shadowOf(dialog).getMessage());
		assertArrayEquals("积水位置：小区南门。".getBytes("UTF-8"), Files.readAllBytes(file.toPath()));
		// Progress counts the bytes written, so a full download ends at the file length.
		assertEquals(file.length(), dialog.getProgress());
	}

	/**
	 * Sets the company and department spinner positions and types both texts. It then clears
	 * dialogs and returns the toast shown after tapping evaluate.
	 */
	private static String evaluate(XinFangIDQueryResultActivity activity, int company, int department, String content)
			throws Exception {
		((Spinner) activity.findViewById(R.id.query_result_company_spinner)).setSelection(company);
		((Spinner) activity.findViewById(R.id.query_result_department_spinner)).setSelection(department);
		type(activity, R.id.query_result_company_input, "处理及时");
		type(activity, R.id.query_result_department_input, content);
		ShadowDialog.reset();
		return toastAfter(activity.findViewById(R.id.query_result_estimate)::performClick);
	}

	@Test
	public void evaluationPostsOnceWhenCompleteAndShowsOnNextQuery() throws Exception {
		XinFangIDQueryResultActivity first = detail("张三", "1001");
		XinFangIDQueryResultActivity second = detail("张三", "1001");
		// Company position 0, or empty department text, counts as incomplete: a toast is shown and
		// no dialog opens.
		assertEquals("请将评价信息填写完整", evaluate(first, 0, 2, "答复太慢"));
		assertEquals("请将评价信息填写完整", evaluate(first, 1, 2, ""));
		assertNull(ShadowDialog.getLatestDialog());
		// A complete evaluation succeeds and closes the screen. A second open screen for the same
		// record is then refused.
		assertEquals("评价成功", evaluate(first, 1, 3, "答复太慢"));
		assertTrue(first.isFinishing());
		assertEquals("评价不成功，请稍后重试", evaluate(second, 2, 2, "一般"));

		XinFangIDQueryResultActivity again = detail("张三", "1001");
		// A fresh query shows the stored evaluation: company position 1 as satisfied and
		// department position 3 as not satisfied.
		assertEquals("满意程度：满意", text(again, R.id.xinfang_id_query_result_pingjia_two_company_level));
		assertEquals("满意程度：不满意", text(again, R.id.xinfang_id_query_result_pingjia_two_department_level));
		server.stop(0);
		// Without the server, the post fails with the busy-network toast.
		assertEquals("网络繁忙，请稍后重试", evaluate(second, 2, 2, "一般"));
	}
}
