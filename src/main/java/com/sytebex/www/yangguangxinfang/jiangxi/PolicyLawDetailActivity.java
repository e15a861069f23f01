/*
 * Shows one law or regulation entry. onCreate reads the "id" extra, opens the shared loading
 * dialog and calls asynGet, which fetches the entry by its URL-encoded id and renders the
 * "Content" HTML of the JSON reply in the WebView. Both response callbacks dismiss the same
 * ShowLoadDialog instance, so the dialog opened in onCreate closes however the request ends. The
 * up arrow finishes the screen.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import com.sytebex.www.yangguangxinfang.jiangxi.util.ShowLoadDialog;
import com.ta.util.http.AsyncHttpClient;
import com.ta.util.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;

import org.json.JSONException;
import org.json.JSONObject;

// 法律法规明细
public class PolicyLawDetailActivity extends ActionBarActivity{
	private AsyncHttpClient asyncHttpClient;
	private WebView mWebView;
	private String id;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_law_detail);
		
		mWebView = (WebView) findViewById(R.id.web_view);
		
		asyncHttpClient = new AsyncHttpClient();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setDisplayHomeAsUpEnabled(true);


		Intent intent = getIntent();
		// getExtras() assumes the launching intent carries extras; if "id" is absent, encodeParam
		// passes null through and MessageFormat writes it into the URL as the text "null".
		id = intent.getExtras().getString("id");
		// The dialog is opened before the request starts so that either callback can close it.
		ShowLoadDialog.getInstance().showActivityAnimation(this, "正在加载");
		asynGet();
	}
	
	
	public void asynGet(){
		// The id is URL-encoded so spaces or '&' cannot break the query string, e.g. "a b" becomes
		// "a+b".
		String url = MessageFormat.format("http://203.0.113.1/PhonePortApp/PortHandler.ashx?action=LawDetail&lawid={0}", encodeParam(id));
		asyncHttpClient.get(url, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				String html = null;
				Log.e("", "-------onSuccess ---" + content);
				JSONObject json = null;
				try {
					json = new JSONObject(content);
					html = json.getString("Content");
					// Every "width=" in the HTML becomes "value=", so an attribute such as
					// width="600" no longer sets an element's width in the WebView.
					html = html.replace("width=", "value=");
					mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				}catch (JSONException e1) {
					e1.printStackTrace();
					ShowLoadDialog.showFailToast(PolicyLawDetailActivity.this, "数据加载失败");
				}
				ShowLoadDialog.getInstance().dismiss();
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				ShowLoadDialog.getInstance().dismiss();
				ShowLoadDialog.showFailToast(PolicyLawDetailActivity.this, "数据加载失败");
			}
			
		});
	}
	
	/**
	 * Null passes through unchanged; UTF-8 is always available in Java, so the catch only turns a
	 * checked exception into an unchecked one.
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
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		
		// Consumes the up arrow by closing this screen; other items go to the default handling.
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		else
			ret = super.onOptionsItemSelected(item);
		
		return ret;
	}
}
