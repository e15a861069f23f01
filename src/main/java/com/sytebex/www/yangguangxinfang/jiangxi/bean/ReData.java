/*
 * One petition record, holding visitor name, number, title, content and handling result as
 * strings. It is Serializable, which IDNumQueryResultActivity needs in order to receive a list of
 * records under "redata".
 */
package com.sytebex.www.yangguangxinfang.jiangxi.bean;

import java.io.Serializable;

// 一封信访件
public class ReData implements Serializable {
	private String visitorname;
	private String id;
	private String title;
	private String content;
	private String result;

	public String getVisitorname() {
		return visitorname;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getResult() {
		return result;
	}
}
