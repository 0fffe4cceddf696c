/*
 * Declares a date, an id, a user, a list of inner like entries and a type code, all private, with
 * no constructor or accessors.
 */
package com.nortator.fm.model.dynamic.newThing.sound;

import com.nortator.fm.model.dynamic.newThing.DynamicUserBean;

import java.util.ArrayList;

public class DynamicNewThingLikeSoundBean {
    private String date;
    private int id;
    private DynamicUserBean user;

    private ArrayList<DynamicNewThingLikeSoundInnerListBean> mDynamicNewThingLikeSoundInnerListBeanList;

    private int type;

}
