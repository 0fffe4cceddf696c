package com.nortator.fm.model.dynamic.newThing.attention;

public class DynamicNewThingVipBean {
}
