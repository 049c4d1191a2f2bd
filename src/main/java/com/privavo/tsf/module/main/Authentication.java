package com.privavo.tsf.module.main;

import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;

/**
 * 认证
 */
public class Authentication extends BaseAppCompatTimeActivity {

}
