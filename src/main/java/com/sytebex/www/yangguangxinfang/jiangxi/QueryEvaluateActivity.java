/*
 * Looks up a complaint by the visitor's name plus a complaint number or ID card number. A button
 * click checks that both fields are filled, then calls asynGet and shows the loading dialog. The
 * reply's "result" value decides between a toast and navigation, and "type" picks the result
 * screen. For a complaint number, "isprocess" and "ispj" choose which bean Gson parses. The parsed
 * lists are kept in fields and passed to the result screen as the extras "redata", "pjinfo" and
 * "process".
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.IDNumQueryResultBean;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.Pjinfo;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.ProcessYes;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.ReData;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.XinFangIDQueryResultNoProcessNoPJBean;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.XinFangIDQueryResultNoProcessWithPJBean;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.XinFangIDQueryResultWithProcessNoPJBean;
import com.sytebex.www.yangguangxinfang.jiangxi.bean.XinFangIDQueryResultWithProcessWithPJBean;
import com.sytebex.www.yangguangxinfang.jiangxi.util.ShowLoadDialog;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryEvaluateActivity extends ActionBarActivity {
	private EditText name_EditText ;
	private EditText num_EditText ;
	private Button query_Button ;
	private AsyncHttpClient asyncHttpClient;
	
	private String TAG = "QueryEvaluateActivity";
	/**
	 * These three lists are assigned only by the branches that parse them and are never cleared,
	 * so a later query whose branch skips one still passes on the value from an earlier query.
	 */
	private List<ProcessYes> listProcess;
	private List<ReData> listReData;
	private List<Pjinfo> listPjInfo;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xinfang_evaluate_fragment);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setDisplayHomeAsUpEnabled(true);
		initViews();		
		initEvents();
	}
	
	/**
	 * Clearing both inputs means that returning from a result screen shows an empty form.
	 */
	@Override
	public void onResume(){
		name_EditText.setText("");
		num_EditText.setText("");
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}
		
		return ret;
	}
	
	public void initViews(){
		name_EditText = (EditText)findViewById(R.id.xinfang_evaluate_name);
		num_EditText = (EditText)findViewById(R.id.xinfang_evaluate_num);
		query_Button = (Button)findViewById(R.id.xinfang_evaluate_query);
	}
	
	public void initEvents(){
		query_Button.setOnClickListener(new ButtonOnClickListener());
	}
	
	public void asynGet(final Context context, String name, String num){
		// A new client is created for each query.
		asyncHttpClient = new AsyncHttpClient();
		// Both values are URL-encoded. The num field is sent as "id" whether it holds a complaint
		// number or an ID card number; the reply's "type" says which one the server matched.
		String url = MessageFormat.format("http://203.0.113.1/PhonePortApp/XfCx.ashx?visitorname={0}&id={1}",
				encodeParam(name), encodeParam(num));
		asyncHttpClient.get(url, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				// The dialog is dismissed before parsing, so it closes on every outcome, including
				// a parse error.
				ShowLoadDialog.getInstance().dismiss();
				Intent intent = null;
				Bundle bundle = new Bundle();
				JSONObject json = null;
				Gson gson = new Gson();
				String result = null;
				String type = null;
				String isprocess = null;
				String ispj = null;
				String iscanpj = null;
				// If the reply is not JSON or lacks "result", the exception is swallowed and
				// result stays null, which the next checks treat as a server error.
				try {
					json = new JSONObject(content);
					result = json.getString("result");
					bundle.putString("result", result);
					type = json.getString("type");
					bundle.putString("type",type);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// "none" gives a no-results toast, "CxError" or null gives a server-failure toast,
				// and "success" opens a result screen; any other value does nothing.
				if("none".equals(result))
					Toast.makeText(context, "没有查询结果", Toast.LENGTH_SHORT).show();
				else if("CxError".equals(result) || result == null)
					Toast.makeText(context, "服务器查询失败", Toast.LENGTH_SHORT).show();
				else if("success".equals(result)){
					Log.e("", "success"+ content);
					if("xfid".equals(type)){
						intent = new Intent(context, XinFangIDQueryResultActivity.class);
						// 需要判断是否答复（没答复或有答复） 然后是否评价

						try {
							isprocess = json.getString("isprocess");
							bundle.putString("isprocess", isprocess);
							ispj = json.getString("ispj");
							bundle.putString("ispj", ispj);
							
							// "iscanpj" is read only while the entry is still unevaluated ("no");
							// otherwise it is never put in the bundle.
							if("no".equals(ispj)){
								iscanpj = json.getString("iscanpj");
								bundle.putString("iscanpj", iscanpj);
							}
							Log.e("", "-----------iscanpj===" + iscanpj);
						} catch (JSONException e) {
							e.printStackTrace();
						}


						// "yes" uses the WithProcess beans, which also carry the process list,
						// while "no" and "msg" share the NoProcess beans. Any ispj other than "no"
						// picks the WithPJ variant, which adds pjinfo. For example, isprocess
						// "msg" with ispj "yes" parses NoProcessWithPJBean and sets listReData and
						// listPjInfo.
						if("yes".equals(isprocess)){
							if("no".equals(ispj)){
								Log.e("", TAG+content);
							XinFangIDQueryResultWithProcessNoPJBean	data = gson.fromJson(content, XinFangIDQueryResultWithProcessNoPJBean.class);

								listReData = data.getReData();
								listProcess = data.getProcess();
							}
							else{
							XinFangIDQueryResultWithProcessWithPJBean	data = gson.fromJson(content, XinFangIDQueryResultWithProcessWithPJBean.class);
							listReData = data.getReData();
							listProcess = data.getProcess();
							listPjInfo = data.getPjinfo();
							}
						} else if("no".equals(isprocess)){
							if("no".equals(ispj)){
								XinFangIDQueryResultNoProcessNoPJBean	data = gson.fromJson(content, XinFangIDQueryResultNoProcessNoPJBean.class);
								listReData = data.getReData();
							}
							else{
								XinFangIDQueryResultNoProcessWithPJBean	data = gson.fromJson(content, XinFangIDQueryResultNoProcessWithPJBean.class);
								listReData = data.getReData();
								listPjInfo = data.getPjinfo();
							}
						}else if("msg".equals(isprocess)){
							if("no".equals(ispj)){
								XinFangIDQueryResultNoProcessNoPJBean	data = gson.fromJson(content, XinFangIDQueryResultNoProcessNoPJBean.class);
								listReData = data.getReData();
							}
							else{
								XinFangIDQueryResultNoProcessWithPJBean	data = gson.fromJson(content, XinFangIDQueryResultNoProcessWithPJBean.class);
								listReData = data.getReData();
								listPjInfo = data.getPjinfo();
							}
						}
					}else if("idcard".equals(type)){
						intent = new Intent(context, IDNumQueryResultActivity.class);
						IDNumQueryResultBean datalist = gson.fromJson(content, IDNumQueryResultBean.class);
						listReData = datalist.getReData();
					}

					// redata and pjinfo go straight onto the intent, and process goes through the
					// bundle; putExtras merges the bundle, so the receiver finds all of them among
					// the same extras. The casts rely on the lists Gson builds being Serializable.
					intent.putExtra("redata", (Serializable)listReData);
					intent.putExtra("pjinfo", (Serializable)listPjInfo);
					bundle.putSerializable("process", (Serializable) listProcess);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				ShowLoadDialog.getInstance().dismiss();
				// The toast uses the context passed in by the caller, which here is this activity.
				ShowLoadDialog.showFailToast(context, "网络请求失败");
			}
			
		});
	}

	/**
	 * Null passes through unchanged; the catch only wraps a checked exception that UTF-8 never
	 * triggers.
	 */
	private static String encodeParam(String value) {
		if (value == null)
			return null;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	class ButtonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.xinfang_evaluate_query : 
				// Only the length is checked, so input made only of spaces is accepted and sent.
				if(name_EditText.getText().length() == 0 ||
				num_EditText.getText().length() == 0){
					Toast.makeText(QueryEvaluateActivity.this, R.string.please_complete_context, Toast.LENGTH_SHORT).show();
				} else{
					asynGet(QueryEvaluateActivity.this,name_EditText.getText().toString(),num_EditText.getText().toString());


					// The dialog opens right after the request is queued; the response callbacks
					// in asynGet dismiss it.
					ShowLoadDialog.getInstance().showActivityAnimation(QueryEvaluateActivity.this, "正在查询");
				}
				break;
			}
		}

	}

}
