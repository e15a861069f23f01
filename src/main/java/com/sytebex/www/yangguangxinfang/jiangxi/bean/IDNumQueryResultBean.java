package com.sytebex.www.yangguangxinfang.jiangxi.bean;

// 按身份证号查询：只有信访件列表
public class IDNumQueryResultBean extends XinFangIDQueryResultNoProcessNoPJBean {
}
