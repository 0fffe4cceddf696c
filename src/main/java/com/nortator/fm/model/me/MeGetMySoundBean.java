/*
 * Holds one sound entry: ids, origin, text, four counters, cover and audio URLs, two int flags, a
 * MeReplyUserBean, an update time and two preformatted strings. Beyond its accessors, it defines
 * equality by id alone, and hashCode returns that id. Two beans with the same id are therefore
 * interchangeable as HashSet members, HashMap keys and in List.contains or remove, even when every
 * other field differs. Calling setId on a bean already stored in a hash-based collection moves it
 * to a different bucket, so later lookups for it can miss.
 */
package com.nortator.fm.model.me;

public class MeGetMySoundBean {
    private int id;
    private int album_id;
    private int origin;
    private String title;
    private String intro;
    private int count_play;
    private int count_like;
    private int count_comment;
    private int count_share;
    private String cover_url;
    private String sound_url;
    /**
     * if_praise and is_reply are stored as plain ints, with no value range enforced here.
     */
    private int if_praise;
    private int is_reply;
    private MeReplyUserBean reply;
    private long update_time;
    /**
     * duration_time and build_time are kept as text, separate from the numeric update_time, and
     * nothing here keeps them in step.
     */
    private String duration_time;
    private String build_time;

    /**
     * Takes seventeen positional parameters with runs of same-typed values: four int counts,
     * cover_url and sound_url next to each other, and the two int flags. Argument order must
     * therefore match this signature exactly.
     */
    public MeGetMySoundBean(int id, int album_id, int origin, String title,
            String intro, int count_play, int count_like, int count_comment,
            int count_share, String cover_url, String sound_url, int if_praise,
            int is_reply, MeReplyUserBean reply, long update_time,
            String duration_time, String build_time) {
        super();
        this.id = id;
        this.album_id = album_id;
        this.origin = origin;
        this.title = title;
        this.intro = intro;
        this.count_play = count_play;
        this.count_like = count_like;
        this.count_comment = count_comment;
        this.count_share = count_share;
        this.cover_url = cover_url;
        this.sound_url = sound_url;
        this.if_praise = if_praise;
        this.is_reply = is_reply;
        this.reply = reply;

        this.update_time = update_time;
        this.duration_time = duration_time;
        this.build_time = build_time;
    }

    public String getDuration_time() {
        return duration_time;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public void setDuration_time(String duration_time) {
        this.duration_time = duration_time;
    }

    public String getBuild_time() {
        return build_time;
    }

    public void setBuild_time(String build_time) {
        this.build_time = build_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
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

    public int getCount_share() {
        return count_share;
    }

    public void setCount_share(int count_share) {
        this.count_share = count_share;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getSound_url() {
        return sound_url;
    }

    public void setSound_url(String sound_url) {
        this.sound_url = sound_url;
    }

    public int getIf_praise() {
        return if_praise;
    }

    public void setIf_praise(int if_praise) {
        this.if_praise = if_praise;
    }

    public int getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(int is_reply) {
        this.is_reply = is_reply;
    }

    public MeReplyUserBean getReply() {
        return reply;
    }

    public void setReply(MeReplyUserBean reply) {
        this.reply = reply;
    }

    @Override
    public String toString() {
        // The output order differs from declaration order: update_time, cover_url and the two time
        // strings come before sound_url. The nested reply prints through its own toString.
        return "MeGetMySoundBean [id=" + id + ", album_id=" + album_id
                + ", origin=" + origin + ", title=" + title + ", intro="
                + intro + ", count_play=" + count_play + ", count_like="
                + count_like + ", count_comment=" + count_comment
                + ", count_share=" + count_share + ", update_time="
                + update_time + ", cover_url=" + cover_url + ", duration_time="
                + duration_time + ", build_time=" + build_time + ", sound_url="
                + sound_url + ", if_praise=" + if_praise + ", is_reply="
                + is_reply + ", reply=" + reply + "]\n";
    }

    @Override
    public boolean equals(Object o) {
        // Null returns false before the type test.
        if (o == null) {
            return false;
        }
        // Any object that is not a MeGetMySoundBean falls through to false.
        if (o instanceof MeGetMySoundBean) {
            MeGetMySoundBean m = (MeGetMySoundBean) o;
            // 也可以写别的，只要自己觉得哪一项元素唯一绝对不会相同就上
            if (id == m.getId()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returning id keeps hashCode consistent with equals, because equal ids give equal hashes.
        // Example: the beans with id 42 above both hash to 42.
        return id;
    }
}
