/*
 * Drives the instrument screen (SubMainActivity) under Robolectric, opened from the quotes tab's
 * board, and checks its tab bar, right-hand drawer menu, trade-tab login prompts, tick list, order
 * book, and trend and K-line charts. Each test starts the app through AppRun, opens a board row
 * with openFromBoard, and reads the opened contract back from the stored "hyinfo" JSON. It then
 * compares what the views render with values computed from Market's instrument model. Replies
 * arrive asynchronously, so every check on fresh data is polled through AppRun.waitFor with a
 * timeout. Chart internals that have no accessor are read by reflection through field.
 */
package com.sellalia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.activity.AccountManageActivity;
import com.sellalia.activity.ChooseContractActivity;
import com.sellalia.activity.LoginForGPActivity;
import com.sellalia.activity.LoginForQQActivity;
import com.sellalia.activity.MainActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.bean.KLineInfo;
import com.sellalia.bean.KLineMA;
import com.sellalia.bean.QQDetailResponse;
import com.sellalia.bean.TrendData;
import com.sellalia.bean.TrendInfo;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.stubs.Market;
import com.sellalia.stubs.Stubs;
import com.sellalia.utils.CommonUtils;
import com.sellalia.view.KLineView;
import com.sellalia.view.TrendLayout;
import com.sellalia.view.TrendView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The instrument screen: tabs, drawer and account title, ticks, order book, trend and K-line charts. */
@RunWith(RobolectricTestRunner.class)
public class InstrumentJobsTest {

	/**
	 * Runs before every test: the traversal flag is global to ShadowView, so it is set here and
	 * cleared in stopDrawing.
	 */
	@Before
	public void drawAsTheScreenDoes() {
		// The charts lay themselves out in onDraw, so let the frames really draw.
		ShadowView.setUseRealDrawTraversals(true);
	}

	@After
	public void stopDrawing() {
		// Restores the default so other test classes in the same JVM do not draw for real.
		ShadowView.setUseRealDrawTraversals(false);
	}

