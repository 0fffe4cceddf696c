/*
 * Represents one comment record: ids for itself, reply_id, the author uid, notify_uid and the
 * sound, plus text, a status code, two long timestamps, a nested MeCommentSoundBean and two
 * DynamicUserBean references. The one constructor supplies all thirteen values. After that, each
 * value is read or replaced on its own, with nothing checked or derived. toString prints every
 * field, rendering nested beans through their own toString, and ends with a newline.
 */
package com.nortator.fm.model.me;

import com.nortator.fm.model.dynamic.newThing.DynamicUserBean;

public class MeCommentBean {
    private int id;
    private int reply_id;
    private int uid;
    private int notify_uid;
    private int sound_id;
    private String content;
    private int status;
    /**
     * update_time and create_time are stored exactly as given; no unit conversion or clock reading
     * happens in this class.
     */
    private long update_time;
    private long create_time;
    private MeCommentSoundBean sound;

    /**
     * user and reply share a type and are adjacent constructor parameters, so swapping them
     * compiles without error.
     */
    private DynamicUserBean user;
    private DynamicUserBean reply;

    /**
     * build_time is a separate String, so it is not recomputed when update_time or create_time
     * changes through their setters.
     */
    private String build_time;

    /**
     * reply_id, uid, notify_uid and sound_id are four adjacent int parameters. A positional
     * mistake among them is not caught by the compiler, so callers must follow this order.
     */
    public MeCommentBean(int id, int reply_id, int uid, int notify_uid,
            int sound_id, String content, int status, long update_time,
            long create_time, MeCommentSoundBean sound, DynamicUserBean user,
            DynamicUserBean reply, String build_time) {
        super();
        this.id = id;
        this.reply_id = reply_id;
        this.uid = uid;
        this.notify_uid = notify_uid;
        this.sound_id = sound_id;
        this.content = content;
        this.status = status;
        this.update_time = update_time;
        this.create_time = create_time;
        this.sound = sound;
        this.user = user;
        this.reply = reply;
        this.build_time = build_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getNotify_uid() {
        return notify_uid;
    }

    public void setNotify_uid(int notify_uid) {
        this.notify_uid = notify_uid;
    }

    public int getSound_id() {
        return sound_id;
    }

    public void setSound_id(int sound_id) {
        this.sound_id = sound_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public MeCommentSoundBean getSound() {
        return sound;
    }

    public void setSound(MeCommentSoundBean sound) {
        this.sound = sound;
    }

    public DynamicUserBean getUser() {
        return user;
    }

    public void setUser(DynamicUserBean user) {
        this.user = user;
    }

    public DynamicUserBean getReply() {
        return reply;
    }

    public void setReply(DynamicUserBean reply) {
        this.reply = reply;
    }

    public String getBuild_time() {
        return build_time;
    }

    public void setBuild_time(String build_time) {
        this.build_time = build_time;
    }

    @Override
    public String toString() {
        return "MeCommentBean [id=" + id + ", reply_id=" + reply_id + ", uid="
                + uid + ", notify_uid=" + notify_uid + ", sound_id="
                + sound_id + ", content=" + content + ", status=" + status
                + ", update_time=" + update_time + ", create_time="
                + create_time + ", sound=" + sound + ", user=" + user
                + ", reply=" + reply + ", build_time=" + build_time + "]\n";
    }
}
