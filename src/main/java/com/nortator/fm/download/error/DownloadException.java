/*
 * A checked exception for download errors that carries only a detail message.
 */
package com.nortator.fm.download.error;

/**
 * 下载出错时抛出的异常的父类
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;

	public DownloadException(String detailMessage) {
		super(detailMessage);
	}

}
