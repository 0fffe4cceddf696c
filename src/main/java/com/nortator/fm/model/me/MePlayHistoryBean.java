/*
 * Records one play-history entry: user and sound ids, an album id, titles and covers for sound and
 * album, a progress value, total length as text, author, audio URL, four counters and a timestamp.
 * Values come from the one all-argument constructor or from individual setters, with nothing
 * validated or derived. toString lists all sixteen fields and ends with a newline.
 */
package com.nortator.fm.model.me;

public class MePlayHistoryBean {
    private int user_id;
    private int sound_id;
    /**
     * The -1 initializer runs before the constructor body. The only constructor always overwrites
     * it with the album_id argument, so -1 survives only when the caller passes -1.
     */
    private int album_id = -1;
    private String sound_title;
    private String album_title;
    private String sound_cover;
    private String album_cover;
    /**
     * play_time is an int while total_time is a String, so comparing progress with length needs
     * total_time parsed first. This class fixes no unit for either.
     */
    private int play_time;// 当前播放进度
    private String total_time;
    private String author;
    /**
     * soundUrl is camelCase, unlike the underscore-named fields, so its accessors are getSoundUrl
     * and setSoundUrl. Any name-based mapping must use this spelling.
     */
    private String soundUrl;
    private int play_counts;
    private int like_counts;
    private int comment_counts;
    private int share_counts;
    /**
     * timestamp is stored as given; nothing here reads the clock, so whoever builds the bean
     * decides its value and unit.
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getSound_id() {
        return sound_id;
    }

    public void setSound_id(int sound_id) {
        this.sound_id = sound_id;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public String getSound_title() {
        return sound_title;
    }

    public void setSound_title(String sound_title) {
        this.sound_title = sound_title;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getSound_cover() {
        return sound_cover;
    }

    public void setSound_cover(String sound_cover) {
        this.sound_cover = sound_cover;
    }

    public String getAlbum_cover() {
        return album_cover;
    }

    public void setAlbum_cover(String album_cover) {
        this.album_cover = album_cover;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        this.soundUrl = soundUrl;
    }

    public int getPlay_counts() {
        return play_counts;
    }

    public void setPlay_counts(int play_counts) {
        this.play_counts = play_counts;
    }

    public int getLike_counts() {
        return like_counts;
    }

    public void setLike_counts(int like_counts) {
        this.like_counts = like_counts;
    }

    public int getComment_counts() {
        return comment_counts;
    }

    public void setComment_counts(int comment_counts) {
        this.comment_counts = comment_counts;
    }

    public int getShare_counts() {
        return share_counts;
    }

    public void setShare_counts(int share_counts) {
        this.share_counts = share_counts;
    }

    @Override
    public String toString() {
        return "MePlayHistoryBean [user_id=" + user_id + ", sound_id="
                + sound_id + ", album_id=" + album_id + ", sound_title="
                + sound_title + ", album_title=" + album_title
                + ", sound_cover=" + sound_cover + ", album_cover="
                + album_cover + ", play_time=" + play_time + ", total_time="
                + total_time + ", author=" + author + ", soundUrl=" + soundUrl
                + ", play_counts=" + play_counts + ", like_counts="
                + like_counts + ", comment_counts=" + comment_counts
                + ", share_counts=" + share_counts + ", timestamp=" + timestamp
                + "]\n";
    }

    /**
     * Takes sixteen positional arguments with runs of same-typed values: four Strings for titles
     * and covers, and four int counts. A swap compiles without error, so callers must follow this
     * order.
     */
    public MePlayHistoryBean(int user_id, int sound_id, int album_id,
            String sound_title, String album_title, String sound_cover,
            String album_cover, int play_time, String total_time,
            String author, String soundUrl, int play_counts, int like_counts,
            int comment_counts, int share_counts, long timestamp) {
        super();
        this.user_id = user_id;
        this.sound_id = sound_id;
        this.album_id = album_id;
        this.sound_title = sound_title;
        this.album_title = album_title;
        this.sound_cover = sound_cover;
        this.album_cover = album_cover;
        this.play_time = play_time;
        this.total_time = total_time;
        this.author = author;
        this.soundUrl = soundUrl;
        this.play_counts = play_counts;
        this.like_counts = like_counts;
        this.comment_counts = comment_counts;
        this.share_counts = share_counts;
        this.timestamp = timestamp;
    }

}
