package com.nortator.fm.model.dynamic.newThing;

public class DynamicNewThingLikeAllBean {
}
