package com.nortator.fm.model.me;

public class MePraiseUserBean {
}
