/*
 * Converts server responses, already parsed into org.json objects, into the app's model beans and
 * lists. Most methods take one response envelope and dig the payload out of its "data" key. That
 * payload is either an object holding a "datalist" array or the array itself. Each method then
 * either copies fields one by one with org.json getters, or hands the array's JSON text to
 * fastjson's parseArray to bind a whole list at once. Methods taking a JSONObject return null for
 * a null argument, while a required key missing from the org.json structure throws JSONException
 * and discards the whole result; there is no shared state, and jsonSubSoundModel reuses
 * jsonSoundList for its sound items.
 */
package com.nortator.fm.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.nortator.fm.model.AdvertiseModel;
import com.nortator.fm.model.AlbumModelNew;
import com.nortator.fm.model.CategoryMenu;
import com.nortator.fm.model.CategoryModel;
import com.nortator.fm.model.CategorySecMenu;
import com.nortator.fm.model.CategoryTag;
import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.model.HotSoundCategory;
import com.nortator.fm.model.RecommentAlbumGvBean;
import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.StationItemModel;
import com.nortator.fm.model.StationModel;
import com.nortator.fm.model.SubjectFouceModel;
import com.nortator.fm.model.SubjectModel;
import com.nortator.fm.model.first_login.CategroyBean;
import com.nortator.fm.model.subjectcomment.SubjectCommentsModel;
import com.nortator.fm.model.subjectcomment.SubjectCommentsModels;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so callers use it without creating an instance and its
 * calls can run in any order.
 */
public class JsonUtils {

    /**
     * Reads data.datalist and lets fastjson bind each array element to a CategoryModel by matching
     * keys to bean properties, so no field is copied by hand here.
     */
    public static ArrayList<CategoryModel> JsonCategoryData(JSONObject js)
            throws JSONException {
        // The empty list created here is discarded on both paths: it is replaced by null for a
        // null envelope or by the fastjson list otherwise.
        ArrayList<CategoryModel> beans = new ArrayList<CategoryModel>();
        if (js == null) {
            beans = null;
        } else {
            JSONObject data = js.getJSONObject("data");
            ArrayList<CategoryModel> list;
            // getString returns the array's JSON text here rather than a plain string value, which
            // is the form JSON.parseArray expects as input.
            String datalist = data.getString("datalist");
            // The cast relies on parseArray handing back an ArrayList, since the method's return
            // type promises one to callers.
            list = (ArrayList<CategoryModel>) JSON.parseArray(datalist, CategoryModel.class);

            beans = list;

        }
        return beans;
    }

    /**
     * Builds CategroyBean items by hand from data.datalist, copying only id, name and cover_url;
     * any other keys in the elements are ignored, and one element lacking any of these three keys
     * makes the whole call throw.
     */
    public static ArrayList<CategroyBean> JsonUserData(JSONObject js)
            throws JSONException {
        ArrayList<CategroyBean> beans = new ArrayList<CategroyBean>();
        if (js == null) {
            beans = null;
        } else {
            JSONObject data = js.getJSONObject("data");
            JSONArray allcategory_list = data.getJSONArray("datalist");
            int len = allcategory_list.length();
            CategroyBean mCategroyBean;
            for (int i = 0; i < len; i++) {
                // The element is cast directly, so a non-object entry fails with
                // ClassCastException instead of the JSONException that getJSONObject would throw.
                JSONObject o = (JSONObject) allcategory_list.get(i);
                mCategroyBean = new CategroyBean();
                mCategroyBean.setId(o.getInt("id"));
                mCategroyBean.setName(o.getString("name"));
                mCategroyBean.setCover_url(o.getString("cover_url"));

                beans.add(mCategroyBean);
            }
        }
        return beans;
    }

