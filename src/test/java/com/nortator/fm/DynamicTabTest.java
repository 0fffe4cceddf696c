package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The dynamic tab: news, subscriptions, attention groups, finding friends, comment and relay. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTabTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	private MainActivity main;

	/** Signs in as the app keeps it (saved login info), starts the app and opens the dynamic tab. */
	private DynamicFragment openDynamicTab(int uid) throws Exception {
		if (uid > 0) {
			ToolUtil.saveLoginInfo(RuntimeEnvironment.getApplication(), uid, "v" + uid, "old", "nick" + uid, "");
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Host.selectFirstTab(main);
		Host.run(300);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		Host.run(500);
		return (DynamicFragment) main.getSupportFragmentManager().findFragmentByTag("dynamic");
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view the list shows for item i (laid out by the host's looper). */
	private static View row(ListView list, int i) throws Exception {
		Host.waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + i);
		return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
	}

	private static ListView optionList() {
		return ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
	}

	/** Index of the item with this label in the latest list dialog. */
	private static int option(String label) {
		ListView options = optionList();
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
		return (ViewGroup) shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView();
	}

	@Test
	public void newsOfFollowedUsersShowAndOneIsDeleted() throws Exception {
		DynamicFragment dynamic = openDynamicTab(1);
		// the unread tips: the news sub-tab and the dynamic tab show their dot
		Host.waitFor(() -> dynamic.getView().findViewById(R.id.tab_b_no_read).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, tabIndicator(main, "dynamic").getChildAt(3).getVisibility());

		dynamic.getView().findViewById(R.id.tab_b).performClick();
		final ListView list = (ListView) dynamic.getView().findViewById(R.id.new_somthing);
		Host.waitFor(() -> count(list) > 0);
		int before = count(list);
		assertEquals(View.GONE, dynamic.getView().findViewById(R.id.tab_b_no_read).getVisibility());
		TextView who = (TextView) row(list, 0).findViewById(R.id.txt_careone_username);
		assertTrue(who.getText().length() > 0);

		row(list, 0).performClick();
		shadowOf(optionList()).performItemClick(option("删除"));
		Host.waitFor(() -> count(list) == before - 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());

		// gone on the server too
		final ArrayList<DynamicNewThingLikeAllBean> again = new ArrayList<DynamicNewThingLikeAllBean>();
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
		assertEquals(before - 1, again.size() - 1);
	}

	@Test
	public void subscribedAlbumsShowTheirNewSounds() throws Exception {
		DynamicFragment dynamic = openDynamicTab(1);
		dynamic.getView().findViewById(R.id.tab_c).performClick();
		final ListView list = (ListView) dynamic.getView().findViewById(R.id.myitem_list);
		Host.waitFor(() -> count(list) == 2);
		// album 1001 was updated after user 1 subscribed: its update badge shows
		assertEquals("清晨的声音", ((TextView) row(list, 0).findViewById(R.id.album_name)).getText().toString());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.img_update).getVisibility());
		assertEquals("最后更新时间  2025-12-06", ((TextView) row(list, 0).findViewById(R.id.album_update)).getText().toString());
	}

	@Test
	public void signedOutTheTabOffersSignInAndRegistration() throws Exception {
		DynamicFragment dynamic = openDynamicTab(0);
		assertEquals(null, dynamic.getView().findViewById(R.id.vp_dynamic));
		dynamic.getView().findViewById(R.id.login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		dynamic.getView().findViewById(R.id.mobile_registe).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void attentionByGroupAndGroupsAddedRenamedDeleted() throws Exception {
		final DynamicFragment dynamic = openDynamicTab(1);
		final ListView list = (ListView) dynamic.getView().findViewById(R.id.pullToRefreshExpandableListView);
		Host.waitFor(() -> count(list) == 7); // sounds and relays of users 2 and 3

		// the group popup: 全部分组, 未分组, 情感 (user 2), 故事 (user 3)
		dynamic.getView().findViewById(R.id.tab_a).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		final ListView groups = (ListView) popup.getContentView().findViewById(R.id.listView);
		Host.waitFor(() -> groups.getAdapter().getCount() == 4);
		shadowOf(groups).performItemClick(2);
		assertEquals("情感", ((TextView) dynamic.getView().findViewById(R.id.tab_a)).getText().toString());
		Host.waitFor(() -> count(list) == 4); // user 2's three sounds and one relay

		// edit the groups: rename 故事, delete 情感, add one
		dynamic.getView().findViewById(R.id.tab_a).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.edit_tv).performClick();
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		EditCategoryActivity editor = Robolectric.buildActivity(EditCategoryActivity.class, edit).setup().get();
		View done = editor.findViewById(R.id.next_img);
		final LinearLayout rows = (LinearLayout) editor.findViewById(R.id.item_container);
		Host.waitFor(() -> rows.getChildCount() == 3);
		((EditText) rows.getChildAt(1).findViewById(R.id.edittext)).setText("夜听");
		rows.getChildAt(0).findViewById(R.id.imageview).performClick();
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		assertEquals(3, rows.getChildCount());
		done.performClick();
		assertTrue(editor.isFinishing());

		shadowOf(main).receiveResult(edit, Constants.DYNAMIC, shadowOf(editor).getResultIntent());
		Host.waitFor(() -> groups.getAdapter().getCount() == 4
				&& "夜听".equals(((DynamicUserGroupBean) groups.getAdapter().getItem(2)).getGroup_name()));
		assertEquals("未命名", ((DynamicUserGroupBean) groups.getAdapter().getItem(3)).getGroup_name());
	}
}
