/*
 * Checks that Robolectric starts FMApplication from the manifest with its image loader ready, that
 * AccountLoginNet reaches the stub server and reports both a wrong password and a right one
 * through its two callbacks, and that the saved login info and download list read back what was
 * written.
 */
package com.nortator.fm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nortator.fm.application.FMApplication;
import com.nortator.fm.model.login.UserBean;
import com.nortator.fm.net.login.AccountLoginNet;
import com.nortator.fm.utils.FileUtil;
import com.nortator.fm.utils.ToolUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The application, the REST client's way to the server, and the utilities that sign-in rests on. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Rule
	public StubServerRule stub = new StubServerRule();

	@Test
	public void applicationStartsFromTheManifest() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof FMApplication);
		assertSame(RuntimeEnvironment.getApplication(), FMApplication.getInstance());
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("多乐电台", FMApplication.getInstance().getString(R.string.app_name));
	}

	@Test
	public void accountLoginReachesTheServerAndReportsBothOutcomes() throws Exception {
		// result[0] takes the user from a successful login and result[1] the failure message, so
		// each wait knows which callback has fired.
		final Object[] result = new Object[2];
		AccountLoginNet net = new AccountLoginNet();
		net.setListener(new AccountLoginNet.OnAccountLoginListener() {
			public void requestLoginSucess(UserBean userBean) {
				result[0] = userBean;
			}

			public void requestLoginFailure(String msg) {
				result[1] = msg;
			}
		});
		net.getDetailData("demo@nortator.example", "wrong");
		Host.waitFor(() -> result[1] != null);
		assertEquals("账号或密码不正确", result[1]);

		// The same Net object sends the second request; result[1] still holds the earlier failure,
		// so the wait watches result[0].
		net.getDetailData("demo@nortator.example", "123456");
		Host.waitFor(() -> result[0] != null);
		UserBean user = (UserBean) result[0];
		assertEquals(1, user.getUid());
		assertNotNull(user.getNick());
	}

	@Test
	public void loginInfoAndDownloadListSurviveARestart() throws Exception {
		ToolUtil.saveLoginInfo(FMApplication.getInstance(), 7, "v7", "old", "nick7", "http://a/b.png");
		UserBean saved = ToolUtil.getLoginInfo(FMApplication.getInstance());
		assertEquals(7, saved.getUid());
		assertEquals("nick7", saved.getNick());

		// Saving uid 0 with empty strings signs the user out; getLoginInfo then reports uid 0.
		ToolUtil.saveLoginInfo(FMApplication.getInstance(), 0, "", "", "", "");
		assertEquals(0, ToolUtil.getLoginInfo(FMApplication.getInstance()).getUid());

		FileUtil.writeDownloadSoundToSD("[{\"id\":3}]");
		assertEquals("[{\"id\":3}]", FileUtil.getDownloadSoundFromSD());
	}
}
