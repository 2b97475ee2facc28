/*
 * Robolectric tests that drive the stock trading screens through clicks and then read what the
 * screens show. Most tests begin with home(), which logs in and opens the trade home. Navigation
 * works in two steps: a click, then started() takes the intent the app fired and AppRun.launch
 * brings that screen up, so a click must always come before the started() call that looks for its
 * screen. Screens are read through text(), which joins the visible texts with '|' so regexes can
 * match them. Server replies arrive asynchronously, so checks go through AppRun.waitFor with
 * timeouts, and shared state is read from app() (the "hyinfo" entry and isPurchase).
 */
package com.sellalia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.activity.MainActivity;
import com.sellalia.activity.StockHistoryQueryActivity;
import com.sellalia.activity.StockOpenActivity;
import com.sellalia.activity.StockQueryActivity;
import com.sellalia.activity.StockWithdrawActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.activity.TradeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.Callable;

import static com.sellalia.AppRun.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stock trading, from the launcher, logged in to the stand-in stock account; a tall screen so lists lay out their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1500dp")
public class StockTradeJobsTest {
	/**
	 * Eight-digit yyyyMMdd, the form of the date column in the query rows checked by the two query
	 * tests.
	 */
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	@Test
	public void tradeHomeShowsFundsAndOpensBuyAndSell() {
		TradeActivity home = home();
		assertTrue(AppRun.screenText(home).contains("欢迎您,李四\n帐号:80002001"));
		// num throws NumberFormatException if a field is still empty or not numeric, which would
		// end the test.
		double total = num(home, R.id.tv_zzc), value = num(home, R.id.tv_zsz), cash = num(home, R.id.tv_kequ);
		// The 0.005 tolerance absorbs rounding of the two-decimal figures; the message prints all
		// three values when the check fails.
		assertTrue(total + " >= " + value + " + " + cash, total >= value + cash - 0.005 && value > 0);
		assertTrue(app().spUtils.getString("hyinfo").contains("\"zqdm\":\"510050\"")); // the underlying's quote is the default stock
		assertEquals("买入", text(home.findViewById(R.id.tv_trade_buy)).trim());
		assertEquals("卖出", text(home.findViewById(R.id.tv_trade_sell)).trim());
		// Sell is tapped before buy, so the flag has to flip from false to true and cannot pass by
		// keeping a default.
		home.findViewById(R.id.tv_trade_sell).performClick();
		assertEquals(4, started(SubMainActivity.class).getIntExtra("sub_index", 0));
		assertFalse("卖出 opens the sell side", app().isPurchase);
		home.findViewById(R.id.tv_trade_buy).performClick();
		assertEquals(4, started(SubMainActivity.class).getIntExtra("sub_index", 0));
		assertTrue(app().isPurchase);
	}

