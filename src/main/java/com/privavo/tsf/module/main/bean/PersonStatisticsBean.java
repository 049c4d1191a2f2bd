package com.privavo.tsf.module.main.bean;

/**
 * 用户统计(user/sjsmList.do)的一项。目前没有调用处读取其中的字段。
 */
public class PersonStatisticsBean {
}
