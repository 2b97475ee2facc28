/*
 * Runs end-to-end Robolectric checks of the options exercise, automatic exercise and covered
 * lock/unlock screens. Each case logs in through AppRun and opens the options trade tab of
 * MainActivity. It follows the started intent into ExerciseActivity or LockUnlockActivity, drives
 * views by id, and polls with AppRun.waitFor until the reply appears. A reply shows up as a toast,
 * a confirm dialog, a message-dialog title or list content. Shared helpers find the order confirm
 * dialog across nested fragment managers, find list rows by contract code, and pick choices from
 * popup windows. The qualifier gives a phone's height.
 */
package com.sellalia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalia.AppRun;
import com.sellalia.R;
import com.sellalia.activity.ExerciseActivity;
import com.sellalia.activity.LockUnlockActivity;
import com.sellalia.activity.MainActivity;
import com.sellalia.bean.OrderQueryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Options trading: exercise, automatic exercise, covered lock/unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")   // a phone's height: the auto-exercise form leaves room for its lists
public class ExerciseJobsTest {

    /** Logged in to options; the options trade home shown in MainActivity's trade tab. */
    private static MainActivity optionsHome() {
        // The order matters: start at main, log in to options, wait for the next started intent,
        // then click the fourth child of rl_btm. After that, poll until rl_exercise is on screen.
        MainActivity main = AppRun.startToMain();
        AppRun.loginOptions(AppRun.QQ_USER, AppRun.QQ_PWD);
        AppRun.nextStarted(200);
        ((RadioGroup) main.findViewById(R.id.rl_btm)).getChildAt(3).performClick();
        // isShown needs the view and all its ancestors visible, so the poll waits until the tab is
        // actually displayed, not merely inflated.
        AppRun.waitFor(() -> main.findViewById(R.id.rl_exercise) != null && main.findViewById(R.id.rl_exercise).isShown(), 5000);
        return main;
    }

    private static ExerciseActivity openExercise() {
        MainActivity main = optionsHome();
        main.findViewById(R.id.rl_exercise).performClick();
        // Robolectric records a started activity without launching it. The intent is checked for
        // its target class and then handed to AppRun.launch to build the activity.
        Intent next = AppRun.nextStarted(2000);
        assertEquals(ExerciseActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.launch(ExerciseActivity.class, next);
    }

    /** The app's OrderConfirmDialog once it shows (in the activity's or a fragment's manager). */
    private static Dialog confirmDialog(FragmentActivity a) {
        // The lambda stores the fragment it found in the array. Polling stops once that fragment
        // exists and has created its Dialog, and the assertion fails if this never happens within
        // 3000.
        DialogFragment[] d = new DialogFragment[1];
        assertTrue(AppRun.waitFor(() -> (d[0] = confirmDialog(a.getSupportFragmentManager())) != null && d[0].getDialog() != null, 3000));
        return d[0].getDialog();
    }

    private static void confirm(FragmentActivity a) {
        confirmDialog(a).findViewById(R.id.btn_confirm).performClick();
    }

    private static DialogFragment confirmDialog(FragmentManager fm) {
        // Searches by tag in this manager first, then depth-first through the child managers of
        // each added fragment; the first match wins, and null means none was found.
        Fragment f = fm.findFragmentByTag("orderConfirmDialog");
        if (f != null) return (DialogFragment) f;
        for (Fragment child : fm.getFragments()) {
            if (child.isAdded() && (f = confirmDialog(child.getChildFragmentManager())) != null) return (DialogFragment) f;
        }
        return null;
    }

    /** The row of the list that shows the given contract (or security) code, -1 when none. */
    private static int row(ListView list, String code) {
        // Scans the adapter in order and compares hydm on OrderQueryInfo items only; any other
        // item type is skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderQueryInfo && code.equals(((OrderQueryInfo) item).hydm)) return i;
        }
        return -1;
    }

