package com.nortator.fm.model.dynamic;

public class DynamicUserGroupBean {
}
