package com.nortator.fm.utils;

public class CipherUtil {
}
