/*
 * Extends SoundInfo with the fields a sound's detail view carries: tags, large cover, category,
 * intro, a referenced user, a comment id and text, track blocks, the first comment and state
 * flags. The copy constructor duplicates another instance field by field.
 */
package com.nortator.fm.model.sound;

import com.nortator.fm.model.comment.CommentModel;

import java.util.List;

public class SoundDetails extends SoundInfo {

    public String tags;
    public String coverLarge;
    public int categoryId;
    public String categoryName;
    public String intro;
    public int opType;
    public long refUid;
    public String refNickname;
    public String refSmallLogo;
    public String commentId;
    public String commentContent;
    public List<Integer> trackBlocks;
    public CommentModel firstComment;
    public int processState;
    public boolean isPublic;// 是否公开
    public boolean isFollowed;// 是否被关注


    public SoundDetails() {
        super();
    }

    public SoundDetails(SoundDetails soundInfo) {
        // The base fields are copied by the superclass constructor. The list trackBlocks and the
        // CommentModel firstComment are assigned by reference below, so the copy and the source
        // share them. Changing an element of one shows in the other.
        super(soundInfo);
        tags = soundInfo.tags;
        coverLarge = soundInfo.coverLarge;
        categoryId = soundInfo.categoryId;
        categoryName = soundInfo.categoryName;
        intro = soundInfo.intro;
        processState = soundInfo.processState;
        isPublic = soundInfo.isPublic;
        isFollowed = soundInfo.isFollowed;
        opType = soundInfo.opType;
        refUid = soundInfo.refUid;
        refNickname = soundInfo.refNickname;
        refSmallLogo = soundInfo.refSmallLogo;
        commentContent = soundInfo.commentContent;
        commentId = soundInfo.commentId;
        trackBlocks = soundInfo.trackBlocks;
        firstComment = soundInfo.firstComment;
    }

}
