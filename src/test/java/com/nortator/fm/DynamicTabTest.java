/*
 * Drives the app's dynamic tab end to end under Robolectric, talking to the server provided by
 * StubServerRule. Each test saves a login, builds MainActivity, switches to the tab and clicks
 * through its sub-tabs, popups, dialogs and child activities. Network results arrive
 * asynchronously, so every step acts on a view and then polls through Host until the UI or a
 * callback reaches the expected state. Server-side effects are read back through the app's own net
 * classes, whose listeners append the results and then a null sentinel, so waiting on
 * contains(null) marks the answer's arrival. openDynamicTab must run first in each test because it
 * sets the shared field main.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nortator.fm.activity.MainActivity;
import com.nortator.fm.activity.login.LoginActivity;
import com.nortator.fm.activity.login.RegisterActivity;
import com.nortator.fm.activity.dynamic.EditCategoryActivity;
import com.nortator.fm.activity.comment.DynamicCommentActivity;
import com.nortator.fm.activity.setting.FindFriendByTagActivity;
import com.nortator.fm.model.comment.AllCommentBean;
import com.nortator.fm.model.dynamic.DynamicGetUserDynamicBean;
import com.nortator.fm.net.comment.DLObtainCommentNet;
import com.nortator.fm.net.dynamic.DynamicGetGroupNet;
import com.nortator.fm.net.dynamic.DynamicGetUserDynamicNet;
import com.nortator.fm.view.RelayPopupView;
import com.nortator.fm.dialog.SetGroupDialog;
import com.nortator.fm.fragment.dynamic.DynamicFragment;
import com.nortator.fm.model.dynamic.DynamicUserGroupBean;
import com.nortator.fm.utils.Constants;
import com.nortator.fm.model.dynamic.newThing.DynamicNewThingLikeAllBean;
import com.nortator.fm.net.dynamic.DynamicGetNewThingNet;
import com.nortator.fm.utils.ToolUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

/** The dynamic tab: news, subscriptions, attention groups, finding friends, comment and relay. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTabTest {

	/**
	 * JUnit builds this rule for each test; its server's base URL is used below to build the Sina
	 * friend's avatar address.
	 */
	@Rule
	public StubServerRule stub = new StubServerRule();

	/**
	 * Assigned only by openDynamicTab; tabIndicator and the started-activity checks read it, so
	 * each test opens the tab before using them.
	 */
	private MainActivity main;

	/** The seeded users' verify codes (the stand-in's data.json). */
	private static final String[] VERIFY = { "", "v1demo", "v2morning", "v3night", "v4music", "v5reader" };

	/** Signs in as the app keeps it (saved login info), starts the app and opens the dynamic tab. */
	private DynamicFragment openDynamicTab(int uid) throws Exception {
		// a new process: the screen's statics start over
		DynamicFragment.tab = "全部关注";
		// Statics outlive a test within one JVM, so both are set back to their starting values
		// before the activity is built and the fragment first reads them.
		DynamicFragment.isUserGroupLoadComplete = false;
		// uid 0 saves nothing, so the app starts signed out and VERIFY[0] is never read; uid must
		// not exceed 5, the last index of VERIFY.
		if (uid > 0) {
			// The verify code is picked by uid and the nickname is derived from it; for example,
			// uid 3 saves "v3night" and "nick3".
			ToolUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), uid, VERIFY[uid], "old", "nick" + uid, "");
		}
		// setup() takes the activity through create, start and resume, so the TabHost and its
		// fragments exist before any tab is selected.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.selectFirstTab(main);
		// The first tab is selected and run before switching to index 3, the tab whose fragment is
		// then looked up by the tag "dynamic".
		Host.run(300);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// This run lets the fragment create its view and start its requests; callers still poll
		// for list contents afterwards.
		Host.run(500);
		return (DynamicFragment) main.getSupportFragmentManager().findFragmentByTag("dynamic");
	}

	/** Waits until the list has n rows; tells how many it has if it never does. */
	private static void waitCount(final ListView list, final int n) throws Exception {
		// If Host.waitFor gives up with an AssertionError, that error is replaced by one giving
		// the real count, e.g. "the list has 3 rows, not 4"; the original is not kept as a cause.
		try {
			Host.waitFor(() -> count(list) == n);
		} catch (AssertionError e) {
			throw new AssertionError("the list has " + count(list) + " rows, not " + n);
		}
	}

	private static int count(ListView list) {
		// Only data rows are counted: the adapter's count includes headers and footers, so 9 items
		// with one header and one footer give 7. A list with no adapter yet counts as 0, so waits
		// can start before the first load.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view the list shows for item i (laid out by the host's looper). */
	private static View row(ListView list, int i) throws Exception {
		// ListView positions include header views, so item i sits at i plus the header count.
		final int position = list.getHeaderViewsCount() + i;
		// An off-screen position is scrolled in with setSelection; positions already visible are
		// left alone so the list does not jump.
		if (list.getFirstVisiblePosition() > position || list.getLastVisiblePosition() < position) {
			list.setSelection(position);
		}
		// The wait covers layout as well as scrolling; the child index is the position minus the
		// first visible one, so position 5 with first visible 3 is child 2.
		Host.waitFor(() -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position
				&& list.getChildAt(position - list.getFirstVisiblePosition()) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static ListView optionList() {
		// Only the newest AlertDialog Robolectric recorded is read, so this must follow the click
		// that opened the list dialog.
		return ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
	}

	/** Index of the item with this label in the latest list dialog. */
	private static int option(String label) {
		ListView options = optionList();
		// Items are matched by their String.valueOf text; the first match wins, and no match fails
		// with the label.
		for (int i = 0; i < options.getAdapter().getCount(); i++) {
			if (label.equals(String.valueOf(options.getAdapter().getItem(i)))) {
				return i;
			}
		}
		throw new AssertionError("no option " + label);
	}

	/** The tab's indicator (Robolectric's TabHost keeps the specs, not the widget's views). */
	private static ViewGroup tabIndicator(MainActivity main, String tag) {
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		// The indicator is reached through the shadow of the TabHost and then the shadow of the
		// spec; callers index its children, child 3 being checked for the dynamic tab's dot.
		return (ViewGroup) shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView();
	}

	@Test
	public void newsOfFollowedUsersShowAndOneIsDeleted() throws Exception {
		// Signed in as user 1, the news sub-tab tab_b must show its unread marker before it is
		// opened and hide it once clicked.
		DynamicFragment dynamic = openDynamicTab(1);
		// the unread tips: the news sub-tab and the dynamic tab show their dot
		Host.waitFor(() -> dynamic.getView().findViewById(R.id.tab_b_no_read).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabIndicator(main, "dynamic").getChildAt(3).getVisibility());

		dynamic.getView().findViewById(R.id.tab_b).performClick();
		final ListView list = (ListView) dynamic.getView().findViewById(R.id.new_somthing);
		Host.waitFor(() -> count(list) > 0);
		// The count before deleting, so the delete can be checked as exactly one row fewer both in
		// the list and on the server.
		int before = count(list);
		assertEquals(View.GONE, dynamic.getView().findViewById(R.id.tab_b_no_read).getVisibility());
		TextView who = (TextView) row(list, 0).findViewById(R.id.txt_careone_username);
		assertTrue(who.getText().length() > 0);

		// Clicking a news row opens a list dialog of actions; the delete item is picked by label,
		// not position.
		row(list, 0).performClick();
		shadowOf(optionList()).performItemClick(option("删除"));
		Host.waitFor(() -> count(list) == before - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// gone on the server too
		final ArrayList<DynamicNewThingLikeAllBean> again = new ArrayList<DynamicNewThingLikeAllBean>();
		// The listener appends a null after the items, so the wait can tell an empty success from
		// no answer yet; the failure callback adds nothing, leaving the wait unmet.
		DynamicGetNewThingNet net = new DynamicGetNewThingNet();
		net.setListener(new DynamicGetNewThingNet.OnDynamicGetNewThingListener() {
			public void requestDetailDataSuccess(ArrayList<DynamicNewThingLikeAllBean> l) {
				again.addAll(l);
				again.add(null);
			}

			public void requestDetailDataFailure(int code) {
			}
		});
		net.getDetailData(1, 1, 30);
		Host.waitFor(() -> again.contains(null));
		// size() - 1 discounts the sentinel: with before = 5, four items plus the null give size
		// 5.
		assertEquals(before - 1, again.size() - 1);
	}

	@Test
	public void subscribedAlbumsShowTheirNewSounds() throws Exception {
		DynamicFragment dynamic = openDynamicTab(1);
		dynamic.getView().findViewById(R.id.tab_c).performClick();
		final ListView list = (ListView) dynamic.getView().findViewById(R.id.myitem_list);
		// User 1 must have exactly two subscribed albums; row 0 is the album updated after
		// subscribing, so its name, update badge and last-update text are checked.
		waitCount(list, 2);
		// album 1001 was updated after user 1 subscribed: its update badge shows
		assertEquals("清晨的声音", ((TextView) row(list, 0).findViewById(R.id.album_name)).getText().toString());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_update).getVisibility());
		assertEquals("最后更新时间  2025-12-06", ((TextView) row(list, 0).findViewById(R.id.album_update)).getText().toString());
	}

	@Test
	public void signedOutTheTabOffersSignInAndRegistration() throws Exception {
		// With no saved login the tab shows its signed-out layout: vp_dynamic is absent, and the
		// login and registration buttons each start their activity.
		DynamicFragment dynamic = openDynamicTab(0);
		assertEquals(null, dynamic.getView().findViewById(R.id.vp_dynamic));
		dynamic.getView().findViewById(R.id.login).performClick();
		// getNextStartedActivity removes the intent it returns, so the second check sees only the
		// start caused by the registration click.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		dynamic.getView().findViewById(R.id.mobile_registe).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void attentionByGroupAndGroupsAddedRenamedDeleted() throws Exception {
		final DynamicFragment dynamic = openDynamicTab(1);
		final ListView list = (ListView) dynamic.getView().findViewById(R.id.pullToRefreshExpandableListView);
		// The attention list loads asynchronously, so its seven rows are awaited before the group
		// popup is opened.
		waitCount(list, 7); // sounds and relays of users 2 and 3

		// the group popup: 全部分组, 未分组, 情感 (user 2), 故事 (user 3)
		dynamic.getView().findViewById(R.id.tab_a).performClick();
		// The group selector is a PopupWindow shown by tab_a; its list fills once groups load,
		// hence the wait for four entries.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final ListView groups = (ListView) popup.getContentView().findViewById(R.id.listView);
		Host.waitFor(() -> groups.getAdapter().getCount() == 4);
		// Position 2 follows the two fixed entries, so it picks 情感; the tab title changes to it
		// and the list narrows to user 2's items.
		shadowOf(groups).performItemClick(2);
		assertEquals("情感", ((TextView) dynamic.getView().findViewById(R.id.tab_a)).getText().toString());
		waitCount(list, 4); // user 2's three sounds and one relay

		// edit the groups: rename 故事, delete 情感, add one
		dynamic.getView().findViewById(R.id.tab_a).performClick();
		// edit_tv starts EditCategoryActivity for a result; Robolectric only records the start, so
		// the editor is built by hand from the recorded intent.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_tv).performClick();
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		EditCategoryActivity editor = Robolectric.buildActivity(EditCategoryActivity.class, edit).setup().get();
		View done = editor.findViewById(R.id.next_img);
		final LinearLayout rows = (LinearLayout) editor.findViewById(R.id.item_container);
		// The editor shows the two named groups as rows 0 and 1 and a last row that adds one,
		// giving three children.
		Host.waitFor(() -> rows.getChildCount() == 3);
		((EditText) rows.getChildAt(1).findViewById(R.id.edittext)).setText("夜听");
		// Row 1 is renamed before row 0 is deleted because the delete shifts later rows up one
		// index.
		rows.getChildAt(0).findViewById(R.id.imageview).performClick();
		// Clicking the last (add) row after one delete brings the count back to three.
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		assertEquals(3, rows.getChildCount());
		// next_img saves the edit and finishes the editor; its result intent is then delivered by
		// hand below.
		done.performClick();
		assertTrue(editor.isFinishing());

		// The result reaches MainActivity with request code Constants.DYNAMIC; the same popup
		// adapter is then polled until it shows the renamed group at 2 and the new default-named
		// group at 3.
		shadowOf(main).receiveResult(edit, Constants.DYNAMIC, shadowOf(editor).getResultIntent());
		Host.waitFor(() -> groups.getAdapter().getCount() == 4
				&& "夜听".equals(((DynamicUserGroupBean) groups.getAdapter().getItem(2)).getGroup_name()));
		assertEquals("未命名", ((DynamicUserGroupBean) groups.getAdapter().getItem(3)).getGroup_name());
	}

	@Test
	public void deletingEveryGroupDeletesThemOnTheServer() throws Exception {
		final DynamicFragment dynamic = openDynamicTab(1);
		dynamic.getView().findViewById(R.id.tab_a).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_tv).performClick();
		EditCategoryActivity editor = Robolectric.buildActivity(EditCategoryActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		final LinearLayout rows = (LinearLayout) editor.findViewById(R.id.item_container);
		Host.waitFor(() -> rows.getChildCount() == 3);
		// Row 0 is deleted twice: after the first delete the second named group moves up to index
		// 0, so both go.
		rows.getChildAt(0).findViewById(R.id.imageview).performClick();
		rows.getChildAt(0).findViewById(R.id.imageview).performClick();
		editor.findViewById(R.id.next_img).performClick();
		assertTrue(editor.isFinishing());
		// The run lets the delete requests finish before the server's groups are read back, and
		// only "未分组" must remain.
		Host.run(500);
		assertEquals(Arrays.asList("未分组"), serverGroups());
	}

	/** Index of the list item whose view shows this text in the given view id. */
	private static int rowWith(ListView list, int id, String text) throws Exception {
		// Every data row is scanned through row(), which scrolls each into view; the first row
		// whose view with that id shows the text wins.
		for (int i = 0; i < count(list); i++) {
			if (text.equals(((TextView) row(list, i).findViewById(id)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}

	@Test
	public void findFriendsFollowOneIntoAGroupAndUnfollow() throws Exception {
		final DynamicFragment dynamic = openDynamicTab(1);
		dynamic.getView().findViewById(R.id.iv_add_friend).performClick();
		Host.run(300);
		// The add-friend button shows a fragment tagged "find_frend"; the run lets the transaction
		// commit before the lookup.
		Fragment find = main.getSupportFragmentManager().findFragmentByTag("find_frend");
		final ListView friends = (ListView) find.getView().findViewById(R.id.findfriend_list);
		// common friends (users 5 and 4, followed by user 2) then recommended users (5), each under a title row
		waitCount(friends, 5);
		// The row is found by station name, and its view is kept to click follow and, later,
		// unfollow.
		View reader = row(friends, rowWith(friends, R.id.station_name, "读书人"));

		// follow into the group 情感 (SetGroupDialog)
		reader.findViewById(R.id.concern_btn).performClick();
		// The follow click opens a SetGroupDialog asynchronously, so the test waits until it is
		// the latest dialog.
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetGroupDialog);
		Dialog groups = ShadowDialog.getLatestDialog();
		ListView groupList = (ListView) groups.findViewById(R.id.listview);
		// Each group row named 情感 is clicked, selecting it before ok confirms the follow.
		for (int i = 0; i < groupList.getAdapter().getCount(); i++) {
			if ("情感".equals(((DynamicUserGroupBean) groupList.getAdapter().getItem(i)).getGroup_name())) {
				groupList.getAdapter().getView(i, null, groupList).performClick(); // the dialog's rows are not laid out here
			}
		}
		groups.findViewById(R.id.ok).performClick();
		Host.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		// seen in attention: the group 情感 now has user 5's two sounds too
		final ListView attention = (ListView) dynamic.getView().findViewById(R.id.pullToRefreshExpandableListView);
		// The popup is opened again, and position 2 is still 情感.
		dynamic.getView().findViewById(R.id.tab_a).performClick();
		ListView popupGroups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		shadowOf(popupGroups).performItemClick(2);
		// With user 5 added, 情感 holds six items: user 2's four plus user 5's two.
		waitCount(attention, 6);

		// unfollow
		reader.findViewById(R.id.concern_btn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Unfollowing first asks for confirmation; after its positive button and the toast, 情感 is
		// reselected and falls back to user 2's four items.
		Host.waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(popupGroups).performItemClick(2);
		waitCount(attention, 4);
	}

	@Test
	public void findFriendsInPhoneContactsAndSina() throws Exception {
		// A cursor with the display-name and number columns is registered for the phone content
		// URI, so the phone finder reads exactly these two contacts.
		RoboCursor contacts = new RoboCursor();
		contacts.setColumnNames(Arrays.asList(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER));
		contacts.setResults(new Object[][] { { "张三", "13900000001" }, { "李四", "13900000002" } });
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts);
		ArrayList<HashMap<String, Object>> sina = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> friend = new HashMap<String, Object>();
		friend.put("name", "微博好友");
		friend.put("profile_image_url", stub.server.baseUrl() + "/files/sina1.png");
		sina.add(friend);
		// One Sina friend, with a name and an avatar URL on the rule's server, is handed to
		// Platform.setFriends before the app starts.
		Platform.setFriends(SinaWeibo.NAME, sina);

		DynamicFragment dynamic = openDynamicTab(1);
		dynamic.getView().findViewById(R.id.iv_add_friend).performClick();
		Host.run(300);
		Fragment find = main.getSupportFragmentManager().findFragmentByTag("find_frend");

		ListView friends = (ListView) find.getView().findViewById(R.id.findfriend_list);
		// The phone and Sina entries live in the friend list's header views, found by id among its
		// laid-out children.
		findIn(friends, R.id.rl_findFriend_phone).performClick();
		Intent phone = shadowOf(main).getNextStartedActivity();
		// The "tag" extra selects the finder's source: 2 for phone contacts here, 3 for Sina
		// below.
		assertEquals(2, phone.getIntExtra("tag", 0));
		FindFriendByTagActivity byPhone = Robolectric.buildActivity(FindFriendByTagActivity.class, phone).setup().get();
		final ListView phoneList = (ListView) byPhone.findViewById(R.id.noregister_list);
		waitCount(phoneList, 2);
		assertEquals("张三", ((TextView) row(phoneList, 0).findViewById(R.id.noregister_name)).getText().toString());
		// invite: the messaging app opens with the contact's number
		row(phoneList, 0).findViewById(R.id.isinvite_btn).performClick();
		// Inviting starts an ACTION_VIEW intent whose smsto: URI carries the first contact's
		// number.
		Intent sms = shadowOf(byPhone).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("smsto:13900000001", sms.getData().toString());

		// Sina: not bound yet, so the account is authorised and bound first
		findIn(friends, R.id.rl_findFriend_sina).performClick();
		// The Sina account is authorised and bound asynchronously before the finder starts, so the
		// test peeks, which does not consume, until a start is recorded.
		Host.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent weibo = shadowOf(main).getNextStartedActivity();
		assertEquals(3, weibo.getIntExtra("tag", 0));
		FindFriendByTagActivity bySina = Robolectric.buildActivity(FindFriendByTagActivity.class, weibo).setup().get();
		final ListView sinaList = (ListView) bySina.findViewById(R.id.noregister_list);
		waitCount(sinaList, 1);
		assertEquals("微博好友", ((TextView) row(sinaList, 0).findViewById(R.id.noregister_name)).getText().toString());
	}

	/** A view of the list's header (headers are laid out only when scrolled in). */
	private static View findIn(ListView list, int id) {
		// Only children currently attached are searched, so a header scrolled out of view is not
		// found and the lookup fails with its id.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no view " + id);
	}

	@Test
	public void commentOnANewsItemAndRelayIt() throws Exception {
		DynamicFragment dynamic = openDynamicTab(1);
		dynamic.getView().findViewById(R.id.tab_b).performClick();
		final ListView list = (ListView) dynamic.getView().findViewById(R.id.new_somthing);
		Host.waitFor(() -> count(list) > 0);
		// a comment entry (user 3 on sound 10, 录得不错): reply to it
		row(list, rowWith(list, R.id.txt_comment, "录得不错")).performClick();
		shadowOf(optionList()).performItemClick(option("回复"));
		Intent reply = shadowOf(main).getNextStartedActivity();
		assertEquals(10, reply.getIntExtra("sound_id", 0));
		DynamicCommentActivity comment = Robolectric.buildActivity(DynamicCommentActivity.class, reply).setup().get();
		EditText text = (EditText) comment.findViewById(R.id.et_send_comment);
		// The reply box is prefilled with a "回复@" prefix; clearing it and sending shows the
		// empty-comment toast and keeps the activity open.
		assertTrue(text.getText().toString().startsWith("回复@"));
		text.setText("");
		comment.findViewById(R.id.next_img).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!comment.isFinishing());
		text.setText("回复@夜听故事:谢谢收听");
		comment.findViewById(R.id.next_img).performClick();
		// A non-empty reply finishes the activity at once, and the success toast follows once the
		// request returns.
		assertTrue(comment.isFinishing());
		Host.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		final ArrayList<String> comments = new ArrayList<String>();
		// The comments of sound 10 are read back through DLObtainCommentNet, again ending with a
		// null sentinel.
		DLObtainCommentNet read = new DLObtainCommentNet();
		read.setListener(new DLObtainCommentNet.OnObtainCommentListener() {
			public void requestCommentSuccess(List<AllCommentBean> l, int page) {
				for (AllCommentBean c : l) {
					comments.add(c.getContent());
				}
				comments.add(null);
			}

			public void requestCommentFailure(int code) {
			}
		});
		read.getCommentContent(10, 1, 1, 30);
		Host.waitFor(() -> comments.contains(null));
		assertTrue(comments.contains("回复@夜听故事:谢谢收听"));

		// relay sound 4 of user 3 with an emoji and a note, as the sound lists open the relay popup
		new RelayPopupView(main, list).createRelayPopupView(4, 3, "悬疑档案 第一集", "");
		// RelayPopupView is built directly with sound 4, user 3 and its title, the way the sound
		// lists open it; its popup is then the newest one.
		final View relay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		relay.findViewById(R.id.select_expression).performClick();
		// The emoji grid only appears after select_expression, hence the wait; clicking item 0
		// puts an emoji into the note.
		Host.waitFor(() -> relay.findViewById(R.id.gv_emoji_container) != null);
		GridView emoji = (GridView) relay.findViewById(R.id.gv_emoji_container);
		shadowOf(emoji).performItemClick(0);
		EditText note = (EditText) relay.findViewById(R.id.comment_body);
		assertTrue(note.getText().length() > 0);
		note.append("好听");
		// The expected note is trimmed, and that exact text is what user 3's relay must carry.
		final String sent = note.getText().toString().trim();
		relay.findViewById(R.id.send_comment).performClick();
		Host.waitFor(() -> "转采成功".equals(ShadowToast.getTextOfLatestToast()));

		// user 3 is a fan of user 1 and sees the relay with its note
		final ArrayList<DynamicGetUserDynamicBean> seen = new ArrayList<DynamicGetUserDynamicBean>();
		// User 3's dynamics are read back; the loop ORs over every item, skipping the null
		// sentinel and items without a relay.
		DynamicGetUserDynamicNet trends = new DynamicGetUserDynamicNet();
		trends.setListener(new DynamicGetUserDynamicNet.OnDynamicGetUserDynamicListener() {
			public void requestDetailDataSuccess(ArrayList<DynamicGetUserDynamicBean> l, int count) {
				seen.addAll(l);
				seen.add(null);
			}

			public void requestDetailDataFailure(int statusCode) {
			}
		});
		trends.getDetailData(3, 1, 30);
		Host.waitFor(() -> seen.contains(null));
		boolean found = false;
		for (DynamicGetUserDynamicBean b : seen) {
			found |= b != null && b.getRelay() != null && sent.equals(b.getRelay().getNote());
		}
		assertTrue(found);
	}

	/** Types a name into the latest create-group dialog and confirms it. */
	private static void createGroup(String name) throws Exception {
		// The newest AlertDialog must be the create-group prompt, whose custom view is the
		// EditText; the run after the positive button lets its toast or request proceed.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText(name);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.run(100);
	}

	/** The user's groups as the server now has them, read through the app's own net class. */
	private static ArrayList<String> serverGroups() throws Exception {
		// The null sentinel is removed before returning, so callers get only names, and an empty
		// list if the user has no groups.
		final ArrayList<String> names = new ArrayList<String>();
		DynamicGetGroupNet net = new DynamicGetGroupNet();
		net.setListener(new DynamicGetGroupNet.OnDynamicGetGroupListener() {
			public void getUserGroupSuccess(ArrayList<DynamicUserGroupBean> list) {
				for (DynamicUserGroupBean g : list) {
					names.add(g.getGroup_name());
				}
				names.add(null);
			}

			public void getUserGroupFailure(int statusCode) {
			}
		});
		// Groups are read for id 1, the user every test here signs in as.
		net.getDetailData(1);
		Host.waitFor(() -> names.contains(null));
		names.remove(null);
		return names;
	}

	@Test
	public void groupNamesMustBeNonEmptyAndUnique() throws Exception {
		final DynamicFragment dynamic = openDynamicTab(1);
		// editing: a repeated name keeps the editor open and marks the row
		dynamic.getView().findViewById(R.id.tab_a).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_tv).performClick();
		EditCategoryActivity editor = Robolectric.buildActivity(EditCategoryActivity.class,
				shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		final LinearLayout rows = (LinearLayout) editor.findViewById(R.id.item_container);
		Host.waitFor(() -> rows.getChildCount() == 3);
		((EditText) rows.getChildAt(1).findViewById(R.id.edittext)).setText("情感");
		editor.findViewById(R.id.next_img).performClick();
		assertTrue(!editor.isFinishing());
		assertEquals("分组名称重复", ((TextView) rows.getChildAt(1).findViewById(R.id.textview)).getText().toString());
		assertEquals(Arrays.asList("未分组", "情感", "故事"), serverGroups());

		// following: a new group must have a name not taken yet
		dynamic.getView().findViewById(R.id.iv_add_friend).performClick();
		Host.run(300);
		final ListView friends = (ListView) main.getSupportFragmentManager().findFragmentByTag("find_frend").getView()
				.findViewById(R.id.findfriend_list);
		waitCount(friends, 5);
		// 音乐小站 is followed this time, and the create_group button of its SetGroupDialog opens the
		// name prompt filled by createGroup.
		row(friends, rowWith(friends, R.id.station_name, "音乐小站")).findViewById(R.id.concern_btn).performClick();
		Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SetGroupDialog);
		Dialog groups = ShadowDialog.getLatestDialog();
		groups.findViewById(R.id.create_group).performClick();
		// A name of only spaces and an existing name are each refused with their toast; only the
		// third name reaches the server.
		createGroup("  ");
		assertEquals("组名不能为空哦", ShadowToast.getTextOfLatestToast());
		groups.findViewById(R.id.create_group).performClick();
		createGroup("故事");
		assertEquals("组名已经存在", ShadowToast.getTextOfLatestToast());
		groups.findViewById(R.id.create_group).performClick();
		createGroup("新朋友");
		// serverGroups runs inside the wait, so the server is asked again on each poll until the
		// new group appears.
		Host.waitFor(() -> serverGroups().contains("新朋友"));
		// the new group is selected: the user is followed into it
		groups.findViewById(R.id.ok).performClick();
		Host.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		// back to the tab (the tab resumes and reloads its groups), the new group holds user 4
		main.getSupportFragmentManager().findFragmentByTag("find_frend").getView().findViewById(R.id.back_img).performClick();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(0);
		tabs.setCurrentTab(3);
		Host.run(300);
		dynamic.getView().findViewById(R.id.tab_a).performClick();
		final ListView popupGroups = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listView);
		Host.waitFor(() -> popupGroups.getAdapter().getCount() == 5);
		shadowOf(popupGroups).performItemClick(4);
		final ListView attention = (ListView) dynamic.getView().findViewById(R.id.pullToRefreshExpandableListView);
		waitCount(attention, 2); // user 4's two sounds
	}
}
