/*
 * Shows how one petition was handled as a plain list: the ProcessYes list in the launching intent
 * becomes one text row per step, and the up arrow closes the screen.
 */
package com.sytebex.www.yangguangxinfang.jiangxi;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytebex.www.yangguangxinfang.jiangxi.bean.ProcessYes;

import java.util.ArrayList;
import java.util.List;

// 办理流程：信访件的各办理步骤
public class BanLiProcessActivity extends ActionBarActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_list);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setHomeAsUpIndicator(R.drawable.back);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The cast is unchecked, so the sender must put a serializable List of ProcessYes under
		// this key.
		List<ProcessYes> list = (List<ProcessYes>) getIntent().getExtras().getSerializable("process");
		List<String> steps = new ArrayList<String>();
		for (ProcessYes process : list) {
			// Each row is time, two spaces, department, then content on a second line: time T,
			// department D and content C give "T  D\nC".
			steps.add(process.getTime() + "  " + process.getDepartment() + "\n" + process.getContent());
		}
		((ListView) findViewById(R.id.query_list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, steps));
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
