package com.nortator.fm.net.play;

public class LogPlayNet {
}
