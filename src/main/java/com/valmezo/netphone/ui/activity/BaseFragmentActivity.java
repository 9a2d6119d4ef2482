package com.valmezo.netphone.ui.activity;

/**
 * 含多个Fragment界面的基类：标题栏、日志、强制重新登录及升级下载等广播处理同 BaseActivity
 */
public class BaseFragmentActivity extends BaseActivity {

}
