/*
 * Adds a checked flag to CategoryModel; it starts false and changes only through setChecked.
 */
package com.nortator.fm.model.first_login;

import com.nortator.fm.model.CategoryModel;

/**
 * 首次登录时可选的兴趣分类（id、名称、封面取自 CategoryModel），checked 表示是否被选中
 */
public class CategroyBean extends CategoryModel {
	private boolean checked;

	public CategroyBean() {
		super();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
