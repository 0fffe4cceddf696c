package com.nortator.fm.model.home;

public class HomeRingingBean {
}
