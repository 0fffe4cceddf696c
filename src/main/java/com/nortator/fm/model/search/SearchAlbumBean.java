package com.nortator.fm.model.search;

public class SearchAlbumBean {
}
