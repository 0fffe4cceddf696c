package com.nortator.fm.model.comment;

/**
 * 评论对象（SoundDetails 的首条评论）
 */
public class CommentModel {
}
