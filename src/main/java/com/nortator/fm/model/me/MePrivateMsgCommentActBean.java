/*
 * Chat row whose content is fixed at construction; only the send result can change later, through
 * setSendSuccess.
 */
package com.nortator.fm.model.me;

/**
 * 私信对话中的一行：date 非空时是时间分隔行；否则是一条消息，
 * position 为 "L"（对方，左侧）或 "R"（自己，右侧）。
 * 新消息默认发送成功，发送失败时由界面置为 false。
 */
public class MePrivateMsgCommentActBean {
	private String date;
	private String position;
	private int uid;
	private String msg;
	/**
	 * The field initializer runs before the constructor body, so every new row starts as sent
	 * until it is marked otherwise.
	 */
	private boolean sendSuccess = true;

	public MePrivateMsgCommentActBean(String date, String position, int uid,
			String msg) {
		super();
		this.date = date;
		this.position = position;
		this.uid = uid;
		this.msg = msg;
	}

	public String getDate() {
		return date;
	}

	public String getPosition() {
		return position;
	}

	public int getUid() {
		return uid;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSendSuccess() {
		return sendSuccess;
	}

	public void setSendSuccess(boolean sendSuccess) {
		this.sendSuccess = sendSuccess;
	}

}
