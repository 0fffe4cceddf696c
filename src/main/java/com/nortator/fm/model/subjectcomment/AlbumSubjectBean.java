package com.nortator.fm.model.subjectcomment;

public class AlbumSubjectBean {
}
