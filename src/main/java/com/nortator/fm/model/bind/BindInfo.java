/*
 * Serializable container pairing a mobile number string with three ThirdInfo slots named qq, sina
 * and renren, each held as plain get and set state.
 */
package com.nortator.fm.model.bind;

import java.io.Serializable;

public class BindInfo implements Serializable {
	/**
	 * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String mobile;
	private ThirdInfo qq;
	private ThirdInfo sina;
	private ThirdInfo renren;

	public BindInfo() {
		super();
	}

	public BindInfo(String mobile, ThirdInfo qq, ThirdInfo sina,
			ThirdInfo renren) {
		super();
		this.mobile = mobile;
		this.qq = qq;
		this.sina = sina;
		this.renren = renren;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public ThirdInfo getQq() {
		return qq;
	}

	public void setQq(ThirdInfo qq) {
		this.qq = qq;
	}

	public ThirdInfo getSina() {
		return sina;
	}

	public void setSina(ThirdInfo sina) {
		this.sina = sina;
	}

	public ThirdInfo getRenren() {
		return renren;
	}

	public void setRenren(ThirdInfo renren) {
		this.renren = renren;
	}

}
