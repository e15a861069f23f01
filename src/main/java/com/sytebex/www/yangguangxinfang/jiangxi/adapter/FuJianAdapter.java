/*
 * Adapts a list of AttachBean to one-line rows that show each attachment's name. The row that
 * ArrayAdapter creates, or recycles, is reused and only its text is replaced.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sytebex.www.yangguangxinfang.jiangxi.bean.AttachBean;

import java.util.List;

// 附件列表：每行一个附件名
public class FuJianAdapter extends ArrayAdapter<AttachBean> {

	public FuJianAdapter(Context context, List<AttachBean> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because the root of simple_list_item_1 is a TextView. Without the next
		// line, ArrayAdapter would show the item's toString().
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getAttachmentName());
		return view;
	}
}
