/*
 * Mutable pair filled through setters; name and bitmap are both null until set, so a reader must
 * handle an unset captcha.
 */
package com.nortator.fm.model.login;

import android.graphics.Bitmap;

/**
 * 图片验证码：验证码图片及其文件名（文件名即验证码文字，比较时忽略大小写）
 */
public class VerificationBean {
	private String name;
	private Bitmap bitmap;

	public VerificationBean() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

}
