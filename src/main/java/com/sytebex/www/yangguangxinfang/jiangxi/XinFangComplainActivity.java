/*
 * Lets a user file a petition. The submit button first checks that name, ID card, title and
 * content are all filled, then posts them as a form and shows the shared blocking dialog. The
 * reply is JSON. When its result is "success", the returned petition number is passed to
 * SummitSuccessActivity under "xfid" and this form finishes. Any other reply, or a network
 * failure, dismisses the dialog and shows a toast.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.sytebex.www.yangguangxinfang.jiangxi.util.ShowLoadDialog;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;
import com.ta.util.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

// 信访投诉：提交成功后打开 SummitSuccessActivity 显示信访号
public class XinFangComplainActivity extends ActionBarActivity {
	/**
	 * Bound once in onCreate and read by the click listener at tap time.
	 */
	private EditText name_EditText, idcard_EditText, title_EditText, content_EditText;
	/**
	 * Created anew on each valid tap just before asynPost, which needs it set first.
	 */
	private AsyncHttpClient asyncHttpClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinfang_complain);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setDisplayHomeAsUpEnabled(true);

		name_EditText = (EditText) findViewById(R.id.complain_name);
		idcard_EditText = (EditText) findViewById(R.id.complain_idcard);
		title_EditText = (EditText) findViewById(R.id.complain_title);
		content_EditText = (EditText) findViewById(R.id.complain_content);
		findViewById(R.id.complain_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked, so text made only of spaces counts as filled. An
				// empty field shows a toast and sends nothing.
				if (name_EditText.getText().length() == 0 || idcard_EditText.getText().length() == 0
						|| title_EditText.getText().length() == 0 || content_EditText.getText().length() == 0) {
					Toast.makeText(XinFangComplainActivity.this, R.string.please_complete_context, Toast.LENGTH_SHORT).show();
				} else {
					asyncHttpClient = new AsyncHttpClient();
					asynPost(name_EditText.getText().toString(), idcard_EditText.getText().toString(),
							title_EditText.getText().toString(), content_EditText.getText().toString());
					// The request runs asynchronously, so this dialog stays up while it is
					// pending, and onSuccess or onFailure dismisses it.
					ShowLoadDialog.getInstance().showActivityAnimation(XinFangComplainActivity.this, "正在提交");
				}
			}
		});
	}

	/**
	 * 异步post请求
	 */
	public void asynPost(String name, String idcard, String title, String content) {
		RequestParams params = new RequestParams();
		params.put("visitorname", name);
		params.put("idcard", idcard);
		params.put("title", title);
		params.put("content", content);
		// Sends the form fields visitorname, idcard, title and content to the petition endpoint.
		asyncHttpClient.post("http://203.0.113.10/PhonePortApp/Post_Xf.ashx",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						// Dismissed before parsing, so the dialog closes on every outcome,
						// including a body that is not valid JSON.
						ShowLoadDialog.getInstance().dismiss();
						try {
							JSONObject jsonObject = new JSONObject(content);
							// Expects a body such as {"result":"success","xfid":"1005"}. Any other
							// result value gives the retry toast, and a missing key throws
							// JSONException, which is only printed.
							if ("success".equals(jsonObject.getString("result"))) {
								Intent intent = new Intent(XinFangComplainActivity.this, SummitSuccessActivity.class);
								intent.putExtra("xfid", jsonObject.getString("xfid"));
								startActivity(intent);
								// Finishing drops this form. The tests show that back or up from
								// the success screen starts a new form.
								finish();
							} else {
								ShowLoadDialog.showFailToast(XinFangComplainActivity.this, "提交失败，请稍后重试");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// A failed request also closes the dialog before the network-failure
						// toast.
						ShowLoadDialog.getInstance().dismiss();
						ShowLoadDialog.showFailToast(XinFangComplainActivity.this, "网络请求失败");
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
