/*
 * Lists the petitions found by an ID-card query: the ReData list passed under "redata" becomes one
 * two-line text row per petition, and the up arrow finishes the screen.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytebex.www.yangguangxinfang.jiangxi.bean.ReData;

import java.util.ArrayList;
import java.util.List;

// 按身份证号查询的结果：该信访人的信访件列表
public class IDNumQueryResultActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The cast is unchecked, so the sender must put a serializable List of ReData under this
		// key.
		List<ReData> list = (List<ReData>) getIntent().getSerializableExtra("redata");
		List<String> items = new ArrayList<String>();
		for (ReData reData : list) {
			// Number 1001 with title 道路积水 gives "信访号：1001\n标题：道路积水". An empty title leaves the
			// second line ending after the colon.
			items.add("信访号：" + reData.getId() + "\n标题：" + reData.getTitle());
		}
		((ListView) findViewById(R.id.query_list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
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
