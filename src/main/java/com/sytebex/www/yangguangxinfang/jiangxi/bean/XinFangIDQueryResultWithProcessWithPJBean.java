/*
 * A query result holding petitions, the handling steps from its parent, and its own evaluation
 * entries.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.bean;

import java.util.List;

public class XinFangIDQueryResultWithProcessWithPJBean extends XinFangIDQueryResultWithProcessNoPJBean {
	private List<Pjinfo> Pjinfo;

	public List<Pjinfo> getPjinfo() {
		return Pjinfo;
	}
}
