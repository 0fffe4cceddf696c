/*
 * Holds a signed-in user's id, verification string, type, nickname, avatar, an expires value and
 * the login source. It is Serializable, so it can be written with Java object serialization. Four
 * parameterised constructors fill smaller and smaller subsets of fields. Any field a constructor
 * does not set keeps its default: null for strings, 0 for uid and expires.
 */
package com.nortator.fm.model.login;

import java.io.Serializable;

/**
 * <p>
 *    用户信息
 * </p>
 */
public class UserBean implements Serializable{
    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable while field changes
     * stay compatible. Changing it makes old serialized data fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private int uid;
    private String user_verify;
    private String user_type;
    private String nick;
    private String avatar;

    private int expires;
    /**
     * loginFrom is public while the other fields are private, so it can be written directly as
     * well as through setLoginFrom.
     */
    public String loginFrom;
    
    public UserBean() {
        super();
    }

    public UserBean(int uid, String user_verify, String user_type, String nick,
            String avatar, int expires, String loginFrom) {
        super();
        this.uid = uid;
        this.user_verify = user_verify;
        this.user_type = user_type;
        this.nick = nick;
        this.avatar = avatar;
        this.expires = expires;
        this.loginFrom = loginFrom;
    }

    /**
     * Leaves expires at 0 and loginFrom null.
     */
    public UserBean(int uid, String user_verify, String user_type, String nick,
            String avatar) {
        super();
        this.uid = uid;
        this.user_verify = user_verify;
        this.user_type = user_type;
        this.nick = nick;
        this.avatar = avatar;
    }
    
    /**
     * Also skips user_type, so it stays null.
     */
    public UserBean(int uid, String user_verify, String nick, String avatar) {
        super();
        this.uid = uid;
        this.user_verify = user_verify;
        this.nick = nick;
        this.avatar = avatar;
    }

    /**
     * Sets only uid and user_verify. nick, avatar, user_type and loginFrom stay null, and expires
     * stays 0.
     */
    public UserBean(int uid, String user_verify) {
        super();
        this.uid = uid;
        this.user_verify = user_verify;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getLoginFrom() {
        return loginFrom;
    }

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUser_verify() {
        return user_verify;
    }

    /**
     * The parameter is named user_verification, but it is stored in user_verify.
     */
    public void setUser_verify(String user_verification) {
        this.user_verify = user_verification;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
}
