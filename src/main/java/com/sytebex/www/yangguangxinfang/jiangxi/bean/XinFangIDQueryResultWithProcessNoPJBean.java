/*
 * A query result that adds the handling steps to the inherited petition list, without any
 * evaluation entries.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.bean;

import java.util.List;

public class XinFangIDQueryResultWithProcessNoPJBean extends XinFangIDQueryResultNoProcessNoPJBean {
	private List<ProcessYes> Process;

	public List<ProcessYes> getProcess() {
		return Process;
	}
}
