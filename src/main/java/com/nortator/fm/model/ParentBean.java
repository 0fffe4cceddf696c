package com.nortator.fm.model;

/**
 * 父类
 */
public abstract class ParentBean {
}
