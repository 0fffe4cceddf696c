package com.nortator.fm.net.album;

public class CountShareNet {
}
