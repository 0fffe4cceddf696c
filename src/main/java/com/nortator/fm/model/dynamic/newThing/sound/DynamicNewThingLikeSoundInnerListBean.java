package com.nortator.fm.model.dynamic.newThing.sound;

public class DynamicNewThingLikeSoundInnerListBean {
}