	/** Five tabs from [sub], the right drawer and its rows, the trade tab's login and account title. */
	@Test
	public void instrumentScreenTabsDrawerAndAccountTitle() throws Exception {
		// A plain tap on the first call row leaves the screen on its default tab, which the
		// checked-id assertion below expects to be 分时.
		SubMainActivity sub = openFromBoard(false, false);
		// Decodes the contract the app stored in preferences; the title must show its name.
		ZxStockInfo hy = hyinfo();
		RadioGroup bar = sub.findViewById(R.id.rl_btm);
		assertEquals("明细,盘口,分时,K线,交易", texts(bar));
		// The checked id is compared with a tab index here and through sub.checkId elsewhere, so
		// the five buttons carry ids 0 to 4 and 2 is 分时.
		assertEquals(2, bar.getCheckedRadioButtonId());
		TextView title = sub.findViewById(R.id.tv_title);
		assertEquals(hy.name, title.getText().toString());

		sub.findViewById(R.id.iv_more).performClick();
		DrawerLayout drawer = sub.findViewById(R.id.id_drawerLayout);
		// The drawer animates open, so the activity's IsOpenDrawer flag and the layout's own state
		// must both agree before the menu is read.
		assertTrue(AppRun.waitFor(() -> sub.IsOpenDrawer && drawer.isDrawerOpen(Gravity.RIGHT), 5000));
		// The menu list belongs to mrFragment's view, not to the activity's main layout.
		ListView menu = sub.mrFragment.getView().findViewById(R.id.lv_menu);
		assertEquals("加入自选,委托按钮风格,行权,证券锁定/解锁,历史查询,银衍转账", rows(menu, R.id.tv_name));
		// Position 2 is 行权; with no options login yet it starts LoginForQQActivity, tagged with
		// page 8, instead of the exercise screen.
		menu.performItemClick(null, 2, 2);
		Intent login = AppRun.nextStarted(2000);
		assertEquals(LoginForQQActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(8, login.getIntExtra("from_which_page", -1));
		// While the drawer is open, back closes only the drawer and keeps the activity.
		sub.onBackPressed();
		assertTrue(AppRun.waitFor(() -> !sub.IsOpenDrawer, 5000));

		// The trade tab asks for the options login; cancelling it goes back to the trend tab.
		bar.getChildAt(4).performClick();
		// The trade tab starts its login for a result, so the intent is taken from the shadow's
		// result queue rather than from AppRun.nextStarted; its page tag is 2, not the drawer's 8.
		IntentForResult ask = shadowOf(sub).getNextStartedActivityForResult();
		assertEquals(2, ask.intent.getIntExtra("from_which_page", -1));
		// Robolectric does not deliver results between activities, so the cancel is handed back by
		// hand.
		shadowOf(sub).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		assertTrue(AppRun.waitFor(() -> bar.getCheckedRadioButtonId() == 2, 2000));

		// Second attempt on the trade tab, this time completing the login.
		bar.getChildAt(4).performClick();
		ask = shadowOf(sub).getNextStartedActivityForResult();
		// loginWith fills in the credentials and waits for isTradeLogin; the login screen's own
		// result code is then relayed to sub as the system would relay it.
		LoginForQQActivity loginScreen = loginWith(ask.intent);
		shadowOf(sub).receiveResult(ask.intent, shadowOf(loginScreen).getResultCode(), null);
		String zjzh = AppRun.app().qqAccountInfo.mBasicInfo.ZJZH;
		// Once logged in on tab 4, the title switches from the contract name to the fund account;
		// the emptiness check keeps an empty account from matching an empty title.
		assertTrue(AppRun.waitFor(() -> sub.checkId == 4 && !zjzh.isEmpty() && zjzh.equals(title.getText().toString()), 5000));
		// Tapping the account title opens account management, tagged with page 1.
		title.performClick();
		Intent accounts = AppRun.nextStarted(2000);
		assertEquals(AccountManageActivity.class.getName(), accounts.getComponent().getClassName());
		assertEquals(1, accounts.getIntExtra("from_which_page_account", -1));
	}

	/** The options home's order button opens the trade tab with no contract: the chooser, 989 and 988. */
	@Test
	public void tradeTabWithoutContractOpensTheChooser() throws Exception {
		// Logging in first means the options home's order button opens the order screen directly,
		// with no login prompt.
		MainActivity main = AppRun.startToMain();
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		((RadioGroup) main.findViewById(R.id.rl_btm)).getChildAt(3).performClick();
		// tv_order only exists once the options-home fragment has been inflated, hence the null
		// check before isShown.
		assertTrue(AppRun.waitFor(() -> main.findViewById(R.id.tv_order) != null && main.findViewById(R.id.tv_order).isShown(), 5000));

		main.findViewById(R.id.tv_order).performClick();
		// The started SubMainActivity immediately asks for a contract, so the chooser intent is
		// already in its for-result queue.
		SubMainActivity sub = AppRun.launch(SubMainActivity.class, AppRun.nextStarted(2000));
		IntentForResult choose = shadowOf(sub).getNextStartedActivityForResult();
		assertEquals(ChooseContractActivity.class.getName(), choose.intent.getComponent().getClassName());
		ChooseContractActivity chooser = AppRun.launch(ChooseContractActivity.class, choose.intent);
		ListView[] list = new ListView[1];
		// visibleList scans the chooser's whole view tree for a shown ListView; the one-slot array
		// lets the lambda hand that list out.
		assertTrue(AppRun.waitFor(() -> (list[0] = visibleList(chooser)) != null && list[0].getCount() > 0, 10000));
		// Picking row 0 must finish the chooser with result code 989.
		list[0].performItemClick(null, 0, 0);
		assertTrue(chooser.isFinishing());
		assertEquals(989, shadowOf(chooser).getResultCode());
		// The chooser's result is relayed to sub by hand; with 989 the screen goes to the trade
		// tab and shows the fund account as its title.
		shadowOf(sub).receiveResult(choose.intent, 989, null);
		String zjzh = AppRun.app().qqAccountInfo.mBasicInfo.ZJZH;
		assertTrue(AppRun.waitFor(() -> sub.checkId == 4 && !zjzh.isEmpty() && zjzh.equals(((TextView) sub.findViewById(R.id.tv_title)).getText().toString()), 5000));
		// The trade tab's visible fragment is OrderContractFragment.
		assertTrue(sub.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OrderContractFragment && f.isVisible()));

		// Backing out of the chooser closes the screen.
		main.findViewById(R.id.tv_order).performClick();
		SubMainActivity sub2 = AppRun.launch(SubMainActivity.class, AppRun.nextStarted(2000));
		choose = shadowOf(sub2).getNextStartedActivityForResult();
		ChooseContractActivity chooser2 = AppRun.launch(ChooseContractActivity.class, choose.intent);
		// Backing out yields 988, which, once relayed, finishes the instrument screen itself.
		chooser2.findViewById(R.id.tv_back).performClick();
		assertEquals(988, shadowOf(chooser2).getResultCode());
		shadowOf(sub2).receiveResult(choose.intent, 988, null);
		assertTrue(sub2.isFinishing());
	}

