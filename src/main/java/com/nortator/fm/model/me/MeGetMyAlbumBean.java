/*
 * Holds one album entry as a mutable value object: id, owner uid, title, play and sound counts, a
 * finish value, update time and cover URL. The single constructor takes all eight values in field
 * order. Each value then has a plain getter and setter with no checks.
 */
package com.nortator.fm.model.me;

public class MeGetMyAlbumBean {
    private int id;
    private int uid;
    private String title;
    private int count_play;
    private int count_sound;
    /**
     * finish is an int, so any value is accepted, and its meaning is left to the code that reads
     * it.
     */
    private int finish;
    /**
     * update_time is stored and returned as given, with no unit conversion here.
     */
    private long update_time;
    private String cover_url;

    /**
     * id, uid, count_play, count_sound and finish are all int, so their order must be followed
     * exactly; a swap still compiles.
     */
    public MeGetMyAlbumBean(int id, int uid, String title, int count_play,
            int count_sound, int finish, long update_time, String cover_url) {
        super();
        this.id = id;
        this.uid = uid;
        this.title = title;
        this.count_play = count_play;
        this.count_sound = count_sound;
        this.finish = finish;
        this.update_time = update_time;
        this.cover_url = cover_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount_play() {
        return count_play;
    }

    public void setCount_play(int count_play) {
        this.count_play = count_play;
    }

    public int getCount_sound() {
        return count_sound;
    }

    public void setCount_sound(int count_sound) {
        this.count_sound = count_sound;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    @Override
    public String toString() {
        // The printed label is MeGetAlbumBean rather than the class name, so log searches should
        // use that text. Unlike MeCommentBean's output, this string has no trailing newline.
        return "MeGetAlbumBean [id=" + id + ", uid=" + uid + ", title=" + title
                + ", count_play=" + count_play + ", count_sound=" + count_sound
                + ", finish=" + finish + ", update_time=" + update_time
                + ", cover_url=" + cover_url + "]";
    }

}
