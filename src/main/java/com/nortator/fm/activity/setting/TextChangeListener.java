package com.nortator.fm.activity.setting;

public class TextChangeListener {
}
