package com.nortator.fm.model.setting;

public class WeekDay {
}
