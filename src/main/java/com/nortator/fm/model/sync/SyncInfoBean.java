/*
 * Holds a user's nickname and open_id together with four int values named upload, praise, comment
 * and relay. They are filled by the six-argument constructor or by the setters and read through
 * the getters.
 */
package com.nortator.fm.model.sync;

public class SyncInfoBean {

	public SyncInfoBean() {
	}

	public SyncInfoBean(String nick, String open_id, int upload, int praise,
			int comment, int relay) {
		super();
		this.nick = nick;
		this.open_id = open_id;
		this.upload = upload;
		this.praise = praise;
		this.comment = comment;
		this.relay = relay;
	}

	/**
	 * 用户昵称
	 */
	private String nick;
	/**
	 * 用户 open_id
	 */
	private String open_id;
	/**
	 * These four values default to 0 under the no-argument constructor. The six-argument
	 * constructor takes them in the order upload, praise, comment, relay, after nick and open_id.
	 */
	private int upload;
	private int praise;
	private int comment;
	private int relay;

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * The underscore in the field name is kept in the accessor names getOpen_id and setOpen_id.
	 */
	public String getOpen_id() {
		return open_id;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public int getUpload() {
		return upload;
	}

	public void setUpload(int upload) {
		this.upload = upload;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
	}

	public int getRelay() {
		return relay;
	}

	public void setRelay(int relay) {
		this.relay = relay;
	}

}
