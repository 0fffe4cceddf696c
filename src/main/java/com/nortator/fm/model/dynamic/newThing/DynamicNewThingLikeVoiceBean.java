package com.nortator.fm.model.dynamic.newThing;

/**
 * 动态-新鲜事列表-列表打开后-喜欢的声音
 */
public class DynamicNewThingLikeVoiceBean {
}
