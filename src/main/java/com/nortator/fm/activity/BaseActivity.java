package com.nortator.fm.activity;

public class BaseActivity extends android.app.Activity {
}
