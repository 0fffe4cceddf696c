/*
 * Models one item in a fresh-news feed list: poster name, head URL and time, an int type and num
 * that select and shape the display, a list of head-image URLs, a comment, and two nested lists of
 * DynamicNewThingLikeVoiceBean and DynamicNewThingLikePersonBean. The constructor stores all nine
 * values as given and each getter returns the stored object, so the three lists are shared with
 * whoever built or read the bean.
 */
package com.nortator.fm.model.dynamic.newThing;

import java.util.ArrayList;

/**
 * @name   动态-新鲜事列表模型类
 * 
 *
 */
public class DynamicNewThingBean {
	
	/*
	 * 
	 * help:
	 * type:1为普通模式(无论自己主动喜欢或者被别人喜欢)  2为关注模式(无论自己关注或者别人关注)
	 * 	num:用来展示点赞人头像数或关注的人头像数
	 *	如果是1则写0，如果是2则写123456，这是一串数字，每一位上1表示这个坑位有头像，0表示没有头像
	 *	第一个为是否是大V，我的也要显示大V , 我关注的人如果是大V 也要显示V
	 */
	private String name;
	private String head_url;
	private String time;
	/**
	 * The header comment allows 1 or 2 here, but nothing checks it; any int is stored.
	 */
	private int type;
	/**
	 * Per the header comment, each decimal digit flags one avatar slot, 1 filled and 0 empty; as
	 * an int the pattern is read digit by digit, e.g. for 101, 101 / 100 = 1 gives the first slot
	 * and 101 % 10 = 1 the last.
	 */
	private int num;
	/**
	 * The ArrayList fields are stored by reference, not copied; a null list is accepted and
	 * toString prints it as null.
	 */
	private ArrayList<String> likePersionHeadUrlList;
	private String comment;
	private ArrayList<DynamicNewThingLikeVoiceBean> mDynamicNewThingLikeVoiceBeanList;
	/*自己关注的人的信息*/
	private ArrayList<DynamicNewThingLikePersonBean> mDynamicNewThingLikePersonBeanList;
	
	
	public DynamicNewThingBean(String name, String head_url, String time, int type, int num,
			ArrayList<String> likePersionHeadUrlList, String comment,
			ArrayList<DynamicNewThingLikeVoiceBean> mDynamicNewThingLikeVoiceBeanList,
			ArrayList<DynamicNewThingLikePersonBean> mDynamicNewThingLikePersonBeanList) {
		super();
		this.name = name;
		this.head_url = head_url;
		this.time = time;
		this.type = type;
		this.num = num;
		this.likePersionHeadUrlList = likePersionHeadUrlList;
		this.comment = comment;
		this.mDynamicNewThingLikeVoiceBeanList = mDynamicNewThingLikeVoiceBeanList;
		this.mDynamicNewThingLikePersonBeanList = mDynamicNewThingLikePersonBeanList;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHead_url() {
		return head_url;
	}
	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	/**
	 * Returns the live list, so adding or removing entries through it changes this bean.
	 */
	public ArrayList<String> getLikePersionHeadUrlList() {
		return likePersionHeadUrlList;
	}
	public void setLikePersionHeadUrlList(ArrayList<String> likePersionHeadUrlList) {
		this.likePersionHeadUrlList = likePersionHeadUrlList;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	
	

	public ArrayList<DynamicNewThingLikeVoiceBean> getmDynamicNewThingLikeVoiceBeanList() {
		return mDynamicNewThingLikeVoiceBeanList;
	}

	public void setmDynamicNewThingLikeVoiceBeanList(
			ArrayList<DynamicNewThingLikeVoiceBean> mDynamicNewThingLikeVoiceBeanList) {
		this.mDynamicNewThingLikeVoiceBeanList = mDynamicNewThingLikeVoiceBeanList;
	}

	public ArrayList<DynamicNewThingLikePersonBean> getmDynamicNewThingLikePersonBeanList() {
		return mDynamicNewThingLikePersonBeanList;
	}

	public void setmDynamicNewThingLikePersonBeanList(
			ArrayList<DynamicNewThingLikePersonBean> mDynamicNewThingLikePersonBeanList) {
		this.mDynamicNewThingLikePersonBeanList = mDynamicNewThingLikePersonBeanList;
	}

	@Override
	public String toString() {
		return "DynamicNewThingBean [name=" + name + ", head_url=" + head_url + ", time=" + time + ", type=" + type
				+ ", num=" + num + ", likePersionHeadUrlList=" + likePersionHeadUrlList + ", comment=" + comment
				+ ", mDynamicNewThingLikeVoiceBeanList=" + mDynamicNewThingLikeVoiceBeanList
				+ ", mDynamicNewThingLikePersonBeanList=" + mDynamicNewThingLikePersonBeanList + "]";
	}
	
	
	
	

}
