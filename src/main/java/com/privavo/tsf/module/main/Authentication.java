package com.privavo.tsf.module.main;

import com.privavo.tsf.common.base.BaseActivity;

/**
 * 认证
 */
public class Authentication extends BaseActivity {

}
