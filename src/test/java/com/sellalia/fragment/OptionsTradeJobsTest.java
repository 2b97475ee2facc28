/*
 * Runs the options trading flows end to end under Robolectric on the account AppRun logs in with:
 * the options home, placing orders with and without confirmation (including covered and FOK),
 * choosing contracts, closing positions, cancelling single and all orders, and today's and history
 * queries. home() opens the logged-in options home. orderScreen() goes from its 下单 button through
 * the contract chooser into SubMainActivity, relaying the chooser's result code by hand. Several
 * tests switch off the is_order_confirm preference so orders go out without a dialog. Replies are
 * asynchronous, so expectations are polled with AppRun.waitFor, and popups, dialogs and toasts are
 * read from Robolectric's shadows.
 */
package com.sellalia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.activity.ChooseContractActivity;
import com.sellalia.activity.ExerciseActivity;
import com.sellalia.activity.LockUnlockActivity;
import com.sellalia.activity.MainActivity;
import com.sellalia.activity.OptionsCancelActivity;
import com.sellalia.activity.OptionsDetailActivity;
import com.sellalia.activity.OptionsOpenActivity;
import com.sellalia.activity.OptionsQueryActivity;
import com.sellalia.activity.OptionsQueryManageActivity;
import com.sellalia.activity.QueryHistoryOrderActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.bean.OrderQueryInfo;
import com.sellalia.bean.PositionInfo;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.view.wheel.views.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Options trading, logged in to the stand-in options account. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTradeJobsTest {

	/**
	 * The home shows the customer, account, total assets and risk ratio; refresh shows a progress
	 * dialog until the reply arrives, and each of six entries starts its own screen.
	 */
	@Test
	public void optionsHomeShowsFundsAndOpensEachScreen() {
		MainActivity main = home();
		assertEquals("欢迎您,张三", text(main, R.id.tv_customer));
		assertEquals("帐号:" + AppRun.QQ_USER, text(main, R.id.tv_account));
		// Total assets are shown with exactly two decimals.
		assertTrue(text(main, R.id.tv_zzc).matches("\\d+\\.\\d\\d"));
		assertTrue(text(main, R.id.tv_fxd).endsWith("%"));
		main.findViewById(R.id.iv_refresh).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertTrue(AppRun.waitFor(() -> !progress.isShowing(), 5000));
		int[] ids = {R.id.tv_order, R.id.tv_cancelOrder, R.id.tv_position, R.id.tv_lock, R.id.tv_query, R.id.rl_exercise};
		Class<?>[] screens = {SubMainActivity.class, OptionsCancelActivity.class, OptionsOpenActivity.class,
				LockUnlockActivity.class, OptionsQueryActivity.class, ExerciseActivity.class};
		// ids and screens are paired by index, so both arrays must stay in the same order.
		for (int k = 0; k < ids.length; k++) {
			main.findViewById(ids[k]).performClick();
			assertEquals(screens[k].getName(), AppRun.nextStarted(2000).getComponent().getClassName());
		}
	}

	@Test
	public void placeOptionOrderWithMaxQuantityAndConfirm() {
		// Contract row 2 of the chooser's "all" list, with confirmation left on.
		SubMainActivity sub = orderScreen(home(), 2);
		String name = text(sub, R.id.tv_contract);
		// Baseline long quantity for this contract, so the later check measures only this order.
		long before = positionQty(sub, name);
		View hand = handPopup(sub);
		assertTrue(((TextView) hand.findViewById(R.id.tv_qlNum)).getText().toString().matches("最大可开权利仓:\\d+"));
		// btn_2 sets the quantity to two lots.
		hand.findViewById(R.id.btn_2).performClick();
		assertEquals("2手", text(sub, R.id.tv_hand));
		// ll_order1 is the buy-open button; with confirmation on it raises the confirm dialog
		// rather than sending.
		sub.findViewById(R.id.ll_order1).performClick();
		DialogFragment confirm = confirmDialog(sub);
		assertEquals("买入开仓", ((TextView) confirm.getDialog().findViewById(R.id.tv_title)).getText().toString());
		confirm.getDialog().findViewById(R.id.btn_confirm).performClick();
		// The toast carries the new order number after 委托成功！.
		assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("委托成功！委托编号：\\d+"), 5000));
		// The position grows by exactly the two lots ordered.
		assertTrue(AppRun.waitFor(() -> positionQty(sub, name) == before + 2, 5000));
	}

	@Test
	public void orderRulesCoveredFokWithoutConfirm() {
		// With confirmation off, the order buttons send at once, so no confirm fragment may
		// appear.
		AppRun.app().spUtils.putBoolean("is_order_confirm", false);
		SubMainActivity sub = orderScreen(home(), 2);
		// confirm turned off; a call shows the covered box, whose maximum is the free locked shares (at most 30000
		// less 20000 covering 10000015: one lot, not the margin maximum); covering more than that is refused
		View covered = sub.findViewById(R.id.cb_covered);
		assertEquals(View.VISIBLE, covered.getVisibility());
		covered.performClick();
		assertEquals("备兑开仓", text(sub, R.id.tv_cName2));
		View hand = handPopup(sub);
		// The obligation maximum here is 0 or 1, limited by the free locked shares.
		assertTrue(((TextView) hand.findViewById(R.id.tv_ywNum)).getText().toString().matches("最大可开义务仓:[01]"));
		// btn_50 asks for 50 lots, more than the locked shares cover, so the reply is the 不足
		// refusal.
		hand.findViewById(R.id.btn_50).performClick();
		sub.findViewById(R.id.ll_order2).performClick();
		assertNull(sub.getSupportFragmentManager().findFragmentByTag("orderConfirmDialog"));
		assertTrue(AppRun.waitFor(() -> dialogText().contains("备兑锁定的标的证券不足"), 5000));
		// FOK at the down-limit price cannot fill at once: the order is cancelled, not left pending
		handPopup(sub).findViewById(R.id.btn_1).performClick();
		// Opens the price keyboard popup, read back through latestPopup.
		sub.findViewById(R.id.tv_price).performClick();
		View kb = latestPopup().getContentView();
		kb.findViewById(R.id.cb_fok).performClick();
		kb.findViewById(R.id.btn_dtj).performClick();
		// The price label marks the FOK choice with a trailing F.
		assertEquals("跌停价F", text(sub, R.id.tv_price));
		// The code is captured before switching tabs, since the order row is matched by it.
		String code = sub.getCurStockInfo().zqdm;
		sub.findViewById(R.id.ll_order1).performClick();
		assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功"), 5000));
		((RadioGroup) sub.findViewById(R.id.rl_tab)).getChildAt(2).performClick();
		assertTrue(AppRun.waitFor(() -> firstRow(sub).startsWith(code + "|已撤|买入开仓|"), 5000));
	}

	@Test
	public void chooseContractMineOrAllWithFilters() {
		// Row 0 of the "all" list becomes the current contract.
		SubMainActivity sub = orderScreen(home(), 0);
		String mine = text(sub, R.id.tv_contract);
		// add it to the watch list from the drawer, then the chooser opens on "mine"
		ListView menu = sub.findViewById(R.id.lv_menu);
		// Drawer item 0 adds the contract to the watch list; its label then flips to 删除自选.
		menu.performItemClick(null, 0, 0);
		assertTrue(AppRun.waitFor(() -> "删除自选".equals(menu.getAdapter().getItem(0)), 5000));
		sub.findViewById(R.id.tv_contract).performClick();
		ChooseContractActivity cc = AppRun.launch(ChooseContractActivity.class, AppRun.nextStarted(2000));
		// The chooser opens on the "mine" fragment while the watch list holds an option, so
		// fragment 0 is that list.
		ListView mineList = (ListView) cc.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.listview);
		assertTrue(AppRun.waitFor(() -> mineList.getAdapter().getCount() > 0, 5000));
		assertTrue(AppRun.screenText(cc).contains(mine));
		// all: Shenzhen, puts, this month
		View all = allContracts(cc);
		ListView list = all.findViewById(R.id.listview);
		all.findViewById(R.id.rl_market).performClick();
		// Wheel item 1 on the market picker is 深圳, as the assertion below checks.
		pickWheel(1);
		all.findViewById(R.id.tv_put).performClick();
		all.findViewById(R.id.rl_date).performClick();
		// Wheel item 1 on the date picker selects the month.
		pickWheel(1);
		assertEquals("深圳", ((TextView) all.findViewById(R.id.tv_market)).getText().toString());
		// Every name must be a 300ETF put; names() ends each with ';' so the whole string matches
		// the repeated group.
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > 0 && names(list).matches("(300ETF沽\\d+月\\d+;)+"), 5000));
		String first = names(list).split(";")[0];
		list.performItemClick(null, 0, 0);
		// The pick finishes the chooser with 989, and sub shows the picked contract.
		assertEquals(989, shadowOf(cc).getResultCode());
		ZxStockInfo picked = sub.getCurStockInfo();
		assertEquals(first, picked.name);
		// The picked contract carries market 19 and hytype "P".
		assertEquals(19, picked.market);
		assertEquals("P", picked.hytype);
		// On another tab the drawer offers to add the picked contract, which is not in the watch list
		((RadioGroup) sub.findViewById(R.id.rl_btm)).getChildAt(2).performClick();
		// Back on a non-trade tab, the drawer offers to add again, since the watch list holds the
		// earlier contract, not this one.
		assertEquals("加入自选", menu.getAdapter().getItem(0));
	}

	@Test
	public void positionsInOrderScreenSwitchAndClose() {
		// Confirmation off, so the close order goes out directly.
		AppRun.app().spUtils.putBoolean("is_order_confirm", false);
		SubMainActivity sub = orderScreen(home(), 2);
		ListView lv = sub.findViewById(R.id.lv_query);
		// Keeps the last long (type 0) put position in the list; -1 if there is none.
		int row = -1;
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			PositionInfo p = (PositionInfo) lv.getAdapter().getItem(k);
			if (p.type == 0 && p.hyName.contains("沽")) row = k;
		}
		assertTrue(row >= 0);
		PositionInfo put = (PositionInfo) lv.getAdapter().getItem(row);
		// Tapping a position's name loads that contract into the order screen with the sell-close
		// side.
		rowView(lv, row).findViewById(R.id.tv_name).performClick();
		assertEquals(put.hyName, text(sub, R.id.tv_contract));
		assertEquals(put.hydm, sub.getCurStockInfo().zqdm);
		assertEquals("卖平", text(sub, R.id.tv_cName3));
		// The quantity shown for closing is the position's available quantity kysl.
		assertEquals(put.kysl, text(sub, R.id.tv_cNum));
		long before = Long.parseLong(put.kysl);
		// ll_order3 sells to close; with the default quantity the position falls by one.
		sub.findViewById(R.id.ll_order3).performClick();
		assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功"), 5000));
		assertTrue(AppRun.waitFor(() -> positionQty(sub, put.hyName) == before - 1, 5000));
	}

	@Test
	public void positionsWithFundsAndDetail() {
		MainActivity main = home();
		main.findViewById(R.id.tv_position).performClick();
		// 持仓 opens OptionsOpenActivity, which shows funds and positions.
		OptionsOpenActivity open = AppRun.launch(OptionsOpenActivity.class, AppRun.nextStarted(2000));
		ListView lv = open.findViewById(R.id.listview);
		// Both the list and the available funds must have loaded before comparing.
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() > 0 && text(open, R.id.tv_kyzj).length() > 0, 5000));
		// Total assets must agree with the home screen's figure.
		assertEquals(text(main, R.id.tv_zzc), text(open, R.id.tv_zzc));
		assertTrue(text(open, R.id.tv_fxd).endsWith("%"));
		PositionInfo first = (PositionInfo) lv.getAdapter().getItem(0);
		// Tapping the name expands the row to reveal the detail button; the wait's result is not
		// asserted.
		lv.getChildAt(0).findViewById(R.id.tv_name).performClick();
		AppRun.waitFor(() -> lv.getChildAt(0).findViewById(R.id.ll_show).getVisibility() == View.VISIBLE, 1000);
		lv.getChildAt(0).findViewById(R.id.tv_detail).performClick();
		OptionsDetailActivity detail = AppRun.launch(OptionsDetailActivity.class, AppRun.nextStarted(2000));
		ListView rows = detail.findViewById(R.id.listview);
		// The detail screen lists 12 fields.
		assertEquals(12, rows.getAdapter().getCount());
		String shown = AppRun.screenText(detail);
		// screenText puts each text on its own line, so a label is followed by its value and a
		// newline.
		assertTrue(shown.contains("合约名称\n" + first.hyName + "\n"));
		assertTrue(shown.contains("成本价\n" + first.CBJ + "\n"));
	}

	@Test
	public void cancelOneOrder() {
		AppRun.app().spUtils.putBoolean("is_order_confirm", false);
		MainActivity main = home();
		// placePendingOrder buys at the down-limit price, so the order stays pending and can be
		// cancelled.
		String wtbh = placePendingOrder(orderScreen(main, 0));
		main.findViewById(R.id.tv_cancelOrder).performClick();
		OptionsCancelActivity cancel = AppRun.launch(OptionsCancelActivity.class, AppRun.nextStarted(2000));
		ListView lv = cancel.findViewById(R.id.lv_query);
		cancelRow(lv, wtbh);
	}

	@Test
	public void cancelAllOrders() {
		AppRun.app().spUtils.putBoolean("is_order_confirm", false);
		MainActivity main = home();
		SubMainActivity sub = orderScreen(main, 0);
		// Two pending orders, both of which must appear in the cancel list before cancel-all.
		String a = placePendingOrder(sub), b = placePendingOrder(sub);
		main.findViewById(R.id.tv_cancelOrder).performClick();
		OptionsCancelActivity cancel = AppRun.launch(OptionsCancelActivity.class, AppRun.nextStarted(2000));
		ListView lv = cancel.findViewById(R.id.lv_query);
		assertTrue(AppRun.waitFor(() -> rowOf(lv, a) >= 0 && rowOf(lv, b) >= 0, 5000));
		// tv_right is cancel-all; it first asks for confirmation.
		cancel.findViewById(R.id.tv_right).performClick();
		assertTrue(dialogText().contains("您确定撤销所有?"));
		// Confirming sends the batch and shows the sent notice.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_toast_ok).performClick();
		assertTrue(dialogText().contains("全部撤单已发送!"));
		// the batch's last reply queries the list again
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 0, 5000));
		// A condition that is never true turns waitFor into a one-second pause that keeps the
		// looper running.
		AppRun.waitFor(() -> false, 1000);
		cancel.findViewById(R.id.iv_refresh).performClick();
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() == 0, 5000));
		// With nothing left, cancel-all reports 无单可撤 instead of asking.
		cancel.findViewById(R.id.tv_right).performClick();
		assertTrue(dialogText().contains("无单可撤!"));
		// the batch is over: a single cancel shows its dialog and queries the list again
		String c = placePendingOrder(sub);
		cancel.findViewById(R.id.iv_refresh).performClick();
		cancelRow(lv, c);
	}

	@Test
	public void todaysOrdersAndTrades() {
		AppRun.app().spUtils.putBoolean("is_order_confirm", false);
		MainActivity main = home();
		// Row 1's contract fills at once at the default price, so its order shows 已成.
		SubMainActivity sub = orderScreen(main, 1);
		String code = sub.getCurStockInfo().zqdm;
		sub.findViewById(R.id.ll_order1).performClick();
		assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功"), 5000));
		// newest first: 27 code, 42 status, 30 business, 39 price, 38 quantity, 43 filled, 46 cancelled, 23 time
		assertTrue(firstQueryRow(main, 1, "当日委托").matches(code + "\\|已成\\|买入开仓\\|[\\d.]+\\|1\\|1\\|0\\|[\\d:]+\\|"));
		// 27 code, 71 time, 30 business, 44 price, 43 quantity
		assertTrue(firstQueryRow(main, 0, "当日成交").matches(code + "\\|[\\d:]+\\|买入开仓\\|\\d+\\.\\d{4}\\|1\\|"));
	}

	@Test
	public void todaysExerciseAssignments() {
		MainActivity main = home();
		main.findViewById(R.id.rl_exercise).performClick();
		// The exercise entry opens ExerciseActivity, whose list must load before a contract name
		// can be read.
		ExerciseActivity ex = AppRun.launch(ExerciseActivity.class, AppRun.nextStarted(2000));
		ListView lv = ex.findViewById(R.id.lv_query);
		assertTrue(AppRun.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, 5000));
		String name = text(ex, R.id.tv_name);
		((TextView) ex.findViewById(R.id.et_num)).setText("1");
		ex.findViewById(R.id.btn_ok).performClick();
		confirmDialog(ex).getDialog().findViewById(R.id.btn_confirm).performClick();
		assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功"), 5000));
		main.findViewById(R.id.tv_query).performClick();
		// Query item 3 lists today's exercise assignments, which must include the exercised
		// contract.
		Activity q = openQuery(3);
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(q).contains(name + "\n"), 5000));
		// The screen text starts with the back button and then the title.
		assertTrue(AppRun.screenText(q).startsWith("返回\n当日行权被指派\n"));
	}

	@Test
	public void historyOfTradesAndExerciseAssignments() {
		MainActivity main = home();
		main.findViewById(R.id.tv_query).performClick();
		// Item 2 is the only query opening QueryHistoryOrderActivity.
		Activity trades = openQuery(2);
		assertTrue(trades instanceof QueryHistoryOrderActivity);
		// accounts.txt: 10000003 bought 12 days ago at 0.0820 (in range); the order 2 days ago never filled
		assertTrue(AppRun.waitFor(() -> {
			ListView lv = trades.findViewById(R.id.lv_query);
			if (lv != null) lv.setSelection(lv.getCount() - 1); // newest first: earlier tests' fills of today stand above
			return AppRun.screenText(trades).contains("买入开仓\n0.0820\n10\n");
		}, 5000));
		// A never-filled order must not appear among the trades.
		assertFalse(AppRun.screenText(trades).contains("买入开仓\n0.0400\n5\n"));
		main.findViewById(R.id.tv_query).performClick();
		// Item 4 lists exercise and assignment history.
		Activity assigned = openQuery(4);
		// Each record's fields follow one another on separate lines.
		assertTrue(AppRun.waitFor(() -> AppRun.screenText(assigned).contains("10000100\n被指派\n1\n2.6000\n26000.00"), 5000));
		assertTrue(AppRun.screenText(assigned).contains("10000099\n行权\n3\n"));
	}

	// ---------------------------------------------------------------- helpers

	/** Logged in to options, on the trade tab's options home with its funds loaded. */
	private static MainActivity home() {
		BaseFragment.dialogUtils = null; // static: an earlier test's dialog would be cancelled from this test's looper
		// A fresh main screen for every test.
		MainActivity main = AppRun.startToMain();
		// QlMobileApp is one per JVM: an earlier test's isTradeLogin stays true, so wait for this login to end
		Activity login = AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		// The login screen finishing is this test's own signal that login is done.
		assertTrue(AppRun.waitFor(login::isFinishing, 20000));
		// Consumes one queued started intent, if any, within 100 ms, so later nextStarted calls
		// begin from this point.
		AppRun.nextStarted(100);
		((RadioGroup) main.findViewById(R.id.rl_btm)).getChildAt(3).performClick();
		// tv_zzc shows "--" until the funds reply arrives.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.tv_zzc) != null && !"--".equals(text(main, R.id.tv_zzc)), 10000));
		return main;
	}

	/** The options home's 下单: the order screen asks for a contract; row of the "all" list picked. */
	private static SubMainActivity orderScreen(MainActivity main, int row) {
		// 下单 starts SubMainActivity, which then starts the chooser; both intents are taken in that
		// order.
		main.findViewById(R.id.tv_order).performClick();
		SubMainActivity sub = AppRun.launch(SubMainActivity.class, AppRun.nextStarted(2000));
		Intent choose = AppRun.nextStarted(2000);
		ChooseContractActivity cc = AppRun.launch(ChooseContractActivity.class, choose);
		ListView lv = allContracts(cc).findViewById(R.id.listview);
		// Waits until the requested row exists before clicking it.
		assertTrue(AppRun.waitFor(() -> lv.getAdapter().getCount() > row, 5000));
		lv.performItemClick(null, row, 0);
		// Relays the chooser's own result code to sub, as the system would.
		shadowOf(sub).receiveResult(choose, shadowOf(cc).getResultCode(), null);
		// Both the buy price and the positions list must be loaded, since callers read them
		// straight away.
		assertTrue(AppRun.waitFor(() -> sub.findViewById(R.id.tv_bPrice) != null && text(sub, R.id.tv_bPrice).matches("\\d+\\.\\d+")
				&& sub.findViewById(R.id.lv_query) != null && ((ListView) sub.findViewById(R.id.lv_query)).getAdapter().getCount() > 0, 8000));
		return sub;
	}

	/** The quantity popup, once both maximum quantities (buy, then sell) have arrived. */
	private static View handPopup(SubMainActivity sub) {
		sub.findViewById(R.id.tv_hand).performClick();
		View hand = latestPopup().getContentView();
		TextView yw = hand.findViewById(R.id.tv_ywNum);
		// The obligation maximum is the last to fill, so once it shows a number both maxima are
		// in.
		assertTrue(AppRun.waitFor(() -> yw.getText().toString().matches("最大可开义务仓:\\d+"), 5000));
		return hand;
	}

	/** The chooser's "all" tab, tapped (it opens on "mine" while the watch list holds an option). */
	private static View allContracts(ChooseContractActivity cc) {
		// Switches to "all", then searches the fragments for ChooseAllContractFragment once its
		// view exists.
		cc.findViewById(R.id.tv_all).performClick();
		android.support.v4.app.Fragment[] all = new android.support.v4.app.Fragment[1];
		assertTrue(AppRun.waitFor(() -> {
			for (android.support.v4.app.Fragment f : cc.getSupportFragmentManager().getFragments())
				if (f instanceof ChooseAllContractFragment && f.getView() != null) all[0] = f;
			return all[0] != null;
		}, 2000));
		return all[0].getView();
	}

	/** Buy-open one lot at the down-limit price (stays pending); the order number from the toast. */
	private static String placePendingOrder(SubMainActivity sub) {
		sub.findViewById(R.id.tv_price).performClick();
		// btn_dtj sets the down-limit price.
		latestPopup().getContentView().findViewById(R.id.btn_dtj).performClick();
		// Clears old toasts so an earlier 委托成功 cannot satisfy the wait and hand back the wrong
		// order number.
		ShadowToast.reset();
		sub.findViewById(R.id.ll_order1).performClick();
		assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功！委托编号："), 5000));
		// The order number is whatever follows the fixed toast prefix.
		return ShadowToast.getTextOfLatestToast().replace("委托成功！委托编号：", "");
	}

	/** OptionsQueryActivity (already started) item k, opened. */
	private static Activity openQuery(int item) {
		// Launches the query list already started by tv_query and opens item k.
		OptionsQueryActivity q = AppRun.launch(OptionsQueryActivity.class, AppRun.nextStarted(2000));
		((ListView) q.findViewById(R.id.listview)).performItemClick(null, item, 0);
		Intent in = AppRun.nextStarted(2000);
		// Item 2 opens a different activity class from the other items.
		if (item == 2) return AppRun.launch(QueryHistoryOrderActivity.class, in);
		return AppRun.launch(OptionsQueryManageActivity.class, in);
	}

	/** The cells of the first row (newest) of a query screen opened from OptionsQueryActivity. */
	private static String firstQueryRow(MainActivity main, int item, String title) {
		main.findViewById(R.id.tv_query).performClick();
		Activity a = openQuery(item);
		assertEquals(title, text(a, R.id.tv_title));
		return firstRow(a);
	}

	/** The cells of the first row of the screen's query list, each followed by '|'. */
	private static String firstRow(Activity a) {
		assertTrue(AppRun.waitFor(() -> a.findViewById(R.id.lv_query) != null && ((ListView) a.findViewById(R.id.lv_query)).getChildCount() > 0, 5000));
		// Reads the first laid-out row, newest first, and its ll_group cells.
		ViewGroup cells = ((ListView) a.findViewById(R.id.lv_query)).getChildAt(0).findViewById(R.id.ll_group);
		StringBuilder b = new StringBuilder();
		for (int k = 0; k < cells.getChildCount(); k++) b.append(((TextView) cells.getChildAt(k)).getText()).append('|');
		return b.toString();
	}

	private static long positionQty(Activity sub, String name) {
		ListView lv = sub.findViewById(R.id.lv_query);
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			PositionInfo p = (PositionInfo) lv.getAdapter().getItem(k);
			// Only long (type 0) positions count; an absent contract returns 0, so a new position
			// is measured from zero.
			if (p.hyName.equals(name) && p.type == 0) return Long.parseLong(p.kysl);
		}
		return 0;
	}

	/** The laid-out row view of an adapter position, scrolled to. */
	private static View rowView(ListView lv, int pos) {
		// setSelection scrolls the row into view; the wait covers the layout pass.
		lv.setSelection(pos);
		assertTrue(AppRun.waitFor(() -> lv.getFirstVisiblePosition() <= pos && pos <= lv.getLastVisiblePosition(), 1000));
		// Child views are indexed from the first visible position, not from the adapter start.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	/** Taps the order's row, then its cancel button: the order number shows and the row leaves the re-queried list. */
	private static void cancelRow(ListView lv, String wtbh) {
		assertTrue(AppRun.waitFor(() -> rowOf(lv, wtbh) >= 0, 5000));
		// Looked up once the row exists; later rowView calls keep scrolling to it.
		int k = rowOf(lv, wtbh);
		rowView(lv, k).findViewById(R.id.tv_name).performClick();
		// Tapping the name expands the row's hidden actions.
		assertTrue(AppRun.waitFor(() -> rowView(lv, k).findViewById(R.id.rl_show).getVisibility() == View.VISIBLE, 1000));
		// iv_right cancels; the dialog shows the order number, and the re-queried list drops the
		// row.
		rowView(lv, k).findViewById(R.id.iv_right).performClick();
		assertTrue(AppRun.waitFor(() -> dialogText().contains("委托编号:" + wtbh), 5000));
		assertTrue(AppRun.waitFor(() -> rowOf(lv, wtbh) < 0, 5000));
	}

	/**
	 * Finds the order by its number; -1 when it is absent.
	 */
	private static int rowOf(ListView lv, String wtbh) {
		for (int k = 0; k < lv.getAdapter().getCount(); k++)
			if (wtbh.equals(((OrderQueryInfo) lv.getAdapter().getItem(k)).wtbh)) return k;
		return -1;
	}

	private static String names(ListView lv) {
		StringBuilder b = new StringBuilder();
		// Each name is followed by ';', the shape that the regex in
		// chooseContractMineOrAllWithFilters expects.
		for (int k = 0; k < lv.getAdapter().getCount(); k++) b.append(((com.sellalia.bean.StockInfo) lv.getAdapter().getItem(k)).zqmc_qq).append(';');
		return b.toString();
	}

	/** Turns the latest wheel picker to an item and confirms it. */
	private static void pickWheel(int item) {
		View v = latestPopup().getContentView();
		((WheelView) v.findViewById(R.id.wheel)).setCurrentItem(item);
		v.findViewById(R.id.btn_select).performClick();
	}

	private static DialogFragment confirmDialog(android.support.v4.app.FragmentActivity a) {
		// The wait's result is ignored, so this returns null when no confirm dialog appeared
		// within a second.
		AppRun.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag("orderConfirmDialog") != null, 1000);
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("orderConfirmDialog");
	}

	private static PopupWindow latestPopup() {
		// The most recent popup shown anywhere in the application, such as the price keyboard or
		// wheel picker.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns "" when no dialog is showing, so contains checks keep failing until one appears.
		if (d == null || !d.isShowing()) return "";
		TextView title = d.findViewById(R.id.tv_toast_title), msg = d.findViewById(R.id.tv_toast_message);
		// Title and message are joined by a newline; either may be absent.
		return (title == null ? "" : title.getText() + "\n") + (msg == null ? "" : msg.getText());
	}

	private static String text(Activity a, int id) {
		// Assumes the id is a TextView in the activity's current layout.
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
