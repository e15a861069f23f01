/*
 * Shows one petition record handed over by the launching screen and lets the user open its
 * handling process, list and download its attachments, or submit ratings for it. onCreate reads
 * the "redata" and "process" extras and the string flags "ispj", "iscanpj" and "isprocess".
 * initViews fills the text views and, depending on those flags, adds either a read-only rating
 * panel or a rating form with two spinners and two inputs. Clicks go through ClickListener: the
 * process link opens BanLiProcessActivity, the attachment link calls getAttach, which feeds
 * popWindow, and the rating button calls asynPost with values that SpinnerItemSelectedListener
 * stored.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sytebex.www.yangguangxinfang.jiangxi.R;
import com.sytebex.www.yangguangxinfang.jiangxi.adapter.FuJianAdapter;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.AttachBean;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.Pjinfo;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.ProcessYes;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.ReData;
import com.sytebex.www.yangguangxinfang.jiangxi.util.FontSetting;
import com.sytebex.www.yangguangxinfang.jiangxi.util.MyFileDownloadDialog;
import com.sytebex.www.yangguangxinfang.jiangxi.util.ShowLoadDialog;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinFangIDQueryResultActivity extends ActionBarActivity {
	/**
	 * Used only in the log line of asynPost's success callback.
	 */
	private String TAG = XinFangIDQueryResultActivity.class.getSimpleName();
	private TextView name_TextView, xinfang_num_TextView, title_TextView,
			context_TextView, banli_process_TextView, fujian_TextView,
			banli_result_TextView, company_level_tv, company_content_tv,
			department_level_tv, department_content_tv, type_tv, level_tv, content_tv;
	private Button estimate_Button;
	/**
	 * bundle holds all extras of the launching intent; processBundle carries only the "process"
	 * list on to BanLiProcessActivity.
	 */
	private Bundle bundle, processBundle;
	private ReData mRedata;
	private List<AttachBean> mAttachList;
	private JSONObject jsonObject = null;
	private JSONArray jsonArray = null;
	/**
	 * Replaced by a new client before each request, in the rating click and in getAttach; asynPost
	 * uses whatever instance is stored here, so the click handler creates it first.
	 */
	private AsyncHttpClient asyncHttpClient;
	private Intent intent;
	private Spinner company_Spinner, department_Spinner;
	private EditText company_EditText, department_EditText;
	private String company_str, department_str;
	/**
	 * Spinner positions; ClickListener treats 0 as not chosen, so the first entry of either
	 * spinner never passes the rating check.
	 */
	private int company_id, department_id;
	private List<Pjinfo> listPjInfo;
	private ListView listView;
	private PopupWindow popWindow;
	private MyFileDownloadDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinfang_id_query_result);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setDisplayHomeAsUpEnabled(true);
		intent = getIntent();
		bundle = intent.getExtras();
		processBundle = new Bundle();
		// Unchecked cast; the list is put back into processBundle under the same key so that only
		// this entry is forwarded.
		List<ProcessYes> mList = (List<ProcessYes>) bundle.getSerializable("process");
		processBundle.putSerializable("process", (Serializable) mList);
		List<ReData> list = (List<ReData>) intent.getSerializableExtra("redata");
		// Only the first record is shown, so the "redata" list must hold at least one element.
		mRedata = list.get(0);
		// initViews must run first, because initEvents attaches listeners to views that initViews
		// looks up.
		initViews();
		initEvents();
	}

	@SuppressLint("InflateParams")
	public void initViews() {
		name_TextView = (TextView) findViewById(R.id.query_result_name);
		// In each setFont call the last two arguments bracket the label prefix: 姓名： is 3
		// characters (0, 3), 信访号： is 4 (0, 4), 满意程度： is 5 (0, 5).
		name_TextView.setText(FontSetting.setFont("姓名：" + mRedata.getVisitorname(), 0, 3));

		xinfang_num_TextView = (TextView) findViewById(R.id.query_result_xinfang_num);
		xinfang_num_TextView.setText(FontSetting.setFont("信访号：" + mRedata.getId(), 0, 4));

		title_TextView = (TextView) findViewById(R.id.query_result_title);
		// getTitle must be non-null; an empty title is shown as fallback text.
		if (mRedata.getTitle().length() == 0) {
			title_TextView.setText(FontSetting.setFont("标题：信访人未填写标题", 0, 3));
		} else {
			title_TextView.setText(FontSetting.setFont("标题：" + mRedata.getTitle(), 0, 3));
		}

		context_TextView = (TextView) findViewById(R.id.query_result_context);
		// Concatenating the Spanned from Html.fromHtml with a String calls toString, so HTML tags
		// are removed and the result is plain text.
		context_TextView.setText(FontSetting.setFont("内容：" + Html.fromHtml(mRedata.getContent()), 0, 3));

		banli_process_TextView = (TextView) findViewById(R.id.query_result_banli_process);

		fujian_TextView = (TextView) findViewById(R.id.query_result_banli_fujian);

		banli_result_TextView = (TextView) findViewById(R.id.query_result_banli_result);
		// A null or empty result shows 暂无数据; otherwise the HTML is turned into plain text the same
		// way as the content.
		if (mRedata.getResult() == null || "".equals(mRedata.getResult())) {
			banli_result_TextView.setText("暂无数据");
		} else {
			banli_result_TextView.setText("" + Html.fromHtml(mRedata.getResult()));
		}

		estimate_Button = (Button) findViewById(R.id.query_result_estimate);

		// The flags are compared against literals, so a missing flag matches no branch and no
		// rating view is added.
		if ("yes".equals(bundle.get("ispj"))) { // 如果该信件已评价则不显示spinner
			LinearLayout line = (LinearLayout) findViewById(R.id.query_result_pingjia);
			listPjInfo = (List<Pjinfo>) intent.getSerializableExtra("pjinfo");
			// With two or more ratings only the first two entries are read, and a two-column
			// layout is inflated.
			if (listPjInfo.size() >= 2) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.xinfang_id_query_result_pingjia_two, null);
				company_level_tv = (TextView) view
						.findViewById(R.id.xinfang_id_query_result_pingjia_two_company_level);
				company_content_tv = (TextView) view
						.findViewById(R.id.xinfang_id_query_result_pingjia_two_company_content);
				department_level_tv = (TextView) view
						.findViewById(R.id.xinfang_id_query_result_pingjia_two_department_level);
				department_content_tv = (TextView) view
						.findViewById(R.id.xinfang_id_query_result_pingjia_two_department_content);

				// Type "1" fills the responsible-unit pair and any other type fills the department
				// pair; if both entries share a type, the second overwrites the first and the
				// other pair keeps its layout text.
				for (int i = 0; i < 2; i++) {
					if ("1".equals(listPjInfo.get(i).getType())) {
						if (listPjInfo.get(i).getGrade().length() == 0) {
							company_level_tv.setText(FontSetting.setFont("满意程度：信访人未填写", 0, 5));
						} else {
							company_level_tv.setText(FontSetting.setFont("满意程度："
									+ listPjInfo.get(i).getGrade(), 0, 5));
						}
						if (listPjInfo.get(i).getContent().length() == 0) {
							// Empty content is set as plain text with no styled prefix, unlike the
							// non-empty case.
							company_content_tv.setText("信访人未填写评价内容");
						} else {
							company_content_tv.setText(FontSetting.setFont("评价内容：\n      "
									+ listPjInfo.get(i).getContent(), 0, 5));
						}
					} else {
						if (listPjInfo.get(i).getGrade().length() == 0) {
							department_level_tv.setText(FontSetting
									.setFont("满意程度：信访人未填写", 0, 5));
						} else {
							department_level_tv.setText(FontSetting.setFont("满意程度："
									+ listPjInfo.get(i).getGrade(), 0, 5));
						}
						if (listPjInfo.get(i).getContent().length() == 0) {
							department_content_tv.setText("信访人未填写评价内容");
						} else {
							department_content_tv.setText(FontSetting.setFont("评价内容：\n      "
									+ listPjInfo.get(i).getContent(), 0, 5));
						}
					}

				}
				line.addView(view);
			} else {
				// Single-rating path; get(0) requires the list to hold at least one entry.
				View view = LayoutInflater.from(this).inflate(
						R.layout.xinfang_id_query_result_pingjia_one, null);
				type_tv = (TextView) view.findViewById(R.id.xinfang_id_query_result_pingjia_one_tv);
				// The heading shows which party was rated, using the same type "1" rule as the
				// two-rating loop.
				if ("1".equals(listPjInfo.get(0).getType())) {
					type_tv.setText("对责任单位评价");
				} else {
					type_tv.setText("对信访部门评价");
				}
				level_tv = (TextView) view.findViewById(R.id.xinfang_id_query_result_pingjia_one_tv1);
				content_tv = (TextView) view.findViewById(R.id.xinfang_id_query_result_pingjia_one_tv2);
				if (listPjInfo.get(0).getGrade().length() == 0) {
					level_tv.setText(FontSetting.setFont("满意程度：信访人未填写", 0, 5));
				} else {
					level_tv.setText(FontSetting.setFont("满意程度："
							+ listPjInfo.get(0).getGrade(), 0, 5));
				}
				if (listPjInfo.get(0).getContent().length() == 0) {
					content_tv.setText("信访人未填写评价内容");
				} else {
					content_tv.setText(FontSetting.setFont("评价内容：\n      "
							+ listPjInfo.get(0).getContent(), 0, 5));
				}
				line.addView(view);
			}
		} else if ("no".equals(bundle.get("ispj"))
				&& "yes".equals(bundle.get("iscanpj"))) { // 如果该信件没有评价且可以评价则显示
			// Form branch, used only when "ispj" is "no" and "iscanpj" is "yes".
			LinearLayout line = (LinearLayout) findViewById(R.id.query_result_pingjia);

			View view = LayoutInflater.from(this).inflate(
					R.layout.xinfang_id_query_result_no_pingjia, null);
			company_Spinner = (Spinner) view
					.findViewById(R.id.query_result_company_spinner);
			// Both spinners share one listener class, which tells them apart by the parent's id.
			company_Spinner
					.setOnItemSelectedListener(new SpinnerItemSelectedListener());
			company_EditText = (EditText) view
					.findViewById(R.id.query_result_company_input);
			department_Spinner = (Spinner) view
					.findViewById(R.id.query_result_department_spinner);
			department_Spinner
					.setOnItemSelectedListener(new SpinnerItemSelectedListener());
			department_EditText = (EditText) view
					.findViewById(R.id.query_result_department_input);
			// The button is shown and wired only here, so the estimate click case can only occur
			// once the form inputs exist.
			estimate_Button.setVisibility(View.VISIBLE);
			estimate_Button.setOnClickListener(new ClickListener());
			line.addView(view);
		}

	}

	public void initEvents() {
		// Separate listener instances, each dispatching on the clicked view's id.
		banli_process_TextView.setOnClickListener(new ClickListener());
		fujian_TextView.setOnClickListener(new ClickListener());
	}

	/**
	 * 异步post请求
	 */
	public void asynPost(String id, String company_grade,
			String company_content, String department_grade,
			String department_content) {
		// grade1/content1 carry the responsible-unit rating and grade2/content2 the department
		// rating; the callbacks dismiss the loading dialog that the caller shows.
		RequestParams params = new RequestParams();
		params.put("xfid", id);
		params.put("grade1", company_grade);
		params.put("content1", company_content);
		params.put("grade2", department_grade);
		params.put("content2", department_content);
		asyncHttpClient.post("http://203.0.113.10/PhonePortApp/Post_Pj.ashx",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Dismissed before parsing, so the dialog closes on every success outcome.
						ShowLoadDialog.getInstance().dismiss();
						Log.e("sdc",TAG + "=sucecss=" + content);
						try {
							// Expects a JSON object with a "result" key: "success" shows a toast
							// and closes the screen; any other value or a parse error shows a
							// retry toast and leaves the form filled in.
							jsonObject = new JSONObject(content);
							String result = jsonObject.getString("result");
							if ("success".equals(result)) {
								Toast.makeText(XinFangIDQueryResultActivity.this,
										"评价成功", Toast.LENGTH_SHORT).show();
								finish();

							} else {
								Toast.makeText(XinFangIDQueryResultActivity.this,
										"评价不成功，请稍后重试", Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(XinFangIDQueryResultActivity.this,
									"评价不成功，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// A network failure only closes the dialog and shows a toast, so the user
						// can press the button again.
						ShowLoadDialog.getInstance().dismiss();
						Toast.makeText(XinFangIDQueryResultActivity.this,
								"网络繁忙，请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow enabled in onCreate closes this screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.query_result_banli_process:
				// Without the "isprocess" flag set to "yes", only a toast is shown.
				if ("yes".equals(bundle.get("isprocess"))) {
					Intent intent = new Intent(XinFangIDQueryResultActivity.this,
							BanLiProcessActivity.class);
					intent.putExtras(processBundle);
					startActivity(intent);
				} else {
					Toast.makeText(XinFangIDQueryResultActivity.this, "该信件没有相关办理流程",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.query_result_banli_fujian:
				// The loading dialog is opened right after the request starts, and either callback
				// of getAttach closes it.
				getAttach(mRedata.getId());
				ShowLoadDialog.getInstance().showActivityAnimation(
						XinFangIDQueryResultActivity.this, "数据加载");
				break;
			case R.id.query_result_estimate:
				// All four parts are required. For example, company position 2 with department
				// position 0 shows the incomplete-form toast and sends nothing.
				if (company_id != 0
						&& company_EditText.getText().length() != 0
						&& department_id != 0
						&& department_EditText.getText().length() != 0) {
					// asynPost posts through this field, so it must be set before that call.
					asyncHttpClient = new AsyncHttpClient();
					asynPost(mRedata.getId(), company_str, company_EditText
							.getText().toString(), department_str,
							department_EditText.getText().toString());
					ShowLoadDialog.getInstance().showActivityAnimation(XinFangIDQueryResultActivity.this, "正在提交");

				} else {
					Toast.makeText(XinFangIDQueryResultActivity.this,
							"请将评价信息填写完整", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	}

	class SpinnerItemSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			switch (parent.getId()) {
			case R.id.query_result_company_spinner:
				// The grade sent to the server is the item's text, while the position is kept only
				// for the check in ClickListener.
				company_str = company_Spinner.getSelectedItem().toString();
				company_id = position;
				break;
			case R.id.query_result_department_spinner:
				department_str = department_Spinner.getSelectedItem()
						.toString();
				department_id = position;
				break;
			default:
				break;
			}

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	private void getAttach(String xfid) {
		asyncHttpClient = new AsyncHttpClient();
		// MessageFormat puts xfid in place of {0}; the pattern has no quotes or other braces to
		// interfere.
		String url = MessageFormat.format("http://203.0.113.10/PhonePortApp/PortHandler.ashx?action=GetAttachmentData&xfid={0}", xfid);
		asyncHttpClient.get(url,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						ShowLoadDialog.getInstance().dismiss();
						Log.e("sdc", "获取附件成功" + content);
						Gson gson = new Gson();
						// Gson parses the body as an array of AttachBean; an empty body yields
						// null, which the check below treats as having no attachments.
						mAttachList = gson.fromJson(
								content,
								new TypeToken<List<AttachBean>>() {
								}.getType());
						List<AttachBean> mList = new ArrayList<AttachBean>();
						// Entries with an empty name are dropped. For example, three entries with
						// one empty name give a popup of two; if every name is empty, the
						// no-attachment toast appears.
						if (mAttachList != null && mAttachList.size() != 0) {
							for (int i = 0; i < mAttachList.size(); i++) {
								// A null name is kept, since "".equals(null) is false.
								if (!"".equals(mAttachList.get(i).getAttachmentName())) {
									mList.add(mAttachList.get(i));
								} 
							}
							if (mList.size() == 0) {
								Toast.makeText(XinFangIDQueryResultActivity.this,
										"没有相关附件", Toast.LENGTH_SHORT).show();
							}else {
								popWindow(mList);
							}
						} else {
							Toast.makeText(XinFangIDQueryResultActivity.this,
									"没有相关附件", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						ShowLoadDialog.getInstance().dismiss();
						ShowLoadDialog.showFailToast(XinFangIDQueryResultActivity.this, "网络请求失败");
					}

				});
	}

	@SuppressLint("NewApi")
	private void popWindow(final List<AttachBean> list) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.fujian_pop_window, null);
		// The screen size is read so that the popup can span the full width; the height appears
		// only in the log.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		int width;
		int height;
		display.getSize(size);
		width = size.x;
		height = size.y;
		 
		Log.v("zxy", "width="+width+",height="+height);
		
		// The last argument makes the popup focusable, and its height wraps the list.
		popWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT,
				true); 
		// A background drawable is set together with outside touchability, so a touch outside the
		// popup dismisses it.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOutsideTouchable(true);
		
		WindowManager.LayoutParams params =  getWindow().getAttributes();
		// The activity window is dimmed to 0.8 alpha while the popup shows, and the dismiss
		// listener restores it to 1.
		params.alpha = 0.8f;
		getWindow().setAttributes(params);
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams params =  getWindow().getAttributes();
			    params.alpha = 1f;
			    getWindow().setAttributes(params);
			}
		});
		// A newly inflated layout is passed as the anchor for centring the popup.
		View rootview = inflater.inflate(R.layout.xinfang_id_scan_activity, null);
		popWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
		// The adapter is attached after the popup is shown; the click handler uses the same
		// filtered list.
		listView = (ListView) view.findViewById(R.id.fujian_list_view);
		FuJianAdapter fuJianAdapter = new FuJianAdapter(
				XinFangIDQueryResultActivity.this, list);
		listView.setAdapter(fuJianAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each click builds a new download dialog from the clicked entry's name and path
				// and replaces the one stored in the field.
				dialog = new MyFileDownloadDialog(
						XinFangIDQueryResultActivity.this,
						list.get(position).getAttachmentName(), list.get(
								position).getAttachmentPath());
				// 创建文件下载对话框
				dialog.startDownloadFile();
			}

		});
	}

}
