/*
 * Item for a grid of labelled entries. String constants supply the labels, and each instance holds
 * a count, an id, a name and a read flag in public fields that also have getters and setters.
 */
package com.nortator.fm.model;

public class MeGridViewBean {

	/**播放历史*/
	public static final String PLAY_HISTORY = "播放历史";
	/**最新消息*/
	public static final String NEW_THINGS = "新鲜事";
	/**私信*/
	public static final String PRIVATE_MSG = "私信";
	/**我积分*/
	public static final String MY_SCORE = "我的积分";
	/**关注*/
	public static final String CARES_FRIEND = "关注";
	/**粉丝*/
	public static final String FANS = "粉丝";
	/**订阅*/
	public static final String COLLECT = "订阅";
	/**评论*/
	public static final String COMMENT = "评论";
	/**赞过的*/
	public static final String LIKED = "赞过的";
	

	/**展开*/
	public static final String DOWN = "更多";
	/**收起*/
	public static final String UP = "收起";
	
	/**
	 * -1 is the default count; the name-only constructor keeps it, while the full constructor
	 * overwrites it.
	 */
	public int num = -1;
	
	public int id = 0;
	
	public String name ;
	
	public boolean isRead = false;
	
	public MeGridViewBean() {
		super();
	}

	public MeGridViewBean(int num, int id, String name, boolean isRead) {
		super();
		this.num = num;
		this.id = id;
		this.name = name;
		this.isRead = isRead;
	}

	/**
	 * Sets only the name, leaving num at -1, id at 0 and isRead false.
	 */
	public MeGridViewBean(String name) {
		super();
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	/**
	 * num is left out of this text.
	 */
	@Override
	public String toString() {
		return "MeGridViewBean [id=" + id + ", name=" + name + ", isRead="
				+ isRead + "]";
	}

}
