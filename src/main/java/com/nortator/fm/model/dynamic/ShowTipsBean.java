/*
 * Bundles five int counters into one object: the constructor sets all five, each setter overwrites
 * one without checks, and toString prints them in declaration order.
 */
package com.nortator.fm.model.dynamic;

public class ShowTipsBean {
	
	private int trends_fresh;
	private int collect_follow;
	private int message;
	private int fans;
	private int comment_get;
	


	/**
	 * All five parameters are int, so they bind purely by position: trends_fresh, collect_follow,
	 * message, fans, comment_get.
	 */
	public ShowTipsBean(int trends_fresh, int collect_follow, int message, int fans, int comment_get) {
		super();
		this.trends_fresh = trends_fresh;
		this.collect_follow = collect_follow;
		this.message = message;
		this.fans = fans;
		this.comment_get = comment_get;
	}

	public int getTrends_fresh() {
		return trends_fresh;
	}

	public void setTrends_fresh(int trends_fresh) {
		this.trends_fresh = trends_fresh;
	}

	public int getCollect_follow() {
		return collect_follow;
	}

	public void setCollect_follow(int collect_follow) {
		this.collect_follow = collect_follow;
	}

	public int getMessage() {
		return message;
	}

	public void setMessage(int message) {
		this.message = message;
	}

	public int getFans() {
		return fans;
	}

	public void setFans(int fans) {
		this.fans = fans;
	}

	public int getComment_get() {
		return comment_get;
	}

	public void setComment_get(int comment_get) {
		this.comment_get = comment_get;
	}

	@Override
	public String toString() {
		return "ShowTipsBean [trends_fresh=" + trends_fresh + ", collect_follow=" + collect_follow + ", message="
				+ message + ", fans=" + fans + ", comment_get=" + comment_get + "]";
	}

	
}
