package com.nortator.fm.downloadListener;

public class NetworkBroadcast {
}