    /** Pick an exercisable position, enter a quantity, confirm; the order number shows and the position's available quantity drops. */
    @Test
    public void exercise() {
        ExerciseActivity ex = openExercise();
        ListView list = ex.findViewById(R.id.lv_query);
        TextView name = ex.findViewById(R.id.tv_name);
        EditText num = ex.findViewById(R.id.et_num);
        assertTrue(AppRun.waitFor(() -> row(list, "10000008") >= 0, 5000));
        int r = row(list, "10000008");
        // kysl is read as a long before the exercise so the later drop can be compared; parseLong
        // throws if it is not numeric.
        long before = Long.parseLong(((OrderQueryInfo) list.getAdapter().getItem(r)).kysl);
        // getChildAt(r) assumes row r is laid out as child r, which holds only while the list is
        // unscrolled from its top.
        list.performItemClick(list.getChildAt(r), r, r);
        assertEquals("50ETF沽12月2500", name.getText().toString());
        // Selecting the position fills the name and sets the hint to "可行权" plus the kysl value
        // plus "手".
        assertEquals("可行权" + before + "手", num.getHint().toString());
        num.setText("1");
        ex.findViewById(R.id.btn_ok).performClick();
        confirm(ex);
        // String.valueOf turns a missing toast into "null", so the poll keeps going instead of
        // throwing.
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功！委托编号："), 5000));
        // Back and forth between the sub-tabs queries the exercisable positions again.
        RadioGroup tabs = ex.findViewById(R.id.rl_tab);
        // Leaving the sub-tab and coming back queries again. The poll waits until kysl is one less
        // than before, for example 5 before and 4 after exercising 1.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        assertTrue(AppRun.waitFor(() -> Long.parseLong(((OrderQueryInfo) list.getAdapter().getItem(row(list, "10000008"))).kysl) == before - 1, 5000));
    }

    /** Checks: empty and non-integer quantities, and the server refusing more than is exercisable. */
    @Test
    public void exerciseQuantityChecks() {
        ExerciseActivity ex = openExercise();
        TextView name = ex.findViewById(R.id.tv_name);
        EditText num = ex.findViewById(R.id.et_num);
        assertTrue(AppRun.waitFor(() -> name.getText().length() > 0, 5000));
        // The empty and "1.5" messages are asserted right after the click with no wait, so both
        // are shown synchronously.
        ex.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入行权数量", ShadowToast.getTextOfLatestToast());
        num.setText("1.5");
        ex.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入正确的行权数量", ShadowToast.getTextOfLatestToast());
        // 99999 passes those checks and reaches the confirm dialog, and the refusal comes back as
        // a message-dialog title.
        num.setText("99999");
        ex.findViewById(R.id.btn_ok).performClick();
        confirm(ex);
        assertTrue(AppRun.waitFor(() -> String.valueOf(dialogTitle()).startsWith("可行权数量不足"), 5000));
    }

