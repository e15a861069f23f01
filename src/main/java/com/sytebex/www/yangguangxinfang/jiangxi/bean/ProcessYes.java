/*
 * One handling step, holding time, department and content as strings. It is Serializable, so
 * BanLiProcessActivity can receive a list of steps in its intent.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.bean;

import java.io.Serializable;

// 办理流程中的一步
public class ProcessYes implements Serializable {
	private String time;
	private String department;
	private String content;

	public String getTime() {
		return time;
	}

	public String getDepartment() {
		return department;
	}

	public String getContent() {
		return content;
	}
}
