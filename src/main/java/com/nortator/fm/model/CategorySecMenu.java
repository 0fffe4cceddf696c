package com.nortator.fm.model;

/**
 * 二级菜单，由 fastjson 从菜单的 "include" 数组解析
 */
public class CategorySecMenu {
}
