/*
 * Holds one person's summary for a recommendation list: name, picture URL, two int status codes
 * and two int counts, with plain getters, setters and toString.
 */
package com.nortator.fm.model.dynamic.newThing;

/**
 * @name 动态-新鲜事列表-列表打开后-推荐（已关注人们的数据模型类）
 * 
 *
 */
public class DynamicNewThingLikePersonBean {
	
	
	private String 	author;//作者
	private String 	picUrl;//作者图片链接
	/**
	 * The field starts with a capital letter while the constructor parameter and setter argument
	 * are vorNot; Java names are case sensitive, so the bare assignment reaches the field without
	 * this.
	 */
	private int 	VorNot;//是否是大V
	/**
	 * The codes 1 to 3 come from the comment only; the setter stores any int.
	 */
	private int 	addedOrNot;//关注或已关注或似乎邻居等，1关注，2已关注，3似乎邻居
	private int 	voiceNum;//声音数
	private int 	fansNum;//粉丝数
	
	
	public DynamicNewThingLikePersonBean(String author, String picUrl, int vorNot, int addedOrNot, int voiceNum,
			int fansNum) {
		super();
		this.author = author;
		this.picUrl = picUrl;
		VorNot = vorNot;
		this.addedOrNot = addedOrNot;
		this.voiceNum = voiceNum;
		this.fansNum = fansNum;
	}


	public String getAuthor() {
		return author;
	}


	public void setAuthor(String author) {
		this.author = author;
	}


	public String getPicUrl() {
		return picUrl;
	}


	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}


	public int getVorNot() {
		return VorNot;
	}


	public void setVorNot(int vorNot) {
		VorNot = vorNot;
	}


	public int getAddedOrNot() {
		return addedOrNot;
	}


	public void setAddedOrNot(int addedOrNot) {
		this.addedOrNot = addedOrNot;
	}


	public int getVoiceNum() {
		return voiceNum;
	}


	public void setVoiceNum(int voiceNum) {
		this.voiceNum = voiceNum;
	}


	public int getFansNum() {
		return fansNum;
	}


	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}


	@Override
	public String toString() {
		return "DynamicNewThingLikePersonBean [author=" + author + ", picUrl=" + picUrl + ", VorNot=" + VorNot
				+ ", addedOrNot=" + addedOrNot + ", voiceNum=" + voiceNum + ", fansNum=" + fansNum + "]";
	}
	
	
	
	



}
