/*
 * A query result that adds evaluation entries to the inherited petition list, without handling
 * steps.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.bean;

import java.util.List;

public class XinFangIDQueryResultNoProcessWithPJBean extends XinFangIDQueryResultNoProcessNoPJBean {
	private List<Pjinfo> Pjinfo;

	public List<Pjinfo> getPjinfo() {
		return Pjinfo;
	}
}