	/** For a stock: the drawer holds only the watch-list row; opened on the trade tab, cancelling the login closes it. */
	@Test
	public void stockOpenedOnTradeTabClosesWhenLoginCancelled() throws Exception {
		// The underlying's entry, long-pressed, opens straight on the trade tab, so the stock
		// login request is already queued.
		SubMainActivity sub = openFromBoard(true, true);
		IntentForResult ask = shadowOf(sub).getNextStartedActivityForResult();
		assertEquals(LoginForGPActivity.class.getName(), ask.intent.getComponent().getClassName());
		assertEquals(2, ask.intent.getIntExtra("from_which_page", -1));
		sub.findViewById(R.id.iv_more).performClick();
		assertTrue(AppRun.waitFor(() -> sub.IsOpenDrawer, 5000));
		// A stock's drawer shows only the watch-list row; the options rows are absent.
		assertEquals("加入自选", rows(sub.mrFragment.getView().findViewById(R.id.lv_menu), R.id.tv_name));
		shadowOf(sub).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		// Unlike the option case, where cancelling went back to the trend tab, a cancelled login
		// here finishes the screen.
		assertTrue(sub.isFinishing());
	}

	/** The ticks come in several 145/14 packages, then 145/10; a pushed trade appends its row: quantity, 仓差 and nature. */
	@Test
	public void tickByTickTradesAndPush() throws Exception {
		SubMainActivity sub = openFromBoard(false, false);
		// Market.find gives the model instrument whose prices and minutes the screen should show.
		Market.Instrument in = Market.get().find(hyinfo().market, hyinfo().zqdm);
		tab(sub, 0);
		ListView lv = sub.findViewById(R.id.lv_detail);
		// The list is complete only once all 50 rows have arrived from the several reply packages.
		assertTrue(AppRun.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 50, 10000));
		// 50 rows from three packages, summed over the whole reply: the last is 15:00 at the last price.
		assertEquals("14:11:00", text(lv, 0, R.id.tv_time));
		assertEquals("15:00:00", text(lv, 49, R.id.tv_time));
		// Rows are one per minute and row 49 is minute MINUTES - 1 (15:00), so row 40, nine rows
		// earlier, is minute MINUTES - 10 (14:51).
		assertEquals(in.priceText(in.minutePrice[Market.MINUTES - 10]), text(lv, 40, R.id.tv_price));
		assertEquals(in.priceText(in.now), text(lv, 49, R.id.tv_price));

