/*
 * Holds one sound entry's display data as a plain mutable value object: id, title, poster nick and
 * user id, cover and audio URLs, a display string, four counters and a duration. The single
 * constructor sets all twelve fields together. After that, each field can be read or replaced
 * through its own getter and setter. Nothing is validated, so nulls and negative counts pass
 * through unchanged. toString renders every field on one line and ends with a newline, so printing
 * several beans gives one entry per line.
 */
package com.nortator.fm.model.dynamic.newThing.comment;

public class DynamicNewThingCommentBean {
    private int id;
    private String title;
    private String nick;
    private int user_id;
    private String cover_url;
    private String show_str;
    private int count_play;
    private int count_like;
    private int count_comment;
    private int count_relay;
    /**
     * duration is kept as text rather than a number, so any arithmetic on it needs parsing first.
     */
    private String duration;
    private String sound_url;

    /**
     * Arguments are positional and include runs of same-typed values: four adjacent int counts,
     * and Strings for title, nick, cover_url and show_str. Swapped arguments therefore compile
     * without error, so callers must match this order exactly.
     */
    public DynamicNewThingCommentBean(int id, String title, String nick,
            int user_id, String cover_url,String show_str, int count_play,
            int count_like, int count_comment, int count_relay,
            String duration, String sound_url) {
        super();
        this.id = id;
        this.title = title;
        this.nick = nick;
        this.user_id = user_id;
        this.cover_url = cover_url;
        this.show_str = show_str;
        this.count_play = count_play;
        this.count_like = count_like;
        this.count_comment = count_comment;
        this.count_relay = count_relay;
        this.duration = duration;
        this.sound_url = sound_url;
    }

    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getShow_str() {
        return show_str;
    }

    public void setShow_str(String show_str) {
        this.show_str = show_str;
    }

    public int getCount_play() {
        return count_play;
    }

    public void setCount_play(int count_play) {
        this.count_play = count_play;
    }

    public int getCount_like() {
        return count_like;
    }

    public void setCount_like(int count_like) {
        this.count_like = count_like;
    }

    public int getCount_comment() {
        return count_comment;
    }

    public void setCount_comment(int count_comment) {
        this.count_comment = count_comment;
    }

    public int getCount_relay() {
        return count_relay;
    }

    public void setCount_relay(int count_relay) {
        this.count_relay = count_relay;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // sound_url is printed right after cover_url, out of declaration order. When a collection
        // of these beans is printed, each entry after the first starts on a new line.
        return "DynamicNewThingCommentBean [id=" + id + ", title=" + title
                + ", nick=" + nick + ", user_id=" + user_id + ", cover_url="
                + cover_url + ", sound_url=" + sound_url + ", show_str="
                + show_str + ", count_play=" + count_play + ", count_like="
                + count_like + ", count_comment=" + count_comment
                + ", count_relay=" + count_relay + ", duration=" + duration
                + "]\n";
    }


}
