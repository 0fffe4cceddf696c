/*
 * Describes one uploaded file. It can be built whole through the public constructor, or built
 * empty through the protected one and filled by setters, which is how subclasses use it.
 */
package com.nortator.fm.model.me;

/**
 * 上传到服务器的文件（upload_track）：头像、封面等图片，录音上传也用它（见 SoundUploadBean）
 */
public class UploadTrackBean {
	private int id;
	private int uid;
	private String file_name;
	private int file_size;
	private String path;
	private String url;

	protected UploadTrackBean() {
		super();
	}

	public UploadTrackBean(int id, int uid, String file_name, int file_size,
			String path, String url) {
		super();
		this.id = id;
		this.uid = uid;
		this.file_name = file_name;
		this.file_size = file_size;
		this.path = path;
		this.url = url;
	}

	/**
	 * getId is the only getter, so uid, file_name, file_size, path and url can be written but not
	 * read here.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public void setFile_size(int file_size) {
		this.file_size = file_size;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
