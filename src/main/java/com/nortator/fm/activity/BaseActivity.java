package com.nortator.fm.activity;

/**
 * 普通界面的基类，与BaseFragmentActivity相同：
 * 加入FMApplication.lists，并向MobclickAgent报告resume和pause
 */
public class BaseActivity extends BaseFragmentActivity {
}
