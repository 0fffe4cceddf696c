/*
 * One feed entry whose payload list is read according to type; everything is fixed at construction
 * except the open flag, which only setOpen changes.
 */
package com.nortator.fm.model.dynamic.newThing;

import java.util.ArrayList;

/**
 * 新鲜事列表的一项。list 的元素随 type 而定：
 * 3 喜欢的声音（DynamicNewThingLikeSoundInnerListBean），
 * 4 关注的人（DynamicNewThingAttentionInnerUserBean），
 * 5 评论（DynamicNewThingInnerListBean，只有一项）。
 * open 表示该项在列表中是否展开，新建时为收起。
 */
public class DynamicNewThingLikeAllBean {
	private int id;
	private int type;
	private String date;
	private DynamicUserBean mDynamicUserBean;
	/**
	 * Raw ArrayList: nothing here checks that the elements match type, so a wrong element class
	 * shows up only as a ClassCastException where a reader casts it.
	 */
	private ArrayList list;
	private boolean open;

	public DynamicNewThingLikeAllBean(int id, int type, String date,
			DynamicUserBean mDynamicUserBean, ArrayList list) {
		super();
		this.id = id;
		this.type = type;
		this.date = date;
		this.mDynamicUserBean = mDynamicUserBean;
		this.list = list;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public DynamicUserBean getmDynamicUserBean() {
		return mDynamicUserBean;
	}

	public ArrayList getList() {
		return list;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

}
