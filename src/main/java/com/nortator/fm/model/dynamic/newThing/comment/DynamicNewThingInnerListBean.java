/*
 * Pairs a piece of text content with a replied-to DynamicUserBean and an embedded
 * DynamicNewThingCommentBean, forming one nested list entry. The constructor and setters store the
 * given references, and the getters return those same references, so callers share the nested
 * objects rather than copies.
 */
package com.nortator.fm.model.dynamic.newThing.comment;

import com.nortator.fm.model.dynamic.newThing.DynamicUserBean;

public class DynamicNewThingInnerListBean {

    private String content;
    private DynamicUserBean reply;
    /**
     * The accessors keep the field's m prefix, as getmDynamicNewThingSoundBean, so any name-based
     * property mapping sees that exact spelling.
     */
    private DynamicNewThingCommentBean mDynamicNewThingSoundBean;

    public DynamicNewThingInnerListBean(String content, DynamicUserBean reply,
            DynamicNewThingCommentBean mDynamicNewThingSoundBean) {
        super();
        this.content = content;
        this.reply = reply;
        this.mDynamicNewThingSoundBean = mDynamicNewThingSoundBean;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DynamicUserBean getReply() {
        return reply;
    }

    public void setReply(DynamicUserBean reply) {
        this.reply = reply;
    }

    public DynamicNewThingCommentBean getmDynamicNewThingSoundBean() {
        return mDynamicNewThingSoundBean;
    }

    public void setmDynamicNewThingSoundBean(
            DynamicNewThingCommentBean mDynamicNewThingSoundBean) {
        this.mDynamicNewThingSoundBean = mDynamicNewThingSoundBean;
    }

    @Override
    public String toString() {
        // Nested beans are rendered through their own toString, and a null reference prints as
        // null.
        return "DynamicNewThingInnerListBean [content=" + content + ", reply="
                + reply + ", mDynamicNewThingSoundBean="
                + mDynamicNewThingSoundBean + "]\n";
    }

}
