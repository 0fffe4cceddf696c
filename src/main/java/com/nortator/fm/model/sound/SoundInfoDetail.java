/*
 * Builds a player-side sound record from several list beans. Each converting constructor delegates
 * to the eleven-argument form, which calls the ten-argument core and then copies one cover URL
 * into both cover fields. The converter then sets whatever extras its source has: avatar, like
 * flag, album name and image, or cover path. After construction every field can be changed through
 * setters, so one object can be updated in place.
 */
package com.nortator.fm.model.sound;

import com.nortator.fm.model.SoundItemBean;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.me.MePlayHistoryBean;
import com.nortator.fm.model.radio.DLRadioSoundListBean;
import com.nortator.fm.model.search.SearchSoundBean;

import java.io.Serializable;
import java.util.List;

/**
 * 播放列表中的一个声音（播放器、播放页使用的声音详情）。
 * 列表页的各种声音对象经构造方法转换而来，播放时再由 sound/get_info 的详情替换。
 * 各列表对象只有一个封面地址，转换时 coverSmall 与 coverLarge 都取它。
 * duration 为显示用的时长文字（如 "03:25"）；soundDuration、currentPosition
 * 为播放器给出的毫秒数，未播放过时为 0。随 Bundle 传递，故可序列化。
 */
public class SoundInfoDetail implements Serializable {
	/**
	 * Java serialization also writes userInfo and tags, so their classes must be serializable too
	 * for the bean to travel.
	 */
	private static final long serialVersionUID = 1L;

	private long id;
	private String soundName;
	private String intro;
	private int play_counts;
	private int like_counts;
	private int comment_counts;
	private int share_counts;
	private String coverSmall;
	private String coverLarge;
	private String coverPath;
	private String soundUrl;
	/** 当前用户是否赞过 */
	private boolean like;
	private String lyric;
	private List<TagInfo> tags;
	/** 所属专辑，0 表示不属于专辑 */
	private long albumId;
	private String albumName;
	private String albumImage;
	/** 声音的作者 */
	private UserInfo userInfo;
	/** 已下载文件的本地路径，未下载为 null 或 "" */
	private String localPath;
	private String duration;
	/**
	 * soundDuration and currentPosition are ints, so millisecond values above Integer.MAX_VALUE,
	 * about 24.8 days, would overflow.
	 */
	private int soundDuration;
	private int currentPosition;
	/** 是否为正在播放的声音，播放列表界面据此高亮 */
	public boolean isPlaying;
	/**
	 * state has a setter but no getter, so it cannot be read back through this class.
	 */
	private int state;

	public SoundInfoDetail() {
		super();
	}

	/**
	 * Core constructor. albumId comes second and comment_counts comes before soundName. Covers,
	 * intro, lyric, tags, album name and image, and localPath stay null, like stays false, and
	 * soundDuration and currentPosition stay 0.
	 */
	public SoundInfoDetail(long id, long albumId, int comment_counts,
			String soundName, int like_counts, String soundUrl,
			int play_counts, int share_counts, String duration,
			UserInfo userInfo) {
		super();
		this.id = id;
		this.albumId = albumId;
		this.comment_counts = comment_counts;
		this.soundName = soundName;
		this.like_counts = like_counts;
		this.soundUrl = soundUrl;
		this.play_counts = play_counts;
		this.share_counts = share_counts;
		this.duration = duration;
		this.userInfo = userInfo;
	}

	public SoundInfoDetail(long id, long albumId, int comment_counts,
			String soundName, int like_counts, String soundUrl,
			int play_counts, int share_counts, String duration,
			UserInfo userInfo, String cover_url) {
		this(id, albumId, comment_counts, soundName, like_counts, soundUrl,
				play_counts, share_counts, duration, userInfo);
		// Both covers start equal; a later setCoverLarge can replace the large one on its own.
		this.coverSmall = cover_url;
		this.coverLarge = cover_url;
	}

	/**
	 * 由收听记录恢复。记录中没有作者 id，作者只带昵称，uid 为 0，播放后由详情补全。
	 */
	public SoundInfoDetail(MePlayHistoryBean bean) {
		// The delegated cover is the sound cover; the album cover goes separately to albumImage
		// below.
		this(bean.getSound_id(), bean.getAlbum_id(), bean.getComment_counts(),
				bean.getSound_title(), bean.getLike_counts(),
				bean.getSoundUrl(), bean.getPlay_counts(),
				bean.getShare_counts(), bean.getTotal_time(), new UserInfo(
						bean.getAuthor(), 0), bean.getSound_cover());
		// Album name and image are filled here and in the SoundItemBean converter only; the album,
		// radio and search converters leave them null.
		this.albumName = bean.getAlbum_title();
		this.albumImage = bean.getAlbum_cover();
	}

