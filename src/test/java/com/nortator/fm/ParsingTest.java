/*
 * Checks that the app's JSON parsing reads the stub server's answers as the screens expect, for
 * home album groups, focus images, sound details, host intros and search results. Two tests hand a
 * fetched JSON object straight to a parser. The others call the app's net classes, whose listeners
 * store each result in an array or list that the test then polls with Host.waitFor. The stub
 * server's data decides every expected value.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nortator.fm.model.FocusImageModelNew;
import com.nortator.fm.model.home.HomeAlbumBean;
import com.nortator.fm.model.search.SearchAlbumBean;
import com.nortator.fm.model.search.SearchGroupBean;
import com.nortator.fm.model.search.SearchParentBean;
import com.nortator.fm.model.search.SearchSoundBean;
import com.nortator.fm.model.sound.SoundInfoDetail;
import com.nortator.fm.net.home.HomeAlbumNet;
import com.nortator.fm.model.radio.DLHostIntroBean;
import com.nortator.fm.net.play.SoundInfoNet;
import com.nortator.fm.net.radio.DLHostIntroNet;
import com.nortator.fm.net.search.DLSearchQueryNet;
import com.nortator.fm.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The parsing rules that the lists, the play page and the search rest on, on the stand-in's answers. */
@RunWith(RobolectricTestRunner.class)
public class ParsingTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	/** The stand-in's answer to a relative path, as the app receives it. */
	private JSONObject fetch(String pathAndQuery) throws Exception {
		// The path is concatenated to apiUrl as it is, so callers pass it with no leading slash,
		// as in "recommend/collect?group=1&device=android".
		HttpURLConnection c = (HttpURLConnection) new URL(stub.server.apiUrl() + pathAndQuery).openConnection();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Copies the body chunk by chunk until read returns -1 at the end of the stream.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		// Decoded as UTF-8 so that Chinese column names and tags compare equal to the literals
		// below.
		return new JSONObject(out.toString("UTF-8"));
	}

	@Test
	public void homeAlbumGroupsKeepColumnsAndTakeTheFirstTagOrNone() throws Exception {
		// parseData is called directly on the fetched object, so this test covers the parsing step
		// and no request of HomeAlbumNet's own.
		ArrayList<HomeAlbumBean> groups = new HomeAlbumNet(null).parseData(fetch("recommend/collect?group=1&device=android"));

		assertEquals(3, groups.size());
		assertEquals("热门专辑", groups.get(0).getColumn());
		assertEquals("精品朗读", groups.get(1).getColumn());
		assertEquals("音乐", groups.get(2).getColumn());
		// 1201 has the tags [治愈]; 1204 has none and shows "无"
		assertEquals(1201, groups.get(0).getmAlbumItemBeanList().get(0).getId());
		assertEquals("治愈", groups.get(0).getmAlbumItemBeanList().get(0).getTag());
		assertEquals(1204, groups.get(1).getmAlbumItemBeanList().get(1).getId());
		assertEquals("无", groups.get(1).getmAlbumItemBeanList().get(1).getTag());
	}

	@Test
	public void focusImagesWithACategoryAreKeptOnlyForAlbumCategories() throws Exception {
		JSONObject response = fetch("recommend/foucs?device=android");
		ArrayList<FocusImageModelNew> all = JsonUtils.JsonFocusImage(response);
		// On the unchanged answer every entry is kept, so the count equals the length of the data
		// array.
		assertEquals(response.getJSONArray("data").length(), all.size());
		assertEquals("有声小说", all.get(3).getCategory_name());

		JSONArray data = response.getJSONArray("data");
		// The response is changed in place and parsed again. Entry 3's category no longer has an
		// album type, so it is dropped. The entries after it shift down one place, which is why
		// kept index 3 must hold all's index 4.
		data.getJSONObject(3).getJSONObject("category").put("type", "sound");
		ArrayList<FocusImageModelNew> kept = JsonUtils.JsonFocusImage(response);
		assertEquals(all.size() - 1, kept.size());
		assertEquals(all.get(4).getId(), kept.get(3).getId());
	}

	@Test
	public void soundInfoReadsAlbumLikeAndLyricAndPassesServerCodesOn() throws Exception {
		// Slot 0 takes a success detail and slot 1 a failure status code, so each wait below
		// watches only the slot its call should fill.
		final Object[] result = new Object[2];
		SoundInfoNet net = new SoundInfoNet();
		net.setListener(new SoundInfoNet.OnSoundInfoListener() {
			public void requestSoundInfoSuccess(SoundInfoDetail soundInfoDetail) {
				result[0] = soundInfoDetail;
			}

			public void requestSoundInfoFailure(int statusCode) {
				result[1] = statusCode;
			}
		});
		// user 3 likes sound 10 of album 1005, whose lyric is empty
		net.getDetailData(10, 3);
		Host.waitFor(() -> result[0] != null);
		SoundInfoDetail detail = (SoundInfoDetail) result[0];
		assertEquals(10, detail.getId());
		assertTrue(detail.isLike());
		assertEquals(1005, detail.getAlbumId());
		assertEquals("我的第一张专辑", detail.getAlbumName());
		assertEquals("无", detail.getLyric());
		assertEquals(1, detail.getUserInfo().getUid());
		assertTrue(detail.getUserInfo().isFollowed());
		assertEquals(1, detail.getTags().size());

		// the same sound for user 2, who neither likes it nor follows its maker
		result[0] = null;
		net.getDetailData(10, 2);
		// This only waits for the second answer because result[0] was cleared first; otherwise the
		// first detail would satisfy it at once.
		Host.waitFor(() -> result[0] != null);
		assertFalse(((SoundInfoDetail) result[0]).isLike());
		assertFalse(((SoundInfoDetail) result[0]).getUserInfo().isFollowed());

		// a sound that isn't there: the server's code reaches the listener as it is
		net.getDetailData(99999, 3);
		// No earlier call set slot 1, so it fills only from this failure.
		Host.waitFor(() -> result[1] != null);
		assertEquals(404, result[1]);
	}

	@Test
	public void hostIntroReadsTheVipBlockOnlyForAVip() throws Exception {
		// Both callbacks append, with null for a failure, so the size counts answers of either
		// kind. Each call is awaited before the next, which keeps index 0 for user 1 and index 1
		// for user 2.
		final List<DLHostIntroBean> hosts = new ArrayList<DLHostIntroBean>();
		DLHostIntroNet net = new DLHostIntroNet();
		net.setListener(new DLHostIntroNet.OnHostIntroListener() {
			public void requestHostIntroSuccess(DLHostIntroBean dlHostIntroBean) {
				hosts.add(dlHostIntroBean);
			}

			public void requestHostIntroFailure(int errorCode) {
				hosts.add(null);
			}
		});
		// user 1 is a plain user, user 2 a vip anchor
		net.getIntro(1, 2);
		Host.waitFor(() -> hosts.size() == 1);
		net.getIntro(2, 1);
		Host.waitFor(() -> hosts.size() == 2);

		// A plain user reads is_vip 1 and isVip false. A vip reads is_vip 2, isVip true and the
		// vip_actor text.
		assertFalse(hosts.get(0).isVip());
		assertEquals(1, hosts.get(0).getIs_vip());
		assertTrue(hosts.get(1).isVip());
		assertEquals(2, hosts.get(1).getIs_vip());
		assertEquals("主播", hosts.get(1).getVip_actor());
	}

	@Test
	public void searchGroupsHaveAHeaderBeforeTheirItemsOnlyWhenFound() throws Exception {
		// A failure adds null, so a later size() on that entry would throw instead of passing.
		final List<List<SearchParentBean>> results = new ArrayList<List<SearchParentBean>>();
		DLSearchQueryNet net = new DLSearchQueryNet();
		net.setListener(new DLSearchQueryNet.OnQueryListener() {
			public void requestQuerySuccess(List<SearchParentBean> bean) {
				results.add(bean);
			}

			public void requestQueryFailure(int errorID) {
				results.add(null);
			}
		});
		// "悬疑": one album, no user, two sounds
		net.getSearchContent(RuntimeEnvironment.getApplication(), "悬疑", "all", "1", 1, 1, 20);
		Host.waitFor(() -> results.size() == 1);
		List<SearchParentBean> list = results.get(0);
		// 5 = collect header + 1 album + sound header + 2 sounds. No user group appears because no
		// user matched.
		assertEquals(5, list.size());
		assertEquals("collect", ((SearchGroupBean) list.get(0)).getGroupType());
		assertEquals(1, ((SearchGroupBean) list.get(0)).getTotal());
		assertEquals(1002, ((SearchAlbumBean) list.get(1)).getId());
		assertEquals("sound", ((SearchGroupBean) list.get(2)).getGroupType());
		assertEquals(2, ((SearchGroupBean) list.get(2)).getTotal());
		// sorted by plays; the first album of a sound is kept
		assertEquals(4, ((SearchSoundBean) list.get(3)).getId());
		assertEquals(1002, ((SearchSoundBean) list.get(3)).getCollect_id());
		assertEquals(5, ((SearchSoundBean) list.get(4)).getId());

		// one kind only: no header
		net.getSearchContent(RuntimeEnvironment.getApplication(), "悬疑", "sound", "1", 1, 1, 20);
		Host.waitFor(() -> results.size() == 2);
		// With the "sound" type only the two sound items come back, and no group header precedes
		// them.
		assertEquals(2, results.get(1).size());
		assertTrue(results.get(1).get(0) instanceof SearchSoundBean);

		// nothing found: an empty list, still a success
		net.getSearchContent(RuntimeEnvironment.getApplication(), "没有这个词", "all", "1", 0, 1, 20);
		Host.waitFor(() -> results.size() == 3);
		// An empty list here, rather than null, shows the success callback ran for a search with
		// no hits.
		assertEquals(0, results.get(2).size());
	}
}
