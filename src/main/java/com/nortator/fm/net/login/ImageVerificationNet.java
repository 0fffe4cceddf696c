/*
 * Declares an empty listener interface inside a bare ParentNet subclass.
 */
package com.nortator.fm.net.login;

import com.nortator.fm.net.ParentNet;

public class ImageVerificationNet extends ParentNet {

	// 图片验证码监听
	public interface OnImageVerificationListener {
	}
}
