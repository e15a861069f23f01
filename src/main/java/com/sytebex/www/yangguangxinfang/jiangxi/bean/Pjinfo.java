/*
 * One evaluation entry, holding a type code, a satisfaction grade and free text as strings. It is
 * Serializable, so lists of it can go in an Intent extra.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.bean;

import java.io.Serializable;

// 评价：type "1" 对责任单位，"2" 对信访部门
public class Pjinfo implements Serializable {
	private String type;
	private String grade;
	private String content;

	public String getType() {
		return type;
	}

	public String getGrade() {
		return grade;
	}

	public String getContent() {
		return content;
	}
}
