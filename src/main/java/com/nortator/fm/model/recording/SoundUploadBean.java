/*
 * Lazy process-wide instance: getInstance creates the object on the first call and returns the
 * same one after that, so each upload's setters overwrite what the previous upload stored.
 */
package com.nortator.fm.model.recording;

import com.nortator.fm.model.me.UploadTrackBean;

/**
 * 最近一次上传的录音文件（upload_track）。全局只有一份：上传成功时写入，发布声音时读取其 id。
 */
public class SoundUploadBean extends UploadTrackBean {
	private static SoundUploadBean instance;

	private long create_time;
	private String type;

	private SoundUploadBean() {
		super();
	}

	public static synchronized SoundUploadBean getInstance() {
		if (instance == null) {
			instance = new SoundUploadBean();
		}
		return instance;
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public void setType(String type) {
		this.type = type;
	}

}
