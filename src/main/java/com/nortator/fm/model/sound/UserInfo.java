/*
 * Holds a user's profile: id, nickname, description, title, avatar, VIP and follow flags, and
 * counts of albums, followings, fans and sounds. Every field is public and also has a getter and
 * setter, so direct access and the accessors read and write the same state. It implements
 * Serializable with a fixed serialVersionUID.
 */
package com.nortator.fm.model.sound;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Declared explicitly so the serialized form does not rely on a UID computed from the class
     * shape. Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public long uid;
    public String nickname;
    public String personDescribe;
    public String ptitle;
    public String avatar;
    public boolean isVIP;
    public boolean isFollowed;// 是否关注
    public int albums;
    public int followings;
    public int fans;
    public int sounds;

    public UserInfo() {
    }

    public UserInfo(String nickname, long uid) {
        // Sets only nickname and uid. Every other field keeps its default of null, false or 0.
        super();
        this.nickname = nickname;
        this.uid = uid;
    }

    /**
     * @param nickname
     * @param avatar
     */
    public UserInfo(String nickname, String avatar) {
        super();
        // This constructor leaves uid at 0, so the instance carries no user id until setUid is
        // called or uid is assigned directly.
        this.nickname = nickname;
        this.avatar = avatar;
    }

    /**
     * @return the albums
     */
    public int getAlbums() {
        return albums;
    }

    /**
     * @param albums the albums to set
     */
    public void setAlbums(int albums) {
        this.albums = albums;
    }

    /**
     * @return the followers
     */
    public int getFans() {
        return fans;
    }

    /**
     * @param followers the followers to set
     */
    public void setFans(int followers) {
        // The parameter is named followers, but it is stored in fans, the field that getFans
        // returns.
        this.fans = followers;
    }

    /**
     * @return the followings
     */
    public int getFollowings() {
        return followings;
    }

    /**
     * @param followings the followings to set
     */
    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public boolean isFollowed() {
        // Boolean accessors use the is prefix, so the getter and the public field share the name
        // isFollowed.
        return isFollowed;
    }

    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public boolean isVIP() {
        return isVIP;
    }

    public void setVIP(boolean isVIP) {
        this.isVIP = isVIP;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPersonDescribe() {
        return personDescribe;
    }

    public void setPersonDescribe(String personDescribe) {
        this.personDescribe = personDescribe;
    }

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSounds() {
        return sounds;
    }

    public void setSounds(int sounds) {
        this.sounds = sounds;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
