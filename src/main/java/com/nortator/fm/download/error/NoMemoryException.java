/*
 * DownloadException subtype that DownloadTask throws when free storage is smaller than the bytes
 * still to download.
 */
package com.nortator.fm.download.error;

public class NoMemoryException extends DownloadException {

	private static final long serialVersionUID = 1L;

	public NoMemoryException(String detailMessage) {
		super(detailMessage);
	}
	
}