    /** The title of the app's latest message dialog (DialogUtils), which shows error replies. */
    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when there is no dialog, it is not showing, or it lacks tv_toast_title,
        // which is why callers wrap the result in String.valueOf.
        TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.tv_toast_title);
        return t == null ? null : t.getText().toString();
    }

    /** The exercise screen's second tab, 自动行权: the AutoExerciseFragment's view once its positions are listed. */
    private static View autoTab(ExerciseActivity ex) {
        ((RadioGroup) ex.findViewById(R.id.rg_tab)).getChildAt(1).performClick();
        // Polls the activity's fragments for an AutoExerciseFragment with a view, and counts it
        // ready only once tv_hyName has text.
        View[] v = new View[1];
        assertTrue(AppRun.waitFor(() -> {
            for (Fragment f : ex.getSupportFragmentManager().getFragments())
                if (f instanceof AutoExerciseFragment && f.getView() != null) v[0] = f.getView();
            return v[0] != null && ((TextView) v[0].findViewById(R.id.tv_hyName)).length() > 0;
        }, 5000));
        return v[0];
    }

    /** Taps the row of the given contract in the list inside the view. */
    private static void tapRow(View parent, String code) {
        ListView list = parent.findViewById(R.id.lv_query);
        assertTrue(AppRun.waitFor(() -> row(list, code) >= 0, 5000));
        int r = row(list, code);
        // Relies on the same assumption as before: row r must be laid out as child r.
        list.performItemClick(list.getChildAt(r), r, r);
    }

    /** Picks a choice in one of the auto-exercise form's trade.cfg pickers. */
    private static void pick(View auto, int pickerId, String choice) {
        auto.findViewById(pickerId).performClick();
        // The shadowed application's latest popup must be showing. Its content's first child holds
        // the choices, and every TextView among them whose text equals the choice is clicked. The
        // popup must close afterwards.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(w.isShowing());
        ViewGroup items = (ViewGroup) ((ViewGroup) w.getContentView()).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (item instanceof TextView && choice.equals(((TextView) item).getText().toString())) item.performClick();
        }
        assertFalse(w.isShowing());
    }

    /** The permission is queried per market of the picked position; without it the market's risk text shows, and agreeing opens it. */
    @Test
    public void autoExercisePermission() {
        ExerciseActivity ex = openExercise();
        View auto = autoTab(ex);
        // ll_agree and ll_main are shown in turn: one is VISIBLE while the other is GONE,
        // depending on the picked position's market permission.
        View agree = auto.findViewById(R.id.ll_agree), main = auto.findViewById(R.id.ll_main);
        tapRow(auto, "90000002");   // Shenzhen: opened
        assertTrue(AppRun.waitFor(() -> main.getVisibility() == View.VISIBLE && agree.getVisibility() == View.GONE, 5000));
        tapRow(auto, "10000003");   // Shanghai: not opened
        assertTrue(AppRun.waitFor(() -> agree.getVisibility() == View.VISIBLE && main.getVisibility() == View.GONE, 5000));
        assertTrue(((TextView) auto.findViewById(R.id.tv_content)).getText().toString().startsWith("上海证券交易所期权自动行权风险提示"));
        auto.findViewById(R.id.btn_agree).performClick();
        // After agreeing, the form takes ll_agree's place and shows the Shanghai position's name.
        assertTrue(AppRun.waitFor(() -> main.getVisibility() == View.VISIBLE && agree.getVisibility() == View.GONE, 5000));
        assertEquals("50ETF购12月2500", ((TextView) auto.findViewById(R.id.tv_hyName)).getText().toString());
    }

    /** The auto-exercise form's sub-tab 查询 (AutoExerciseModifyFragment): its list. */
    private static ListView queryTab(View auto) {
        ((RadioGroup) auto.findViewById(R.id.rl_tab)).getChildAt(1).performClick();
        // The query page counts as loaded once fl_query holds two children, and the second child
        // holds its list.
        ViewGroup pages = auto.findViewById(R.id.fl_query);
        assertTrue(AppRun.waitFor(() -> pages.getChildCount() == 2, 3000));
        return pages.getChildAt(1).findViewById(R.id.lv_query);
    }

    /** The auto-exercise form with the Shenzhen position (permission opened) picked. */
    private static View shenzhenForm(ExerciseActivity ex) {
        View auto = autoTab(ex);
        tapRow(auto, "90000002");
        // Only ll_main's visibility is awaited, because the Shenzhen position's permission is
        // already open and no agreement step appears.
        assertTrue(AppRun.waitFor(() -> auto.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE, 5000));
        return auto;
    }

    /** Fills in the strategy value and quantity and submits the form. */
    private static void submit(View auto, String value, String num) {
        ((EditText) auto.findViewById(R.id.et_clValue)).setText(value);
        ((EditText) auto.findViewById(R.id.et_num)).setText(num);
        auto.findViewById(R.id.btn_submit).performClick();
    }

    /** An instruction set with the trade.cfg pickers is stored and listed with the chosen strategy. */
    @Test
    public void setAutoExercise() {
        ExerciseActivity ex = openExercise();
        View auto = shenzhenForm(ex);
        pick(auto, R.id.ll_settingWay, "按标的设置");
        assertEquals("按标的设置", ((TextView) auto.findViewById(R.id.tv_settingWay)).getText().toString());
        pick(auto, R.id.ll_clType, "行权盈利比例不低于(%)");
        // Picking the percentage strategy makes tv_percent visible.
        assertEquals(View.VISIBLE, auto.findViewById(R.id.tv_percent).getVisibility());
        submit(auto, "12", "2");
        confirm(ex);
        assertTrue(AppRun.waitFor(() -> "自动行权设置成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ListView list = queryTab(auto);
        assertTrue(AppRun.waitFor(() -> row(list, "90000002") >= 0, 5000));
        OrderQueryInfo set = (OrderQueryInfo) list.getAdapter().getItem(row(list, "90000002"));
        // The fields are joined with "|" so one assertion checks all of them: wtNum 2 is the
        // quantity, then the strategy name, clValue 12, and setWay "2".
        assertEquals("2|行权盈利比例不低于(%)|12|2", set.wtNum + "|" + set.clTypeName + "|" + set.clValue + "|" + set.setWay);
    }

    /** Checks: strategy value and quantity are required, except for deleting; the server refuses more than the position. */
    @Test
    public void formChecks() {
        ExerciseActivity ex = openExercise();
        View auto = shenzhenForm(ex);
        submit(auto, "", "1");
        // Both messages are asserted immediately after submit, so the required-field checks happen
        // on the click itself.
        assertEquals("请输入策略值", ShadowToast.getTextOfLatestToast());
        submit(auto, "5", "");
        assertEquals("请输入协议数量", ShadowToast.getTextOfLatestToast());
        submit(auto, "5", "999");
        confirm(ex);
        assertTrue(AppRun.waitFor(() -> String.valueOf(dialogTitle()).startsWith("协议数量超过权利仓持仓数量"), 5000));
        pick(auto, R.id.ll_operType, "删除自动行权");
        // Choosing deletion hides ll_parm. A submit with both fields empty still opens the confirm
        // dialog, which confirmDialog asserts, and it is then cancelled.
        assertEquals(View.GONE, auto.findViewById(R.id.ll_parm).getVisibility());
        submit(auto, "", "");
        confirmDialog(ex).findViewById(R.id.btn_cancel).performClick();
    }

    /** The query tab lists the instructions and loads the selected one into the form; its delete button (confirmed) removes it. */
    @Test
    public void listAndDeleteAutoExercise() {
        ExerciseActivity ex = openExercise();
        View auto = shenzhenForm(ex);
        pick(auto, R.id.ll_settingWay, "按标的设置");
        submit(auto, "0.35", "1");
        confirm(ex);
        assertTrue(AppRun.waitFor(() -> "自动行权设置成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ListView list = queryTab(auto);
        // The poll also waits until the list has a child at that index, because getChildAt needs
        // the row laid out.
        assertTrue(AppRun.waitFor(() -> row(list, "90000002") >= 0 && list.getChildCount() > row(list, "90000002"), 5000));
        int r = row(list, "90000002");
        View item = list.getChildAt(r);
        // The listed row shows the strategy value in tv_3, and the form holds the same value and
        // setting way.
        assertEquals("0.35", ((TextView) item.findViewById(R.id.tv_3)).getText().toString());
        assertEquals("0.35", ((EditText) auto.findViewById(R.id.et_clValue)).getText().toString());
        assertEquals("按标的设置", ((TextView) auto.findViewById(R.id.tv_settingWay)).getText().toString());
        View delete = item.findViewById(R.id.iv_right);
        // The delete icon must be on screen before it is clicked and confirmed.
        assertTrue(delete.isShown());
        delete.performClick();
        confirm(ex);
        assertTrue(AppRun.waitFor(() -> "自动行权设置已删除".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The stand-in no longer has it (an emptied list comes back as "结果集没有记录", which leaves the row shown).
        delete.performClick();
        confirm(ex);
        assertTrue(AppRun.waitFor(() -> "没有找到该自动行权设置".equals(dialogTitle()), 5000));
    }

    private static LockUnlockActivity openLockUnlock() {
        MainActivity main = optionsHome();
        // tv_lock on the options home leads to LockUnlockActivity, checked through its intent as
        // with the exercise screen.
        main.findViewById(R.id.tv_lock).performClick();
        Intent next = AppRun.nextStarted(2000);
        assertEquals(LockUnlockActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.launch(LockUnlockActivity.class, next);
    }

    /** Lock some of the first listed underlying, then unlock them; each maximum shown as the hint follows. */
    @Test
    public void lockUnlock() {
        LockUnlockActivity lu = openLockUnlock();
        EditText num = lu.findViewById(R.id.et_num);
        assertTrue(AppRun.waitFor(() -> num.getHint() != null && num.getHint().toString().startsWith("可锁"), 5000));
        assertEquals("510050", ((TextView) lu.findViewById(R.id.tv_name)).getText().toString());
        // substring(2) drops the two-character prefix "可锁" to read the maximum. For example, a
        // hint of "可锁500" gives 500, and after locking 100 the poll expects "可锁400".
        long lockable = Long.parseLong(num.getHint().toString().substring(2));
        num.setText("100");
        lu.findViewById(R.id.btn_perform).performClick();
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功！委托编号："), 5000));
        assertTrue(AppRun.waitFor(() -> ("可锁" + (lockable - 100)).equals(String.valueOf(num.getHint())), 5000));

        ((RadioGroup) lu.findViewById(R.id.rg_tab)).getChildAt(1).performClick();
        // The second tab switches to unlocking, which changes the button text and makes the hint
        // start with "已锁".
        assertEquals("解锁", ((TextView) lu.findViewById(R.id.btn_perform)).getText().toString());
        assertTrue(AppRun.waitFor(() -> String.valueOf(num.getHint()).startsWith("已锁"), 5000));
        long locked = Long.parseLong(num.getHint().toString().substring(2));
        // Clearing toasts means the check on the latest toast after unlocking can only match the
        // unlock's success, not the earlier lock's.
        ShadowToast.reset();
        num.setText("100");
        lu.findViewById(R.id.btn_perform).performClick();
        assertTrue(AppRun.waitFor(() -> ("已锁" + (locked - 100)).equals(String.valueOf(num.getHint())), 5000));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("委托成功！委托编号："));
    }

    /** Checks: an empty quantity per direction, and the server refusing more than can be unlocked. */
    @Test
    public void lockUnlockQuantityChecks() {
        LockUnlockActivity lu = openLockUnlock();
        EditText num = lu.findViewById(R.id.et_num);
        assertTrue(AppRun.waitFor(() -> String.valueOf(num.getHint()).startsWith("可锁"), 5000));
        lu.findViewById(R.id.btn_perform).performClick();
        // Each direction has its own empty-quantity message, and both are shown synchronously on
        // the click.
        assertEquals("请输入锁定量", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) lu.findViewById(R.id.rg_tab)).getChildAt(1).performClick();
        lu.findViewById(R.id.btn_perform).performClick();
        assertEquals("请输入解锁量", ShadowToast.getTextOfLatestToast());
        // An oversized unlock is sent with no confirm step, and the refusal arrives as a
        // message-dialog title.
        num.setText("99999999");
        lu.findViewById(R.id.btn_perform).performClick();
        assertTrue(AppRun.waitFor(() -> String.valueOf(dialogTitle()).startsWith("可解锁数量不足"), 5000));
    }
}
