package com.nortator.fm.model.sync;

public class SyncStatusBean {
}
