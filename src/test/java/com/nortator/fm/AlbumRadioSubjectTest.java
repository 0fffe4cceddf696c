/*
 * Drives the album, anchor radio, subject, all-comments and report screens of MainActivity under
 * Robolectric against a stub server from StubServerRule. Each test taps views and checks both the
 * screen and the server's data. Each test signs in through startSignedIn and opens a screen the
 * way a user would, mostly from the Finding tab, then takes the newest fragment off
 * MainActivity.stacks. Loads run asynchronously, so every check on loaded data waits through
 * Host.waitFor or gives the looper time with Host.run. The server's state is read back in two
 * ways: through the app's own Net classes (readSound, commentsBy, hostIntro, subscribedAlbums), or
 * by reflecting into the stub server's private db JSON object (informs, addSoundsToAlbum).
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.radio.HostIntroActivity;
import com.nortator.fm.activity.report.CommonReportActivity;
import com.nortator.fm.application.FMApplication;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.fragment.album.DLAlbumDetailFragment;
import com.nortator.fm.fragment.comment.DLAllCommentFragment;
import com.nortator.fm.fragment.radio.DLRadioDetailFragment;
import com.nortator.fm.fragment.subject.AlbumSubjectFragment;
import com.nortator.fm.fragment.subject.SoundSubjectFragment;
import com.nortator.fm.fragment.subject.SubjectFrg;
import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.me.MeCommentBean;
import com.nortator.fm.model.me.MeSubscriptionBean;
import com.nortator.fm.model.radio.DLHostIntroBean;
import com.nortator.fm.net.album.DLAlbumSoundListNet;
import com.nortator.fm.net.me.MeGetCommentNet;
import com.nortator.fm.net.me.MeSubscriptionNet;
import com.nortator.fm.net.radio.DLHostIntroNet;
import com.nortator.fm.list.SoundList;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.FragmentUtils;
import com.nortator.fm.utils.ToolUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Album, anchor radio page, subject, all comments and report screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumRadioSubjectTest {

	/**
	 * Gives each test a stub server; stub.server is used for its base URL, its request log, its db
	 * field, and to stop and start it mid-test.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void albumShowsIntroPagedSoundsSubscribePraisePlayAndOtherAlbums() throws Exception {
		addSoundsToAlbum(1001, 22); // 3 seeded + 22 = 25: a full first page of 20 and a second page
		MainActivity main = startSignedIn();
		// album_title_1 and album_cover_1 are the first recommended album on the Finding tab;
		// openAlbumFromFinding waits for that title before clicking, so the cover is never tapped
		// before the tab has its data.
		DLAlbumDetailFragment album = openAlbumFromFinding(main, R.id.album_title_1, R.id.album_cover_1, "清晨的声音");
		final View root = album.getView();
		Host.waitFor(() -> "清晨的声音".equals(text(root, R.id.title_tv)));

		// intro and tags
		click(root, R.id.album_intro);
		assertEquals("治愈, 流行", text(root, R.id.tags));
		assertEquals("每天早上一段温暖的话", text(root, R.id.short_intro));
		assertEquals("晨间电台", text(root, R.id.nickname));

		// sound list: first page of 20, the next page when the list is scrolled to its end
		click(root, R.id.album_sound);
		final ListView list = (ListView) root.findViewById(R.id.listview);
		Host.waitFor(() -> rows(list) == 20);
		// Moving the selection to the last item scrolls the list to its end, after which the
		// second page must arrive: 20 rows from page one plus the 5 left gives 25.
		list.setSelection(list.getCount() - 1);
		Host.waitFor(() -> rows(list) == 25);

		// praise the first sound in the list (the server then reports it praised)
		int firstSound = ((DLAlbumSoundListBean) list.getAdapter().getItem(1)).getId();
		View row = rowView(list, 1);
		assertEquals("赞", text(row, R.id.like_tv));
		click(row, R.id.like_tv);
		Host.waitFor(() -> "赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// The praise is confirmed on the server side, by reading the album's sounds back through
		// DLAlbumSoundListNet, not from the row's own text.
		assertEquals(1, readSound(1001, firstSound).getIs_praise());

		// play from the list: the player service takes the sound (from a fresh process's play state)
		MediaService.curPlayId = 0;
		MediaService.curPlaySrc = "";
		SoundList.list.clear();
		// ShadowMediaPlayer can only prepare a data source it has media info for; this registers
		// 60000 ms of media at the stub server's sound1.wav.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "/files/sound1.wav"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Waits until a MediaService exists whose application is this run's application object, so
		// the click below does not reach an instance tied to another one.
		Host.waitFor(() -> MediaService.getInstance() != null
				&& MediaService.getInstance().getApplication() == RuntimeEnvironment.getApplication());
		click(rowView(list, 1), R.id.player_icon);
		Host.waitFor(() -> MediaService.curPlayId == firstSound && MediaService.getInstance().isPlaying());

		// the demo user has this album already (the intro says so): unsubscribe, then subscribe again;
		// the server's subscribed list follows
		click(root, R.id.collect_img);
		Host.waitFor(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(subscribedAlbums(1).contains(1001));
		click(root, R.id.collect_img);
		Host.waitFor(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(subscribedAlbums(1).contains(1001));

		// the owner's other albums open a new album page
		click(root, R.id.album_more);
		// The same list view now holds the owner's albums; one row means the owner has only this
		// album, so tapping it opens the same album id in a second fragment.
		Host.waitFor(() -> rows(list) == 1);
		assertEquals("清晨的声音", text(rowView(list, 1), R.id.dl_album_name));
		// Runs the list's item listener as a tap on the first data row, position 1 with id 1.
		list.performItemClick(rowView(list, 1), 1, 1);
		Host.run(500);
		// The fragment just pushed sits at the end of MainActivity.stacks, and it must be a new
		// DLAlbumDetailFragment, not the one already open.
		Fragment top = MainActivity.stacks.get(MainActivity.stacks.size() - 1);
		assertTrue(top instanceof DLAlbumDetailFragment && top != album);
		assertEquals(1001, top.getArguments().getInt("collect_id"));
	}

	@Test
	public void radioPageShowsSoundsAlbumsTabsFollowAndHostIntro() throws Exception {
		MainActivity main = startSignedIn();
		DLRadioDetailFragment radio = openRadioFromAlbum(main, R.id.album_title_1, R.id.album_cover_1, "清晨的声音");
		final View root = radio.getView();
		final ListView list = (ListView) root.findViewById(R.id.lv_mySpace);
		Host.waitFor(() -> rows(list) == 4); // three own sounds and one relayed
		assertEquals("晨间电台", text(root, R.id.tv_userName));
		assertEquals("清晨的声音", text(root.findViewById(R.id.include0), R.id.album_name));
		// The header's grid of tabs: adapter position 0 is the follow tab, position 1 shows the
		// fans count.
		GridView tabs = (GridView) root.findViewById(R.id.item_radio_header_gridview);
		assertEquals("关注", text(tabs.getAdapter().getView(0, null, tabs), R.id.tv_tab_name));
		assertEquals("2", text(tabs.getAdapter().getView(1, null, tabs), R.id.tv_tab_number)); // fans 1 and 5
		assertEquals("早安，周三", text(rowView(list, 1), R.id.sounds_name));

		// the demo user follows this anchor: unfollow after confirming, then follow into a group
		click(root, R.id.img_careOrCancel);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// hostIntro asks the server for anchor 2's profile as the signed-in user sees it, so
		// getFollow answers "yes" or "no" for that user.
		Host.waitFor(() -> "no".equals(hostIntro(2).getFollow()));
		click(root, R.id.img_careOrCancel);
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetGroupDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Host.waitFor(() -> "yes".equals(hostIntro(2).getFollow()));

		// the host intro screen, for an anchor with a vip profile
		click(root, R.id.user_describe);
		// Tapping the description only starts HostIntroActivity through an intent; Robolectric
		// records the intent, and the test builds the activity from it to read its fields.
		Intent intent = shadowOf(main).getNextStartedActivity();
		HostIntroActivity intro = Robolectric.buildActivity(HostIntroActivity.class, intent).setup().get();
		assertEquals("晨间电台", text(intro.getWindow().getDecorView(), R.id.nickname_edit));
		assertEquals("主播", text(intro.getWindow().getDecorView(), R.id.personAuth));
		assertEquals("北京", text(intro.getWindow().getDecorView(), R.id.radio_location_tv));
		assertEquals("知名情感主播", text(intro.getWindow().getDecorView(), R.id.personalIntro));
	}

	@Test
	public void radioPageAndHostIntroOfAnAnchorWithoutVipProfile() throws Exception {
		MainActivity main = startSignedIn();
		// The third recommended album belongs to an anchor without a vip profile; that anchor's
		// radio list has two rows.
		DLRadioDetailFragment radio = openRadioFromAlbum(main, R.id.album_title_3, R.id.album_cover_3, "翻唱合集");
		final View root = radio.getView();
		final ListView list = (ListView) root.findViewById(R.id.lv_mySpace);
		Host.waitFor(() -> rows(list) == 2);
		assertEquals("音乐小站", text(root, R.id.tv_userName));
		click(root, R.id.user_describe);
		HostIntroActivity intro = Robolectric.buildActivity(HostIntroActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View screen = intro.getWindow().getDecorView();
		assertEquals("分享好听的歌", text(screen, R.id.personalIntro));
		// Without that profile the title label and the location row are hidden, not left blank.
		assertEquals(View.GONE, screen.findViewById(R.id.ptitle_lable).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.radio_location_layout).getVisibility());
	}

	@Test
	public void subjectShowsItsAlbumsAndCommentsAndTakesANewComment() throws Exception {
		MainActivity main = startSignedIn();
		final SubjectFrg subject = openSubjectFromFinding(main, R.id.second_subject_title, R.id.second_subject, "本周推荐专辑");
		final View root = subject.getView();
		// mHeadAdapter holds the subject's albums and mAdapter its comments; both must be loaded
		// before the header view and the comment count are read.
		Host.waitFor(() -> subject.mHeadAdapter.getCount() == 3 && subject.mAdapter.getCount() == 1);
		assertEquals("本周推荐专辑", text(root, R.id.subject_title));
		// Adapter position 1 of headerListView is the first album; position 0 is taken by the
		// header.
		View firstAlbum = subject.headerListView.getAdapter().getView(1, null, subject.headerListView);
		assertEquals("午夜悬疑档案", text(firstAlbum, R.id.album_name));
		assertEquals("1条评论", text(root, R.id.total_comment_count));
		assertEquals("推荐得好", commentText(subject.mAdapter, 0, R.id.comment_content));

		// an empty comment is refused before anything is sent
		click(root, R.id.subject_comment);
		assertEquals(View.VISIBLE, root.findViewById(R.id.emotion_view).getVisibility());
		root.findViewById(R.id.send_comment).performClick();
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

		// a comment is posted and shows when the list reloads
		((EditText) root.findViewById(R.id.comment_body)).setText("收藏了");
		root.findViewById(R.id.send_comment).performClick();
		// Waits for both the toast and the second comment in the adapter; the newest comment then
		// sits at position 0 and the total reads 2.
		Host.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()) && subject.mAdapter.getCount() == 2);
		assertEquals("收藏了", commentText(subject.mAdapter, 0, R.id.comment_content));
		assertEquals("2条评论", text(root, R.id.total_comment_count));

		// back, then a sound subject lists its sounds
		click(root, R.id.back_img);
		Host.run(300);
		final SubjectFrg sounds = openSubjectFromFinding(main, R.id.first_subject_title, R.id.first_subject, "一周早安合集");
		Host.waitFor(() -> sounds.mHeadAdapter.getCount() == 3);
		View firstSound = sounds.headerListView.getAdapter().getView(1, null, sounds.headerListView);
		assertEquals("早安，周一", text(firstSound, R.id.sounds_name));

		// the home page's subject screens: albums of an album subject, sounds of a sound subject
		AlbumSubjectFragment albumSubject = open(main, new AlbumSubjectFragment(), "subjectId", 702);
		final ListView albums = (ListView) albumSubject.getView().findViewById(R.id.as_listview);
		Host.waitFor(() -> rows(albums) == 3);
		assertEquals("午夜悬疑档案", text(rowView(albums, 1), R.id.item_album_subject_title_tv));
		SoundSubjectFragment soundSubject = open(main, new SoundSubjectFragment(), "subjectId", 701);
		final ListView soundList = (ListView) soundSubject.getView().findViewById(R.id.ss_listview);
		Host.waitFor(() -> rows(soundList) == 3);
		assertEquals("早安，周一", text(rowView(soundList, 1), R.id.sounds_name));
	}

	@Test
	public void allCommentsOfASoundTakeACommentAndAReply() throws Exception {
		MainActivity main = startSignedIn();
		DLAlbumDetailFragment album = openAlbumFromFinding(main, R.id.album_title_1, R.id.album_cover_1, "清晨的声音");
		final ListView sounds = (ListView) album.getView().findViewById(R.id.listview);
		Host.waitFor(() -> "清晨的声音".equals(text(album.getView(), R.id.title_tv)));
		click(album.getView(), R.id.album_sound);
		Host.waitFor(() -> rows(sounds) == 3);
		// Scans from the first data row for the sound with id 1, whose comment button opens the
		// all-comments page.
		int row = 1;
		while (((DLAlbumSoundListBean) sounds.getAdapter().getItem(row)).getId() != 1) {
			row++;
		}
		click(rowView(sounds, row), R.id.comment_tv);
		Host.run(300);
		final DLAllCommentFragment comments = (DLAllCommentFragment) MainActivity.stacks.get(MainActivity.stacks.size() - 1);
		final View root = comments.getView();
		final ListView list = (ListView) root.findViewById(R.id.commentitem_list);
		// Sound 1 starts with two comments in the server's data.
		Host.waitFor(() -> rows(list) == 2);
		assertEquals("早上好呀", text(rowView(list, 1), R.id.cooment));

		// reply to a comment: its writer is named in the text and the server links the reply
		list.performItemClick(rowView(list, 1), 1, 1);
		// Tapping a comment opens a list dialog; choosing its second item starts a reply, which
		// puts "@" plus the writer's name and a full-width colon into the body.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		EditText body = (EditText) root.findViewById(R.id.comment_body);
		assertEquals("@夜听故事：", body.getText().toString());
		body.append("谢谢");
		root.findViewById(R.id.send_comment).performClick();
		Host.waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("@夜听故事：谢谢", text(rowView(list, 1), R.id.cooment));
		// commentsBy returns user 1's comments newest first, so index 0 is the reply just sent;
		// its reply_id must be 102, the comment it answers.
		MeCommentBean reply = commentsBy(1).get(0);
		assertEquals("@夜听故事：谢谢", reply.getContent());
		assertEquals(102, reply.getReply_id());

		// a plain comment, seen when the list is read again
		body.setText("第一次听");
		root.findViewById(R.id.send_comment).performClick();
		Host.waitFor(() -> rows(list) == 4);
		assertEquals("第一次听", text(rowView(list, 1), R.id.cooment));
		comments.onRefresh();
		Host.waitFor(() -> rows(list) == 4 && "第一次听".equals(text(rowView(list, 1), R.id.cooment)));
	}

	@Test
	public void reportsFromTheAlbumPageAndForASoundAndAComment() throws Exception {
		MainActivity main = startSignedIn();
		// The second recommended album, collect id 1002, whose owner is user 3 as the report
		// checked below shows.
		DLAlbumDetailFragment album = openAlbumFromFinding(main, R.id.album_title_2, R.id.album_cover_2, "午夜悬疑档案");
		Host.waitFor(() -> "午夜悬疑档案".equals(text(album.getView(), R.id.title_tv)));
		click(album.getView(), R.id.report);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(CommonReportActivity.class.getName(), intent.getComponent().getClassName());
		CommonReportActivity report = Robolectric.buildActivity(CommonReportActivity.class, intent).setup().get();
		View screen = report.getWindow().getDecorView();
		assertEquals("举报专辑", text(screen, R.id.top_tv));

		// no reason chosen: nothing is sent
		click(screen, R.id.btn_report_commit);
		assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
		assertEquals(2, informs().size());

		((RadioGroup) screen.findViewById(R.id.rg_report_reason)).check(3);
		click(screen, R.id.btn_report_commit);
		Host.waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(report.isFinishing());
		// The new report is appended at index 2, after the two already there.
		JSONObject inform = informs().get(2);
		assertEquals("collect", inform.getString("kind"));
		assertEquals(1002, inform.getIntValue("target"));
		assertEquals(3, inform.getIntValue("owner"));
		assertEquals(3, inform.getIntValue("reason"));
		assertEquals(1, inform.getIntValue("user_id"));

		// a sound and a comment, with the extras their screens send
		Intent sound = new Intent(main, CommonReportActivity.class).putExtra("sound_id", 4).putExtra("sound_uploader", 3)
				.putExtra("title", "举报声音").putExtra("report_source", "sound").putExtra("report_content", "声音");
		Intent comment = new Intent(main, CommonReportActivity.class).putExtra("title", "举报评论").putExtra("comment_id", 103)
				.putExtra("comment_creater", 4).putExtra("report_source", "comment").putExtra("report_content", "评论");
		for (Intent i : new Intent[] { sound, comment }) {
			// Clears the earlier success toast, so each wait sees the toast of its own report.
			ShadowToast.reset();
			report = Robolectric.buildActivity(CommonReportActivity.class, i).setup().get();
			screen = report.getWindow().getDecorView();
			((RadioGroup) screen.findViewById(R.id.rg_report_reason)).check(1);
			click(screen, R.id.btn_report_commit);
			Host.waitFor(() -> "举报成功，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
		}
		// Reports 3 and 4 follow in the order the loop sent them: the sound, then the comment.
		assertEquals("sound", informs().get(3).getString("kind"));
		assertEquals(4, informs().get(3).getIntValue("target"));
		assertEquals("comment", informs().get(4).getString("kind"));
		assertEquals(103, informs().get(4).getIntValue("target"));
	}

	@Test
	public void anAlbumOpenedOfflineLoadsItsFirstSoundPageOnceOnline() throws Exception {
		final MainActivity main = startSignedIn();
		Host.waitFor(() -> "清晨的声音".equals(text(main.getWindow().getDecorView(), R.id.album_title_1)));
		// the network drops: the album's intro and its first page of sounds fail
		stub.server.stop();
		final DLAlbumDetailFragment album = openAlbumFromFinding(main, R.id.album_title_1, R.id.album_cover_1, "清晨的声音");
		final View root = album.getView();
		// the related albums' footer, shown by default, offers to load the intro again
		final TextView related = (TextView) ReflectionHelpers.getField(album, "mLoadingHint2");
		Host.waitFor(() -> "数据加载失败，点击重新加载".equals(related.getText().toString()));
		// without the intro, the related tab doesn't know whose albums to ask for
		click(root, R.id.album_more);
		click(root, R.id.album_sound);
		// mCurrentSoundPage staying at 0 shows the failed first page was not counted as loaded.
		Host.waitFor(() -> (Integer) ReflectionHelpers.getField(album, "mCurrentSoundPage") == 0);

		// back online, the sound tab asks for the first page again
		stub.server.start();
		click(root, R.id.album_intro);
		click(root, R.id.album_sound);
		final ListView list = (ListView) root.findViewById(R.id.listview);
		Host.waitFor(() -> rows(list) == 3);
		// A copy of requestLines is iterated because the server may still be adding to it; every
		// logged get_sound_list request must be for page 1, so the page counter did not move past
		// the failure.
		for (String line : new ArrayList<String>(stub.server.requestLines)) {
			assertTrue(line, !line.contains("get_sound_list") || line.contains("page=1"));
		}
		// without its intro the album is not downloaded
		click(root, R.id.download_img);
		assertEquals("专辑内容空空如也", ShadowToast.getTextOfLatestToast());

		// the related tab's retry loads the intro and then its owner's albums, once even when
		// the tab is tapped again while they load
		click(root, R.id.album_more);
		related.performClick();
		// one task at a time, so the tab is tapped again just after the intro has asked for them
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + 60000; ReflectionHelpers.getField(album, "mIntroBean") == null; Thread.sleep(5)) {
			assertTrue(System.currentTimeMillis() < end);
			looper.runOneTask();
		}
		// The second tap comes while the owner's albums are loading; the list must still hold one
		// row after a further 500 ms, not a duplicate set.
		click(root, R.id.album_more);
		Host.waitFor(() -> rows(list) == 1);
		Host.run(500);
		assertEquals(1, rows(list));
		for (String line : new ArrayList<String>(stub.server.requestLines)) {
			// The pattern takes user_id=2 only as a whole parameter, so user_id=2&page=1 passes
			// while user_id=20 fails; every such request must also ask for page 1.
			assertTrue(line, !line.contains("get_user_collect_list") || line.matches(".*[?&]user_id=2(&.*|$)") && line.contains("page=1"));
		}
	}

	// ------------------------------------------------------------------ helpers

	private MainActivity startSignedIn() throws Exception {
		ToolUtil.saveLoginInfo(FMApplication.getInstance(), 1, "v1demo", "account", "演示用户", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.selectFirstTab(main);
		Host.run(500);
		return main;
	}

	/** Taps a recommended album's cover on the Finding tab, as a user opens an album. */
	private static DLAlbumDetailFragment openAlbumFromFinding(final MainActivity main, final int titleId, int coverId,
			final String title) throws Exception {
		Host.waitFor(() -> title.equals(text(main.getWindow().getDecorView(), titleId)));
		main.findViewById(coverId).performClick();
		// The 300 ms lets the fragment transaction run before the newest entry of stacks is cast.
		Host.run(300);
		return (DLAlbumDetailFragment) MainActivity.stacks.get(MainActivity.stacks.size() - 1);
	}

	/** Taps one of the Finding tab's recommended subjects. */
	private static SubjectFrg openSubjectFromFinding(final MainActivity main, final int titleId, int subjectId,
			final String title) throws Exception {
		Host.waitFor(() -> title.equals(text(main.getWindow().getDecorView(), titleId)));
		main.findViewById(subjectId).performClick();
		Host.run(300);
		return (SubjectFrg) MainActivity.stacks.get(MainActivity.stacks.size() - 1);
	}

	/** Opens an album from the Finding tab, then its owner's radio page from the album's header. */
	private static DLRadioDetailFragment openRadioFromAlbum(MainActivity main, int titleId, int coverId, final String title)
			throws Exception {
		final DLAlbumDetailFragment album = openAlbumFromFinding(main, titleId, coverId, title);
		Host.waitFor(() -> title.equals(text(album.getView(), R.id.title_tv)));
		// visite_other_text_layout in the album header leads to the owner's radio page.
		click(album.getView(), R.id.visite_other_text_layout);
		Host.run(300);
		return (DLRadioDetailFragment) MainActivity.stacks.get(MainActivity.stacks.size() - 1);
	}

	/**
	 * args are read as key/value pairs: an Integer value goes in through putInt and any other
	 * value is cast to String, so a value of another type throws ClassCastException, and an odd
	 * count throws ArrayIndexOutOfBoundsException at args[i + 1].
	 */
	private static <T extends Fragment> T open(MainActivity main, T fragment, Object... args) throws Exception {
		Bundle b = new Bundle();
		for (int i = 0; i < args.length; i += 2) {
			if (args[i + 1] instanceof Integer) {
				b.putInt((String) args[i], (Integer) args[i + 1]);
			} else {
				b.putString((String) args[i], (String) args[i + 1]);
			}
		}
		fragment.setArguments(b);
		FragmentUtils.addFragment(main, fragment);
		Host.run(300);
		return fragment;
	}

	private static String text(View root, int id) {
		// Throws ClassCastException when the view is not a TextView and NullPointerException when
		// root has no view with that id.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(View root, int id) throws Exception {
		root.findViewById(id).performClick();
		// Every click is followed by 100 ms of Host.run, so the work the click posts gets a chance
		// to run before the next check.
		Host.run(100);
	}

	/** Data rows of a list (the adapter without its headers and footers). */
	private static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A null adapter counts as 0 rows, so waitFor can poll before the list is bound; for
		// example 22 adapter items with one header and one footer give 22 - 1 - 1 = 20.
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View rowView(ListView list, int position) {
		// Builds a fresh row from the adapter with no view to reuse, so it shows the adapter's
		// current data whether or not the row is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The stand-in's store of reports. */
	@SuppressWarnings("unchecked")
	private List<JSONObject> informs() throws Exception {
		// db is a private field of the stub server holding its data as a fastjson JSONObject; the
		// informs array is cast through List<?> to a list of JSONObject.
		Field f = stub.server.getClass().getDeclaredField("db");
		f.setAccessible(true);
		return (List<JSONObject>) (List<?>) ((JSONObject) f.get(stub.server)).getJSONArray("informs");
	}

	/** Adds sounds to an album in the stand-in's store (seed data for paging). */
	private void addSoundsToAlbum(int collectId, int n) throws Exception {
		Field f = stub.server.getClass().getDeclaredField("db");
		f.setAccessible(true);
		// Each new sound is a copy of the first seeded sound with its own id, album and title; for
		// n = 22 the ids run 9000 to 9021, the titles are numbered 4 to 25, and each create_time
		// is 100000 + i past the seed's.
		JSONArray sounds = ((JSONObject) f.get(stub.server)).getJSONArray("sounds");
		JSONObject first = sounds.getJSONObject(0);
		for (int i = 0; i < n; i++) {
			JSONObject s = (JSONObject) first.clone();
			s.put("id", 9000 + i);
			s.put("collect_id", collectId);
			s.put("title", "早安，第" + (i + 4) + "天");
			s.put("create_time", first.getLongValue("create_time") + 100000 + i);
			sounds.add(s);
		}
	}

	private static DLAlbumSoundListBean readSound(int collectId, int soundId) throws Exception {
		final List<DLAlbumSoundListBean> got = new ArrayList<DLAlbumSoundListBean>();
		final boolean[] done = new boolean[1];
		DLAlbumSoundListNet net = new DLAlbumSoundListNet();
		net.setListener(new DLAlbumSoundListNet.OnAlbumSoundListListener() {
			public void requestSoundListSuccess(List<DLAlbumSoundListBean> list) {
				got.addAll(list);
				done[0] = true;
			}

			public void requestSoundListFailure(int errorCode) {
				done[0] = true;
			}
		});
		// Reads the album as MainActivity.user_id sees it, so is_praise reflects the signed-in
		// user.
		net.getSoundListData(collectId, MainActivity.user_id, 0, 1, 1, 100);
		// The failure callback also sets done, so a failed request ends in the AssertionError
		// below instead of an endless wait.
		Host.waitFor(() -> done[0]);
		for (DLAlbumSoundListBean b : got) {
			if (b.getId() == soundId) {
				return b;
			}
		}
		throw new AssertionError("sound " + soundId + " not in album " + collectId);
	}

	private static String commentText(android.widget.BaseAdapter adapter, int position, int id) {
		// The row is inflated with no convertView and no parent.
		return text(adapter.getView(position, null, null), id);
	}

	/** The user's own comments, newest first. */
	private static List<MeCommentBean> commentsBy(int userId) throws Exception {
		final List<MeCommentBean> got = new ArrayList<MeCommentBean>();
		final boolean[] done = new boolean[1];
		MeGetCommentNet net = new MeGetCommentNet();
		net.setListener(new MeGetCommentNet.OnMeGetCommentListener() {
			public void requestDetailDataSuccess(ArrayList<MeCommentBean> list) {
				got.addAll(list);
				done[0] = true;
			}

			public void requestDetailDataFailure(int errorCode) {
				done[0] = true;
			}
		});
		// Asks for the first page of up to 50 comments; a failed request returns an empty list, on
		// which the caller's get(0) throws.
		net.getDetailData(userId, 1, 50);
		Host.waitFor(() -> done[0]);
		return got;
	}

	private static DLHostIntroBean hostIntro(int master) throws Exception {
		final DLHostIntroBean[] got = new DLHostIntroBean[1];
		final boolean[] done = new boolean[1];
		DLHostIntroNet net = new DLHostIntroNet();
		net.setListener(new DLHostIntroNet.OnHostIntroListener() {
			public void requestHostIntroSuccess(DLHostIntroBean bean) {
				got[0] = bean;
				done[0] = true;
			}

			public void requestHostIntroFailure(int errorCode) {
				done[0] = true;
			}
		});
		net.getIntro(master, MainActivity.user_id);
		Host.waitFor(() -> done[0]);
		// A failed request leaves got[0] null, which fails here instead of in the caller.
		assertNotNull(got[0]);
		return got[0];
	}

	private static List<Integer> subscribedAlbums(int userId) throws Exception {
		final List<Integer> ids = new ArrayList<Integer>();
		final boolean[] done = new boolean[1];
		MeSubscriptionNet net = new MeSubscriptionNet();
		net.setListener(new MeSubscriptionNet.OnMeSubscriptionListener() {
			public void requestDetailDataFailure(int statusCode) {
				done[0] = true;
			}

			public void requestDetailDataSuccess(ArrayList<MeSubscriptionBean> list) {
				for (MeSubscriptionBean b : list) {
					ids.add(b.getId());
				}
				done[0] = true;
			}
		});
		// Asks for page 1 of up to 100 subscriptions; a failed request yields an empty id list, on
		// which the caller's contains check fails.
		net.getDetailData(userId, 1, 100);
		Host.waitFor(() -> done[0]);
		return ids;
	}
}
