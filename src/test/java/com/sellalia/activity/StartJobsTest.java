/*
 * Robolectric tests for the app's start and its home tab. The start covers the certify reply,
 * quote and trade addresses, the no-network and upgrade dialogs, and the bottom tabs with their
 * login gates and double-back exit. The home tab covers the grid, the menu saved to preferences,
 * the videos, and the expiry reminders. The relogin tests set the stored login times and send a
 * connectivity broadcast, then check for a silent relogin or for the reconnect prompts. Started
 * activities are checked through AppRun.nextStarted, dialogs through ShadowDialog, and exits
 * through a temporary SecurityManager.
 */
package com.sellalia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.TMenu;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.stubs.CertifyStub;
import com.sellalia.stubs.Stubs;
import com.sellalia.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start (certify, quote login, upgrade check) and the home tab. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	@Test
	public void certifyAddressesAndPassportReachQuoteAndTradeNets() {
		AppRun.startToMain();
		assertEquals(CertifyStub.PASSPORT, AppRun.app().passport);
		// The quote address list must hold exactly one entry, the local quote stub port.
		assertEquals(Arrays.asList("127.0.0.1:" + Stubs.QUOTE_PORT), Arrays.asList(AppRun.app().mAddress_hq));
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		AppRun.loginStock(AppRun.GP_USER, AppRun.GP_PWD);
		assertTrue(AppRun.app().isTradeLogin && AppRun.app().isGpLogin);
		// Trade addresses have the form host:port|label, with one address for each side.
		assertEquals("127.0.0.1:" + Stubs.OPTIONS_TRADE_PORT + "|期权", AppRun.app().mAddress_QQ[0]);
		assertEquals(1, AppRun.app().mAddrNum_QQ);
		assertEquals("127.0.0.1:" + Stubs.STOCK_TRADE_PORT + "|股票", AppRun.app().mAddress_GP[0]);
		assertEquals(1, AppRun.app().mAddrNum_GP);
	}

	@Test
	public void noNetworkShowsConnectionFailed() {
		// The stubs are started directly, because this test launches the splash itself instead of
		// calling startToMain.
		Stubs.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// A null active network makes the device look offline to the splash.
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity splash = AppRun.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000));
		assertEquals("连接失败", dialogText(ShadowDialog.getLatestDialog(), R.id.tv_toast_title));
		// Within 500 ms nothing is started, and the splash stays open behind the dialog.
		assertEquals(null, AppRun.nextStarted(500));
		assertFalse(splash.isFinishing());
	}

	@Test
	public void upgradeDialogCancelGoesOnToMainYesOpensTheUrl() {
		AppRun.startToMain(); // empty field 46: straight to MainActivity
		// The upgrade setting is reset to empty values in the finally block, whether or not an
		// assertion failed.
		CertifyStub.setUpgrade("http://127.0.0.1/new.apk", "有新版本可用");
		try {
			Dialog d = splashUpgradeDialog();
			assertEquals("有新版本可用", dialogText(d, R.id.tv_toast_message));
			// The dialog cannot be dismissed with back, so one of its buttons must be used.
			assertFalse(shadowOf(d).isCancelable());
			d.findViewById(R.id.btn_toast_no).performClick();
			assertStarted(MainActivity.class);
			assertFalse(d.isShowing());

			Dialog again = splashUpgradeDialog();
			// The OK button ends the process through System.exit, which exits turns into a true
			// result.
			assertTrue(exits(again.findViewById(R.id.btn_toast_ok)::performClick));
			// The view intent for the download URL has already been started before the exit.
			Intent view = AppRun.nextStarted(1000);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("http://127.0.0.1/new.apk", view.getDataString());
		} finally {
			CertifyStub.setUpgrade("", "");
		}
	}

	private Dialog splashUpgradeDialog() {
		// The previous dialog is remembered so the wait looks for a new one and not one left from
		// startToMain.
		Dialog before = ShadowDialog.getLatestDialog();
		AppRun.launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != before, 20000));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("版本更新", dialogText(d, R.id.tv_toast_title));
		return d;
	}

	@Test
	public void bottomTabsTradeLoginFirstAndBackTwiceExits() {
		MainActivity main = AppRun.startToMain();
		RadioGroup bar = main.findViewById(R.id.rl_btm);
		StringBuilder titles = new StringBuilder();
		// Every title is followed by a comma, which is why the expected string ends with one.
		for (int i = 0; i < bar.getChildCount(); i++) titles.append(((RadioButton) bar.getChildAt(i)).getText()).append(',');
		assertEquals("首页,自选,行情,交易,设置,", titles.toString());
		assertTrue(main.mFragments.get(0).isVisible());
		tab(bar, 2);
		assertTrue(main.mFragments.get(2).isVisible() && main.mFragments.get(0).isHidden());

		// the trade tab asks for the options login first; cancelling re-checks the tab before
		tab(bar, 3);
		Intent login = assertStarted(LoginForQQActivity.class);
		// The login screen is started with from_which_page 9.
		assertEquals(9, login.getIntExtra("from_which_page", -1));
		// Cancelling is delivered by hand as RESULT_CANCELED with no data.
		shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null);
		AppRun.waitFor(() -> true, 100);
		// The radio buttons' ids equal their indexes, so 2 means the market tab is checked again
		// and the trade fragment was never added.
		assertEquals(2, bar.getCheckedRadioButtonId());
		assertFalse(main.mFragments.get(3).isAdded());

		// logging in on that screen comes back RESULT_OK and shows the trade tab
		tab(bar, 3);
		login = assertStarted(LoginForQQActivity.class);
		LoginForQQActivity qq = AppRun.launch(LoginForQQActivity.class, login);
		submit(qq, AppRun.QQ_USER, AppRun.QQ_PWD);
		assertTrue(AppRun.waitFor(() -> AppRun.app().isTradeLogin, 20000));
		assertEquals(Activity.RESULT_OK, shadowOf(qq).getResultCode());
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, null);
		AppRun.waitFor(() -> true, 100);
		assertTrue(main.mFragments.get(3).isVisible() && main.mFragments.get(2).isHidden());

		// with the stock side picked, the trade tab asks for the stock login
		tab(bar, 0);
		main.checkedTradeIndex(3, 1);
		assertEquals(9, assertStarted(LoginForGPActivity.class).getIntExtra("from_which_page", -1));

		// The first back press only shows the warning toast.
		assertFalse(exits(main::onBackPressed));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// The toast is cleared after the sleep so that the next assertion sees a new toast and not
		// the old one.
		sleep(2100); // a second press after 2 s only warns again
		ShadowToast.reset();
		assertFalse(exits(main::onBackPressed));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// A third press right after the second ends the process.
		assertTrue(exits(main::onBackPressed));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeGridOpensScreensAndMenuIsSaved() {
		MainActivity main = AppRun.startToMain();
		GridView grid = main.mFragments.get(0).getView().findViewById(R.id.view_menu).findViewById(R.id.gv_menu);
		// Before the logins, entries 3 and 4 open the stock and options login screens with
		// from_which_page 14 and 13. After the logins, the same entries open TradeActivity with
		// trade_index 1 and 0.
		assertEquals(6, grid.getAdapter().getCount());
		clickItem(grid, 0);
		assertStarted(TxbjActivity.class);
		clickItem(grid, 1);
		assertStarted(HybjActivity.class);
		clickItem(grid, 2);
		assertStarted(MyChooseActivity.class);
		clickItem(grid, 3);
		assertEquals(14, assertStarted(LoginForGPActivity.class).getIntExtra("from_which_page", -1));
		clickItem(grid, 4);
		assertEquals(13, assertStarted(LoginForQQActivity.class).getIntExtra("from_which_page", -1));
		AppRun.loginStock(AppRun.GP_USER, AppRun.GP_PWD);
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		clickItem(grid, 3);
		assertEquals(1, assertStarted(TradeActivity.class).getIntExtra("trade_index", -1));
		clickItem(grid, 4);
		assertEquals(0, assertStarted(TradeActivity.class).getIntExtra("trade_index", -1));

		// 145/26 then 145/36: the option menu with the underlyings' names, saved as txbj_menu
		assertTrue(AppRun.waitFor(() -> !AppRun.app().spUtils.getString("txbj_menu").isEmpty(), 10000));
		// The saved JSON parses back into TMenu, and every entry must carry at least one date.
		TMenu menu = new Gson().fromJson(AppRun.app().spUtils.getString("txbj_menu"), TMenu.class);
		assertFalse(menu.menuList.isEmpty());
		StringBuilder names = new StringBuilder();
		for (TypeTmenu t : menu.menuList) {
			assertFalse(t.dateList.isEmpty());
			names.append(t.name).append(',');
		}
		assertTrue(names.toString(), names.toString().contains("50ETF"));
	}

	@Test
	public void homeVideoPages() throws Exception {
		MainActivity main = AppRun.startToMain();
		View video = main.mFragments.get(0).getView().findViewById(R.id.view_video);
		ViewPager pager = video.findViewById(R.id.viewPager);
		String[] urls = main.getResources().getStringArray(R.array.urls_video);
		String[] titles = main.getResources().getStringArray(R.array.titles_video);
		// The urls and titles arrays run in parallel: there is one pager page and one dot for each
		// URL.
		assertEquals(urls.length, pager.getAdapter().getCount());
		assertEquals(urls.length, ((LinearLayout) video.findViewById(R.id.ll_dots)).getChildCount());
		for (int i = 0; i < urls.length; i++) {
			View page = pager.getChildAt(i);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.tv_videoName)).getText().toString());
			WebView web = page.findViewById(R.id.webview);
			assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
			// The asset URL prefix is removed so the same file can be read from the assets.
			String html = new String(main.getAssets().open(urls[i].replace("file:///android_asset/", "")).readAllBytes(), "UTF-8");
			assertTrue(html, html.contains("<h1>" + titles[i] + "</h1>"));
			assertTrue(web.getSettings().getJavaScriptEnabled());
		}
		// After page 1 is selected, only dot 1 shows the selected drawable.
		pager.setCurrentItem(1);
		LinearLayout dots = video.findViewById(R.id.ll_dots);
		assertEquals(R.drawable.dot_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.dot_select, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void expiryRemindersOnceLoggedIn() {
		MainActivity main = AppRun.startToMain();
		View sy = main.mFragments.get(0).getView();
		assertEquals(View.VISIBLE, sy.findViewById(R.id.btn_login).getVisibility());
		// Before login, the home tab offers the login button and hides the information block.
		assertEquals(View.GONE, sy.findViewById(R.id.ll_infos).getVisibility());
		sy.findViewById(R.id.btn_login).performClick();
		assertStarted(LoginForQQActivity.class);
		List<String> rows = homeReminders(main);
		assertFalse(rows.isEmpty());
		// Each row reads as its 1-based number, a dot, the contract name, 到期日 and an eight-digit
		// date.
		assertTrue(rows.get(0), rows.get(0).matches("1\\..+到期日\\d{8}"));
		assertEquals(View.GONE, sy.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, sy.findViewById(R.id.tv_sy_zwxx).getVisibility());
		assertEquals(View.VISIBLE, sy.findViewById(R.id.layout_remind).getVisibility());
	}

	@Test
	public void loginFlagWithTheLinkDownOpensTheLoginAndRelogsIn() {
		MainActivity main = AppRun.startToMain();
		homeReminders(main);
		AppRun.app().mTradeqqNet.closeConnect(); // the options link drops while the flag still says logged in
		RadioGroup bar = main.findViewById(R.id.rl_btm);
		// Switching to another tab and back makes the home tab check the link again.
		tab(bar, 1);
		tab(bar, 0);
		assertStarted(LoginForQQActivity.class); // the home tab sees the link down
		assertStarted(LoginForQQActivity.class); // 204 from its 146/226 request
		// the same 204 starts the silent relogin (last login inside the keep-alive)
		assertTrue(AppRun.waitFor(() -> AppRun.app().isTradeLogin && AppRun.app().mTradeqqNet.IsConnected(), 10000));
	}

	@Test
	public void fullReminderListAndItsExerciseButton() {
		MainActivity main = AppRun.startToMain();
		List<String> rows = homeReminders(main);
		main.mFragments.get(0).getView().findViewById(R.id.rl_sy_remind).performClick();
		ImportantRemindActivity remind = AppRun.launch(ImportantRemindActivity.class, assertStarted(ImportantRemindActivity.class));
		ListView lst = remind.findViewById(R.id.lst_remind);
		assertEquals(rows.size(), lst.getAdapter().getCount());
		// The last row is built fresh from the adapter, so it exists even if the list never laid
		// it out.
		View last = lst.getAdapter().getView(rows.size() - 1, null, lst);
		assertTrue(rowText(last).matches(rows.size() + "\\..+到期日\\d{8}"));
		last.findViewById(R.id.btn_r1).performClick();
		// The exercise screen receives the row's OrderQueryInfo as the select_item extra.
		OrderQueryInfo item = (OrderQueryInfo) assertStarted(ExerciseActivity.class).getSerializableExtra("select_item");
		// The row text begins with its number and the item's hyName.
		assertTrue(rowText(last).startsWith(rows.size() + "." + item.hyName + "到期日"));
		assertFalse(item.hydm.isEmpty());
	}

	@Test
	public void connectivityChangeReloginsWithinKeepAlive() {
		AppRun.startToMain();
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		AppRun.loginStock(AppRun.GP_USER, AppRun.GP_PWD);
		String earlier = minutesAgo(10); // keep-alive is 180 minutes
		AppRun.app().spUtils.putString("login_time_qq", earlier);
		AppRun.app().spUtils.putString("login_time_gp", earlier);
		// The connectivity broadcast triggers the relogin check. Success shows up as both stored
		// login times being overwritten.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(AppRun.waitFor(() -> !AppRun.app().spUtils.getString("login_time_qq").equals(earlier)
				&& !AppRun.app().spUtils.getString("login_time_gp").equals(earlier), 20000));
		assertTrue(AppRun.app().isTradeLogin && AppRun.app().isGpLogin);
		assertTrue(AppRun.app().mTradeqqNet.IsConnected() && AppRun.app().mTradegpNet.IsConnected());
		// With null, findDialog matches any showing DialogUtils, so none may be open.
		assertEquals(null, findDialog(null)); // no reconnect prompt
	}

	@Test
	public void expiredOrFailedReloginAsksToReconnect() {
		MainActivity main = AppRun.startToMain();
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		AppRun.loginStock(AppRun.GP_USER, AppRun.GP_PWD);
		AppRun.app().spUtils.putString("login_time_qq", minutesAgo(200)); // past the keep-alive
		Stubs.stop(); // the stock relogin (inside the keep-alive) cannot connect
		try {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Stubs.start in the finally block restarts the servers whether or not the wait
			// succeeded, and the login screens below need them.
			assertTrue(AppRun.waitFor(() -> findDialog("股票连接断开,是否重连..？") != null, 20000));
		} finally {
			Stubs.start();
		}
		// Both login flags are cleared, the options one because it is past the keep-alive and the
		// stock one because its relogin failed.
		assertFalse(AppRun.app().isTradeLogin || AppRun.app().isGpLogin);
		Dialog qq = findDialog("期权交易连接断开,是否重连..？");
		assertNotNull(qq);
		// Each prompt's OK button opens its own login screen.
		qq.findViewById(R.id.btn_toast_ok).performClick();
		assertStarted(LoginForQQActivity.class);
		findDialog("股票连接断开,是否重连..？").findViewById(R.id.btn_toast_ok).performClick();
		assertStarted(LoginForGPActivity.class);
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in to options from the home tab and comes back to it; the reminder rows it then shows. */
	private List<String> homeReminders(MainActivity main) {
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		RadioGroup bar = main.findViewById(R.id.rl_btm);
		tab(bar, 1);
		tab(bar, 0);
		ListView lv = main.mFragments.get(0).getView().findViewById(R.id.lstv_sy_remind);
		assertTrue(AppRun.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 10000));
		List<String> rows = new java.util.ArrayList<>();
		// Each row is built with a null convertView, so all rows are read and not only the
		// children the list has laid out.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) rows.add(rowText(lv.getAdapter().getView(i, null, lv)));
		return rows;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static String rowText(View row) {
		return ((TextView) row.findViewById(R.id.tv_content1)).getText().toString();
	}

	private static void tab(RadioGroup bar, int index) {
		bar.getChildAt(index).performClick();
		AppRun.waitFor(() -> true, 100);
	}

	private static void clickItem(GridView grid, int position) {
		// A view built by the adapter is passed in, so the click works even if the grid has not
		// created its children.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	private static void submit(Activity login, String user, String pwd) {
		// A stored phone value is set before the fields are filled and login is pressed.
		AppRun.app().spUtils.putString("phone", "13800000000");
		((EditText) login.findViewById(R.id.et_user)).setText(user);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login_trade).performClick();
	}

	private static Intent assertStarted(Class<? extends Activity> type) {
		Intent next = AppRun.nextStarted(3000);
		// The failure message names the activity that was expected.
		assertNotNull("nothing started, expected " + type.getSimpleName(), next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String dialogText(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The showing DialogUtils prompt with that title (null: any title). */
	private static Dialog findDialog(String title) {
		// getShownDialogs also returns dialogs that have since been dismissed, hence the isShowing
		// filter; the first match is returned.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d instanceof DialogUtils && (title == null || title.equals(dialogText(d, R.id.tv_toast_title)))) return d;
		}
		return null;
	}

	private static String minutesAgo(int minutes) {
		// The format matches the stored login_time values. The 60000L literal keeps the product in
		// long arithmetic; for example, 200 minutes moves the time back by 12,000,000 ms.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
	}

	/** Runs the action and tells whether it called System.exit, which is stopped so the test JVM lives on. */
	@SuppressWarnings("removal")
	private static boolean exits(Runnable action) {
		// The current manager is saved so it can be put back afterwards.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Throwing here makes System.exit return control to the caller with this exception
				// instead of ending the JVM.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			return false;
		} catch (SecurityException exited) {
			return true;
		} finally {
			// The previous manager is restored on every path, including when the action throws
			// something else.
			System.setSecurityManager(before);
		}
	}
}
