package com.nortator.fm.model.comment;

public class AllCommentBean {
}