    /**
     * Builds the category menu from data.datalist by hand: id, parent_id, name, status and
     * cover_url must be present in every element, while type, is_hot, update_time and create_time
     * are copied only when their key exists, leaving the bean's defaults otherwise.
     */
    public static ArrayList<CategoryMenu> JsonPersonMenuTag(JSONObject js)
            throws JSONException {

        ArrayList<CategoryMenu> beans = new ArrayList<CategoryMenu>();
        if (js == null) {
            beans = null;
        } else {
            JSONObject data = js.getJSONObject("data");
            JSONArray category_list = data.getJSONArray("datalist");
            int len = category_list.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = category_list.getJSONObject(i);
                CategoryMenu categoryMenu = new CategoryMenu();
                categoryMenu.setId(o.getInt("id"));
                if (o.has("type")) {
                    categoryMenu.setType(o.getString("type"));
                }
                categoryMenu.setParent_id(o.getInt("parent_id"));
                categoryMenu.setName(o.getString("name"));
                categoryMenu.setStatus(o.getInt("status"));
                if (o.has("is_hot")) {
                    categoryMenu.setIs_hot(o.getInt("is_hot"));
                }
                if (o.has("update_time")) {
                    categoryMenu.setUpdate_time(o.getLong("update_time"));
                }
                if (o.has("create_time")) {
                    categoryMenu.setCreate_time(o.getLong("create_time"));
                }
                categoryMenu.setCover_url(o.getString("cover_url"));
                // 如果menu有include就是所要赋值的对象
                if (o.has("include")) {

                    ArrayList<CategorySecMenu> categorySecMenus;
                    // 先接受一个json数组，把它放入一个arraylist...
                    String include = o.getString("include");
                    // When include is present its array text is bound to CategorySecMenu beans; a
                    // menu without include never has setSecMenus called, so its second-level list
                    // stays whatever the bean starts with.
                    categorySecMenus = (ArrayList<CategorySecMenu>) JSON.parseArray(
                            include, CategorySecMenu.class);

                    categoryMenu.setSecMenus(categorySecMenus);
                }
                beans.add(categoryMenu);
            }
        }
        return beans;
    }

    /**
     * Same shape as JsonCategoryData, but the elements of data.datalist are bound to CategoryTag.
     */
    public static ArrayList<CategoryTag> JsonCategoryInData(JSONObject js)
            throws JSONException {
        ArrayList<CategoryTag> beans = new ArrayList<CategoryTag>();
        if (js == null) {
            beans = null;
        } else {
            JSONObject data = js.getJSONObject("data");
            ArrayList<CategoryTag> list;
            String datalist = data.getString("datalist");
            list = (ArrayList<CategoryTag>) JSON.parseArray(datalist, CategoryTag.class);

            beans = list;

        }
        return beans;
    }

    /**
     * Unlike the category parsers, this expects "data" to be the array itself. Each element
     * becomes an AlbumModelNew; id, uid, title, count_play, cover_path, cover_url, finish,
     * update_time and a nested "user" object with id and nick are required, and only is_subscribe
     * is optional.
     */
    public static ArrayList<AlbumModelNew> JsonCategorySpecial(JSONObject js)
            throws JSONException {

        ArrayList<AlbumModelNew> beans = new ArrayList<AlbumModelNew>();
        if (js == null) {
            beans = null;
        } else {
            JSONArray data = js.getJSONArray("data");
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = data.getJSONObject(i);
                AlbumModelNew recommentSubLvBean = new AlbumModelNew();
                recommentSubLvBean.setId(o.getInt("id"));
                recommentSubLvBean.setUid(o.getInt("uid"));
                recommentSubLvBean.setTitle(o.getString("title"));
                recommentSubLvBean.setCount_play(o.getInt("count_play"));
                recommentSubLvBean.setCover_path(o.getString("cover_path"));
                recommentSubLvBean.setCover_url(o.getString("cover_url"));
                recommentSubLvBean.setFinish(o.getInt("finish"));
                recommentSubLvBean.setUpdate_time(o.getInt("update_time"));
                if (o.has("is_subscribe")) {
                    recommentSubLvBean.setIs_subscribe(o.getInt("is_subscribe"));
                }
                // The nested user object is looked up once per field, and both lookups need "user"
                // to be present.
                recommentSubLvBean.setUser_id(o.getJSONObject("user").getInt(
                        "id"));
                recommentSubLvBean.setUser_nick(o.getJSONObject("user")
                        .getString("nick"));

                beans.add(recommentSubLvBean);
            }
        }
        return beans;
    }

    /**
     * Each element of the "data" array is one category of hot sounds whose id comes from the
     * "category_id" key, not "id". Its own "datalist" array is bound by fastjson to SoundItemBean,
     * so the collects fallback and albumId derivation that jsonSoundList performs by hand do not
     * apply to these sounds.
     */
    public static ArrayList<HotSoundCategory> JsonHotSoundCategory(JSONObject js)
            throws JSONException {
        ArrayList<HotSoundCategory> hotSoundCategories = new ArrayList<HotSoundCategory>();

        if (js == null) {
            hotSoundCategories = null;
        } else {
            JSONArray data = js.getJSONArray("data");
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = data.getJSONObject(i);
                HotSoundCategory hotSoundCategory = new HotSoundCategory();
                hotSoundCategory.setId(object.getInt("category_id"));
                hotSoundCategory.setTitle(object.getString("title"));
                hotSoundCategory.setParent_id(object.getInt("parent_id"));

                String datalist = object.getString("datalist");
                ArrayList<SoundItemBean> soundInfoNews = (ArrayList<SoundItemBean>) JSON
                        .parseArray(datalist, SoundItemBean.class);
                hotSoundCategory.setSounds(soundInfoNews);
                hotSoundCategories.add(hotSoundCategory);
            }
        }

        return hotSoundCategories;
    }

    /**
     * Here "data" itself holds the array, so its text goes straight to fastjson to produce
     * RecommentAlbumGvBean items.
     */
    public static ArrayList<RecommentAlbumGvBean> JsonRecommentSubGv(JSONObject js)
            throws JSONException {
        ArrayList<RecommentAlbumGvBean> beans = new ArrayList<RecommentAlbumGvBean>();
        if (js == null) {
            beans = null;
        } else {
            ArrayList<RecommentAlbumGvBean> recommentSubGvBeans;
            String data = js.getString("data");
            recommentSubGvBeans = (ArrayList<RecommentAlbumGvBean>) JSON
                    .parseArray(data, RecommentAlbumGvBean.class);

            beans = recommentSubGvBeans;

        }
        return beans;
    }

    /**
     * Parses focus images from the "data" array. id, type, target_id, title, subtitle and
     * picture_url are required, app_id and type_id are optional, and the category block decides
     * whether an item is returned at all.
     */
    public static ArrayList<FocusImageModelNew> JsonFocusImage(JSONObject js)
            throws JSONException {
        ArrayList<FocusImageModelNew> beans = new ArrayList<FocusImageModelNew>();
        if (js == null) {
            beans = null;
        } else {
            // Items are visited in array order, so the result keeps the server's order minus any
            // dropped entries.
            JSONArray data = js.getJSONArray("data");
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = data.getJSONObject(i);
                FocusImageModelNew bean = new FocusImageModelNew();
                bean.setId(o.getInt("id"));
                bean.setType(o.getString("type"));
                bean.setTarget_id(o.getInt("target_id"));
                bean.setTitle(o.getString("title"));
                bean.setSubtitle(o.getString("subtitle"));
                bean.setPicture_url(o.getString("picture_url"));
                if (o.has("app_id")) {
                    bean.setApp_id(o.getInt("app_id"));
                }
                if (o.has("type_id")) {
                    bean.setType_id(o.getInt("type_id"));
                }
                if (o.has("category")) {
                    // Items with a category are kept only for "collect" categories
                    JSONObject category = o.getJSONObject("category");
                    // For example, an item whose category type is "collect" is kept with its
                    // category fields copied, one whose type is "album" or an empty string is
                    // dropped, and an item with no category key is kept by the else branch; the
                    // emptiness test runs first, so equals is reached only on a non-empty type.
                    if (!TextUtils.isEmpty(category.getString("type"))

                            && category.getString("type").equals("collect")) {
                        bean.setCategory_type(category.getString("type"));

                        // parent_id, name and finish_filter are required only for collect
                        // categories; other categories are dropped before these reads, so they may
                        // lack these keys.
                        bean.setCategory_parent(category.getInt("parent_id"));
                        bean.setCategory_name(category.getString("name"));
                        bean.setCategory_finish_filter(category
                                .getInt("finish_filter"));

                        beans.add(bean);
                    }

                } else {
                    beans.add(bean);
                }

            }
        }
        return beans;
    }

    /**
     * Builds SubjectFouceModel items from the "data" array; cover_url here is an object with
     * "large" and "medium" entries rather than a string, and both entries are required.
     */
    public static ArrayList<SubjectFouceModel> JsonRecSubject(JSONObject js)
            throws JSONException {

        ArrayList<SubjectFouceModel> beans = new ArrayList<SubjectFouceModel>();
        if (js == null) {
            beans = null;
        } else {
            JSONArray data = js.getJSONArray("data");
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = data.getJSONObject(i);
                SubjectFouceModel bean = new SubjectFouceModel();
                bean.setId(o.getInt("id"));
                bean.setType(o.getString("type"));
                bean.setTitle(o.getString("title"));
                bean.setCover_path(o.getString("cover_path"));
                bean.setCover_largeurl(o.getJSONObject("cover_url").getString(
                        "large"));
                bean.setCover_mediumurl(o.getJSONObject("cover_url").getString(
                        "medium"));
                bean.setUpdate_time(o.getLong("update_time"));
                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Reads one subject from the "data" object, including its author from the nested "user" object
     * (id, nick, avatar and intro all required) and two cover sizes from "cover_url". The isSound
     * flag picks how the item list is built: true parses sounds by hand with jsonSoundList, false
     * binds data.datalist to AlbumModelNew via fastjson.
     */
    public static SubjectModel jsonSubSoundModel(JSONObject js, boolean isSound)
            throws JSONException {
        SubjectModel sub = new SubjectModel();
        ArrayList<SoundItemBean> beans = new ArrayList<SoundItemBean>();
        if (js == null) {
            sub = null;
        } else {
            JSONObject data = js.getJSONObject("data");
            sub.setId(data.getInt("id"));
            sub.setType(data.getString("type"));
            sub.setUid(data.getLong("uid"));
            sub.setTitle(data.getString("title"));
            sub.setIntro(data.getString("intro"));
            sub.setTargets(data.getString("targets"));

            sub.setCover_path(data.getString("cover_path"));

            sub.setStatus(data.getInt("status"));
            sub.setUpdate_time(data.getLong("update_time"));
            sub.setCreate_time(data.getLong("create_time"));
            sub.setUser_id(data.getJSONObject("user").getInt("id"));
            sub.setUser_nick(data.getJSONObject("user").getString("nick"));
            sub.setUser_avatar(data.getJSONObject("user").getString("avatar"));
            sub.setUser_intro(data.getJSONObject("user").getString("intro"));
            sub.setCover_largeurl(data.getJSONObject("cover_url").getString(
                    "large"));
            sub.setCover_mediumurl(data.getJSONObject("cover_url").getString(
                    "medium"));

            // Holds sounds or albums depending on isSound
            ArrayList itemList;
            if (isSound) {
                // Logs through Logger.d; inside this branch the flag printed is true on every
                // call.
                Logger.d("data---->" + isSound);
                // jsonSoundList reads a "data" array if this object has one and otherwise its
                // "datalist", so a sound subject whose payload has only datalist is parsed from
                // the same key album subjects use.
                itemList = jsonSoundList(data);
            } else {
                String datalist = data.getString("datalist");
                // The raw ArrayList type lets one variable hold either SoundItemBean or
                // AlbumModelNew elements, so a reader of getDataList must know which flag produced
                // the subject to know the element type.
                itemList = (ArrayList) JSON.parseArray(
                        datalist, AlbumModelNew.class);
            }
            sub.setDataList(itemList);

        }
        return sub;
    }

    /**
     * Builds SoundItemBean items by hand from either a response envelope with a "data" array or an
     * object carrying "datalist", preferring data when both exist. Unlike fastjson binding, this
     * fills the derived albumId and the optional user and relay fields.
     */
    public static ArrayList<SoundItemBean> jsonSoundList(JSONObject js)
            throws JSONException {
        ArrayList<SoundItemBean> beans = new ArrayList<SoundItemBean>();

        if (js == null) {
            beans = null;
        } else {
            JSONArray data = null;
            if (js.has("data")) {
                data = js.getJSONArray("data");
            } else {
                data = js.getJSONArray("datalist");
            }
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = data.getJSONObject(i);
                SoundItemBean bean = new SoundItemBean();
                bean.setId(o.getInt("id"));
                bean.setUid(o.getLong("uid"));
                bean.setOrigin(o.getInt("origin"));
                bean.setTitle(o.getString("title"));
                bean.setCover_path(o.getString("cover_path"));
                bean.setSound_path(o.getString("sound_path"));
                bean.setExtra_attr(o.getString("extra_attr"));

                // collects is required, since getJSONArray throws when it is missing; its ids are
                // copied in order, and an empty array becomes the single entry 0, so the list is
                // never empty. For example [12, 34] gives [12, 34] and albumId 12, while [] gives
                // [0] and albumId 0.
                JSONArray collects = o.getJSONArray("collects");
                ArrayList<Integer> collectList = new ArrayList<Integer>();
                if (collects != null && collects.length() != 0) {
                    int collectlen = collects.length();
                    for (int j = 0; j < collectlen; j++) {
                        int albumId = collects.getInt(j);
                        collectList.add(albumId);
                    }
                } else {
                    collectList.add(0);
                }
                bean.setCollects(collectList);

                bean.setCount_play(o.getInt("count_play"));
                bean.setCount_like(o.getInt("count_like"));
                bean.setCount_comment(o.getInt("count_comment"));
                bean.setCount_relay(o.getInt("count_relay"));
                bean.setDuration(o.getInt("duration"));
                bean.setUpdate_time(o.getLong("update_time"));
                if (o.has("is_praise")) {
                    bean.setIs_praise(o.getInt("is_praise"));
                }

                // is_relay is required for every sound, even though is_praise above is optional.
                bean.setIs_relay(o.getInt("is_relay"));
                // The user block is optional as a whole, but once "user" exists its nick and id
                // are required and only avatar may be absent.
                if (o.has("user")) {
                    bean.setUser_nick(o.getJSONObject("user").getString("nick"));
                    if (o.getJSONObject("user").has("avatar")) {
                        bean.setUser_avatar(o.getJSONObject("user").getString(
                                "avatar"));
                    }
                    bean.setUser_id(o.getJSONObject("user").getInt("id"));
                }
                // A relay object, when present, must carry uid, nick, avatar, sound_id and note;
                // without it the relay fields keep the bean's defaults.
                if (o.has("relay")) {
                    bean.setRelay_uid(o.getJSONObject("relay").getInt("uid"));
                    bean.setRelay_nick(o.getJSONObject("relay").getString(
                            "nick"));
                    bean.setRelay_avatar(o.getJSONObject("relay").getString(
                            "avatar"));
                    bean.setRelay_sound_id(o.getJSONObject("relay").getInt(
                            "sound_id"));
                    bean.setRelay_note(o.getJSONObject("relay").getString(
                            "note"));
                }
                bean.setCover_url(o.getString("cover_url"));
                bean.setSound_url(o.getString("sound_url"));
                bean.setDuration_time(o.getString("duration_time"));
                bean.setBuild_time(o.getString("build_time"));
                // albumId is the first collected id, or 0 when the sound lists no album; get(0)
                // cannot fail because collectList always holds at least one entry.
                bean.setAlbumId(collectList.get(0));

                beans.add(bean);
            }
        }
        return beans;
    }

    /**
     * Takes the raw JSON text of an array rather than an envelope and parses it with JSONArray,
     * which throws JSONException on text that is not an array. Fields match jsonSoundList except
     * that "user" is required here and relay information is not read.
     */
    public static ArrayList<SoundItemBean> jsonSoundList1(String str)
            throws JSONException {
        ArrayList<SoundItemBean> beans = new ArrayList<SoundItemBean>();

        JSONArray js = new JSONArray(str);

        int len = js.length();
        for (int i = 0; i < len; i++) {
            JSONObject o = js.getJSONObject(i);
            SoundItemBean bean = new SoundItemBean();
            bean.setId(o.getInt("id"));
            bean.setUid(o.getLong("uid"));
            bean.setOrigin(o.getInt("origin"));
            bean.setTitle(o.getString("title"));
            bean.setCover_path(o.getString("cover_path"));
            bean.setSound_path(o.getString("sound_path"));
            bean.setExtra_attr(o.getString("extra_attr"));

            // Same collects rule as jsonSoundList: an empty array becomes [0], so the get(0)
            // further down always has an entry to read.
            JSONArray collects = o.getJSONArray("collects");
            ArrayList<Integer> collectList = new ArrayList<Integer>();
            if (collects != null && collects.length() != 0) {
                int collectlen = collects.length();
                for (int j = 0; j < collectlen; j++) {
                    int albumId = collects.getInt(j);
                    collectList.add(albumId);
                }
            } else {
                collectList.add(0);
            }
            bean.setCollects(collectList);

            bean.setCount_play(o.getInt("count_play"));
            bean.setCount_like(o.getInt("count_like"));
            bean.setCount_comment(o.getInt("count_comment"));
            bean.setCount_relay(o.getInt("count_relay"));
            bean.setDuration(o.getInt("duration"));
            bean.setUpdate_time(o.getLong("update_time"));
            if (o.has("is_praise")) {
                bean.setIs_praise(o.getInt("is_praise"));
            }

            bean.setIs_relay(o.getInt("is_relay"));

            // Here the user object is mandatory; a sound without "user" makes the whole parse
            // throw.
            bean.setUser_nick(o.getJSONObject("user").getString("nick"));
            if (o.getJSONObject("user").has("avatar")) {
                bean.setUser_avatar(o.getJSONObject("user").getString("avatar"));
            }
            bean.setUser_id(o.getJSONObject("user").getInt("id"));
            bean.setCover_url(o.getString("cover_url"));
            bean.setSound_url(o.getString("sound_url"));
            bean.setDuration_time(o.getString("duration_time"));
            bean.setBuild_time(o.getString("build_time"));
            bean.setAlbumId(collectList.get(0));

            beans.add(bean);
        }

        return beans;
    }

    /**
     * Parses a single sound from the "data" object. Besides the fields jsonSoundList reads, it
     * requires a "collect" object and copies that object's optional title and cover_url into the
     * album title and cover path; it reads no relay information and requires "user".
     */
    public static SoundItemBean jsonSoundDetail(JSONObject js) throws JSONException {
        SoundItemBean bean = new SoundItemBean();
        if (js == null) {
            bean = null;
        } else {
            JSONObject data = js.getJSONObject("data");
            bean.setId(data.getInt("id"));
            bean.setUid(data.getLong("uid"));
            bean.setOrigin(data.getInt("origin"));
            bean.setTitle(data.getString("title"));
            bean.setCover_path(data.getString("cover_path"));
            bean.setSound_path(data.getString("sound_path"));
            bean.setExtra_attr(data.getString("extra_attr"));
            JSONArray collects = data.getJSONArray("collects");
            ArrayList<Integer> collectList = new ArrayList<>();
            if (collects != null && collects.length() != 0) {
                int collectlen = collects.length();
                for (int j = 0; j < collectlen; j++) {
                    int albumId = collects.getInt(j);
                    collectList.add(albumId);
                }
            } else {
                collectList.add(0);
            }
            // The collect object must exist even if it is empty, because getJSONObject throws when
            // the key is missing; its title and cover_url are each copied only if present.
            JSONObject album = data.getJSONObject("collect");
            if (album.has("title")) {
                bean.setAlbumTitle(data.getJSONObject("collect").getString("title"));
            }
            if (album.has("cover_url")) {
                bean.setAlbumCoverPath(data.getJSONObject("collect").getString("cover_url"));
            }

            bean.setCollects(collectList);

            bean.setCount_play(data.getInt("count_play"));
            bean.setCount_like(data.getInt("count_like"));
            bean.setCount_comment(data.getInt("count_comment"));
            bean.setCount_relay(data.getInt("count_relay"));
            bean.setDuration(data.getInt("duration"));
            bean.setUpdate_time(data.getLong("update_time"));
            if (data.has("is_praise")) {
                bean.setIs_praise(data.getInt("is_praise"));
            }

            bean.setIs_relay(data.getInt("is_relay"));

            bean.setUser_nick(data.getJSONObject("user").getString("nick"));
            if (data.getJSONObject("user").has("avatar")) {
                bean.setUser_avatar(data.getJSONObject("user").getString("avatar"));
            }
            bean.setUser_id(data.getJSONObject("user").getInt("id"));
            bean.setCover_url(data.getString("cover_url"));
            bean.setSound_url(data.getString("sound_url"));
            bean.setDuration_time(data.getString("duration_time"));
            bean.setBuild_time(data.getString("build_time"));
            // albumId still comes from the collects array, not from the collect object read above,
            // so an empty collects gives 0 even when collect has a title.
            bean.setAlbumId(collectList.get(0));
        }
        return bean;
    }

    // 获得用户电台列表
    public static ArrayList<StationModel> JsonPersonStationModels(JSONObject js)
            throws JSONException {
        // Builds one StationModel per element of the "data" array, each carrying a category id and
        // name plus the users listed under "user_list"; every user entry is parsed with the same
        // rules as JsonStationItemModels.
        ArrayList<StationModel> stationModels = new ArrayList<StationModel>();

        if (js == null) {
            stationModels = null;
        } else {
            JSONArray data = js.getJSONArray("data");
            int len = data.length();
            for (int i = 0; i < len; i++) {
                // A fresh user list is created per category so that categories never share
                // entries.
                ArrayList<StationItemModel> stationItemModels = new ArrayList<StationItemModel>();
                JSONObject object = data.getJSONObject(i);

                StationModel stationModel = new StationModel();
                stationModel.setCategory_id(object.getInt("category_id"));
                stationModel.setCategory_name(object.getString("category_name"));

                JSONArray user_list = object.getJSONArray("user_list");
                int userLen = user_list.length();
                for (int j = 0; j < userLen; j++) {
                    JSONObject o = user_list.getJSONObject(j);
                    StationItemModel stationItemModel = new StationItemModel();
                    stationItemModel.setUser_id(o.getInt("user_id"));
                    stationItemModel.setUser_nick(o.getString("user_nick"));
                    stationItemModel.setUser_avatar(o.getString("user_avatar"));
                    stationItemModel.setUser_sounds(o.getInt("user_sounds"));
                    stationItemModel.setUser_fans(o.getInt("user_fans"));
                    stationItemModel.setVip_show(o.getInt("vip_show"));
                    // is_vip is fetched with getString for every entry; only when vip_show is 2 is
                    // it also opened as an object, whose uid, category and intro are then
                    // required. For any other vip_show value those three fields keep the bean's
                    // defaults.
                    stationItemModel.setIs_vip(o.getString("is_vip"));
                    if (o.getInt("vip_show") == 2) {
                        stationItemModel.setIs_vip_uid(o.getJSONObject("is_vip").getInt("uid"));
                        stationItemModel.setIs_vip_category(o.getJSONObject("is_vip").getInt("category"));
                        stationItemModel.setIs_vip_intro(o.getJSONObject("is_vip").getString("intro"));
                    }
                    // if_follow and lastest_sound are required for every user entry.
                    stationItemModel.setIf_follow(o.getString("if_follow"));
                    stationItemModel.setLastest_sound(o.getInt("lastest_sound"));
                    stationItemModels.add(stationItemModel);
                }
                stationModel.setUser_list(stationItemModels);
                stationModels.add(stationModel);
            }
        }
        return stationModels;
    }

    /**
     * Applies the same per-user rules as the inner loop of JsonPersonStationModels, but "data"
     * here is a flat array of users with no category grouping.
     */
    public static ArrayList<StationItemModel> JsonStationItemModels(JSONObject js)
            throws JSONException {

        ArrayList<StationItemModel> stationItemModels = new ArrayList<StationItemModel>();
        if (js == null) {
            stationItemModels = null;
        } else {
            JSONArray data = js.getJSONArray("data");
            int len = data.length();
            for (int i = 0; i < len; i++) {
                JSONObject o = data.getJSONObject(i);
                StationItemModel stationItemModel = new StationItemModel();

                stationItemModel.setUser_id(o.getInt("user_id"));
                stationItemModel.setUser_nick(o.getString("user_nick"));
                stationItemModel.setUser_avatar(o.getString("user_avatar"));
                stationItemModel.setUser_sounds(o.getInt("user_sounds"));
                stationItemModel.setUser_fans(o.getInt("user_fans"));
                stationItemModel.setVip_show(o.getInt("vip_show"));
                stationItemModel.setIs_vip(o.getString("is_vip"));
                if (o.getInt("vip_show") == 2) {
                    stationItemModel.setIs_vip_uid(o.getJSONObject("is_vip").getInt("uid"));
                    stationItemModel.setIs_vip_category(o.getJSONObject("is_vip").getInt("category"));
                    stationItemModel.setIs_vip_intro(o.getJSONObject("is_vip").getString("intro"));
                }
                stationItemModel.setIf_follow(o.getString("if_follow"));
                stationItemModel.setLastest_sound(o.getInt("lastest_sound"));
                stationItemModels.add(stationItemModel);
            }
        }
        return stationItemModels;
    }

    /**
     * Binds the "data" array of advertisements with fastjson; no field is read by hand, so each
     * AdvertiseModel property is filled only through fastjson's matching of response keys to
     * property names.
     */
    public static ArrayList<AdvertiseModel> JsonAdvertiseModels(JSONObject js)
            throws JSONException {
        ArrayList<AdvertiseModel> beans = new ArrayList<AdvertiseModel>();

        if (js == null) {
            beans = null;
        } else {
            ArrayList<AdvertiseModel> list;
            String data = js.getString("data");
            list = (ArrayList<AdvertiseModel>) JSON.parseArray(data, AdvertiseModel.class);

            beans = list;
        }
        return beans;
    }

    /**
     * Reads a page of subject comments from data.datalist. data.total is read and stored only when
     * isFirst is true, so later pages need not carry a total and their result leaves it unset.
     * Each comment requires id, uid, subject_id, content, status, both times, build_time and a
     * user object with id, nick and avatar.
     */
    public static SubjectCommentsModels JsonSubjectCommentsModels(JSONObject js, boolean isFirst)
            throws JSONException {
        SubjectCommentsModels bean = new SubjectCommentsModels();
        if (js == null) {
            bean = null;
        } else {
            JSONObject data = js.getJSONObject("data");
            if (isFirst) {
                bean.setTotal(data.getInt("total"));
            }

            ArrayList<SubjectCommentsModel> subjectCommentsModels = new ArrayList<SubjectCommentsModel>();
            JSONArray datalist = data.getJSONArray("datalist");

            int len = datalist.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = datalist.getJSONObject(i);

                SubjectCommentsModel subjectCommentsModel = new SubjectCommentsModel();
                subjectCommentsModel.setId(object.getInt("id"));
                subjectCommentsModel.setUid(object.getInt("uid"));
                subjectCommentsModel.setSubject_id(object.getInt("subject_id"));
                subjectCommentsModel.setContent(object.getString("content"));
                subjectCommentsModel.setStatus(object.getInt("status"));
                subjectCommentsModel.setUpdate_time(object.getLong("update_time"));
                subjectCommentsModel.setCreate_time(object.getLong("create_time"));
                subjectCommentsModel.setUser_id(object.getJSONObject("user").getInt("id"));
                subjectCommentsModel.setUser_nick(object.getJSONObject("user").getString("nick"));
                subjectCommentsModel.setUser_avatar(object.getJSONObject("user").getString("avatar"));

                subjectCommentsModel.setBuild_time(object.getString("build_time"));
                subjectCommentsModels.add(subjectCommentsModel);
            }
            bean.setSubjectCommentsModels(subjectCommentsModels);
            // The non-null path returns here, so the trailing return null is reached only when js
            // was null, matching the null-input rule of the other methods.
            return bean;
        }
        return null;
    }
}
