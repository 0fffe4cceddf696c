/*
 * Calls the app's net classes directly, outside any screen, against the stub server and checks
 * what their listeners receive. Each test gives every net object a listener that appends to one
 * shared list. After each call it waits for the list to grow by one, so results line up in call
 * order. The first test pages through an album's sounds and then asks for an unknown album. The
 * second makes the same follow twice, then reads the follower's follow list and the followed
 * user's fans.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;

import com.nortator.fm.model.album.DLAlbumSoundListBean;
import com.nortator.fm.model.me.MeAttentionBean;
import com.nortator.fm.model.me.MeFansBean;
import com.nortator.fm.net.album.DLAlbumSoundListNet;
import com.nortator.fm.net.follow.FollowNet;
import com.nortator.fm.net.me.MeAttentionNet;
import com.nortator.fm.net.me.MeFansNet;
import com.nortator.fm.utils.Constants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own net classes against the server stand-in, through the proxy setting: a list and a
 * write with the reads that show it. (Sign-in: AppStartTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ServerStandInTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void albumSoundListIsTheAlbumsOwnPagedAsAsked() throws Exception {
		// Each callback adds one entry, success or failure, so the size counts finished requests.
		final List<String> pages = new ArrayList<String>();
		DLAlbumSoundListNet net = new DLAlbumSoundListNet();
		net.setListener(new DLAlbumSoundListNet.OnAlbumSoundListListener() {
			public void requestSoundListSuccess(List<DLAlbumSoundListBean> listSoundBean) {
				StringBuilder ids = new StringBuilder();
				for (DLAlbumSoundListBean b : listSoundBean) {
					// Ids are joined with commas and no spaces, so a page reads as one list
					// element, for example 1,2.
					ids.append(ids.length() == 0 ? "" : ",").append(b.getId());
				}
				pages.add(ids.toString());
			}

			public void requestSoundListFailure(int errorCode) {
				pages.add("error " + errorCode);
			}
		});
		// album 1001 holds sounds 1, 2, 3; album 1002 holds 4, 5
		net.getSoundListData(1001, 0, 0, 0, 1, 2);
		Host.waitFor(() -> pages.size() == 1);
		net.getSoundListData(1001, 0, 0, 0, 2, 2);
		Host.waitFor(() -> pages.size() == 2);
		net.getSoundListData(1002, 0, 0, 0, 1, 20);
		Host.waitFor(() -> pages.size() == 3);
		net.getSoundListData(4242, 0, 0, 0, 1, 20);
		Host.waitFor(() -> pages.size() == 4);
		// List.toString puts ", " between entries, which is how the pages 1,2 and 3 come out as
		// "1,2, 3".
		assertEquals("[1,2, 3, 4,5, error 404]", pages.toString());
	}

	@Test
	public void aFollowShowsInTheFollowersStarsAndTheStarsFans() throws Exception {
		final List<Object> results = new ArrayList<Object>();
		FollowNet follow = new FollowNet();
		follow.setListener(new FollowNet.OnFollowListener() {
			public void requestFollowDetailDataSuccess(boolean is) {
				results.add("followed");
			}

			public void requestDetailDataFailure(int statusCode, String msg) {
				results.add("refused " + statusCode);
			}
		});
		MeAttentionNet stars = new MeAttentionNet();
		stars.setListener(new MeAttentionNet.OnMeAttentionListener() {
			public void requestDetailDataSuccess(ArrayList<MeAttentionBean> list) {
				results.add(ids(list));
			}

			public void requestDetailDataFailure(int statusCode) {
				results.add("stars failed " + statusCode);
			}
		});
		MeFansNet fans = new MeFansNet();
		fans.setListener(new MeFansNet.OnMeFansListener() {
			public void requestDetailDataSuccess(ArrayList<MeFansBean> list) {
				results.add(ids(list));
			}

			public void requestDetailDataFailure(int errorCode) {
				results.add("fans failed " + errorCode);
			}
		});

		// user 1 follows 2 and 3; user 4's fans are user 2
		follow.getDetailData(1, 4, 301);
		Host.waitFor(() -> results.size() == 1);
		// Repeating the same follow ends in the failure callback with Constants.REQUEST_FAIL, and
		// the fans read below list user 1 only once.
		follow.getDetailData(1, 4, 301);
		Host.waitFor(() -> results.size() == 2);
		// User 1's follow list now ends with 4, after the seeded 2 and 3.
		stars.getDetailData(1, 1, 1, 20);
		Host.waitFor(() -> results.size() == 3);
		// User 4's fans are the seeded 2, then 1 from the follow above.
		fans.getDetailData(4, 1, 1, 20);
		Host.waitFor(() -> results.size() == 4);

		assertEquals("followed", results.get(0));
		assertEquals("refused " + Constants.REQUEST_FAIL, results.get(1));
		assertEquals("[2, 3, 4]", results.get(2));
		assertEquals("[2, 1]", results.get(3));
	}

	/**
	 * Accepts MeFansBean and its subtypes, so the same helper serves the MeAttentionBean list,
	 * which the call with the follow list shows extends MeFansBean.
	 */
	private static String ids(List<? extends MeFansBean> list) {
		List<Integer> ids = new ArrayList<Integer>();
		for (MeFansBean b : list) {
			ids.add(b.getId());
		}
		return ids.toString();
	}
}
