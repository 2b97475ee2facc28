/*
 * Drives the account screens end to end under Robolectric. Each test reaches MainActivity through
 * AppRun.startToMain, which also gives the app a new global state, then launches the login,
 * registration, account-management and password screens from the intents the app itself starts. It
 * fills their fields, clicks, and lets the main looper run until the expected login flag, toast,
 * result code or screen text appears. Results reach a calling activity only through explicit
 * receiveResult calls. The tests depend on the stub servers' shared account data, which is why
 * changeTradingPassword puts back the password it changes.
 */
package com.sellalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.fragment.TradeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.sellalia.AppRun.GP_PWD;
import static com.sellalia.AppRun.GP_USER;
import static com.sellalia.AppRun.QQ_PWD;
import static com.sellalia.AppRun.QQ_USER;
import static com.sellalia.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Accounts: options and stock login, SMS registration, keep-alive, saved accounts, log out, password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Stored as the registered phone before a login so that the login shows its form directly;
	 * without it the login first starts AuthCodeActivity, as phoneRegistrationWithSmsCode shows.
	 */
	private static final String PHONE = "13800000000";
	/** A second options account of the stand-in (stubs/data/accounts.txt). */
	private static final String QQ_USER2 = "80001002", QQ_PWD2 = "112233";

	/** The trade tab opens the options login (from 9); the login keeps the account and returns to the trade tab. */
	@Test
	public void optionsLoginFromTradeTab() {
		// Goes through the splash and certify steps, so the trade tab below behaves as it does on
		// a cold start.
		MainActivity main = AppRun.startToMain();
		// Set after startToMain because that call replaces the app's global state.
		app().spUtils.putString("phone", PHONE);
		// Bottom tab 3 is the trade tab; with no trade login it starts LoginForQQActivity, which
		// nextStarted then picks up.
		tab(main, 3);
		Intent in = AppRun.nextStarted(5000);
		// start checks that the intent targets LoginForQQActivity before launching it.
		LoginForQQActivity login = start(LoginForQQActivity.class, in);
		assertEquals("账户类型(客户号)", text(login, R.id.tv_type));
		// submit only fills and clicks; the server's reply comes back through the main looper, so
		// waitFor has to idle the looper until isTradeLogin turns true.
		submit(login, QQ_USER, QQ_PWD);
		assertTrue(AppRun.waitFor(() -> app().isTradeLogin, 20000));
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		// The last account number and its password are saved under separate keys; the password key
		// is "ACCOUNT" followed by the account number.
		assertEquals(QQ_USER, app().spUtils.getString("account_qq"));
		assertEquals(QQ_PWD, app().spUtils.getString("ACCOUNT" + QQ_USER));
		// The stub account has two shareholder accounts, and both are kept in gdzhList.
		assertEquals(2, app().qqAccountInfo.gdzhList.size());
		// The saved-account record is keyed by "QQ_Account" plus the counter stored under
		// QQACCOUNTVELUE. It must name the account and both shareholder numbers, but never the
		// password.
		String saved = app().spUtils.getString("QQ_Account" + app().spUtils.getInt("QQACCOUNTVELUE"));
		assertTrue(saved, saved.contains(QQ_USER) && saved.contains("A100000001") && saved.contains("0100000001") && !saved.contains(QQ_PWD));
		assertFalse(app().spUtils.getString("login_time_qq").isEmpty());
		// Hands the login's RESULT_OK back to MainActivity, which only then shows the logged-in
		// account on the trade tab.
		shadowOf(main).receiveResult(in, Activity.RESULT_OK, null);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("帐号:" + QQ_USER), 10000));
	}

	/** Each from_which_page leads on to its screen or result after the options login. */
	@Test
	public void optionsLoginRoutes() {
		// Each row pairs a from_which_page value with either the activity the login must start
		// next or the result code it must finish with.
		AppRun.startToMain();
		app().spUtils.putString("phone", PHONE);
		Object[][] routes = {{13, TradeActivity.class}, {8, ExerciseActivity.class}, {5, LockUnlockActivity.class},
				{7, QueryHistoryOrderActivity.class}, {6, BankTransferActivity.class}, {1, LoginForGPActivity.class},
				{12, 0x3DA}, {2, Activity.RESULT_OK}, {3, Activity.RESULT_CANCELED}};
		// Every row launches a new login in the same app state and logs in again with the same
		// credentials.
		for (Object[] r : routes) {
			Intent in = new Intent(RuntimeEnvironment.getApplication(), LoginForQQActivity.class).putExtra("from_which_page", (Integer) r[0]);
			LoginForQQActivity login = AppRun.launch(LoginForQQActivity.class, in);
			submit(login, QQ_USER, QQ_PWD);
			assertTrue("from " + r[0], AppRun.waitFor(login::isFinishing, 20000));
			// getNextStartedActivity takes the intent off the queue, so each row sees only what
			// its own login started; null means nothing was started.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (r[1] instanceof Class) {
				assertEquals("from " + r[0], ((Class<?>) r[1]).getName(), next.getComponent().getClassName());
			} else {
				// Result rows must start nothing and only finish with their code.
				assertNull("from " + r[0], next);
				assertEquals("from " + r[0], r[1], shadowOf(login).getResultCode());
			}
		}
	}

	/** Error paths: empty fields, the server's refusal, and a trade link that cannot be reached. */
	@Test
	public void loginErrors() {
		AppRun.startToMain();
		app().spUtils.putString("phone", PHONE);
		LoginForQQActivity qq = AppRun.launch(LoginForQQActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginForQQActivity.class));
		// Empty input is refused on the spot with a toast, so no looper wait is needed; the
		// account is checked before the password.
		submit(qq, "", "");
		assertEquals("输入账户不能为空！", toast());
		submit(qq, QQ_USER, "");
		assertEquals("输入密码不能为空！", toast());
		// A wrong password needs a server round trip, hence the wait for the toast.
		submit(qq, QQ_USER, "000000");
		assertTrue(AppRun.waitFor(() -> "交易密码错误".equals(toast()), 20000));
		assertFalse(app().isTradeLogin || qq.isFinishing());
		// The progress dialog field goes back to null once the refusal is handled.
		assertNull(qq.prodialogUtils);
		// No trade server at the address: the options login says so, the stock login takes its progress dialog down.
		app().spUtils.putArray(Arrays.asList("127.0.0.1:1"), "addr_trade_qq");
		submit(qq, QQ_USER, QQ_PWD);
		assertTrue(AppRun.waitFor(() -> "连接服务器失败".equals(toast()), 30000));
		app().spUtils.putArray(Arrays.asList("127.0.0.1:1"), "addr_trade_gp");
		LoginForGPActivity gp = AppRun.launch(LoginForGPActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginForGPActivity.class));
		submit(gp, GP_USER, GP_PWD);
		// The progress dialog exists right after the click, before any reply has come in.
		assertTrue(gp.prodialogUtils != null);
		assertTrue(AppRun.waitFor(() -> gp.prodialogUtils == null, 30000));
		// The failed stock connect clears the dialog without setting the login flag or closing the
		// screen.
		assertFalse(app().isGpLogin || gp.isFinishing());
	}

	/** The stock tab opens the stock login (from 10) with the branch spinner; the login returns to the stock home. */
	@Test
	public void stockLoginWithBranch() {
		MainActivity main = AppRun.startToMain();
		// With the options login done, the trade tab shows the options home, whose tv_stock entry
		// opens the stock login.
		AppRun.loginOptions(QQ_USER, QQ_PWD);
		tab(main, 3);
		// shown searches only visible views, because hidden fragments carry the same ids.
		shown(main, R.id.tv_stock).performClick();
		Intent in = AppRun.nextStarted(5000);
		LoginForGPActivity login = start(LoginForGPActivity.class, in);
		assertEquals(View.VISIBLE, login.findViewById(R.id.rl_yyb_code).getVisibility());
		Spinner branches = login.findViewById(R.id.spinner_yyb);
		// The stub offers three branches.
		assertEquals(3, branches.getCount());
		branches.setSelection(1);
		// The spinner's selection reaches the app through the looper, so the check waits until
		// both the branch name on screen and app().code have changed.
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(login).contains("上海营业部") && "9028".equals(app().code), 5000));
		submit(login, GP_USER, "000000");
		assertTrue(AppRun.waitFor(() -> "交易密码错误".equals(toast()), 20000));
		submit(login, GP_USER, GP_PWD);
		assertTrue(AppRun.waitFor(() -> app().isGpLogin, 20000));
		// The stock login finishes with result code 988, and the same code is passed back to
		// MainActivity below.
		assertEquals(988, shadowOf(login).getResultCode());
		// The chosen spinner position, 1, is saved as Busines_Code.
		assertEquals(1, app().spUtils.getInt("Busines_Code"));
		assertEquals(GP_USER, app().spUtils.getString("account_gp"));
		String saved = app().spUtils.getString("GP_Account" + app().spUtils.getInt("GPACCOUNTVELUE"));
		assertTrue(saved, saved.contains(GP_USER) && saved.contains("A200000001") && !saved.contains(GP_PWD));
		shadowOf(main).receiveResult(in, 988, null);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(main).contains("帐号:" + GP_USER), 10000));
		// The next stock login shows the branch chosen last time.
		LoginForGPActivity again = AppRun.launch(LoginForGPActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginForGPActivity.class));
		// The saved position is read back into the spinner of a newly created login.
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_yyb)).getSelectedItemPosition());
	}

	/** With no phone registered the login first asks for one; a bad number and a wrong code are refused. */
	@Test
	public void phoneRegistrationWithSmsCode() {
		MainActivity main = AppRun.startToMain();
		// No phone is stored in this test, so the login starts AuthCodeActivity right after it is
		// itself started.
		tab(main, 3);
		Intent loginIntent = AppRun.nextStarted(5000);
		LoginForQQActivity login = start(LoginForQQActivity.class, loginIntent);
		// Cancelling the registration closes the login.
		Intent authIntent = AppRun.nextStarted(5000);
		AuthCodeActivity auth = start(AuthCodeActivity.class, authIntent);
		// The back button of the registration screen finishes it with RESULT_CANCELED.
		auth.findViewById(R.id.tv_back).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(auth).getResultCode());
		// A cancelled registration makes the login finish too.
		shadowOf(login).receiveResult(authIntent, Activity.RESULT_CANCELED, null);
		assertTrue(login.isFinishing());
		shadowOf(main).receiveResult(loginIntent, Activity.RESULT_CANCELED, null);
		// Idles the looper for one 50 ms step (the condition is true at once), so MainActivity
		// handles the result before the tab is tapped again.
		AppRun.waitFor(() -> true, 100);

		tab(main, 3);
		loginIntent = AppRun.nextStarted(5000);
		login = start(LoginForQQActivity.class, loginIntent);
		authIntent = AppRun.nextStarted(5000);
		auth = start(AuthCodeActivity.class, authIntent);
		EditText phone = auth.findViewById(R.id.et_phone), code = auth.findViewById(R.id.et_smsCode);
		// An 11-digit number of this form is refused before any code is requested.
		phone.setText("12345678901");
		auth.findViewById(R.id.btn_getVerCode).performClick();
		assertEquals("请输入正确的手机号码", toast());
		String sms = readSms(auth, "13912345678");
		// Confirming with no code entered gives its own toast.
		clickText(auth, "确定");
		assertEquals("请输入收到的短信验证码", toast());
		// Builds a wrong code by changing only the last digit. For example "123459" becomes
		// "123450" and "123454" becomes "123455". The regex in readSms guarantees six digits.
		code.setText(sms.substring(0, 5) + (sms.charAt(5) == '9' ? '0' : (char) (sms.charAt(5) + 1)));
		clickText(auth, "确定");
		assertEquals("您输入短信验证码有误", toast());
		assertFalse(auth.isFinishing());
		code.setText(sms);
		clickText(auth, "确定");
		assertTrue(auth.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		assertEquals("13912345678", app().spUtils.getString("phone"));
		shadowOf(login).receiveResult(authIntent, Activity.RESULT_OK, null);
		// After a successful registration the login stays open, so the user can go on to log in.
		assertFalse(login.isFinishing());
	}

	/** The keep-alive minutes chosen in the popup show on the login and are kept; below 5 shows as 5. */
	@Test
	public void keepAliveMinutes() {
		AppRun.startToMain();
		app().spUtils.putString("phone", PHONE);
		LoginForQQActivity login = AppRun.launch(LoginForQQActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginForQQActivity.class));
		// 180 minutes is shown when nothing has been chosen yet.
		assertEquals("180分钟", text(login, R.id.tv_loginqq_minute));
		login.findViewById(R.id.layout_loginqq_on).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View panel = popup.getContentView();
		SeekBar bar = panel.findViewById(R.id.seekbar_def);
		// A seek bar value below 5 is shown as 5.
		bar.setProgress(3);
		assertEquals("5", ((TextView) panel.findViewById(R.id.tv_login_on)).getText().toString());
		bar.setProgress(30);
		panel.findViewById(R.id.tv_login_ok).performClick();
		assertFalse(popup.isShowing());
		assertEquals("30分钟", text(login, R.id.tv_loginqq_minute));
		// The choice is kept as a string in the app state.
		assertEquals("30", app().ProgressTimeQQ);
		// The next login screen shows it, and the popup starts from it.
		LoginForQQActivity again = AppRun.launch(LoginForQQActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginForQQActivity.class));
		// A newly created login reads the saved value instead of the 180 default.
		assertEquals("30分钟", text(again, R.id.tv_loginqq_minute));
		again.findViewById(R.id.layout_loginqq_on).performClick();
		SeekBar bar2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.seekbar_def);
		assertEquals(30, bar2.getProgress());
		// startToMain replaces the global state, so a value of "30" afterwards shows the choice is
		// kept outside that state.
		AppRun.startToMain(); // a restart keeps it in force
		assertEquals("30", app().ProgressTimeQQ);
	}

	/** Account management from Settings lists both kinds of saved accounts; adding one and switching back. */
	@Test
	public void savedAccounts() {
		MainActivity main = AppRun.startToMain();
		AppRun.loginOptions(QQ_USER, QQ_PWD);
		AppRun.loginStock(GP_USER, GP_PWD);
		tab(main, 4);
		shown(main, R.id.rl_account_manage).performClick();
		Intent in = AppRun.nextStarted(5000);
		// The controller is kept so that pause and resume can imitate coming back from the logins
		// this screen starts.
		ActivityController<AccountManageActivity> back = Robolectric.buildActivity(AccountManageActivity.class, in).setup();
		AccountManageActivity manage = back.get();
		// Going by the assertions below, elv lists the options accounts and elv_qq the stock
		// accounts.
		ExpandableListView options = manage.findViewById(R.id.elv), stocks = manage.findViewById(R.id.elv_qq);
		assertEquals(View.VISIBLE, manage.findViewById(R.id.layout_qq).getVisibility());
		// The lists fill in after the screen is set up, so the test waits until each marks its
		// logged-in account as current.
		assertTrue(AppRun.waitFor(() -> current(options).equals(QQ_USER) && current(stocks).equals(GP_USER), 5000));
		String shown = AppRun.screenText(manage);
		assertTrue(shown, shown.contains("A100000001") && shown.contains("A200000001"));
		// Tapping a shareholder number shows it in a toast together with its account.
		clickText(manage, "A100000001");
		assertEquals("股东账号:A100000001账户:" + QQ_USER, toast());
		// Tapping the group of the account that is already logged in is refused with a toast.
		options.performItemClick(options.getChildAt(0), 0, 0);
		assertEquals("该账号已登陆", toast());
		// Add a second options account.
		manage.findViewById(R.id.tv_account_add).performClick();
		// Adding an account opens the options login with from_which_page 3, the case
		// optionsLoginRoutes expects to finish without starting another screen.
		Intent add = AppRun.nextStarted(5000);
		assertEquals(3, add.getIntExtra("from_which_page", -1));
		LoginForQQActivity login = start(LoginForQQActivity.class, add);
		// An added account starts from an empty account field instead of the last saved one.
		assertEquals("", text(login, R.id.et_user));
		submit(login, QQ_USER2, QQ_PWD2);
		assertTrue(AppRun.waitFor(login::isFinishing, 20000));
		// The list is only refreshed on resume, so the return from the login is imitated here.
		back.pause().resume(); // back from the login
		// The new login becomes the current account, and the list now holds two saved accounts.
		assertTrue(AppRun.waitFor(() -> current(options).equals(QQ_USER2) && options.getExpandableListAdapter().getGroupCount() == 2, 5000));
		// Switch back: the other saved account opens its login, filled in.
		int second = options.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(1));
		options.performItemClick(options.getChildAt(second), second, 1);
		login = start(LoginForQQActivity.class, AppRun.nextStarted(5000));
		assertEquals(QQ_USER, text(login, R.id.et_user));
		submit(login, QQ_USER, QQ_PWD);
		assertTrue(AppRun.waitFor(login::isFinishing, 20000));
		// The switch logs the first account back in, which the server's basic info confirms.
		assertEquals(QQ_USER, app().qqAccountInfo.mBasicInfo.ZJZH);
		back.pause().resume(); // back from the login
		assertTrue(AppRun.waitFor(() -> current(options).equals(QQ_USER), 5000));
		// The stock list adds through the stock login.
		manage.findViewById(R.id.tv_account_qq_add).performClick();
		// The stock list's add entry starts the stock login instead of the options one.
		assertEquals(LoginForGPActivity.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
	}

	/** Log out from the trade homes (stock first, then options) and from account management. */
	@Test
	public void logOut() {
		MainActivity main = AppRun.startToMain();
		AppRun.loginOptions(QQ_USER, QQ_PWD);
		AppRun.loginStock(GP_USER, GP_PWD);
		tab(main, 3);
		// Fragment 3 is the trade tab; its curIndex tells which home is showing: 1 for stock, 0
		// for options.
		TradeFragment trade = (TradeFragment) main.mFragments.get(3);
		shown(main, R.id.tv_stock).performClick();
		// One idle step lets the switch to the stock home run before curIndex is checked.
		AppRun.waitFor(() -> true, 100);
		assertEquals(1, trade.curIndex);
		// Logging out of stock clears isGpLogin at once and falls back to the options home.
		shown(main, R.id.btn_stock_out).performClick();
		assertFalse(app().isGpLogin);
		assertEquals(0, trade.curIndex);
		AppRun.waitFor(() -> true, 100);
		// Logging out of options also closes the options trade link and checks the first bottom
		// tab.
		shown(main, R.id.btn_unLogin).performClick();
		assertFalse(app().isTradeLogin || app().mTradeqqNet.IsConnected());
		assertTrue(((RadioButton) ((RadioGroup) main.findViewById(R.id.rl_btm)).getChildAt(0)).isChecked());

		AppRun.loginOptions(QQ_USER, QQ_PWD);
		AppRun.loginStock(GP_USER, GP_PWD);
		tab(main, 4);
		shown(main, R.id.rl_account_manage).performClick();
		AccountManageActivity manage = start(AccountManageActivity.class, AppRun.nextStarted(5000));
		ExpandableListView options = manage.findViewById(R.id.elv), stocks = manage.findViewById(R.id.elv_qq);
		// Deleting from account management logs out both kinds of account and resets each login
		// time to "0".
		manage.findViewById(R.id.tv_account_delect).performClick();
		manage.findViewById(R.id.tv_account_qq_delect).performClick();
		assertFalse(app().isTradeLogin || app().isGpLogin || app().mTradegpNet.IsConnected());
		assertEquals("0", app().spUtils.getString("login_time_qq"));
		assertEquals("0", app().spUtils.getString("login_time_gp"));
		assertTrue(AppRun.waitFor(() -> current(options).isEmpty() && current(stocks).isEmpty(), 5000));
		// A second delete with no account logged in is refused with a toast.
		manage.findViewById(R.id.tv_account_delect).performClick();
		assertEquals("当前没有账号在登陆状态", toast());
	}

	/** Change the options trading password from the options home; the checks, then the new password logs in. */
	@Test
	public void changeTradingPassword() {
		MainActivity main = AppRun.startToMain();
		AppRun.loginOptions(QQ_USER, QQ_PWD);
		String newPwd = "246810";
		// Tells the finally block whether the server's password was actually changed and needs
		// restoring.
		boolean changed = false;
		try {
			ModfiyPwdActivity screen = openChangePassword(main);
			// The fields are checked in order (old, new, confirm, then whether they match), each
			// with its own toast.
			fill(screen, "", "", "");
			assertEquals("请输入原密码", toast());
			fill(screen, QQ_PWD, "", "");
			assertEquals("请输入新密码", toast());
			fill(screen, QQ_PWD, newPwd, "");
			assertEquals("请输入确认密码", toast());
			fill(screen, QQ_PWD, newPwd, "246811");
			assertEquals("新密码与确认密码不一致,请重新输入", toast());
			// The new password carries a trailing space while the confirmation does not; the
			// change still goes through, so the new password is trimmed before it is compared and
			// sent.
			fill(screen, QQ_PWD, newPwd + " ", newPwd); // taken trimmed, as sent
			changed = AppRun.waitFor(() -> "修改成功".equals(toast()), 20000);
			assertTrue(changed);
			// A successful change clears the new-password field.
			assertEquals("", text(screen, R.id.et_newPwd));
			// The saved password is updated too, so a later silent login uses the new one.
			assertEquals(newPwd, app().spUtils.getString("ACCOUNT" + QQ_USER)); // the silent relogin's password
			screen.finish();
			// Next login: the old password is refused, the new one works.
			shown(main, R.id.btn_unLogin).performClick();
			LoginForQQActivity login = AppRun.launch(LoginForQQActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginForQQActivity.class));
			submit(login, QQ_USER, QQ_PWD);
			assertTrue(AppRun.waitFor(() -> "交易密码错误".equals(toast()), 20000));
			submit(login, QQ_USER, newPwd);
			assertTrue(AppRun.waitFor(() -> app().isTradeLogin, 20000));
		} finally {
			// Restores the original password only if the change went through, logging in with the
			// new one first if the test stopped while logged out.
			if (changed) { // the stand-in's accounts are shared by the other tests
				if (!app().isTradeLogin) AppRun.loginOptions(QQ_USER, newPwd);
				ModfiyPwdActivity back = openChangePassword(main);
				fill(back, newPwd, QQ_PWD, QQ_PWD);
				assertTrue(AppRun.waitFor(() -> "修改成功".equals(toast()), 20000));
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	private static <T extends Activity> T start(Class<T> type, Intent in) {
		// Fails early with a clear message if the app started a different screen than expected.
		assertEquals(type.getName(), in.getComponent().getClassName());
		return AppRun.launch(type, in);
	}

	/**
	 * Idles the looper for one 50 ms step after the click so the tab's fragment switch has run.
	 */
	private static void tab(MainActivity main, int index) {
		((RadioGroup) main.findViewById(R.id.rl_btm)).getChildAt(index).performClick();
		AppRun.waitFor(() -> true, 100);
	}

	/** The shown view with this id (fragments that are hidden hold the same ids). */
	private static View shown(Activity a, int id) {
		// Searches from the decor view, so views inside invisible parents are never returned.
		View v = find(a.getWindow().getDecorView(), id);
		if (v == null) throw new AssertionError("no shown view " + a.getResources().getResourceEntryName(id));
		return v;
	}

	private static View find(View v, int id) {
		// A view that is not visible hides its whole subtree, even children marked visible
		// themselves.
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v.getId() == id) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null) return f;
			}
		}
		return null;
	}

	private static void clickText(Activity a, String label) {
		clickText(a.getWindow().getDecorView(), label);
	}

	private static boolean clickText(View v, String label) {
		// Returns what performClick returns, so a matching view that handles no click lets the
		// search go on to later views; visibility is not checked here.
		if (v instanceof TextView && label.contentEquals(((TextView) v).getText())) return v.performClick();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (clickText(((ViewGroup) v).getChildAt(i), label)) return true;
		}
		return false;
	}

	/**
	 * Only fills and clicks; callers wait for the result themselves.
	 */
	private static void submit(Activity login, String user, String pwd) {
		((EditText) login.findViewById(R.id.et_user)).setText(user);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login_trade).performClick();
	}

	/** The account the list marks as current (red, "当前帐号"), or "" when none is. */
	private static String current(ExpandableListView list) {
		// Looks only at the rows the list has created; rows without tv_user, such as child rows,
		// are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView user = list.getChildAt(i).findViewById(R.id.tv_user), state = list.getChildAt(i).findViewById(R.id.tv_state);
			// A row counts as current only if its state text matches and its account is drawn in
			// red.
			if (user != null && "当前帐号".contentEquals(state.getText()) && user.getCurrentTextColor() == Color.RED) return user.getText().toString();
		}
		return "";
	}

	/** Asks for the SMS code to the phone and reads it as the stand-in sends it (on its output). */
	private static String readSms(AuthCodeActivity auth, String phone) {
		// Copies everything printed to System.out into a buffer while still passing it through,
		// because the stub server prints the SMS code there.
		PrintStream out = System.out;
		ByteArrayOutputStream seen = new ByteArrayOutputStream();
		System.setOut(new PrintStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				out.write(b);
				// The buffer is locked because network threads write to it while the main thread
				// reads it.
				synchronized (seen) {
					seen.write(b);
				}
			}
		}, true));
		// Matches only the line for this phone, capturing exactly six digits.
		Pattern sms = Pattern.compile("SMS code for " + phone + ": (\\d{6})");
		Matcher[] m = new Matcher[1];
		try {
			((EditText) auth.findViewById(R.id.et_phone)).setText(phone);
			auth.findViewById(R.id.btn_getVerCode).performClick();
			assertTrue(AppRun.waitFor(() -> {
				synchronized (seen) {
					return (m[0] = sms.matcher(seen.toString("UTF-8"))).find();
				}
			}, 20000));
		} finally {
			// Restores the original output even if the wait fails.
			System.setOut(out);
		}
		// The condition is never true, so the looper runs for about 500 ms; the app's reply to the
		// code request follows the server's print and must be handled before the code is used.
		AppRun.waitFor(() -> false, 500); // the reply carrying the code follows the stand-in's print
		return m[0].group(1);
	}

	private static ModfiyPwdActivity openChangePassword(MainActivity main) {
		tab(main, 3);
		shown(main, R.id.rl_modfiyPwd).performClick();
		Intent in = AppRun.nextStarted(5000);
		// The change-password screen is opened with modfiy_pwd set to true.
		assertTrue(in.getBooleanExtra("modfiy_pwd", false));
		return start(ModfiyPwdActivity.class, in);
	}

	private static void fill(ModfiyPwdActivity screen, String old, String pwd, String confirm) {
		((EditText) screen.findViewById(R.id.et_pwd)).setText(old);
		((EditText) screen.findViewById(R.id.et_newPwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.et_confirmPwd)).setText(confirm);
		// Submits by the button's label.
		clickText(screen, "确认修改");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Only the latest toast is read, so each check must follow the action that shows its toast.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
