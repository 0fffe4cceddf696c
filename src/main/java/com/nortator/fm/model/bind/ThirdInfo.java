package com.nortator.fm.model.bind;

public class ThirdInfo {
}