	@Test
	public void buyAndSellWithTheCodeKeypadBookAndPriceSteps() {
		TradeActivity home = home();
		SubMainActivity sub = orderScreen(home, R.id.tv_trade_buy);
		// Captured on the home screen before any order, as the reference that the order screen's
		// figure must first equal and later drop below.
		String cash = "可用:" + text(home.findViewById(R.id.tv_kequ)); // the account's cash, as the trade home shows it
		// The order screen loads its own cash figure asynchronously, so the test waits for it to
		// match the home screen's figure.
		assertTrue(AppRun.waitFor(() -> cash.equals(text(sub.findViewById(R.id.tv_ky))), 5000));
		typeCode(sub, "浦发银行", R.id.btn_cleanl, R.id.btn_600, R.id.btn_0, R.id.btn_0, R.id.btn_0);
		assertTrue(app().spUtils.getString("hyinfo").contains("\"market\":1,\"zqdm\":\"600000\""));
		// The maximum must be a whole number of lots: a nonzero digit followed by at least "00",
		// so 0 is rejected.
		assertTrue(hint(sub).matches("最大可买:[1-9]\\d*00"));
		EditText price = sub.findViewById(R.id.tv_sub_ztdtjia);
		String now = price.getText().toString();
		sub.findViewById(R.id.ll_sub_jian).performClick();
		// One tap of minus lowers the price by 0.01 and shows three decimals: "10.150" becomes
		// "10.140".
		assertEquals(String.format("%.3f", Double.parseDouble(now) - 0.01), price.getText().toString());
		sub.findViewById(R.id.ll_sub_jia).performClick();
		// Plus undoes minus exactly, returning the original text.
		assertEquals(now, price.getText().toString());
		String bought = order(sub, 4, "100"); // 卖一: meets the market at once
		assertTrue(bought, bought.contains("买卖类型：买入") && bought.contains("委托价格：" + price.getText()) && bought.contains("委托已成交，合同号："));
		sub.findViewById(R.id.iv_refresh).performClick(); // 可用 drops by what the buy cost
		// Only a change is awaited here; the next line checks the direction.
		assertTrue(AppRun.waitFor(() -> !cash.equals(text(sub.findViewById(R.id.tv_ky))), 10000));
		// substring(3) strips the three-character "可用:" prefix before parsing.
		assertTrue(Double.parseDouble(text(sub.findViewById(R.id.tv_ky)).substring(3)) < Double.parseDouble(cash.substring(3)));
		sub.findViewById(R.id.btn_sub_maichu).performClick();
		// After switching to sell, the hint is rebuilt from the holdings; the wait lets it load
		// before the order.
		AppRun.waitFor(() -> hint(sub).startsWith("最大可卖:"), 5000);
		String sold = order(sub, 6, "100"); // 买一
		assertTrue(sold, sold.contains("买卖类型：卖出") && sold.contains("委托已成交，合同号："));
		typeCode(sub, "平安银行", R.id.btn_cleanl, R.id.btn_000, R.id.btn_0, R.id.btn_0, R.id.btn_1); // Shenzhen guessed from 000
		assertTrue(app().spUtils.getString("hyinfo").contains("\"market\":2,\"zqdm\":\"000001\""));
	}

	@Test
	public void marketOrderTypesOnTheSellSide() {
		SubMainActivity sub = orderScreen(home(), R.id.tv_trade_sell);
		assertEquals("卖出", text(sub.findViewById(R.id.btn_sub_mr)));
		assertTrue(hint(sub).startsWith("最大可卖:"));
		TextView type = sub.findViewById(R.id.et_sub_price);
		assertEquals(View.VISIBLE, sub.findViewById(R.id.rl_sub_price).getVisibility());
		assertEquals("五档即成剩撤", type.getText().toString()); // Shanghai's default
		type.performClick();
		// The type picker opens as a popup, so it is found as the application's latest
		// PopupWindow.
		View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals(View.GONE, keys.findViewById(R.id.btn_1).getVisibility()); // Shanghai: types 4 and 6 only
		keys.findViewById(R.id.btn_6).performClick();
		// A book level of -1 makes order() skip the book tap.
		String done = order(sub, -1, "100");
		assertTrue(done, done.contains("市价方式：五档即成剩转限价") && done.contains("委托已成交，合同号："));
		tab(sub, 2); // today's orders: the stand-in took it as a market order
		// Row 0 of today's orders must show quantity 100 both ordered and filled, with 市价 in place
		// of a price.
		assertTrue(AppRun.waitFor(() -> rowText(sub.findViewById(R.id.lv_sub_grid), 0).matches("50ETF\\|[\\d:]+\\|100\\|100\\|卖出\\|已成\\|市价\\|"), 10000));
	}

	@Test
	public void orderChecksShowToastsAndRejectedOrdersTheServersMessage() {
		SubMainActivity sub = orderScreen(home(), R.id.tv_trade_buy);
		// The limit comes from the hint, so max + 100 is always one lot too many.
		int max = Integer.parseInt(hint(sub).replace("最大可买:", ""));
		EditText qty = sub.findViewById(R.id.tv_sub_zdkm), price = sub.findViewById(R.id.tv_sub_ztdtjia);
		// Each pair is an input and the toast it should produce: empty, non-numeric, fractional,
		// far too large, and just over the maximum.
		String[][] checks = {{"", "请输入委托数量！"}, {"abc", "委托数量格式有误"}, {"1.5", "委托数量格式有误"}, {"123456789", "最大可买超出范围"}, {String.valueOf(max + 100), "最大可买超出范围"}};
		for (String[] c : checks) {
			qty.setText(c[0]);
			// The input is the failure message, so a failing case names itself.
			assertEquals(c[0], c[1], toastOnSubmit(sub));
		}
		price.setText("1a2b");
		qty.setText("100");
		assertEquals("最新价格式有误！", toastOnSubmit(sub));
		// A well-formed price passes the local checks; only the server can reject it.
		price.setText("9.000"); // above the limit up
		sub.findViewById(R.id.btn_sub_mr).performClick();
		confirm(sub);
		assertTrue(AppRun.waitFor(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("超出涨跌停价格范围"), 10000));
	}

