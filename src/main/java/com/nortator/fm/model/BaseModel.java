package com.nortator.fm.model;

/**
 * 帐号信息模型的父类
 */
public class BaseModel {
}
