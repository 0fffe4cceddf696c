package com.nortator.fm.model.setting;

public class PushSetBean {
}
