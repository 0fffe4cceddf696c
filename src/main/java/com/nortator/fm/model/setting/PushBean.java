/*
 * Holds the push notification settings as six int switches, for push in general, replies, new
 * fans, comment replies, messages and sound relays, plus two strings, slience_hour and
 * slience_long. Values come from the full constructor or the setters, and the class only stores
 * them.
 */
package com.nortator.fm.model.setting;

public class PushBean {
  private int do_push;
  private int reply_me;
  private int new_fans;
  private int new_comment_reply;
  private int new_message;
  private int sound_relay;
  /**
   * slience_hour and slience_long are kept as strings; no parsing into numbers happens in this
   * class.
   */
  private String slience_hour;
  private String slience_long;
/**
 * Leaves every int at 0 and both strings null.
 */
public PushBean() {
	super();
}
/**
 * Arguments follow the field order; the six leading ints are easy to swap at a call site without a
 * compile error.
 */
public PushBean(int do_push, int reply_me, int new_fans, int new_comment_reply,
		int new_message, int sound_relay, String slience_hour, String slience_long) {
	super();
	this.do_push = do_push;
	this.reply_me = reply_me;
	this.new_fans = new_fans;
	this.new_comment_reply = new_comment_reply;
	this.new_message = new_message;
	this.sound_relay = sound_relay;
	this.slience_hour = slience_hour;
	this.slience_long = slience_long;
}
public int getDo_push() {
	return do_push;
}
public void setDo_push(int do_push) {
	this.do_push = do_push;
}
public int getReply_me() {
	return reply_me;
}
public void setReply_me(int reply_me) {
	this.reply_me = reply_me;
}
public int getNew_fans() {
	return new_fans;
}
public void setNew_fans(int new_fans) {
	this.new_fans = new_fans;
}
public int getNew_comment_reply() {
	return new_comment_reply;
}
public void setNew_comment_reply(int new_comment_reply) {
	this.new_comment_reply = new_comment_reply;
}
public int getNew_message() {
	return new_message;
}
public void setNew_message(int new_message) {
	this.new_message = new_message;
}
public int getSound_relay() {
	return sound_relay;
}
public void setSound_relay(int sound_relay) {
	this.sound_relay = sound_relay;
}
public String getSlience_hour() {
	return slience_hour;
}
public void setSlience_hour(String slience_hour) {
	this.slience_hour = slience_hour;
}
public String getSlience_long() {
	return slience_long;
}
public void setSlience_long(String slience_long) {
	this.slience_long = slience_long;
}
  
}
