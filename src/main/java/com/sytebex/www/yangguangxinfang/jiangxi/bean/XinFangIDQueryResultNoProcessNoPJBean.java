/*
 * The base query result, holding only the list of petition records. Subclasses add handling steps,
 * evaluations or both.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.bean;

import java.util.List;

public class XinFangIDQueryResultNoProcessNoPJBean {
	private List<ReData> ReData;

	public List<ReData> getReData() {
		return ReData;
	}
}
