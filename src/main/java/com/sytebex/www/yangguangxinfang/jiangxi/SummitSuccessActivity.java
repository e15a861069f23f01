/*
 * Confirmation screen after a complaint is submitted, showing the "xfid" extra in a text view.
 * Both the Back key and the up arrow start XinFangComplainActivity with a slide-from-left
 * animation and then finish this screen. As a result, going back opens a new complaint screen
 * rather than simply closing this one.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

public class SummitSuccessActivity extends ActionBarActivity {
	private String content;
	private TextView mTextView;
	private Intent intent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.summit_success_activity);

		intent = this.getIntent();
		// This is null if the extra is missing, and the text view then shows nothing.
		content = intent.getStringExtra("xfid");
		mTextView = (TextView)findViewById(R.id.summit_success_textview);
		mTextView.setText(content);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(SummitSuccessActivity.this, XinFangComplainActivity.class);
			startActivity(intent);
			// The transition is overridden right after startActivity so that the new screen slides
			// in from the left.
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
		}
		// Keys other than Back go straight to the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		if(item.getItemId() == android.R.id.home){
			Intent intent = new Intent(SummitSuccessActivity.this, XinFangComplainActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			finish();
		}else 
		ret = super.onOptionsItemSelected(item);
		
		return ret;
	}
}
