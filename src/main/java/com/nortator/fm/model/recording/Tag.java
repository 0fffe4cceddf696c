package com.nortator.fm.model.recording;

public class Tag {
}
