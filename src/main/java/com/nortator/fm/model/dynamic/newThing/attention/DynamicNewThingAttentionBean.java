/*
 * Represents one entry of activity from followed users: an int id whose meaning depends on type, a
 * date string, the acting DynamicUserBean, and a list of DynamicNewThingAttentionInnerUserBean
 * users. The constructor sets every field once, setters replace them one at a time, and toString
 * nests the user bean and the list.
 */
package com.nortator.fm.model.dynamic.newThing.attention;

import com.nortator.fm.model.dynamic.newThing.DynamicUserBean;

import java.util.ArrayList;

/*
 * 1动态-新鲜事列表-列表打开后-我关注的关注 原型
 */
public class DynamicNewThingAttentionBean {
	
	/**
	 * Per the field comments, id names an album when type is 1 and a circle when type is 2; setId
	 * and setType each change one field alone, so update both together to keep them matching.
	 */
	private int id;//类型为1是id为专辑id，类型为2时是圈子id
	private int type;//1最新专辑，2最新圈子
	private String date;
	private DynamicUserBean mDynamicUserBean;
	/*关注的列表的用户列表*/
	private ArrayList<DynamicNewThingAttentionInnerUserBean> mDynamicNewThingAttentionInnerUserBeanList;

	public DynamicNewThingAttentionBean(int id, int type, String date, DynamicUserBean mDynamicUserBean,
			ArrayList<DynamicNewThingAttentionInnerUserBean> mDynamicNewThingAttentionInnerUserBeanList) {
		super();
		this.id = id;
		this.type = type;
		this.date = date;
		this.mDynamicUserBean = mDynamicUserBean;
		this.mDynamicNewThingAttentionInnerUserBeanList = mDynamicNewThingAttentionInnerUserBeanList;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public DynamicUserBean getmDynamicUserBean() {
		return mDynamicUserBean;
	}

	public void setmDynamicUserBean(DynamicUserBean mDynamicUserBean) {
		this.mDynamicUserBean = mDynamicUserBean;
	}

	public ArrayList<DynamicNewThingAttentionInnerUserBean> getmDynamicNewThingAttentionInnerUserBeanList() {
		return mDynamicNewThingAttentionInnerUserBeanList;
	}

	public void setmDynamicNewThingAttentionInnerUserBeanList(
			ArrayList<DynamicNewThingAttentionInnerUserBean> mDynamicNewThingAttentionInnerUserBeanList) {
		this.mDynamicNewThingAttentionInnerUserBeanList = mDynamicNewThingAttentionInnerUserBeanList;
	}

	@Override
	public String toString() {
		// ArrayList.toString joins elements with a comma and space, and each inner user's toString
		// ends in a line break, so the printed list spans several lines.
		return "DynamicNewThingAttentionBean [id=" + id + ", type=" + type + ", date=" + date + ", mDynamicUserBean="
				+ mDynamicUserBean + ", mDynamicNewThingAttentionInnerUserBeanList="
				+ mDynamicNewThingAttentionInnerUserBeanList + "]";
	}

	



	
	
}