	@Test
	public void holdingsOnTheOrderScreenAndTheHoldingsScreen() {
		TradeActivity home = home();
		home.findViewById(R.id.tv_position).performClick();
		StockOpenActivity open = AppRun.launch(StockOpenActivity.class, started(StockOpenActivity.class));
		// AppRun.launched is read straight after this launch, because the later launch of the
		// order screen would replace it; this controller is needed to pause and resume the
		// holdings screen at the end.
		ActivityController<?> shown = AppRun.launched;
		ListView list = open.findViewById(R.id.lv_stock_grid);
		// At least three rows must be laid out before any row is searched by name.
		AppRun.waitFor(() -> list.getChildCount() >= 3, 10000);
		assertTrue(AppRun.screenText(open).contains(text(home.findViewById(R.id.tv_zzc)) + "\n总资产"));
		View row = list.getChildAt(rowOf(list, "平安银行"));
		row.findViewById(R.id.ll_group).performClick();
		// The condition is never true, so this is a plain 300 pause that lets the expand take
		// effect.
		AppRun.waitFor(() -> false, 300);
		// The row is looked up again by name instead of reusing the earlier reference, as the list
		// can re-lay out its children after the click.
		row = list.getChildAt(rowOf(list, "平安银行"));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ll_show_stock).getVisibility());
		row.findViewById(R.id.tv_stock_p_hq).performClick();
		// The quote button opens sub_index 2; the sell button below opens the order screen itself.
		assertEquals(2, started(SubMainActivity.class).getIntExtra("sub_index", 0));
		row.findViewById(R.id.tv_stock_p_mc).performClick();
		SubMainActivity sub = AppRun.launch(SubMainActivity.class, started(SubMainActivity.class));
		ActivityController<?> subShown = AppRun.launched;
		AppRun.waitFor(() -> hint(sub).startsWith("最大可卖:"), 10000);
		assertTrue(text(sub.findViewById(R.id.tv_contract)).startsWith("000001 平安银行"));
		// rowOf returns -1 until the holdings tab's rows exist.
		assertTrue(AppRun.waitFor(() -> rowOf(sub.findViewById(R.id.lv_sub_grid), "浦发银行") >= 0, 10000)); // the 持仓 tab
		ListView held = sub.findViewById(R.id.lv_sub_grid);
		// the headers name each column's two lines as the rows fill them
		assertEquals("名称\n市值|持仓\n可用|成本\n现价|盈亏\n盈亏比|", text(((View) held.getParent()).findViewById(R.id.ll_group)));
		String cells = text(held.getChildAt(rowOf(held, "浦发银行")));
		// Eight cells in order: name, market value, quantity held, quantity available, cost and
		// current price to three decimals, profit, and profit ratio; the last two may be negative.
		assertTrue(cells, cells.matches("浦发银行\\|\\d+\\.\\d\\d\\|\\d+\\|\\d+\\|\\d+\\.\\d{3}\\|\\d+\\.\\d{3}\\|-?\\d+\\.\\d\\d\\|-?[\\d.]+%\\|"));
		held.getChildAt(rowOf(held, "浦发银行")).findViewById(R.id.ll_group).performClick();
		// Tapping a holding loads its code into the order form.
		assertTrue(AppRun.waitFor(() -> text(sub.findViewById(R.id.tv_contract)).startsWith("600000 浦发银行"), 10000));
		// Back on the holdings screen after a login to an account that holds nothing: its rows go.
		subShown.pause().stop().destroy();
		// A fixed pause, so the destroyed order screen's remaining replies arrive before the
		// login.
		AppRun.waitFor(() -> false, 2000); // the order screen's last replies (its quote, then 146/26 and 146/2)
		// The login screen finishing marks the new login as done.
		assertTrue(AppRun.waitFor(AppRun.loginStock("80002002", "778899")::isFinishing, 20000));
		// Pausing and resuming makes the holdings screen query again, now for the second account.
		shown.pause().resume();
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 0, 10000));
	}

	@Test
	public void cancelFromTheOrderScreenTabAndFromTheCancelScreen() {
		TradeActivity home = home();
		SubMainActivity sub = orderScreen(home, R.id.tv_trade_buy);
		// Book level 8 prices the buy below the market, so it stays open; number() extracts its
		// contract number for matching later.
		String first = number(order(sub, 8, "100")); // 买三: below the market, stays open
		tab(sub, 1);
		AppRun.waitFor(() -> rowOf(sub.findViewById(R.id.lv_sub_grid), "已报") == 0, 10000);
		((ListView) sub.findViewById(R.id.lv_sub_grid)).getChildAt(0).findViewById(R.id.ll_sub_gd_group).performClick();
		String asked = confirm(sub);
		// The dialog must name the order by its number, and the reply toast must report success.
		assertTrue(asked, asked.contains("委托撤单|") && asked.contains("|委托编号：" + first + "|") && "撤单成功".equals(ShadowToast.getTextOfLatestToast()));
		String second = number(order(sub, 8, "100"));
		// The home activity from the start of the test is still alive, so its cancel entry can be
		// tapped directly.
		home.findViewById(R.id.tv_chedan).performClick();
		StockWithdrawActivity cancel = AppRun.launch(StockWithdrawActivity.class, started(StockWithdrawActivity.class));
		ListView list = cancel.findViewById(R.id.lv_stock_grid);
		AppRun.waitFor(() -> list.getChildCount() > 0, 10000);
		ViewGroup cells = list.getChildAt(0).findViewById(R.id.ll_group);
		assertTrue(text(cells).contains(second));
		// Tapping the row's first cell opens the confirmation dialog.
		cells.getChildAt(0).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		asked = text(ask.getWindow().getDecorView());
		assertTrue(asked, asked.contains("您确定要撤单吗？|") && asked.contains("|委托编号：" + second + "|"));
		// Counted before OK, so only a new toast can satisfy the wait.
		int toasts = ShadowToast.shownToastCount();
		ask.findViewById(R.id.btn_toast_ok).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts && "撤单成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A fixed pause covering the cancel screen's re-query before the tab switch.
		AppRun.waitFor(() -> false, 2000); // the cancel screen re-queries after 1 s
		tab(sub, 2); // today's orders: both now cancelled
		// Both orders are cancelled, so "已撤" must be in row 0 and also in row 1.
		assertTrue(AppRun.waitFor(() -> rowOf(sub.findViewById(R.id.lv_sub_grid), "已撤") == 0 && rowText(sub.findViewById(R.id.lv_sub_grid), 1).contains("已撤"), 10000));
	}

	@Test
	public void todaysOrdersAndTrades() {
		TradeActivity home = home();
		SubMainActivity sub = orderScreen(home, R.id.tv_trade_buy);
		String no = number(order(sub, 4, "100"));
		tab(sub, 2);
		// Today's order row: quantity 100 ordered and 100 filled at the order price 2.595.
		assertTrue(AppRun.waitFor(() -> rowText(sub.findViewById(R.id.lv_sub_grid), 0).matches("50ETF\\|[\\d:]+\\|100\\|100\\|买入\\|已成\\|2\\.595\\|"), 10000));
		tab(sub, 3);
		// The fill price differs from the order price: 100 × 2.594 = 259.40 is the amount.
		assertTrue(AppRun.waitFor(() -> rowText(sub.findViewById(R.id.lv_sub_grid), 0).matches("50ETF\\|[\\d:]+\\|100\\|买入\\|259\\.40\\|2\\.594\\|"), 10000));
		home.findViewById(R.id.tv_query).performClick();
		StockQueryActivity query = AppRun.launch(StockQueryActivity.class, started(StockQueryActivity.class));
		// Today's date in the format the query rows use.
		String today = LocalDate.now().format(DAY);
		// Item 1 of the query list shows today's orders and item 0 today's trades.
		assertTrue(queryRow(query, 1, no).startsWith("510050|买入|2.595|100|100|0|已成|" + today)); // 当日委托
		assertTrue(queryRow(query, 0, "259.40").startsWith("510050|买入|100|2.594|259.40|")); // 当日成交
	}

	@Test
	public void pastTradesAndOrdersOfTheLastWeek() {
		TradeActivity home = home();
		home.findViewById(R.id.tv_query).performClick();
		StockQueryActivity query = AppRun.launch(StockQueryActivity.class, started(StockQueryActivity.class));
		// The expected history entries lie five and three days back, so both dates are computed
		// relative to today.
		String fiveDaysAgo = LocalDate.now().minusDays(5).format(DAY), threeDaysAgo = LocalDate.now().minusDays(3).format(DAY);
		// Item 2 is the trade history: a buy of 1000 at 10.150.
		assertTrue(queryRow(query, 2, fiveDaysAgo + "|09:45:01").startsWith("600000|" + fiveDaysAgo + "|09:45:01|买入|1000|10.150|")); // 历史成交
		// Item 3 is the order history: a sell of 500 at 10.800, none filled, cancelled.
		assertTrue(queryRow(query, 3, threeDaysAgo + "|13:30:15").startsWith("600000|" + threeDaysAgo + "|13:30:15|卖出|10.800|500|0|500|已撤|")); // 历史委托
	}

	// ------------------------------------------------------------------ helpers

	/** Launcher, stock login, then the home grid's 股票交易 to the stock trade home, its chain done. */
	private static TradeActivity home() {
		MainActivity main = AppRun.startToMain();
		// Waits for the menu list to load before logging in.
		AppRun.waitFor(() -> app().mTMenu.menuList.size() > 0, 10000);
		AppRun.loginStock(AppRun.GP_USER, AppRun.GP_PWD);
		((GridView) main.findViewById(R.id.gv_menu)).performItemClick(null, 3, 3);
		TradeActivity home = AppRun.launch(TradeActivity.class, started(TradeActivity.class));
		// On timeout, the message prints the login flag, menu size, stored "hyinfo" and the whole
		// screen, to show which stage is missing.
		assertTrue("gp " + app().isGpLogin + " menu " + app().mTMenu.menuList.size() + " hy " + app().spUtils.getString("hyinfo") + "\n" + AppRun.screenText(home), AppRun.waitFor(() -> app().spUtils.getString("hyinfo").contains("510050") && !text(home.findViewById(R.id.tv_zzc)).isEmpty(), 10000));
		return home;
	}

	private static SubMainActivity orderScreen(TradeActivity home, int button) {
		// The button decides which side opens.
		home.findViewById(button).performClick();
		SubMainActivity sub = AppRun.launch(SubMainActivity.class, started(SubMainActivity.class));
		// "最大" covers both the "最大可买" and "最大可卖" hints, so one wait serves both sides.
		assertTrue(AppRun.waitFor(() -> hint(sub).startsWith("最大"), 10000));
		return sub;
	}

	/** Types on the code keypad until the stock's quote (and its maximum quantity) has loaded. */
	private static void typeCode(SubMainActivity sub, String name, int... keys) {
		EditText code = sub.findViewById(R.id.tv_contract);
		// Saved so that the change caused by the new code can be detected afterwards.
		String before = hint(sub);
		// The keypad opens on touch, so a DOWN event is sent to the field instead of a click.
		code.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		PopupWindow pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (int k : keys) pad.getContentView().findViewById(k).performClick();
		assertTrue(AppRun.waitFor(() -> code.getText().toString().endsWith(name), 10000));
		// The result is not asserted, because a new stock can have the same maximum as the old
		// one.
		AppRun.waitFor(() -> !hint(sub).equals(before), 3000);
	}

	/** Taps a book level (or none), enters the quantity and confirms; the dialog's texts and the reply's toast. */
	private static String order(SubMainActivity sub, int bookLevel, String qty) {
		// The book row's position is used both as position and as id.
		if (bookLevel >= 0) ((ListView) sub.findViewById(R.id.lst_sub_Buy)).performItemClick(null, bookLevel, bookLevel);
		((EditText) sub.findViewById(R.id.tv_sub_zdkm)).setText(qty);
		sub.findViewById(R.id.btn_sub_mr).performClick();
		// Counted before confirming, so the wait below sees only the reply's toast.
		int toasts = ShadowToast.shownToastCount();
		String shown = confirm(sub);
		assertTrue(AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000));
		// The dialog's texts come first and the reply toast last, so callers can search both in
		// one string.
		return shown + ShadowToast.getTextOfLatestToast();
	}

	/** Submits the order form; the toast it showed. */
	private static String toastOnSubmit(SubMainActivity sub) {
		int toasts = ShadowToast.shownToastCount();
		sub.findViewById(R.id.btn_sub_mr).performClick();
		// Asserted at once, with no wait, which requires the check to show its toast on the click
		// itself.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		return ShadowToast.getTextOfLatestToast();
	}

	/** Confirms the open OrderConfirmDialog, returning what it showed. */
	private static String confirm(SubMainActivity sub) {
		Callable<DialogFragment> open = () -> {
			// Found by its tag; null is returned until the dialog exists and is showing, so the
			// wait can poll it.
			DialogFragment d = (DialogFragment) sub.getSupportFragmentManager().findFragmentByTag("entrustConfirmDialog");
			return d != null && d.getDialog() != null && d.getDialog().isShowing() ? d : null;
		};
		assertTrue(AppRun.waitFor(() -> open.call() != null, 5000));
		try {
			Dialog d = open.call().getDialog();
			// Read before the click, while the dialog is still showing.
			String shown = text(d.getWindow().getDecorView());
			int toasts = ShadowToast.shownToastCount();
			d.findViewById(R.id.btn_confirm).performClick();
			// Either outcome ends the wait: a toast, or a different dialog such as the server's
			// rejection; the caller checks which one appeared.
			AppRun.waitFor(() -> ShadowToast.shownToastCount() > toasts || ShadowDialog.getLatestDialog() != d, 10000);
			return shown;
		} catch (Exception e) {
			// Wraps the checked exception that Callable.call declares.
			throw new RuntimeException(e);
		}
	}

	private static String number(String orderResult) {
		assertTrue(orderResult, orderResult.contains("合同号："));
		// (?s) lets .* cross line breaks, and being greedy it removes everything up to the last
		// "合同号：", so "...合同号：12" gives "12".
		return orderResult.replaceAll("(?s).*合同号：", "");
	}

	private static void tab(SubMainActivity sub, int index) {
		((RadioButton) ((RadioGroup) sub.findViewById(R.id.rl_tab)).getChildAt(index)).setChecked(true);
		// A fixed 300 pause so the tab's first query can start.
		AppRun.waitFor(() -> false, 300);
	}

	/** StockQuery's item, then the row holding the given text in StockHistoryQueryActivity. */
	private static String queryRow(StockQueryActivity query, int item, String holding) {
		((ListView) query.findViewById(R.id.listview)).performItemClick(null, item, item);
		// The query item opens a history screen, taken from the next matching intent.
		StockHistoryQueryActivity h = AppRun.launch(StockHistoryQueryActivity.class, started(StockHistoryQueryActivity.class));
		ListView list = h.findViewById(R.id.lv_stock_grid);
		assertTrue(AppRun.waitFor(() -> rowOf(list, holding) >= 0, 10000));
		// rowOf is called again because it returns the row's index, not its text.
		return rowText(list, rowOf(list, holding));
	}

	private static int rowOf(ListView list, String holding) {
		// Only laid-out children are searched, and the first match wins; the index is a child
		// index, not an adapter position.
		for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains(holding)) return i;
		return -1;
	}

	private static String rowText(ListView list, int i) {
		// Out-of-range rows read as "", so a regex wait simply keeps polling.
		return i < list.getChildCount() ? text(list.getChildAt(i)) : "";
	}

	private static String hint(Activity sub) {
		CharSequence h = ((EditText) sub.findViewById(R.id.tv_sub_zdkm)).getHint();
		// An unset hint reads as "", so startsWith and matches never see null.
		return h == null ? "" : h.toString();
	}

	private static double num(Activity a, int id) {
		return Double.parseDouble(text(a.findViewById(id)));
	}

	/** The intent the app started for the given screen (others started meanwhile are skipped). */
	private static Intent started(Class<?> type) {
		Intent in;
		// Intents for other screens are consumed and dropped until one for the asked-for class
		// turns up or none arrives in time.
		do in = AppRun.nextStarted(5000);
		while (in != null && !type.getName().equals(in.getComponent().getClassName()));
		// A null intent means the wait ran out, and the test fails naming the screen.
		assertTrue("started " + type.getSimpleName(), in != null);
		return in;
	}

	/** The texts of the visible TextViews under a view, each followed by '|'. */
	private static String text(View v) {
		StringBuilder b = new StringBuilder();
		collect(v, b);
		// A TextView gives its bare text with no '|'; for anything else the collected texts are
		// returned.
		return v instanceof TextView ? ((TextView) v).getText().toString() : b.toString();
	}

	private static void collect(View v, StringBuilder b) {
		// An invisible view hides its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// Empty TextViews add nothing, so column positions in regexes count only filled cells.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('|');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
	}
}
