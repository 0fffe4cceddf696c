package com.nortator.fm.adapter;

public class ArrayListAdapter {
}
