package com.nortator.fm.service;

public class MediaBinder {
}
