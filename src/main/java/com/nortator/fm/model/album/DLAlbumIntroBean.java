package com.nortator.fm.model.album;

public class DLAlbumIntroBean {
}