	/**
	 * 与 ToDownLoad 中声音详情转 SoundItemBean 相反的转换，下载的声音也经此转换播放。
	 */
	public SoundInfoDetail(SoundItemBean bean) {
		// This converter copies the most: besides avatar and like, it takes album title, album
		// cover and cover path.
		this(bean.getId(), bean.getAlbumId(), bean.getCount_comment(),
				bean.getTitle(), bean.getCount_like(), bean.getSound_url(),
				bean.getCount_play(), bean.getCount_relay(),
				bean.getDuration_time(), new UserInfo(bean.getUser_nick(),
						bean.getUser_id()), bean.getCover_url());
		// userInfo was just created by the delegated constructor, so it is non-null here. The
		// avatar is set afterwards because that constructor call passes only nick and id.
		this.userInfo.setAvatar(bean.getUser_avatar());
		// Any nonzero is_praise counts as liked: 1 gives true, 0 gives false.
		this.like = bean.getIs_praise() != 0;
		this.albumName = bean.getAlbumTitle();
		this.albumImage = bean.getAlbumCoverPath();
		this.coverPath = bean.getCover_path();
	}

	public SoundInfoDetail(DLAlbumSoundListBean bean) {
		// getCollect_id supplies albumId. Unlike the radio and search converters, this one sets no
		// avatar, so userInfo keeps only nick and id.
		this(bean.getId(), bean.getCollect_id(), bean.getCount_comment(),
				bean.getTitle(), bean.getCount_like(), bean.getSound_url(),
				bean.getCount_play(), bean.getCount_relay(),
				bean.getDuration_time(), new UserInfo(bean.getUser_nick(),
						bean.getUser_id()), bean.getCover_url());
		this.like = bean.getIs_praise() != 0;
		this.coverPath = bean.getCover_path();
	}

	public SoundInfoDetail(DLRadioSoundListBean bean) {
		// getCollect_id becomes albumId, and the avatar, like flag and cover path are copied after
		// delegation.
		this(bean.getId(), bean.getCollect_id(), bean.getCount_comment(),
				bean.getTitle(), bean.getCount_like(), bean.getSound_url(),
				bean.getCount_play(), bean.getCount_relay(),
				bean.getDuration_time(), new UserInfo(bean.getUser_nick(),
						bean.getUser_id()), bean.getCover_url());
		this.userInfo.setAvatar(bean.getUser_avatar());
		this.like = bean.getIs_praise() != 0;
		this.coverPath = bean.getCover_path();
	}

	/**
	 * Mirrors the radio converter field for field.
	 */
	public SoundInfoDetail(SearchSoundBean bean) {
		this(bean.getId(), bean.getCollect_id(), bean.getCount_comment(),
				bean.getTitle(), bean.getCount_like(), bean.getSound_url(),
				bean.getCount_play(), bean.getCount_relay(),
				bean.getDuration_time(), new UserInfo(bean.getUser_nick(),
						bean.getUser_id()), bean.getCover_url());
		this.userInfo.setAvatar(bean.getUser_avatar());
		this.like = bean.getIs_praise() != 0;
		this.coverPath = bean.getCover_path();
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getSoundName() {
		return soundName;
	}

	public void setSoundName(String soundName) {
		this.soundName = soundName;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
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

	public String getCoverSmall() {
		return coverSmall;
	}

	public void setCoverSmall(String coverSmall) {
		this.coverSmall = coverSmall;
	}

	public String getCoverLarge() {
		return coverLarge;
	}

	public void setCoverLarge(String coverLarge) {
		this.coverLarge = coverLarge;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public String getSoundUrl() {
		return soundUrl;
	}

	public void setSoundUrl(String soundUrl) {
		this.soundUrl = soundUrl;
	}

	public boolean isLike() {
		return like;
	}

	public void setLike(boolean like) {
		this.like = like;
	}

	public String getLyric() {
		return lyric;
	}

	public void setLyric(String lyric) {
		this.lyric = lyric;
	}

	public List<TagInfo> getTags() {
		return tags;
	}

	/**
	 * setTags stores the caller's list itself, so later changes to that list show through getTags.
	 */
	public void setTags(List<TagInfo> tags) {
		this.tags = tags;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumImage() {
		return albumImage;
	}

	public void setAlbumImage(String albumImage) {
		this.albumImage = albumImage;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Only this setter fills localPath; no constructor sets it.
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public int getSoundDuration() {
		return soundDuration;
	}

	public void setSoundDuration(int soundDuration) {
		this.soundDuration = soundDuration;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

	/**
	 * isPlaying is public and also reachable through these accessors; both paths touch the same
	 * field.
	 */
	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public void setState(int state) {
		this.state = state;
	}

}
