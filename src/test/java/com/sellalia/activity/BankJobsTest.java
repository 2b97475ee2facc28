/*
 * Robolectric tests that drive the bank-transfer screen end to end for both the options account
 * and the stock account. openOptionsBank and openStockBank log in through AppRun and click from
 * the main screen to BankTransferActivity. loaded then blocks until the bank name, the available
 * funds and at least one records reply have arrived. transfer fills the amount, goes through
 * password, and treats growth of the fragment back stack as the sign that the records were queried
 * again. Balance checks relaunch the screen with the same intent so the funds are read fresh.
 */
package com.sellalia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Bank transfers for the options and the stock account. */
@RunWith(RobolectricTestRunner.class)
public class BankJobsTest {
	/** Options side: the trade tab's options home, 银衍转账. */
	private BankTransferActivity openOptionsBank() {
		MainActivity main = AppRun.startToMain();
		AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
		// The bottom tab views are found by their tab index used as an id, so 3 is the trade tab.
		main.findViewById(3).performClick();
		// The result of this wait is ignored; if the page never appears, the next line fails with
		// a NullPointerException.
		AppRun.waitFor(() -> main.findViewById(R.id.rl_yyzz) != null, 5000);
		main.findViewById(R.id.rl_yyzz).performClick();
		// nextStarted yields the intent that the click started, waiting up to 3 s; launch builds
		// the activity from that intent.
		return loaded(AppRun.launch(BankTransferActivity.class, AppRun.nextStarted(3000)));
	}

	/** Stock side: the home grid's 股票交易, the stock trade home, 银证转账. */
	private BankTransferActivity openStockBank() {
		MainActivity main = AppRun.startToMain();
		AppRun.loginStock(AppRun.GP_USER, AppRun.GP_PWD);
		GridView grid = main.findViewById(R.id.gv_menu);
		// performItemClick takes the view, the position and the row id; all three refer to grid
		// entry 3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		TradeActivity trade = AppRun.launch(TradeActivity.class, AppRun.nextStarted(3000));
		// the stock home's own queries share the trade link's handler: let them finish first
		AppRun.waitFor(() -> trade.findViewById(R.id.tv_zzc) != null && text(trade, R.id.tv_zzc).length() > 0, 10000);
		// waitFor with a condition that never holds serves as a fixed pause of the given
		// milliseconds, and its false result is ignored.
		AppRun.waitFor(() -> false, 1000);
		trade.findViewById(R.id.layout_trade_card).performClick();
		return loaded(AppRun.launch(BankTransferActivity.class, AppRun.nextStarted(3000)));
	}

	/** Waits for the bank list, the funds and the records (each records reply stacks a new list). */
	private static BankTransferActivity loaded(BankTransferActivity bank) {
		// All three conditions must hold within 10 s: the bank label has changed from "选择银行", the
		// funds field is non-empty, and at least one records reply has added a back-stack entry.
		assertTrue(AppRun.waitFor(() -> !"选择银行".equals(text(bank, R.id.tv_beak_yh))
				&& text(bank, R.id.et_beak_kzczj).length() > 0 && queries(bank) > 0, 10000));
		return bank;
	}

