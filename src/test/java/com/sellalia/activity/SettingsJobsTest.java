/*
 * Checks that choices made in Settings and in the options home's preference screens are kept and
 * read by the screens that use them, and walks the covered-call wizard in BbwyActivity. Each test
 * calls start(), which reaches MainActivity through AppRun and waits for the underlying menu and
 * its names. Tabs are tapped through tab(), whose argument serves both as the view id it clicks
 * and as the index into mFragments. Choosers are launched from the intent the app started, a row
 * is tapped, and the result is passed back to the caller with receiveResult. The wizard test looks
 * the ordered instrument up in Market to check what the screens show.
 */
package com.sellalia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.stubs.Market;
import com.sellalia.utils.DialogUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Settings, order preferences and the covered-call wizard. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * The menu's names arrive in a second reply after the menu, and tests read the name at index
	 * 1, so both must be in.
	 */
	private static MainActivity start() {
		MainActivity main = AppRun.startToMain();
		// the menu (145/26) and then its names (145/36)
		assertTrue(AppRun.waitFor(() -> AppRun.app().mTMenu.menuList.size() > 1 && AppRun.app().mTMenu.menuList.get(1).name != null, 10000));
		return main;
	}

	/** Taps a bottom tab and gives its page. */
	private static View tab(MainActivity main, int i) {
		// The fragment's view exists only once the tab has been shown, hence the wait.
		main.findViewById(i).performClick();
		AppRun.waitFor(() -> main.mFragments.get(i).getView() != null, 5000);
		return main.mFragments.get(i).getView();
	}

	/** Taps a home grid entry. */
	private static void grid(MainActivity main, int pos) {
		// The home grid is always taken from tab 0, which is tapped first.
		GridView grid = tab(main, 0).findViewById(R.id.gv_menu);
		grid.performItemClick(grid.getChildAt(pos), pos, pos);
	}

	private static <T extends Activity> T open(Class<T> type) {
		Intent i = AppRun.nextStarted(3000);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return AppRun.launch(type, i);
	}

	/** Opens the chooser the caller started, taps row pos of its list and hands the result back. */
	private static String choose(Activity caller, Class<? extends Activity> type, int listId, int pos) {
		// Launches the chooser from the intent its caller started and finishes it by tapping a
		// row.
		Intent i = AppRun.nextStarted(3000);
		Activity chooser = AppRun.launch(type, i);
		ListView list = chooser.findViewById(listId);
		list.performItemClick(list.getChildAt(pos), pos, pos);
		assertTrue(chooser.isFinishing());
		// Forwards the chooser's result code and data to the caller, as Android would on return.
		shadowOf(caller).receiveResult(i, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		// Rebuilds the tapped row through the adapter to read the name it shows.
		return ((TextView) list.getAdapter().getView(pos, null, list).findViewById(R.id.tv_name)).getText().toString();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int icon(View root, int id) {
		// Gives the resource id the shown drawable was made from, for comparison with R.mipmap
		// ids.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The option order screen from the options home's 下单, on the first contract the chooser lists. */
	private static SubMainActivity orderScreen(MainActivity main) {
		// Opening the order screen also starts ChooseContractActivity, which is taken as the next
		// started intent.
		tab(main, 3).findViewById(R.id.tv_order).performClick();
		SubMainActivity order = open(SubMainActivity.class);
		Intent pick = AppRun.nextStarted(3000);
		ChooseContractActivity choose = AppRun.launch(ChooseContractActivity.class, pick);
		ListView contracts = choose.findViewById(R.id.listview);
		// Contracts load from the quote server, so the test waits until the list has any.
		assertTrue(AppRun.waitFor(() -> contracts.getCount() > 0, 10000));
		contracts.performItemClick(contracts.getChildAt(0), 0, 0);
		// Only the result code is passed back, with no data.
		shadowOf(order).receiveResult(pick, shadowOf(choose).getResultCode(), null);
		assertTrue(AppRun.waitFor(() -> order.findViewById(R.id.tv_cName1) != null, 5000));
		return order;
	}

	/**
	 * Row 1 of the underlying manager must be the menu's second entry, and the T board opened from
	 * the first grid entry must show it as its title.
	 */
	@Test
	public void defaultUnderlyingOfTheTBoard() {
		MainActivity main = start();
		View settings = tab(main, 4);
		settings.findViewById(R.id.rl_txTitle_manage).performClick();
		String name = choose(main, TxbjTitleManageActivity.class, R.id.lv_titleManage, 1);
		assertEquals(AppRun.app().mTMenu.menuList.get(1).name, name);
		assertEquals(name, text(settings, R.id.tv_stockName));
		grid(main, 0);
		TxbjActivity board = open(TxbjActivity.class);
		assertTrue(AppRun.waitFor(() -> name.equals(text(board.getWindow().getDecorView(), R.id.tv_title)), 10000));
	}

	/**
	 * The default order price starts at the first value shown and, once row 2 is chosen, is used
	 * as the price of the order screen.
	 */
	@Test
	public void defaultOrderPrice() {
		MainActivity main = start();
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		View settings = tab(main, 4);
		assertEquals("对手价", text(settings, R.id.tv_dPrice));
		settings.findViewById(R.id.rl_defaultPrice).performClick();
		assertEquals("最新价", choose(main, DefalutPriceActivity.class, R.id.listview, 2));
		assertEquals("最新价", text(settings, R.id.tv_dPrice));
		SubMainActivity order = orderScreen(main);
		assertEquals("最新价", text(order.getWindow().getDecorView(), R.id.tv_price));
	}

	@Test
	public void orderConfirmationOnBothSwitches() {
		MainActivity main = start();
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		// the Settings switch shows and keeps is_order_confirm, which the order screen reads (on by default)
		View settings = tab(main, 4);
		assertEquals(R.mipmap.rbtn_on, icon(settings, R.id.iv_order));
		settings.findViewById(R.id.iv_order).performClick();
		assertEquals(R.mipmap.rbtn_off, icon(settings, R.id.iv_order));
		// The default passed to getBoolean here and below is the opposite of the expected value,
		// so each assertion passes only if the value was actually stored.
		assertFalse(AppRun.app().spUtils.getBoolean("is_order_confirm", true));
		// the options home's 委托设置 shows the same and switches it back on
		tab(main, 3).findViewById(R.id.rl_wtSetting).performClick();
		View entrust = open(EntrustSetActivity.class).getWindow().getDecorView();
		assertEquals(R.mipmap.rbtn_off, icon(entrust, R.id.iv_order));
		entrust.findViewById(R.id.iv_order).performClick();
		assertTrue(AppRun.app().spUtils.getBoolean("is_order_confirm", false));
	}

	/**
	 * The second button style starts selected; choosing the first row finishes the screen with
	 * result code 222.
	 */
	@Test
	public void orderButtonStyle() {
		MainActivity main = start();
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		tab(main, 3).findViewById(R.id.rl_wtStyle).performClick();
		EntrustBtnStyleActivity style = open(EntrustBtnStyleActivity.class);
		assertEquals(View.VISIBLE, style.findViewById(R.id.iv_selected2).getVisibility());
		((View) style.findViewById(R.id.iv_selected).getParent()).performClick();
		assertTrue(style.isFinishing());
		assertEquals(222, shadowOf(style).getResultCode());
		SubMainActivity order = orderScreen(main);
		// The order button label must be one of the style-one labels, whichever applies to the
		// chosen contract.
		View ov = order.getWindow().getDecorView();
		// labels of style one (加/锁/平 权利仓·义务仓) instead of 买开/卖开
		assertTrue(AppRun.waitFor(() -> Arrays.asList("开权利仓", "加权利仓", "锁义务仓").contains(text(ov, R.id.tv_cName1)), 10000));
	}

	@Test
	public void backHandPrice() {
		MainActivity main = start();
		View settings = tab(main, 4);
		settings.findViewById(R.id.rl_fsmrOrder).performClick();
		assertEquals("现价", choose(main, BackHandOrderWayActivity.class, R.id.listview, 2));
		assertEquals("现价", text(settings, R.id.tv_bhOrder));
	}

	/** Moves row 2 of a column manager to the top and leaves it; gives the moved column's name. */
	private static String moveThirdColumnFirst(Class<? extends Activity> type) {
		// The controller is kept so the screen can be taken through pause, stop and destroy after
		// it finishes.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, AppRun.nextStarted(3000)).setup();
		ListView list = c.get().findViewById(R.id.lv_filedManage);
		AppRun.waitFor(() -> list.getChildCount() > 2, 3000);
		// Row 2 is the third column; its iv_top button moves it to the top.
		String name = text(list.getChildAt(2), R.id.tv_name);
		list.getChildAt(2).findViewById(R.id.iv_top).performClick();
		// The condition is never true, so the looper runs for about 200 ms while the list redraws.
		AppRun.waitFor(() -> false, 200);
		assertEquals(name, text(list.getChildAt(0), R.id.tv_name));
		c.get().findViewById(R.id.tv_back).performClick();
		assertTrue(c.get().isFinishing());
		// Tears the screen down as Android would after back, before the board that uses the column
		// order is opened.
		c.pause().stop().destroy();
		return name;
	}

	@Test
	public void tBoardColumns() {
		MainActivity main = start();
		tab(main, 4).findViewById(R.id.rl_txFiled_manage).performClick();
		String name = moveThirdColumnFirst(TxbjFiledManageActivity.class);
		grid(main, 0);
		TxbjActivity board = open(TxbjActivity.class);
		LinearLayout header = board.findViewById(R.id.ll_right);
		// The moved column becomes the first header of the T board.
		assertEquals(name, ((TextView) header.getChildAt(0)).getText().toString());
	}

	@Test
	public void contractListColumns() {
		MainActivity main = start();
		tab(main, 4).findViewById(R.id.rl_hyFiled_manage).performClick();
		String name = moveThirdColumnFirst(HybjFiledManageActivity.class);
		grid(main, 1);
		HybjActivity list = open(HybjActivity.class);
		LinearLayout header = list.findViewById(R.id.ll_group);
		// In the contract list each header group nests its label one level deeper.
		assertEquals(name, ((TextView) ((LinearLayout) header.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void aboutUs() {
		MainActivity main = start();
		tab(main, 4).findViewById(R.id.tv_aboutus).performClick();
		AboutUsActivity about = open(AboutUsActivity.class);
		assertEquals("关于我们", text(about.getWindow().getDecorView(), R.id.tv_title));
		assertTrue(text(about.getWindow().getDecorView(), R.id.tv_version).startsWith("版本号："));
		about.findViewById(R.id.tv_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void systemSettingPageBackCloses() {
		start();
		// nothing in the program starts this page: open it as Android would
		SystemSettingActivity page = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
		// The page is built without an intent and must still show its back button and title.
		View back = page.findViewById(R.id.tv_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals("系统设置", text(page.getWindow().getDecorView(), R.id.tv_title));
		back.performClick();
		assertTrue(page.isFinishing());
	}

	private static void login(Activity login, String user, String pwd) {
		((EditText) login.findViewById(R.id.et_user)).setText(user);
		((EditText) login.findViewById(R.id.et_pwd)).setText(pwd);
		// Unlike a bare submit, this waits until the login has finished.
		login.findViewById(R.id.btn_login_trade).performClick();
		assertTrue(AppRun.waitFor(login::isFinishing, 20000));
	}

	@Test
	public void coveredCallWizard() {
		// Grid entry 5 opens the options login, which starts the stock login, which then starts
		// the wizard.
		MainActivity main = start();
		AppRun.app().spUtils.putString("phone", "13800000000");
		grid(main, 5);
		login(open(LoginForQQActivity.class), AppRun.QQ_USER, AppRun.QQ_PWD);
		login(open(LoginForGPActivity.class), AppRun.GP_USER, AppRun.GP_PWD);
		BbwyActivity bbwy = open(BbwyActivity.class);
		View root = bbwy.getWindow().getDecorView();
		assertEquals("步步为赢", text(root, R.id.tv_title));
		// 1: the first underlying and the stock account's holding of it
		assertTrue(AppRun.waitFor(() -> text(root, R.id.tv_KYG).matches("[1-9]\\d*"), 10000));
		assertTrue(text(root, R.id.tv_50ETF).startsWith(AppRun.app().mTMenu.menuList.get(0).name));
		root.findViewById(R.id.btn_bbwyone).performClick();
		// 2: the strategy cards; 备兑卖出 is the second for "no holding intent"
		assertTrue(AppRun.waitFor(() -> card(root, R.mipmap.bbwy_info4) != null, 5000));
		card(root, R.mipmap.bbwy_info4).findViewById(R.id.btn_item_bbwy_content).performClick();
		// 3: both a ratio and a period are required
		assertTrue(AppRun.waitFor(() -> root.findViewById(R.id.btn_bbwythr_next) != null, 5000));
		// Lets step three settle for about a second before its next button is used.
		AppRun.waitFor(() -> false, 1000);
		root.findViewById(R.id.btn_bbwythr_next).performClick();
		assertEquals("请选择保本比例和股票期限", ShadowToast.getTextOfLatestToast());
		// The covered-call strategy must order a call, the protective one a put.
		orderAtStepThree(bbwy, root, "(备兑卖出政策)", true);
		// back at step one: 保护买入, the first card, orders the put that step four shows
		assertTrue(AppRun.waitFor(() -> root.findViewById(R.id.btn_bbwyone) != null, 5000));
		root.findViewById(R.id.btn_bbwyone).performClick();
		assertTrue(AppRun.waitFor(() -> card(root, R.mipmap.bbwy_info1) != null, 5000));
		card(root, R.mipmap.bbwy_info1).findViewById(R.id.btn_item_bbwy_content).performClick();
		assertTrue(AppRun.waitFor(() -> root.findViewById(R.id.btn_bbwythr_next) != null, 5000));
		orderAtStepThree(bbwy, root, "(保护性买入认沽政策)", false);
	}

	/** Steps three and four: the order goes for the option that step four's option row shows. */
	private static void orderAtStepThree(BbwyActivity bbwy, View root, String policy, boolean call) {
		((RadioButton) root.findViewById(R.id.rb_bbwythree_2)).setChecked(true);
		((RadioButton) root.findViewById(R.id.rb_bbwythryue_1)).setChecked(true);
		// Chooses the second ratio and the first period, then moves on to step four.
		root.findViewById(R.id.btn_bbwythr_next).performClick();
		// 4: the strategy from the quotes, then the order
		assertTrue(AppRun.waitFor(() -> root.findViewById(R.id.tv_bbwy_celue) != null
				&& policy.equals(text(root, R.id.tv_bbwy_celue)), 10000));
		// Gives step four's order list about a second to fill after the strategy text appears.
		AppRun.waitFor(() -> false, 1000);
		// In the order list, row 1 is the option and row 0 the stock.
		View row = ((ListView) root.findViewById(R.id.lv_order)).getChildAt(1);
		String shown = text(row, R.id.tv_item_zxj) + " " + text(row, R.id.tv_item_xqrq);
		root.findViewById(R.id.rg_wyxd).performClick();
		AppRun.waitFor(() -> bbwy.getSupportFragmentManager().findFragmentByTag("fourorderDialog") != null, 3000);
		View confirm = ((android.support.v4.app.DialogFragment) bbwy.getSupportFragmentManager().findFragmentByTag("fourorderDialog")).getView();
		LinearLayout lines = confirm.findViewById(R.id.ll_group);
		// Finds the ordered instrument in the market model by the contract code shown in the
		// confirm dialog.
		Market.Instrument ordered = Market.get().find(line(lines, "合约代码："));
		// the kind, the expiry and the strike; the stock row's price and outlay follow the underlying's quote
		assertTrue(policy + " " + shown + " " + ordered.name, ordered.call == call && shown.endsWith(" " + ordered.expiry) && shown.startsWith(ordered.strike + " "));
		View stock = ((ListView) root.findViewById(R.id.lv_order)).getChildAt(0);
		Market.Instrument underlying = ordered.underlying;
		assertEquals(underlying.priceText(underlying.now), text(stock, R.id.tv_item_dj));
		// The outlay is the underlying price times the share count, for example 2.5 × 10000 shares
		// gives 支出￥25000.00.
		assertEquals(String.format("支出￥%.2f", underlying.now * Integer.parseInt(text(stock, R.id.tv_item_sl))), text(stock, R.id.tv_item_srzc));
		// one contract covers 10000 shares, 10000 included; the order is for the contracts shown
		assertEquals(String.valueOf(Integer.parseInt(text(stock, R.id.tv_item_sl)) / 10000), text(row, R.id.tv_item_sl));
		assertEquals(text(row, R.id.tv_item_sl), line(lines, "委托数量："));
		confirm.findViewById(R.id.btn_confirm).performClick();
		// Confirmation is complete once a DialogUtils dialog appears, which needs the order reply.
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUtils, 10000));
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("委托已下单", ((TextView) done.findViewById(R.id.tv_toast_message)).getText().toString());
		// The order number arrives as a toast alongside the dialog.
		assertTrue(ShadowToast.getTextOfLatestToast().matches("委托编号：\\d+"));
		done.findViewById(R.id.btn_toast_ok).performClick();
	}

	/** What the confirm dialog's line with the given label says. */
	private static String line(LinearLayout lines, String label) {
		// Gives the text after the label, or null when no line starts with it.
		for (int i = 0; i < lines.getChildCount(); i++) {
			String l = ((TextView) lines.getChildAt(i)).getText().toString();
			if (l.startsWith(label)) return l.substring(label.length());
		}
		return null;
	}

	/** The step-two card that shows the given picture. */
	private static View card(View root, int picture) {
		// Returns null while the pager is missing or has not yet created the card, so callers can
		// wait on it.
		android.support.v4.view.ViewPager pager = root.findViewById(R.id.viewPager);
		for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
			ImageView iv = pager.getChildAt(i).findViewById(R.id.iv_content);
			if (iv != null && shadowOf(iv.getDrawable()).getCreatedFromResId() == picture) return pager.getChildAt(i);
		}
		return null;
	}
}
