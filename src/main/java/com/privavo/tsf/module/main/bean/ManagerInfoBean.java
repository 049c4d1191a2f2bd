package com.privavo.tsf.module.main.bean;

/**
 * 管理员信息(waterBoss/getManager.do)。目前没有调用处读取其中的字段。
 */
public class ManagerInfoBean {
}