	private static int queries(BankTransferActivity bank) {
		// The back-stack entry count works as a counter of records replies received, which
		// transfer compares before and after.
		return bank.getSupportFragmentManager().getBackStackEntryCount();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int records(BankTransferActivity bank) {
		ListView lv = bank.findViewById(R.id.lv_query);
		// Returns 0 while the list or its adapter does not exist yet, so a count taken before the
		// first records list still works.
		return lv == null || lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	/** Taps a button, types the password into the dialog it opens and confirms. */
	private static Dialog password(BankTransferActivity bank, int button, String pwd) {
		bank.findViewById(button).performClick();
		// This assumes the click opened a dialog; the dialog's tv_toast_message field is the
		// password input here.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.tv_toast_message)).setText(pwd);
		d.findViewById(R.id.btn_toast_ok).performClick();
		return d;
	}

	/** Transfers an amount and waits for the records to be re-queried; returns the serial number toast. */
	private static String transfer(BankTransferActivity bank, int button, String amount, String pwd) {
		// Both counts are taken before anything is typed, so the waits below compare against the
		// state before the transfer.
		int before = records(bank), asked = queries(bank);
		((EditText) bank.findViewById(R.id.et_beak_zzje)).setText(amount);
		password(bank, button, pwd);
		assertTrue(AppRun.waitFor(() -> queries(bank) > asked, 10000));
		// Exactly one new row is expected, for example 3 rows before and 4 after.
		assertEquals(before + 1, records(bank));
		// The toast is read only after the re-query, so it is the transfer's reply and not an
		// earlier one.
		return ShadowToast.getTextOfLatestToast();
	}

	private static double funds(BankTransferActivity bank) {
		// Throws NumberFormatException on an empty or non-numeric field; loaded ensures the field
		// is non-empty first.
		return Double.parseDouble(text(bank, R.id.et_beak_kzczj));
	}

	@Test
	public void openOptionsBankTransfer() {
		BankTransferActivity bank = openOptionsBank();
		String screen = AppRun.screenText(bank);
		assertEquals("银衍转账", text(bank, R.id.tv_title));
		assertEquals("工商银行", text(bank, R.id.tv_beak_yh));
		assertTrue(screen.contains("银行转衍生品") && screen.contains("衍生品转银行"));
		assertTrue(funds(bank) > 0);
		// The server data already lists a 100000.00 bank-to-derivatives transfer that succeeded.
		assertTrue(screen, screen.contains("银行转衍生品\n100000.00\n转帐成功"));
	}

	@Test
	public void chooseBank() {
		BankTransferActivity bank = openOptionsBank();
		bank.findViewById(R.id.rl_beak_yh).performClick();
		Intent pick = AppRun.nextStarted(3000);
		BankNameActivity names = AppRun.launch(BankNameActivity.class, pick);
		ListView list = names.findViewById(R.id.lst_bank_yh);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(names.isFinishing());
		// The chooser's result is handed back to the transfer screen by hand, with the chooser's
		// own result code and intent.
		shadowOf(bank).receiveResult(pick, shadowOf(names).getResultCode(), shadowOf(names).getResultIntent());
		assertEquals("招商银行", text(bank, R.id.tv_beak_yh));
		transfer(bank, R.id.btn_beak_yhtoping, "1", "888888");
		// The new record row carries the bank chosen above and the amount formatted to two
		// decimals.
		assertTrue(AppRun.screenText(bank).contains("发生金额\n状态\n日期\n招商银行\n银行转衍生品\n1.00"));
	}

	@Test
	public void bankBalance() {
		BankTransferActivity bank = openStockBank();
		password(bank, R.id.btn_beak_cx, "666666");
		assertTrue(AppRun.waitFor(() -> bank.findViewById(R.id.btn_beak_cx_text).getVisibility() == View.VISIBLE, 10000));
		assertTrue(Double.parseDouble(text(bank, R.id.btn_beak_cx_text)) > 0);
		// Once the balance appears, the query button is hidden.
		assertEquals(View.GONE, bank.findViewById(R.id.btn_beak_cx).getVisibility());
	}

	@Test
	public void transferIntoOptionsAccount() {
		BankTransferActivity bank = openOptionsBank();
		double before = funds(bank);
		String toast = transfer(bank, R.id.btn_beak_yhtoping, "1234.50", "888888");
		assertTrue(toast, toast.matches("流水号：\\d+"));
		assertTrue(AppRun.screenText(bank).contains("工商银行\n银行转衍生品\n1234.50\n转帐成功"));
		// A new activity from the same intent queries the funds again, so the change is seen from
		// the server's side.
		BankTransferActivity again = loaded(AppRun.launch(BankTransferActivity.class, bank.getIntent()));
		// A tolerance of 0.001 absorbs double rounding; for example, 5000.00 before gives 6234.50
		// after.
		assertEquals(before + 1234.50, funds(again), 0.001);
	}

	@Test
	public void transferOutOfStockAccount() {
		BankTransferActivity bank = openStockBank();
		assertEquals("银证转账", text(bank, R.id.tv_title));
		double before = funds(bank);
		String toast = transfer(bank, R.id.btn_beak_pingtoyh, "300", "654321");
		assertTrue(toast, toast.matches("流水号：\\d+"));
		assertTrue(AppRun.screenText(bank).contains("证券转银行\n300.00\n转帐成功"));
		BankTransferActivity again = loaded(AppRun.launch(BankTransferActivity.class, bank.getIntent()));
		assertEquals(before - 300, funds(again), 0.001);
	}

	@Test
	public void transferChecksAndRefusals() {
		BankTransferActivity bank = openOptionsBank();
		int before = records(bank);
		// With no amount, both directions are refused with a toast before any password dialog
		// opens.
		bank.findViewById(R.id.btn_beak_yhtoping).performClick();
		assertEquals("请输入转账金额！", ShadowToast.getTextOfLatestToast());
		bank.findViewById(R.id.btn_beak_pingtoyh).performClick();
		assertEquals("请输入转账金额！", ShadowToast.getTextOfLatestToast());
		((EditText) bank.findViewById(R.id.et_beak_zzje)).setText("100");
		Dialog d = password(bank, R.id.btn_beak_yhtoping, "");
		assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
		// An empty password keeps the dialog open, so it is dismissed by hand before the next
		// attempt.
		assertTrue(d.isShowing());
		d.dismiss();
		// a wrong bank password is refused by the server and shown; nothing is recorded
		password(bank, R.id.btn_beak_yhtoping, "000000");
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogUtils, 10000));
		Dialog err = ShadowDialog.getLatestDialog();
		assertEquals("银行密码错误", ((TextView) err.findViewById(R.id.tv_toast_title)).getText().toString());
		// A half-second pause gives any late records reply time to arrive before the count is
		// checked as unchanged.
		AppRun.waitFor(() -> false, 500);
		assertEquals(before, records(bank));
	}
}
