/*
 * Holds an attachment's display name and download path, both readable only through getters.
 */
package com.sytebex.www.yangguangxinfang.jiangxi.bean;

public class AttachBean {
	private String AttachmentName;
	private String AttachmentPath;

	public String getAttachmentName() {
		return AttachmentName;
	}

	public String getAttachmentPath() {
		return AttachmentPath;
	}
}