		// Pushes a trade of quantity 7 with 仓差 3 for this instrument.
		Stubs.quote().trade(in.market, in.code, 7, 3);
		// The last row turns into a pushed item once the push has been applied.
		assertTrue(AppRun.waitFor(() -> ((QQDetailResponse) lv.getAdapter().getItem(49)).isPush, 5000));
		// The count stays at 50: the oldest row drops off, so the first row moves from 14:11 to
		// 14:12.
		assertEquals(50, lv.getAdapter().getCount());
		assertEquals("14:12:00", text(lv, 0, R.id.tv_time));
		assertEquals("15:00:00", text(lv, 49, R.id.tv_time));
		assertEquals("7", text(lv, 49, R.id.tv_xl));
		assertEquals("3", text(lv, 49, R.id.tv_cangcha));
		// The expected nature comes from the last two minute prices: a rise or no change gives 多开,
		// a fall gives 空开.
		boolean buy = in.minutePrice[Market.MINUTES - 1] >= in.minutePrice[Market.MINUTES - 2];
		assertEquals(buy ? "多开" : "空开", text(lv, 49, R.id.tv_xz));
		assertEquals(in.priceText(in.now), text(lv, 49, R.id.tv_price));
	}

	/** The order book and statistics (委比 from the book, the option's 状态, 总市值), for an option and for its underlying stock. */
	@Test
	public void orderBookForOptionAndStock() throws Exception {
		SubMainActivity sub = openFromBoard(false, false);
		Market.Instrument opt = Market.get().find(hyinfo().market, hyinfo().zqdm);
		tab(sub, 1);
		ListView lv = sub.findViewById(R.id.listview);
		// Cells show "----" until the book has arrived.
		assertTrue(AppRun.waitFor(() -> !"----".equals(text(lv, 0, R.id.tv_2)), 10000));
		assertEquals("买一", text(lv, 0, R.id.tv_1));
		// Bid one is the current price and ask one is one 0.0001 tick above it.
		assertEquals(opt.priceText(opt.now), text(lv, 0, R.id.tv_2));
		assertEquals(opt.priceText(opt.now + 0.0001), text(lv, 0, R.id.tv_5));
		// greeks(opt)[1] is the value shown in the DELTA row.
		double[] g = Market.get().greeks(opt);
		assertEquals("DELTA", text(lv, 8, R.id.tv_1));
		assertEquals(String.format("%.4f", g[1]), text(lv, 8, R.id.tv_3));
		assertEquals(opt.priceText(opt.upPrice()), text(lv, 11, R.id.tv_3));
		assertEquals(opt.lot + "股", text(lv, 14, R.id.tv_6));
		// Fifteen data rows, not counting footers; the footer at position 15 carries the trading
		// state.
		assertEquals(15, lv.getAdapter().getCount() - lv.getFooterViewsCount());
		assertEquals("状态:  连续交易    可申报", ((TextView) lv.getAdapter().getView(15, null, lv)).getText().toString());

		// A second screen, for the underlying stock, which has a different row layout.
		SubMainActivity stockSub = openFromBoard(true, false);
		// hyinfo now holds the stock, since opening the underlying stored it.
		Market.Instrument stock = Market.get().find(hyinfo().market, hyinfo().zqdm);
		tab(stockSub, 1);
		ListView sl = stockSub.findViewById(R.id.listview);
		assertTrue(AppRun.waitFor(() -> !"----".equals(text(sl, 0, R.id.tv_2)), 10000));
		assertEquals(stock.priceText(stock.now), text(sl, 0, R.id.tv_2));
		assertEquals("涨停", text(sl, 6, R.id.tv_1));
		assertEquals(stock.priceText(stock.upPrice()), text(sl, 6, R.id.tv_3));
		assertEquals(stock.priceText(stock.downPrice()), text(sl, 6, R.id.tv_6));
		assertEquals("总股本", text(sl, 12, R.id.tv_1));
		// 总市值: 总股本 (lots of 100 shares) times the price
		String lots = text(sl, 12, R.id.tv_3);
		// Reverses the 万/亿 abbreviation, then turns lots into shares: for example "1.5亿" gives 1.5
		// × 1e8 lots × 100 = 1.5e10 shares.
		double shares = Double.parseDouble(lots.replaceAll("[万亿]", "")) * (lots.endsWith("亿") ? 1e8 : lots.endsWith("万") ? 1e4 : 1) * 100;
		// The market value is rounded in hundredths and formatted by limitStringWidth with 100,
		// the same way the screen formats it.
		assertEquals(CommonUtils.limitStringWidth(Math.round(shares * stock.now * 100), 100), text(sl, 11, R.id.tv_3));
		// 委比 is rebuilt from the five bid and five ask volumes shown in the book.
		long bids = 0, asks = 0;
		for (int i = 0; i < 5; i++) {
			bids += Long.parseLong(text(sl, i, R.id.tv_3));
			asks += Long.parseLong(text(sl, i, R.id.tv_6));
		}
		// For example, bids of 600 and asks of 400 give (600 - 400) × 100 / 1000 = 20.00%.
		assertEquals(String.format("%.2f%%", (bids - asks) * 100.0 / (bids + asks)), text(sl, 9, R.id.tv_3));
		TextView amount = ((View) sl.getParent()).findViewById(R.id.tv_value4); // the book's own header, not the trend tab's
		String turnover = CommonUtils.limitStringWidth(Math.round(stock.amount), 1);
		// The wait's result is ignored; the assertion on the next line reports any mismatch.
		AppRun.waitFor(() -> turnover.equals(amount.getText().toString()), 5000);
		assertEquals(turnover, amount.getText().toString());
		// The stock's book has 13 rows in all, fewer than the option's.
		assertEquals(13, sl.getAdapter().getCount());
	}

	/** The intraday trend plots the stand-in's minutes; a touch shows the crosshair and its info popup. */
	@Test
	public void intradayTrendWithCrosshair() throws Exception {
		SubMainActivity sub = openFromBoard(false, false);
		Market.Instrument in = Market.get().find(hyinfo().market, hyinfo().zqdm);
		TrendLayout layout = sub.findViewById(R.id.trendLayout);
		// TrendView exposes no accessor, so the field is read by reflection.
		TrendView view = field(layout, "mTrendView");
		// mNowCurX becomes positive only after the chart has drawn real data.
		assertTrue(AppRun.waitFor(() -> view.mNowCurX > 0, 10000));
		List<TrendInfo> points = ((TrendData) field(view, "mTrendData")).mTrendInfos;
		// One trend point per minute, from 09:30 to 15:00.
		assertEquals(Market.MINUTES, points.size());
		assertEquals("09:30", points.get(0).hqTime);
		assertEquals("15:00", points.get(Market.MINUTES - 1).hqTime);
		// in.scaled converts a model price into the units the chart stores.
		assertEquals(in.scaled(in.minutePrice[60]), points.get(60).now);
		assertEquals(in.scaled(in.now), points.get(Market.MINUTES - 1).now);

		// Touch minute 60 (10:30) in the price chart, then move: the popup shows that point.
		float left = field(view, "leftSpacing"), span = view.getWidth() - 2 * left;
		// The plot width is split into 241 equal slots, so 60.5 slots from the left edge is the
		// centre of minute 60; y is halfway down the price chart.
		float x = left + span * 60.5f / 241, y = view.UPER_CHART_BOTTOM / 2;
		// DOWN alone only selects a point; the MOVE that follows is what shows the info popup.
		layout.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		AppRun.waitFor(() -> view.mCurTrendInfo != null, 2000);
		layout.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x, y));
		LinearLayout popup = (LinearLayout) layout.getChildAt(1);
		assertEquals(View.VISIBLE, popup.getVisibility());
		ListView info = (ListView) popup.getChildAt(0);
		assertEquals("时间,最新,均价,成交,量比,金额", rows(info, R.id.tv_key));
		assertEquals("10:30", text(info, 0, R.id.tv_value));
		assertEquals(in.priceText(in.minutePrice[60]), text(info, 1, R.id.tv_value));
		// 金额 is the minute's volume × price × contract multiplier, rounded and formatted like the
		// screen.
		assertEquals(CommonUtils.limitStringWidth(Math.round(in.minuteVolume[60] * in.minutePrice[60] * in.multiplier), 1), text(info, 5, R.id.tv_value));
	}

	/** The daily K-line plots the stand-in's bars with MA5/10/20; drag pans, pinch zooms. */
	@Test
	public void dailyKLinePanAndZoom() throws Exception {
		SubMainActivity sub = openFromBoard(true, false);
		Market.Instrument in = Market.get().find(hyinfo().market, hyinfo().zqdm);
		// Each daily bar is a double array whose index 4 holds the close.
		List<double[]> bars = Market.get().dailyBars(in);
		tab(sub, 3);
		KLineView view = sub.findViewById(R.id.klineView);
		// The shown bars fill in only after the first draw.
		assertTrue(AppRun.waitFor(() -> ((List<?>) field(view, "mShowKLines")).size() > 0, 10000));
		List<KLineInfo> total = field(view, "mTotalKLines"), shown = field(view, "mShowKLines");
		assertEquals(bars.size(), total.size());
		int n = shown.size();
		// The last shown bar closes at the current price; the one before it matches the stored
		// daily close.
		assertEquals(in.scaled(in.now), shown.get(n - 1).close);
		assertEquals(in.scaled(bars.get(bars.size() - 2)[4]), shown.get(n - 2).close);
		// ma() averages the last 5, 10 and 20 closes of the full series, which must equal the last
		// point of each MA list.
		assertEquals(ma(total, total.size() - 1, 5), ((List<KLineMA>) field(view, "MA5List")).get(n - 1).MA);
		assertEquals(ma(total, total.size() - 1, 10), ((List<KLineMA>) field(view, "MA10List")).get(n - 1).MA);
		assertEquals(ma(total, total.size() - 1, 20), ((List<KLineMA>) field(view, "MA20List")).get(n - 1).MA);

		// Drag right by one step: one bar older.
		float x = view.getWidth() / 2f, y = view.getHeight() / 3f;
		// A 30 px drag to the right is one step, so the last shown bar becomes the total's
		// second-to-last.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 30, y));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 30, y));
		shown = field(view, "mShowKLines");
		assertEquals(total.get(total.size() - 2).close, shown.get(shown.size() - 1).close);

		// Pinch apart: wider bars, fewer on screen.
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 50));
		view.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP, 150));
		assertTrue(((List<?>) field(view, "mShowKLines")).size() < n);
	}

	// ---------------------------------------------------------------- helpers

	/** The quotes tab's T board; taps (or long-presses) its first call row or the underlying and starts the instrument screen. */
	private static SubMainActivity openFromBoard(boolean underlying, boolean longPress) {
		// Each call starts the main screen afresh through AppRun.
		MainActivity main = AppRun.startToMain();
		((RadioGroup) main.findViewById(R.id.rl_btm)).getChildAt(2).performClick();
		ListView[] board = new ListView[1];
		// The board can take up to 20 seconds to fill; the array hands the found list out of the
		// lambda.
		assertTrue(AppRun.waitFor(() -> (board[0] = main.findViewById(R.id.lv_grid)) != null && board[0].getChildCount() > 0, 20000));
		// The underlying uses the board's rl_entry header; otherwise the first row's ll_left side
		// is used.
		View row = underlying ? main.findViewById(R.id.rl_entry) : board[0].getChildAt(0).findViewById(R.id.ll_left);
		if (longPress) row.performLongClick();
		else row.performClick();
		// The tapped row starts the instrument screen, whose intent is taken from AppRun and
		// launched.
		Intent intent = AppRun.nextStarted(2000);
		assertNotNull(intent);
		return AppRun.launch(SubMainActivity.class, intent);
	}

	/**
	 * Taps tab i and waits until sub.checkId follows; a timeout is not asserted.
	 */
	private static void tab(SubMainActivity sub, int i) {
		((RadioGroup) sub.findViewById(R.id.rl_btm)).getChildAt(i).performClick();
		AppRun.waitFor(() -> sub.checkId == i, 2000);
	}

	private static LoginForQQActivity loginWith(Intent intent) {
		// A phone value is stored in preferences before the login screen starts.
		AppRun.app().spUtils.putString("phone", "13800000000");
		LoginForQQActivity login = AppRun.launch(LoginForQQActivity.class, intent);
		((EditText) login.findViewById(R.id.et_user)).setText(AppRun.QQ_USER);
		((EditText) login.findViewById(R.id.et_pwd)).setText(AppRun.QQ_PWD);
		login.findViewById(R.id.btn_login_trade).performClick();
		// Trade login can take up to 20 seconds; isTradeLogin on the application is the signal.
		assertTrue(AppRun.waitFor(() -> AppRun.app().isTradeLogin, 20000));
		return login;
	}

	private static ZxStockInfo hyinfo() {
		// Gson returns null when the key is missing, so callers would then fail on a null
		// dereference.
		return new Gson().fromJson(AppRun.app().spUtils.getString("hyinfo"), ZxStockInfo.class);
	}

	private static ListView visibleList(Activity a) {
		List<View> found = new ArrayList<>();
		// collect gathers the tree depth-first, so the first shown ListView in that order is
		// returned.
		collect(a.getWindow().getDecorView(), found);
		for (View v : found)
			if (v instanceof ListView && v.isShown()) return (ListView) v;
		return null;
	}

	private static void collect(View v, List<View> out) {
		out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** The text of one cell of a list row, as the adapter draws it. */
	private static String text(ListView lv, int pos, int id) {
		// Asks the adapter for a fresh row view, so rows that are off screen or not yet laid out
		// can still be read.
		View row = lv.getAdapter().getView(pos, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String rows(ListView lv, int id) {
		List<String> l = new ArrayList<>();
		// Joins every row's cell with commas, for comparison with a literal list.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) l.add(text(lv, i, id));
		return String.join(",", l);
	}

	private static String texts(ViewGroup g) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) l.add(((TextView) g.getChildAt(i)).getText().toString());
		return String.join(",", l);
	}

	/**
	 * Sums the closes of bars end - days + 1 through end and divides as integers, which truncates;
	 * the result is compared exactly with KLineMA.MA.
	 */
	private static int ma(List<KLineInfo> bars, int end, int days) {
		int sum = 0;
		for (int i = end - days + 1; i <= end; i++) sum += bars.get(i).close;
		return sum / days;
	}

	private static MotionEvent touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are both now; meta state 0.
		return MotionEvent.obtain(t, t, action, x, y, 0);
	}

	/** A second finger going down or up, dist px from the first along x. */
	private static MotionEvent pinch(int action, float dist) {
		// Two pointers with ids 0 and 1, side by side on y = 100.
		MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		props[0].id = 0;
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		coords[0].x = 100;
		coords[0].y = 100;
		coords[1].x = 100 + dist;
		coords[1].y = 100;
		long t = SystemClock.uptimeMillis();
		// The action carries pointer index 1, so the event concerns the second finger.
		return MotionEvent.obtain(t, t, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) {
		try {
			// getDeclaredField sees only one class, so the loop climbs the superclasses until it
			// finds the name.
			for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return (T) f.get(o);
				} catch (NoSuchFieldException e) {
					// look in the superclass
				}
			}
			// An absent field fails the test with its name rather than returning null.
			throw new AssertionError("no field " + name);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}
}
