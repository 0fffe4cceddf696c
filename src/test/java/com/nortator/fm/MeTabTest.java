package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.comment.DynamicCommentActivity;
import com.nortator.fm.activity.comment.MePrivateMsgCommentActivity;
import com.nortator.fm.activity.me.MeDetailActivity;
import com.nortator.fm.activity.me.MePrivateMsgActivity;
import com.nortator.fm.view.listview.PullToRefreshListView;
import com.nortator.fm.db.PlayHistoryDao;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.adapter.me.MePraiseAdapter;
import com.nortator.fm.fragment.me.MeFragment;
import com.nortator.fm.model.me.MeHomeBean;
import com.nortator.fm.net.me.MeHomeDetailNet;
import com.nortator.fm.service.MediaService;
import com.nortator.fm.utils.ToolUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The me tab: profile, pictures, my sounds and albums, fans, comments, messages, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private MainActivity main;
	private ActivityController<MainActivity> mainController;

	/** The seeded users' verify codes (the stand-in's data.json). */
	private static final String[] VERIFY = { "", "v1demo", "v2morning", "v3night", "v4music", "v5reader" };

	/** Signs in as the app keeps it (saved login info), starts the app and opens the me tab. */
	private MeFragment openMeTab(int uid) throws Exception {
		// a new process: the screen's statics start over
		MeFragment.changeHeadPicSuccess = false;
		MeFragment.isFold = true;
		ToolUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), uid, VERIFY[uid], "old", "nick" + uid, "");
		mainController = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainController.get();
		Host.selectFirstTab(main);
		Host.run(300);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		Host.run(500);
		return (MeFragment) main.getSupportFragmentManager().findFragmentByTag("me");
	}

	/** Waits until the list has n rows; tells how many it has if it never does. */
	private static void waitCount(final ListView list, final int n) throws Exception {
		try {
			Host.waitFor(() -> count(list) == n);
		} catch (AssertionError e) {
			throw new AssertionError("the list has " + count(list) + " rows, not " + n);
		}
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view the list shows for item i (scrolled to and laid out by the host's looper). */
	private static View row(ListView list, int i) throws Exception {
		final int position = list.getHeaderViewsCount() + i;
		if (list.getFirstVisiblePosition() > position || list.getLastVisiblePosition() < position) {
			list.setSelection(position);
		}
		Host.waitFor(() -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position
				&& list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The grid cell with this name (私信, 订阅, 评论, 关注, 粉丝, 更多, ...), once laid out. */
	private static View gridCell(MeFragment me, final String name) throws Exception {
		final GridView grid = (GridView) me.getView().findViewById(R.id.user_space_gridview);
		final View[] cell = new View[1];
		Host.waitFor(() -> {
			for (int i = 0; i < grid.getChildCount(); i++) {
				if (name.equals(text(grid.getChildAt(i), R.id.tv_item_name))) {
					cell[0] = grid.getChildAt(i);
				}
			}
			return cell[0] != null;
		});
		return cell[0];
	}

	private static void clickCell(MeFragment me, String name) throws Exception {
		GridView grid = (GridView) me.getView().findViewById(R.id.user_space_gridview);
		View cell = gridCell(me, name);
		grid.performItemClick(cell, grid.getPositionForView(cell), 0);
	}

	@Test
	public void profileShowsAndTheIntroIsEdited() throws Exception {
		final MeFragment me = openMeTab(1);
		Host.waitFor(() -> "演示用户".equals(text(me.getView(), R.id.tv_userName)));
		assertEquals("这是一个演示账号", text(me.getView(), R.id.tv_intro));
		assertEquals("发布的声音(2)", text(me.getView(), R.id.txt_soundsCount));
		assertEquals("2", text(gridCell(me, "关注"), R.id.tv_item_count));
		assertEquals("2", text(gridCell(me, "粉丝"), R.id.tv_item_count));

		me.getView().findViewById(R.id.edit_me).performClick();
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		MeDetailActivity detail = Robolectric.buildActivity(MeDetailActivity.class, edit).setup().get();
		final EditText brief = (EditText) detail.findViewById(R.id.brief_edit);
		Host.waitFor(() -> "这是一个演示账号".equals(brief.getText().toString()));
		brief.setText("每天录一段");
		detail.findViewById(R.id.next_img).performClick();
		Host.waitFor(() -> detail.isFinishing());
		assertEquals("昵称/简介修改成功", ShadowToast.getTextOfLatestToast());

		// shown again from the server when the app comes back from the editor
		mainController.pause().resume();
		Host.waitFor(() -> "每天录一段".equals(text(me.getView(), R.id.tv_intro)));
	}

	/** The profile as the server now has it, read through the app's own net class. */
	private static MeHomeBean home(int uid) throws Exception {
		final MeHomeBean[] got = new MeHomeBean[1];
		MeHomeDetailNet net = new MeHomeDetailNet();
		net.setListener(new MeHomeDetailNet.OnMeHomeListener() {
			public void requestDetailDataSuccess(MeHomeBean bean) {
				got[0] = bean;
			}

			public void requestDetailDataFailure(int statusCode) {
			}
		});
		net.getDetailData(uid, 0);
		Host.waitFor(() -> got[0] != null);
		return got[0];
	}

	/** The gallery and the crop screen answer: a picture is picked and the cropped file written. */
	private void pickAndCrop() throws Exception {
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream file = new FileOutputStream(out.getPath());
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
		file.close();
		shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
	}

	private static int shownBitmapWidth(View image) {
		return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void avatarAndBackgroundAreUploadedSavedAndShown() throws Exception {
		final MeFragment me = openMeTab(1);
		Host.waitFor(() -> "演示用户".equals(text(me.getView(), R.id.tv_userName)));

		// avatar: the picture in the top pager
		me.getView().findViewById(R.id.imageView).performClick();
		shadowOf(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView()).performItemClick(0);
		pickAndCrop();
		Host.waitFor(() -> home(1).getAvatar().contains("/files/up"));

		// background: the top area
		me.getView().findViewById(R.id.view_container).performClick();
		shadowOf(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView()).performItemClick(0);
		pickAndCrop();
		Host.waitFor(() -> home(1).getHome_background().contains("/files/up"));

		// shown: both places show the cropped picture
		assertEquals(64, shownBitmapWidth(me.getView().findViewById(R.id.imageView)));
		assertEquals(64, shownBitmapWidth(me.getView().findViewById(R.id.img_alpha_bg)));
	}

	@Test
	public void mySoundsAndAlbumsOneSoundDeletedAndTheAlbumOpened() throws Exception {
		MeFragment me = openMeTab(1);
		final ListView sounds = (ListView) me.getView().findViewById(R.id.lv_voice);
		waitCount(sounds, 2);
		int joke = -1;
		for (int i = 0; i < 2; i++) {
			if ("周末的笑话".equals(text(row(sounds, i), R.id.sounds_name))) {
				joke = i;
			}
		}
		assertTrue(joke >= 0);
		// a long press offers to delete it
		View row = row(sounds, joke);
		sounds.getOnItemLongClickListener().onItemLongClick(sounds, row, sounds.getPositionForView(row), 0);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
		assertEquals(1, count(sounds));
		Host.waitFor(() -> "删除声音成功".equals(ShadowToast.getTextOfLatestToast()));

		// my album: one card, opens the album's page
		assertEquals("发布的专辑(1)", text(me.getView(), R.id.txt_albumCount));
		View album = me.getView().findViewById(R.id.include0);
		assertEquals("我的第一张专辑", text(album, R.id.album_name));
		album.performClick();
		Host.run(300);
		Fragment page = main.getSupportFragmentManager().findFragmentByTag("album_detail_tag");
		assertEquals(1005, page.getArguments().getInt("collect_id"));

		// gone on reload: the app started again lists one sound
		MeFragment again = openMeTab(1);
		final ListView reloaded = (ListView) again.getView().findViewById(R.id.lv_voice);
		waitCount(reloaded, 1);
		assertEquals("我的第一段录音", text(row(reloaded, 0), R.id.sounds_name));
	}

	/** Index of the list item whose view shows this text in the given view id. */
	private static int rowWith(ListView list, int id, String text) throws Exception {
		for (int i = 0; i < count(list); i++) {
			if (text.equals(text(row(list, i), id))) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Opens the grid cell's screen and returns its list. */
	private ListView openScreen(MeFragment me, String cell, String tag, int listId) throws Exception {
		clickCell(me, cell);
		Host.run(300);
		return (ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(listId);
	}

	/** Opens the grid cell's screen and returns its list once it has n rows. */
	private ListView openList(MeFragment me, String cell, String tag, int listId, final int n) throws Exception {
		final ListView list = openScreen(me, cell, tag, listId);
		waitCount(list, n);
		return list;
	}

	@Test
	public void fansAndAttentionFollowBackAndUnfollow() throws Exception {
		final MeFragment me = openMeTab(1);
		Host.waitFor(() -> "2".equals(text(gridCell(me, "粉丝"), R.id.tv_item_count)));

		// fans: users 3 and 4; user 1 follows 3 but not 4, and follows 4 back
		ListView fans = openList(me, "粉丝", "fans", R.id.myitem_list, 2);
		View music = row(fans, rowWith(fans, R.id.station_name, "音乐小站"));
		ToggleButton follow = (ToggleButton) music.findViewById(R.id.concern_btn);
		assertTrue(!follow.isChecked());
		follow.performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetGroupDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		Host.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		// attention: users 2, 3 and now 4; unfollow user 2
		ListView stars = openList(me, "关注", "attention", R.id.myitem_list, 3);
		row(stars, rowWith(stars, R.id.station_name, "晨间电台")).findViewById(R.id.concern_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));

		// the server's lists changed: reopened, attention has users 3 and 4
		back("attention");
		ListView again = openList(me, "关注", "attention", R.id.myitem_list, 2);
		rowWith(again, R.id.station_name, "音乐小站");
		rowWith(again, R.id.station_name, "夜听故事");
	}

	@Test
	public void praisedSubscriptionsCancelledAndPlayHistoryCleared() throws Exception {
		final MeFragment me = openMeTab(1);
		Host.waitFor(() -> "演示用户".equals(text(me.getView(), R.id.tv_userName)));
		// play one of my sounds: it goes into the play history
		final ListView sounds = (ListView) me.getView().findViewById(R.id.lv_voice);
		waitCount(sounds, 2);
		for (int id = 10; id <= 11; id++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stub.server.baseUrl() + "/files/sound" + id + ".wav"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		String played = text(row(sounds, 0), R.id.sounds_name);
		sounds.performItemClick(row(sounds, 0), sounds.getHeaderViewsCount(), 0);
		Host.waitFor(() -> MediaService.getInstance() != null && MediaService.getInstance().isPlaying());

		// praised sounds (in the unfolded grid, at the list's top)
		sounds.setSelection(0);
		clickCell(me, "更多");
		Host.run(200);
		ListView praised = openList(me, "赞过的", "praise", R.id.pullToRefreshExpandableListView, 2);
		rowWith(praised, R.id.sounds_name, "悬疑档案 第一集");
		rowWith(praised, R.id.sounds_name, "翻唱 月亮代表我的心");
		Fragment praiseScreen = main.getSupportFragmentManager().findFragmentByTag("praise");
		back("praise");
		// closed, neither the screen nor its list follows the player any more
		for (MediaService.SoundChangeListener l : MediaService.getInstance().mPlayerListeners) {
			assertTrue(l != praiseScreen && !(l instanceof MePraiseAdapter));
		}

		// subscriptions: cancel one
		ListView subscribed = openList(me, "订阅", "subscription", R.id.myitem_list, 2);
		row(subscribed, rowWith(subscribed, R.id.album_name, "清晨的声音")).findViewById(R.id.del_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		waitCount(subscribed, 1);
		back("subscription");
		ListView again = openList(me, "订阅", "subscription", R.id.myitem_list, 1);
		assertEquals("午夜悬疑档案", text(row(again, 0), R.id.album_name));
		back("subscription");

		// play history: the sound played; cleared after confirming
		final ListView history = openScreen(me, "播放历史", "play_history", R.id.listview);
		rowWith(history, R.id.sounds_name, played);
		history.setSelection(0);
		Host.waitFor(() -> history.getFirstVisiblePosition() == 0 && history.getChildAt(0) != null);
		history.getChildAt(0).findViewById(R.id.action_name).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitCount(history, 0);
		assertTrue(PlayHistoryDao.getInstance(main).getAllHistory().isEmpty());

		// the app closed, the tab no longer follows the player, which plays on
		mainController.pause().stop().destroy();
		assertFalse(MediaService.getInstance().mPlayerListeners.contains(me));
	}

	/** Closes the screen with its title's back button. */
	private void back(final String tag) throws Exception {
		main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.back_img).performClick();
		Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) == null);
	}

	/** Index of the item with this label in the latest list dialog. */
	private static int option(String label) {
		ListView options = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(options.getAdapter().getItem(i)))) {
				return i;
			}
		}
		throw new AssertionError("no option " + label);
	}

	private void chooseForRow(ListView list, String content, String label) throws Exception {
		View row = row(list, rowWith(list, R.id.txt_comment, content));
		list.performItemClick(row, list.getPositionForView(row), 0);
		shadowOf(((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView()).performItemClick(option(label));
	}

	@Test
	public void commentsReceivedAndSentReplyAndDelete() throws Exception {
		final MeFragment me = openMeTab(1);
		Host.waitFor(() -> "演示用户".equals(text(me.getView(), R.id.tv_userName)));
		// received: user 3's reply to me and user 3's comment on my sound
		final ListView comments = openList(me, "评论", "comment", R.id.notice, 2);
		chooseForRow(comments, "录得不错", "回复");
		Intent reply = shadowOf(main).getNextStartedActivity();
		assertEquals(10, reply.getIntExtra("sound_id", 0));
		DynamicCommentActivity write = Robolectric.buildActivity(DynamicCommentActivity.class, reply).setup().get();
		((EditText) write.findViewById(R.id.et_send_comment)).setText("回复@夜听故事:谢谢");
		write.findViewById(R.id.next_img).performClick();
		Host.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

		// a comment on my sound can be deleted; the one on another's sound cannot
		chooseForRow(comments, "早上好呀", "回复");
		assertEquals(2, ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().getAdapter().getCount());
		chooseForRow(comments, "录得不错", "删除");
		waitCount(comments, 1);
		// let the list's own reload after the delete answer before the tabs switch
		Host.run(1500);

		// sent: mine, with the reply; back to received: the deleted one stays gone
		final RadioGroup tabs = (RadioGroup) main.getSupportFragmentManager().findFragmentByTag("comment").getView()
				.findViewById(R.id.rg_commentNotice);
		tabs.findViewById(R.id.rb_sendComm).performClick();
		waitCount(comments, 2);
		rowWith(comments, R.id.txt_comment, "回复@夜听故事:谢谢");
		Host.run(1500);
		tabs.findViewById(R.id.rb_receiveComm).performClick();
		waitCount(comments, 1);
		assertEquals("早上好呀", text(row(comments, 0), R.id.txt_comment));
	}

	/** Refreshes the conversations from the server as a pull on the list does, until done holds. */
	private static void pull(final ListView conversations, Callable<Boolean> done) throws Exception {
		((PullToRefreshListView) conversations).refresh();
		Host.waitFor(done);
	}

	private static String lastMessageWith(ListView conversations, String nick) throws Exception {
		for (int i = 0; i < count(conversations); i++) {
			if (nick.equals(text(row(conversations, i), R.id.txt_privateMsg_userName))) {
				return text(row(conversations, i), R.id.txt_privateMsg_content);
			}
		}
		return null;
	}

	@Test
	public void privateMessagesOpenSendDeleteAndWriteToAFollowedUser() throws Exception {
		final MeFragment me = openMeTab(1);
		Host.waitFor(() -> "演示用户".equals(text(me.getView(), R.id.tv_userName)));
		// the write button's row, then the conversations with users 2 and 3
		final ListView conversations = openList(me, "私信", "private_msg", R.id.lv_private_msg, 3);
		View morning = row(conversations, rowWith(conversations, R.id.txt_privateMsg_userName, "晨间电台"));
		assertEquals("谢谢，每天都在听", text(morning, R.id.txt_privateMsg_content));

		// open one: its messages, an empty one refused, a message sent and shown
		morning.findViewById(R.id.ll_tempId1).performClick();
		Intent talk = shadowOf(main).getNextStartedActivityForResult().intent;
		MePrivateMsgCommentActivity chat = Robolectric.buildActivity(MePrivateMsgCommentActivity.class, talk).setup().get();
		final ListView messages = (ListView) chat.findViewById(R.id.listview_talk_view);
		Host.waitFor(() -> messages.getAdapter().getCount() >= 2);
		int before = messages.getAdapter().getCount();
		EditText input = (EditText) chat.findViewById(R.id.et_talk_input);
		input.setText("   ");
		assertTrue(!chat.findViewById(R.id.btn_send).isEnabled());
		input.setText("明早见");
		chat.findViewById(R.id.btn_send).performClick();
		Host.run(300);
		assertEquals(before + 1, messages.getAdapter().getCount());
		pull(conversations, () -> "明早见".equals(lastMessageWith(conversations, "晨间电台")));

		// delete the conversation with user 3 (a long press); reloaded, it is gone
		View night = row(conversations, rowWith(conversations, R.id.txt_privateMsg_userName, "夜听故事"));
		night.findViewById(R.id.ll_tempId1).performLongClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(300);
		pull(conversations, () -> count(conversations) == 2 && lastMessageWith(conversations, "夜听故事") == null);

		// write to a user picked from my attention
		row(conversations, 0).findViewById(R.id.img_privateMsg_goWritePrivateMsg).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		MePrivateMsgActivity write = Robolectric.buildActivity(MePrivateMsgActivity.class, pick).setup().get();
		final ListView people = (ListView) write.findViewById(R.id.carePersonList);
		Host.waitFor(() -> people.getAdapter().getCount() == 2);
		shadowOf(people).performItemClick(rowWith(people, R.id.txt_care_nickname, "夜听故事"));
		Intent toNight = shadowOf(write).getNextStartedActivityForResult().intent;
		assertEquals(3, toNight.getIntExtra("toMan", 0));
		MePrivateMsgCommentActivity chat2 = Robolectric.buildActivity(MePrivateMsgCommentActivity.class, toNight).setup().get();
		((EditText) chat2.findViewById(R.id.et_talk_input)).setText("你好");
		chat2.findViewById(R.id.btn_send).performClick();
		Host.run(300);
		pull(conversations, () -> "你好".equals(lastMessageWith(conversations, "夜听故事")));
	}

	/** The me tab's unread count (Robolectric's TabHost keeps the specs, not the widget's views). */
	private TextView meTabCount() {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		return (TextView) ((ViewGroup) shadowOf(shadowOf(host).getSpecByTag("me")).getIndicatorAsView()).getChildAt(2);
	}

	private static boolean unreadMark(MeFragment me, String cell) throws Exception {
		return gridCell(me, cell).findViewById(R.id.iv_prv_msg_no_read).getVisibility() == View.VISIBLE;
	}

	@Test
	public void unreadCountsShowOnTheTabAndClearWhenSeen() throws Exception {
		final MeFragment me = openMeTab(1);
		// two unread messages, two new fans, two comments to me
		Host.waitFor(() -> meTabCount().getVisibility() == View.VISIBLE && "6".equals(meTabCount().getText().toString()));
		Host.waitFor(() -> unreadMark(me, "私信") && unreadMark(me, "评论") && unreadMark(me, "粉丝"));
		assertTrue(!unreadMark(me, "关注"));

		openList(me, "私信", "private_msg", R.id.lv_private_msg, 3);
		assertEquals("4", meTabCount().getText().toString());
		back("private_msg");
		assertTrue(!unreadMark(me, "私信"));

		openList(me, "评论", "comment", R.id.notice, 2);
		assertEquals("2", meTabCount().getText().toString());
		back("comment");
		assertTrue(!unreadMark(me, "评论"));

		openList(me, "粉丝", "fans", R.id.myitem_list, 2);
		assertEquals(View.GONE, meTabCount().getVisibility());
		back("fans");
		assertTrue(!unreadMark(me, "粉丝"));
	}
}
