package com.nortator.fm.model.dynamic;

public class DynamicReplayUserBean {
}
