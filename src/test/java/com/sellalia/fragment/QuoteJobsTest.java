package com.sellalia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.activity.HybjActivity;
import com.sellalia.activity.HybjFilterActivity;
import com.sellalia.activity.MainActivity;
import com.sellalia.activity.SubMainActivity;
import com.sellalia.activity.TxbjActivity;
import com.sellalia.bean.TMenu;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.stubs.Market;
import com.sellalia.stubs.Market.Instrument;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Quotes and the watch list: T boards, the contract list and its filter, sorting, opening an instrument, the watch list. */
@RunWith(RobolectricTestRunner.class)
public class QuoteJobsTest {
	private static final Market M = Market.get();

	/**
	 * Each test starts as a new process would: the JVM keeps the app's singleton (menu, watch list,
	 * logins) from earlier tests, so it is made anew and initialised as QlApplication.onCreate does.
	 */

	/** The quotes tab shows 50ETF's quote and this month's board, calls mirrored on the left, puts on the right; strips scroll together. */
	@Test
	public void tBoardOnQuotesTab() {
		MainActivity main = AppRun.startToMain();
		View root = quotesTab(main).getView();
		Instrument u = M.find(1, "510050");
		assertEquals("50ETF", text(root, R.id.tv_title));
		assertEquals(month(M.expiries("510050").get(0)), text(root, R.id.tv_month));
		assertEquals(dec(u.scaled(u.now), 3), text(root, R.id.tv_nowPrice));
		assertEquals(dec(u.scaled(u.now) - u.scaled(u.prevClose), 3), text(root, R.id.tv_zd));
		assertEquals(dec(Math.round((u.now - u.prevClose) * 10000 / u.prevClose), 2) + "%", text(root, R.id.tv_fd));
		List<Integer> keys = AppRun.app().spUtils.loadTxbjFiledArray();
		assertEquals(20, keys.size());
		List<String> names = texts(root.findViewById(R.id.ll_right));
		assertEquals("最新", names.get(0));
		assertEquals(names, reversed(texts(root.findViewById(R.id.ll_left))));
		assertBoard((ListView) root.findViewById(R.id.lv_grid), board("510050", 0), keys);

		// Dragging one row's put strip moves every put strip alike and every call strip mirrored (moveW - x).
		AppRun.waitFor(() -> root.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE, 3000);
		ListView lv = root.findViewById(R.id.lv_grid);
		HorizontalScrollView strip = lv.getChildAt(1).findViewById(R.id.item_scroll_right);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 5; i++) // a finger drawn leftwards; from its second step on the others follow at once
			strip.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100 - 20 * i, 5, 0));
		int x = strip.getScrollX(), moveW = (keys.size() - 2) * com.sellalia.utils.ScreenUtils.getScreenWidth(main) * 2 / 11;
		assertTrue(x > 0);
		assertEquals(x, root.findViewById(R.id.item_scroll_right).getScrollX());
		assertEquals(x, lv.getChildAt(0).findViewById(R.id.item_scroll_right).getScrollX());
		assertEquals(moveW - x, root.findViewById(R.id.item_scroll_left).getScrollX());
		assertEquals(moveW - x, lv.getChildAt(2).findViewById(R.id.item_scroll_left).getScrollX());
	}

	/** Before the menu has come, the quotes tab's title and month do nothing, and open once it comes; a tab left before it comes builds nothing. */
	@Test
	public void quotesTabBeforeTheMenuHasCome() {
		MainActivity main = AppRun.startToMain();
		TMenu menu = withoutMenu();
		try {
			View root = quotesTabView(main);
			root.findViewById(R.id.tv_title).performClick();
			root.findViewById(R.id.tv_month).performClick();
			AppRun.app().mTMenu = menu;
			assertTrue(AppRun.waitFor(() -> "50ETF".equals(text(root, R.id.tv_title)), 5000));
			root.findViewById(R.id.tv_title).performClick();
			assertTrue(latestPopup().isShowing());

			main = AppRun.startToMain();
			ActivityController<?> shown = AppRun.launched;
			menu = withoutMenu();
			quotesTabView(main);
			shown.pause().stop().destroy();
		} finally {
			AppRun.app().mTMenu = menu;
		}
		AppRun.waitFor(() -> false, 1000); // the left tab's task ends
	}

	/** The app as before the quote server's menu reply; the quotes tab waits until the returned menu is put back. */
	private static TMenu withoutMenu() {
		waitForMenu();
		TMenu menu = AppRun.app().mTMenu;
		AppRun.app().mTMenu = new TMenu();
		AppRun.app().spUtils.putString("txbj_menu", "");
		return menu;
	}

	private static View quotesTabView(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.rl_btm)).getChildAt(2).performClick();
		AppRun.waitFor(() -> main.mFragments.get(2).getView() != null, 3000);
		return main.mFragments.get(2).getView();
	}

	/** On the T board from the home grid, choosing another underlying and then another month reloads the quote and the board. */
	@Test
	public void tBoardSwitchesUnderlyingAndMonth() {
		MainActivity main = AppRun.startToMain();
		waitForMenu();
		TxbjActivity tx = AppRun.launch(TxbjActivity.class, gridItem(main, 0));
		ListView lv = tx.findViewById(R.id.lv_grid);
		AppRun.waitFor(() -> lv.getAdapter().getCount() > 0, 5000);
		assertEquals("50ETF", text(tx, R.id.tv_title));

		tx.findViewById(R.id.tv_title).performClick();
		ViewGroup names = (ViewGroup) ((ViewGroup) latestPopup().getContentView()).getChildAt(0);
		assertEquals("300ETF", ((TextView) names.getChildAt(2)).getText().toString());
		names.getChildAt(2).performClick();
		Instrument u = M.find(2, "159919");
		AppRun.waitFor(() -> text(tx, R.id.tv_nowPrice).equals(dec(u.scaled(u.now), 3)), 5000);
		assertEquals("300ETF", text(tx, R.id.tv_title));
		List<Integer> keys = AppRun.app().spUtils.loadTxbjFiledArray();
		List<Instrument> board = board("159919", 0);
		AppRun.waitFor(() -> rowText(lv, 0, R.id.ll_right).equals(cells(board.get(1), keys)), 5000);
		assertBoard(lv, board, keys);

		tx.findViewById(R.id.tv_month).performClick();
		ViewGroup months = (ViewGroup) latestPopup().getContentView();
		months.getChildAt(2).performClick();
		assertEquals(month(M.expiries("159919").get(1)), text(tx, R.id.tv_month));
		List<Instrument> next = board("159919", 1);
		AppRun.waitFor(() -> rowText(lv, 0, R.id.ll_right).equals(cells(next.get(1), keys)), 5000);
		assertBoard(lv, next, keys);
		row(lv, 1).findViewById(R.id.ll_right).performClick();
		opened(next.get(3), 2);
	}

	/** The contract list from the home grid lists every 50ETF contract with the 20 columns; refresh reloads it behind a progress dialog. */
	@Test
	public void contractListShowsAllContracts() {
		MainActivity main = AppRun.startToMain();
		waitForMenu();
		HybjActivity hy = AppRun.launch(HybjActivity.class, gridItem(main, 1));
		ListView lv = hy.findViewById(R.id.lv_hybj);
		List<Instrument> all = M.options("510050");
		AppRun.waitFor(() -> lv.getAdapter().getCount() == all.size(), 5000);
		assertEquals("50ETF+全部+全部+全部+全部", text(hy, R.id.tv_showSx));
		List<Integer> keys = AppRun.app().spUtils.loadHybjFiledArray();
		assertEquals(20, texts(hy.findViewById(R.id.ll_group)).size());
		assertContracts(lv, all, keys);

		hy.findViewById(R.id.iv_refresh).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertContracts(lv, all, keys);
	}

	/** The filter screen picks Shenzhen's 300ETF, puts, next month and shallow out-of-the-money; the list then shows just those. */
	@Test
	public void contractListFilter() {
		MainActivity main = AppRun.startToMain();
		waitForMenu();
		ActivityController<HybjActivity> c = Robolectric.buildActivity(HybjActivity.class, gridItem(main, 1)).setup();
		HybjActivity hy = c.get();
		AppRun.waitFor(() -> ((ListView) hy.findViewById(R.id.lv_hybj)).getAdapter().getCount() > 0, 5000);
		hy.findViewById(R.id.iv_sx).performClick();
		IntentForResult open = shadowOf(hy).getNextStartedActivityForResult();
		assertEquals(11, open.requestCode);
		c.pause();
		HybjFilterActivity f = AppRun.launch(HybjFilterActivity.class, open.intent);
		assertEquals("上海", text(f, R.id.tv_market));

		((View) f.findViewById(R.id.tv_market).getParent()).performClick();
		View picker = latestPopup().getContentView();
		((com.sellalia.view.wheel.views.WheelView) picker.findViewById(R.id.wheel)).setCurrentItem(1);
		picker.findViewById(R.id.btn_select).performClick();
		assertEquals("深圳", text(f, R.id.tv_market));
		assertEquals("300ETF", text(f, R.id.tv_stock));
		((View) f.findViewById(R.id.tv_stock).getParent()).performClick();
		latestPopup().getContentView().findViewById(R.id.btn_select).performClick();
		assertEquals("300ETF", text(f, R.id.tv_stock));
		for (int id : new int[] {R.id.type_3, R.id.date_3, R.id.xsd_5}) f.findViewById(id).performClick();
		assertTrue(f.findViewById(R.id.type_3).isSelected());
		assertFalse(f.findViewById(R.id.type_1).isSelected());
		f.findViewById(R.id.btn_ok).performClick();
		assertTrue(f.isFinishing());
		Intent data = shadowOf(f).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
		assertEquals(1, data.getIntExtra("hybj_type", 9));
		assertEquals(-1, data.getIntExtra("hybj_hyd", 9));

		shadowOf(hy).receiveResult(open.intent, Activity.RESULT_OK, data);
		c.resume();
		Instrument u = M.find(2, "159919");
		List<Instrument> expected = new ArrayList<>();
		for (Instrument o : M.options("159919")) {
			double m = (o.strike - u.now) / o.strike;
			if (!o.call && o.expiry == M.expiries("159919").get(1) && m < 0 && m > -0.05) expected.add(o);
		}
		assertFalse(expected.isEmpty());
		ListView lv = hy.findViewById(R.id.lv_hybj);
		AppRun.waitFor(() -> lv.getAdapter().getCount() == expected.size(), 5000);
		assertEquals("300ETF+认沽+下月+浅虚值+全部", text(hy, R.id.tv_showSx));
		assertContracts(lv, expected, AppRun.app().spUtils.loadHybjFiledArray());
	}

	/** With "save" on, the filter is kept even when left with Back, and the next contract list and filter screen start from it. */
	@Test
	public void contractListFilterIsSaved() {
		MainActivity main = AppRun.startToMain();
		waitForMenu();
		HybjActivity hy = AppRun.launch(HybjActivity.class, gridItem(main, 1));
		hy.findViewById(R.id.iv_sx).performClick();
		ActivityController<HybjFilterActivity> fc = Robolectric.buildActivity(HybjFilterActivity.class,
				shadowOf(hy).getNextStartedActivityForResult().intent).setup();
		HybjFilterActivity f = fc.get();
		f.findViewById(R.id.iv_save).performClick();
		f.findViewById(R.id.type_2).performClick();
		f.findViewById(R.id.date_2).performClick();
		f.findViewById(R.id.tv_back).performClick();
		assertTrue(f.isFinishing());
		fc.pause().stop().destroy();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(f).getResultCode());
		assertTrue(AppRun.app().spUtils.getBoolean("is_save_hysx"));

		HybjActivity again = AppRun.launch(HybjActivity.class, gridItem(main, 1));
		List<Instrument> calls = new ArrayList<>();
		for (Instrument o : M.options("510050"))
			if (o.call && o.expiry == M.expiries("510050").get(0)) calls.add(o);
		ListView lv = again.findViewById(R.id.lv_hybj);
		AppRun.waitFor(() -> lv.getAdapter().getCount() == calls.size(), 5000);
		assertEquals("50ETF+认购+当月+全部+全部", text(again, R.id.tv_showSx));
		assertContracts(lv, calls, AppRun.app().spUtils.loadHybjFiledArray());
		again.findViewById(R.id.iv_sx).performClick();
		HybjFilterActivity f2 = AppRun.launch(HybjFilterActivity.class, shadowOf(again).getNextStartedActivityForResult().intent);
		assertTrue(f2.findViewById(R.id.type_2).isSelected());
		assertTrue(f2.findViewById(R.id.date_2).isSelected());
		assertFalse(f2.findViewById(R.id.type_1).isSelected());
		assertEquals("50ETF", text(f2, R.id.tv_stock));
	}

	/** Tapping a column header of the contract list sorts by that column, down first, then up; another column takes over the arrow. */
	@Test
	public void contractListSortsByHeader() {
		MainActivity main = AppRun.startToMain();
		waitForMenu();
		HybjActivity hy = AppRun.launch(HybjActivity.class, gridItem(main, 1));
		ListView lv = hy.findViewById(R.id.lv_hybj);
		AppRun.waitFor(() -> lv.getAdapter().getCount() > 0, 5000);
		ViewGroup head = hy.findViewById(R.id.ll_group);
		List<Instrument> byPrice = new ArrayList<>(M.options("510050"));
		byPrice.sort(Comparator.comparingDouble((Instrument o) -> o.now).reversed());
		head.getChildAt(0).performClick();
		AppRun.waitFor(() -> rowName(lv, 0).equals(byPrice.get(0).name), 5000);
		assertSortedBy(lv, 0, -1);
		assertNotNull(((TextView) ((ViewGroup) head.getChildAt(0)).getChildAt(0)).getCompoundDrawablesRelative()[2]);

		head.getChildAt(0).performClick();
		AppRun.waitFor(() -> rowName(lv, 0).equals(byPrice.get(byPrice.size() - 1).name), 5000);
		assertSortedBy(lv, 0, 1);

		String lowest = rowName(lv, 0); // contracts tied at the lowest price may stand in either order
		head.getChildAt(3).performClick();
		AppRun.waitFor(() -> !rowName(lv, 0).equals(lowest), 5000);
		assertSortedBy(lv, 3, -1);
		assertNull(((TextView) ((ViewGroup) head.getChildAt(0)).getChildAt(0)).getCompoundDrawablesRelative()[2]);
	}

	/** A tap on a board or contract-list row opens the instrument on the trend tab, a long press on the trade tab alone. */
	@Test
	public void listRowsOpenTheInstrument() {
		MainActivity main = AppRun.startToMain();
		View root = quotesTab(main).getView();
		ListView lv = root.findViewById(R.id.lv_grid);
		List<Instrument> board = board("510050", 0);
		row(lv, 2).findViewById(R.id.ll_left).performClick();
		SubMainActivity sub = AppRun.launch(SubMainActivity.class, opened(board.get(4), 2));
		assertEquals(board.get(4).name, text(sub, R.id.tv_title));
		assertTrue(((android.widget.RadioButton) ((ViewGroup) sub.findViewById(R.id.rl_btm)).getChildAt(2)).isChecked());

		row(lv, 2).findViewById(R.id.ll_right).performLongClick();
		Intent trade = opened(board.get(5), 4);
		assertEquals("P", hyinfo().hytype);
		AppRun.launch(SubMainActivity.class, trade);
		Intent login = AppRun.nextStarted(2000);
		assertEquals("com.sellalia.activity.LoginForQQActivity", login.getComponent().getClassName());

		root.findViewById(R.id.rl_entry).performClick();
		opened(M.find(1, "510050"), 2);
		hold(root.findViewById(R.id.rl_entry), M.find(1, "510050"));

		HybjActivity hy = AppRun.launch(HybjActivity.class, gridItem(main, 1));
		ListView hl = hy.findViewById(R.id.lv_hybj);
		AppRun.waitFor(() -> hl.getAdapter().getCount() > 0, 5000);
		hold(hl.getChildAt(3), M.options("510050").get(3));
	}

	/** The watch-list tab (sorting too) and the home grid's watch list show the uploaded instruments with their quotes. */
	@Test
	public void watchListShowsTheServerCopy() {
		MainActivity main = AppRun.startToMain();
		List<Instrument> board = board("510050", 0);
		ListView hqList = quotesTab(main).getView().findViewById(R.id.lv_grid);
		addToWatchList(hqList, 0, true);
		addToWatchList(hqList, 4, false);
		List<Instrument> zx = Arrays.asList(board.get(0), board.get(9));

		ListView lv = watchListTab(main, 2);
		assertContracts(lv, zx, AppRun.app().spUtils.loadHybjFiledArray());
		assertEquals(2, new Gson().fromJson(AppRun.app().spUtils.getString("zx_data"), ZxStockInfo[].class).length);
		ViewGroup head = main.mFragments.get(1).getView().findViewById(R.id.ll_group);
		head.getChildAt(0).performClick(); // 最新, down: the dearer first
		List<Instrument> sorted = zx.get(0).now >= zx.get(1).now ? zx : Arrays.asList(zx.get(1), zx.get(0));
		AppRun.waitFor(() -> rowName(lv, 0).equals(sorted.get(0).name), 5000);
		assertEquals(sorted.get(1).name, rowName(lv, 1));
		lv.getChildAt(0).performLongClick();
		opened(sorted.get(0), 4);

		com.sellalia.activity.MyChooseActivity my = AppRun.launch(com.sellalia.activity.MyChooseActivity.class, gridItem(main, 2));
		ListView ml = my.findViewById(R.id.lv_zx);
		AppRun.waitFor(() -> ml.getAdapter().getCount() == 2, 5000);
		assertContracts(ml, zx, AppRun.app().spUtils.loadHybjFiledArray());
		row(ml, 1).findViewById(R.id.ll_main).performClick();
		opened(zx.get(1), 2);
	}

	/** The edit screen reorders by drag, moves to the top, deletes after the confirm; on return the list is uploaded and reloaded. */
	@Test
	public void watchListEditing() {
		MainActivity main = AppRun.startToMain();
		List<Instrument> board = board("510050", 0);
		ListView hqList = quotesTab(main).getView().findViewById(R.id.lv_grid);
		addToWatchList(hqList, 0, true);
		addToWatchList(hqList, 1, true);
		addToWatchList(hqList, 2, true);
		watchListTab(main, 3);

		main.mFragments.get(1).getView().findViewById(R.id.tv_right).performClick();
		IntentForResult edit = shadowOf(main).getNextStartedActivityForResult();
		ActivityController<com.sellalia.activity.ManageZxActivity> mc =
				Robolectric.buildActivity(com.sellalia.activity.ManageZxActivity.class, edit.intent).setup();
		com.mobeta.android.dslv.DragSortListView dslv = mc.get().findViewById(R.id.dslv);
		dslv.moveItem(2, 0); // what a drag by the handle ends in
		AppRun.waitFor(() -> false, 200);
		assertEquals(Arrays.asList(board.get(4).name, board.get(0).name, board.get(2).name), editNames(dslv));
		dslv.getChildAt(2).findViewById(R.id.iv_top).performClick();
		AppRun.waitFor(() -> false, 200);
		assertEquals(Arrays.asList(board.get(2).name, board.get(4).name, board.get(0).name), editNames(dslv));

		dslv.getChildAt(1).findViewById(R.id.iv_del).performClick();
		android.app.AlertDialog confirm = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否确认删除该自选？", shadowOf(confirm).getTitle().toString());
		confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(3, dslv.getInputAdapter().getCount());
		dslv.getChildAt(1).findViewById(R.id.iv_del).performClick();
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> false, 200);
		List<String> kept = Arrays.asList(board.get(2).name, board.get(0).name);
		assertEquals(kept, editNames(dslv));

		mc.get().findViewById(R.id.tv_back).performClick();
		mc.pause().stop().destroy();
		shadowOf(main).receiveResult(edit.intent, Activity.RESULT_CANCELED, null);
		ListView lv = main.mFragments.get(1).getView().findViewById(R.id.lv_zx);
		AppRun.waitFor(() -> lv.getAdapter().getCount() == 2, 5000);
		assertEquals(kept, Arrays.asList(rowName(lv, 0), rowName(lv, 1)));
		assertTrue(AppRun.app().spUtils.getString("zx_data").contains(board.get(2).code));
	}

	/** The instrument screen's drawer adds the instrument to the watch list and removes it again; an empty list then shows no rows. */
	@Test
	public void drawerAddsAndRemovesTheInstrument() {
		MainActivity main = AppRun.startToMain();
		Instrument put = board("510050", 0).get(3);
		ListView hqList = quotesTab(main).getView().findViewById(R.id.lv_grid);
		SubMainActivity sub = addToWatchList(hqList, 1, false);
		ListView menu = sub.findViewById(R.id.lv_menu);
		View first = row(menu, 0);
		assertEquals("删除自选", text(first, R.id.tv_name));
		assertEquals(android.graphics.Color.RED, ((TextView) first.findViewById(R.id.tv_name)).getCurrentTextColor());
		assertTrue(AppRun.app().spUtils.getString("zx_data").contains(put.code));

		menu.performItemClick(row(menu, 0), 0, 0);
		assertEquals(View.VISIBLE, row(menu, 0).findViewById(R.id.progress).getVisibility());
		AppRun.waitFor(() -> text(row(menu, 0), R.id.tv_name).equals("加入自选"), 5000);
		assertEquals(View.GONE, row(menu, 0).findViewById(R.id.progress).getVisibility());
		assertEquals("[]", AppRun.app().spUtils.getString("zx_data"));
		ListView lv = watchListTab(main, 0);
		AppRun.waitFor(() -> false, 1000);
		assertEquals(0, lv.getAdapter().getCount());
	}

	// ---------------------------------------------------------------- helpers

	private static void waitForMenu() {
		AppRun.waitFor(() -> AppRun.app().mTMenu.menuList.size() > 0 && AppRun.app().mTMenu.menuList.get(0).name != null, 5000);
	}

	/** Taps the quotes tab and waits for the board's rows. */
	private static HqFragment quotesTab(MainActivity main) {
		waitForMenu();
		((ViewGroup) main.findViewById(R.id.rl_btm)).getChildAt(2).performClick();
		HqFragment hq = (HqFragment) main.mFragments.get(2);
		AppRun.waitFor(() -> hq.getView() != null && ((ListView) hq.getView().findViewById(R.id.lv_grid)).getCount() > 0, 5000);
		return hq;
	}

	/** Taps the watch-list tab and waits for n rows. */
	private static ListView watchListTab(MainActivity main, int n) {
		((ViewGroup) main.findViewById(R.id.rl_btm)).getChildAt(1).performClick();
		AppRun.waitFor(() -> main.mFragments.get(1).getView() != null, 3000);
		ListView lv = main.mFragments.get(1).getView().findViewById(R.id.lv_zx);
		AppRun.waitFor(() -> lv.getAdapter().getCount() == n, 5000);
		return lv;
	}

	/** Opens a board row's call or put and adds it with the drawer's first row; returns the instrument screen. */
	private static SubMainActivity addToWatchList(ListView board, int row, boolean call) {
		row(board, row).findViewById(call ? R.id.ll_left : R.id.ll_right).performClick();
		SubMainActivity sub = AppRun.launch(SubMainActivity.class, AppRun.nextStarted(2000));
		sub.findViewById(R.id.iv_more).performClick();
		ListView menu = sub.findViewById(R.id.lv_menu);
		assertEquals("加入自选", text(row(menu, 0), R.id.tv_name));
		menu.performItemClick(row(menu, 0), 0, 0);
		AppRun.waitFor(() -> text(row(menu, 0), R.id.tv_name).equals("删除自选")
				&& row(menu, 0).findViewById(R.id.progress).getVisibility() == View.GONE, 5000);
		return sub;
	}

	/** Taps a home-grid item and returns the Intent it started. */
	private static Intent gridItem(MainActivity main, int pos) {
		((ViewGroup) main.findViewById(R.id.rl_btm)).getChildAt(0).performClick();
		AppRun.waitFor(() -> main.findViewById(R.id.gv_menu) != null, 2000);
		GridView gv = main.findViewById(R.id.gv_menu);
		gv.performItemClick(gv.getAdapter().getView(pos, null, gv), pos, pos);
		return AppRun.nextStarted(2000);
	}

	/** A finger held on v past the long-press time and lifted: only o's trade tab opens. */
	private static void hold(View v, Instrument o) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 2, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 2, 2, 0));
		opened(o, 4);
		assertNull(AppRun.nextStarted(500));
	}

	/** Asserts the last opened screen is SubMainActivity on tab index for instrument o, and returns its Intent. */
	private static Intent opened(Instrument o, int index) {
		Intent it = AppRun.nextStarted(2000);
		assertEquals(SubMainActivity.class.getName(), it.getComponent().getClassName());
		assertEquals(index, it.getIntExtra("sub_index", -1));
		ZxStockInfo info = hyinfo();
		assertEquals(o.code, info.zqdm);
		assertEquals(o.market, info.market);
		assertEquals(o.name, info.name);
		return it;
	}

	private static ZxStockInfo hyinfo() {
		return new Gson().fromJson(AppRun.app().spUtils.getString("hyinfo"), ZxStockInfo.class);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The month of expiry: the board's month, by expiry index (nearest first), calls and puts paired by strike. */
	private static List<Instrument> board(String underlying, int month) {
		List<Instrument> l = new ArrayList<>();
		for (Instrument o : M.options(underlying))
			if (o.expiry == M.expiries(underlying).get(month)) l.add(o);
		l.sort(Comparator.comparingDouble((Instrument o) -> o.strike).thenComparing(o -> !o.call));
		return l;
	}

	/** Every board row: the strike in the middle, the call's cells mirrored on the left, the put's on the right. */
	private static void assertBoard(ListView lv, List<Instrument> board, List<Integer> keys) {
		assertEquals(board.size() / 2, lv.getAdapter().getCount());
		for (int p = 0; p < board.size() / 2; p++) {
			Instrument call = board.get(2 * p), put = board.get(2 * p + 1);
			View r = row(lv, p);
			assertEquals(dec(call.scaled(call.strike), 4), text(r, R.id.tv_zxj));
			List<String> left = new ArrayList<>();
			for (String s : cells(call, keys).split(" ")) left.add(0, s.equals("0.0000") ? "----" : s);
			assertEquals(left, texts(r.findViewById(R.id.ll_left)));
			assertEquals(cells(put, keys), String.join(" ", texts(r.findViewById(R.id.ll_right))));
		}
	}

	/** Every list row: the contract's name and its 20 cells, in the given order. */
	private static void assertContracts(ListView lv, List<Instrument> rows, List<Integer> keys) {
		assertEquals(rows.size(), lv.getAdapter().getCount());
		for (int p = 0; p < rows.size(); p++) {
			assertEquals(rows.get(p).name, rowName(lv, p));
			assertEquals(cells(rows.get(p), keys), String.join(" ", texts(row(lv, p).findViewById(R.id.ll_group))));
		}
	}

	/** Asserts column col of the list is ordered (dir -1 down, 1 up). */
	private static void assertSortedBy(ListView lv, int col, int dir) {
		for (int p = 1; p < lv.getAdapter().getCount(); p++) {
			double a = Double.parseDouble(texts(row(lv, p - 1).findViewById(R.id.ll_group)).get(col));
			double b = Double.parseDouble(texts(row(lv, p).findViewById(R.id.ll_group)).get(col));
			assertTrue("row " + p, Double.compare(b, a) * dir >= 0);
		}
	}

	private static List<String> editNames(ListView dslv) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < dslv.getChildCount(); i++) l.add(text(dslv.getChildAt(i), R.id.tv_name));
		return l;
	}

	/** The cells a row shows for an option: the stand-in's value of each field, formatted as the lists format it. */
	private static String cells(Instrument o, List<Integer> keys) {
		double s = o.underlying.now, k = o.strike, in = Math.max(o.call ? s - k : k - s, 0);
		double[] g = M.greeks(o);
		int now = o.scaled(o.now), prev = o.scaled(o.prevClose);
		List<String> l = new ArrayList<>();
		for (int id : keys) {
			switch (id) {
				case 5: case 72: l.add(dec(now, 4)); break;
				case 73: l.add(dec(now + 1, 4)); break;
				case 17: l.add(dec(now - prev, 4)); break;
				case 23: l.add(dec(Math.round((now - prev) * 10000.0 / prev), 2)); break;
				case 6: l.add("" + o.volume); break;
				case 160: l.add("" + o.openInterest); break;
				case 182: l.add(dec(Math.round((o.call ? s - k : k - s) / k * 10000), 2)); break;
				case 178: l.add(dec(o.scaled(in), 4)); break;
				case 179: l.add(dec(o.scaled(Math.max(o.now - in, 0)), 4)); break;
				case 177: l.add(dec(Math.round((o.call ? k + o.now - s : s + o.now - k) / s * 10000), 2)); break;
				case 180: l.add(dec(Math.round(s / o.now * 10000), 4, 3)); break;
				case 181: l.add(dec(Math.round(s / o.now * Math.abs(g[1]) * 10000), 4, 3)); break;
				case 171: l.add(dec(o.scaled(g[0]), 4)); break;
				case 183: l.add("25.00"); break;
				default: l.add(dec(Math.round(g[id - 171] * 10000), 4)); // 172..176: the Greeks
			}
		}
		return String.join(" ", l);
	}

	private static String dec(long v, int scale) {
		return BigDecimal.valueOf(v, scale).toPlainString();
	}

	private static String dec(long v, int scale, int shown) {
		return BigDecimal.valueOf(v, scale).setScale(shown, RoundingMode.HALF_UP).toPlainString();
	}

	private static String month(int yyyymmdd) {
		return (yyyymmdd / 100 % 100) + "月";
	}

	private static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos, null, lv);
	}

	private static String rowName(ListView lv, int pos) {
		return text(row(lv, pos), R.id.tv_name);
	}

	private static String rowText(ListView lv, int pos, int id) {
		return lv.getAdapter().getCount() <= pos ? "" : String.join(" ", texts(row(lv, pos).findViewById(id)));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The texts of a row of cells (header cells wrap their TextView in a layout). */
	private static List<String> texts(View group) {
		List<String> l = new ArrayList<>();
		ViewGroup g = (ViewGroup) group;
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			l.add(((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0))).getText().toString());
		}
		return l;
	}

	private static List<String> reversed(List<String> l) {
		List<String> r = new ArrayList<>(l);
		java.util.Collections.reverse(r);
		return r;
	}
}
