/*
 * Drives the project's adapter and widget classes under Robolectric, using only framework row
 * layouts and ids. The QuickAdapter cases check three things: the adapter keeps rows apart from
 * the list it was given, it binds rows through convert with a BaseAdapterHelper kept on each row,
 * and MultiItemTypeSupport picks the layout and view type for each item. The linked-strip case
 * builds three measured LinkageHScrollView strips that share one listener, which mirrors each
 * reported scroll onto the others. The main looper is then idled so their smooth scrolls finish.
 * The wheel case feeds taps and drags to a WheelView and logs every change its listener reports.
 */
package com.sellalia.adapter;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.view.LinkageHScrollView;
import com.sellalia.view.wheel.adapters.AbstractWheelTextAdapter;
import com.sellalia.view.wheel.views.OnWheelChangedListener;
import com.sellalia.view.wheel.views.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * Rules of the project's own list and widget classes, on framework layouts so no app resources
 * are needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    /**
     * simple_list_item_1 holds a single TextView with id text1, so ROW and TEXT are enough to
     * inflate and read rows without any app layout.
     */
    private static final int ROW = android.R.layout.simple_list_item_1;
    private static final int TEXT = android.R.id.text1;

    private Context context;

    @Before
    public void setUp() {
        // @Config names the plain Application class, so the context here is a bare framework
        // Application and not the app's own subclass.
        context = RuntimeEnvironment.getApplication();
    }

    // ---- QuickAdapter ----

    private QuickAdapter<String> textAdapter(List<String> rows) {
        // Writes each item into text1, so text() can read any row this adapter produces.
        return new QuickAdapter<String>(context, ROW, rows) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(TEXT, item);
            }
        };
    }

    private static String text(View row) {
        // Throws if the row has no text1 view or that view is not a TextView.
        return ((TextView) row.findViewById(TEXT)).getText().toString();
    }

    @Test
    public void quickAdapterKeepsItsRowsWhenRefilledFromTheCallersOwnList() {
        List<String> rows = new ArrayList<String>(Arrays.asList("买一", "买二"));
        QuickAdapter<String> adapter = textAdapter(rows);

        // The caller clears and refills the list it built the adapter with (LockUnlockActivity).
        rows.clear();
        // The caller's list is already empty here but the count is still 2, so the adapter holds
        // its rows apart from the list it was built with; replaceAll with the refilled list then
        // gives 3 rows.
        assertEquals(2, adapter.getCount());
        rows.addAll(Arrays.asList("卖一", "卖二", "卖三"));
        adapter.replaceAll(rows);
        assertEquals(3, adapter.getCount());
        assertEquals("卖三", adapter.getItem(2));

        // Built empty, then addAll and replaceAll with one list (DishFragment).
        List<String> dish = new ArrayList<String>(Arrays.asList("涨停", "外盘"));
        // Built with no list, so it starts empty. After addAll, the same list object is mutated
        // and passed back to replaceAll, and the adapter must end with exactly its current single
        // item.
        QuickAdapter<String> dishAdapter = new QuickAdapter<String>(context, ROW) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(TEXT, item);
            }
        };
        dishAdapter.addAll(dish);
        dish.clear();
        dish.add("内盘");
        dishAdapter.replaceAll(dish);
        assertEquals("内盘", dishAdapter.getItem(0));
        assertEquals(1, dishAdapter.getCount());
        dishAdapter.clear();
        assertEquals(0, dishAdapter.getCount());
    }

    @Test
    public void quickAdapterBindsRowsAndReusesTheirHelper() {
        QuickAdapter<String> adapter = textAdapter(Arrays.asList("加入自选", "买入", "卖出"));
        ListView parent = new ListView(context);
        // A null convertView makes getView inflate a new row and keep its BaseAdapterHelper as the
        // row's tag; position 1 binds "买入".
        View row = adapter.getView(1, null, parent);
        assertEquals("买入", text(row));
        BaseAdapterHelper helper = (BaseAdapterHelper) row.getTag();
        assertEquals(1, helper.getPosition());

        // Passing the earlier row back as convertView must reuse it: the same View returns, and
        // the same helper now reports position 2 with the text rebound to "卖出".
        View again = adapter.getView(2, row, parent);
        assertSame(row, again);
        assertEquals("卖出", text(again));
        assertEquals(2, helper.getPosition());
        // The helper's lookup returns the very child that findViewById finds, typed by the
        // variable it is assigned to.
        TextView byId = helper.getView(TEXT);
        assertSame(row.findViewById(TEXT), byId);

        // set replaces item 0 in place, so a freshly bound row at position 0 shows the new text.
        adapter.set(0, "删除自选");
        assertEquals("删除自选", text(adapter.getView(0, null, parent)));
    }

    @Test
    public void multiTypeRowsTakeTheirLayoutAndType() {
        final int title = android.R.layout.simple_list_item_1;
        final int content = android.R.layout.simple_list_item_2;
        MultiItemTypeSupport<String> support = new MultiItemTypeSupport<String>() {
            @Override
            public int getLayoutId(int position, String item) {
                // Items starting with "#" are titles, with layout simple_list_item_1 and type 0;
                // all others use simple_list_item_2 and type 1. The count of 2 covers both type
                // values.
                return item.startsWith("#") ? title : content;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int position, String item) {
                return item.startsWith("#") ? 0 : 1;
            }
        };
        final List<Integer> bound = new ArrayList<Integer>();
        QuickAdapter<String> adapter = new QuickAdapter<String>(context,
                new ArrayList<String>(Arrays.asList("#查询", "当日成交")), support) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                // Logs the layout each bound row was inflated from, so the order of layouts can be
                // compared afterwards.
                bound.add(helper.layoutId);
                helper.setText(android.R.id.text1, item);
            }
        };
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));

        ListView parent = new ListView(context);
        View titleRow = adapter.getView(0, null, parent);
        // The title row is offered as convertView for a content item but is not reused because its
        // layout differs, so bound ends as [title, content]. simple_list_item_2 also has text1, so
        // text() still works on it.
        View contentRow = adapter.getView(1, titleRow, parent);
        assertNotSame(titleRow, contentRow);
        assertEquals(Arrays.asList(title, content), bound);
        assertEquals("当日成交", text(contentRow));
    }

    // ---- linked strips ----

    private LinkageHScrollView strip() {
        // A 1000-pixel child inside a 200-pixel strip, measured and laid out exactly, gives a
        // scroll range of 0 to 800, so 300 and 120 are both reachable.
        LinkageHScrollView view = new LinkageHScrollView(context);
        View row = new View(context);
        row.setMinimumWidth(1000);
        view.addView(row, new ViewGroup.LayoutParams(1000, 10));
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 10);
        return view;
    }

    private static void touch(View view) {
        // Only an ACTION_DOWN at (5, 5) is sent, with no up; the test relies on it to make this
        // strip the one whose scroll changes get reported.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        view.dispatchTouchEvent(down);
        down.recycle();
    }

    private static void settle(List<LinkageHScrollView> views) {
        // Advancing the paused main looper lets posted work run. The strips are never attached or
        // drawn, so computeScroll is called directly to apply where each scroller ended.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (LinkageHScrollView v : views) {
            v.computeScroll();
        }
    }

    @Test
    public void linkedStripsFollowTheOneScrolledByTouch() {
        // The host as the seven real hosts write it: every strip follows the one that reports.
        final List<LinkageHScrollView> views = new ArrayList<LinkageHScrollView>();
        // A one-element array lets the anonymous listener count calls, since a captured local must
        // be effectively final.
        final int[] reports = new int[1];
        LinkageHScrollView.OnScrollViewListener host = new LinkageHScrollView.OnScrollViewListener() {
            @Override
            public void onScrollChanged(LinkageHScrollView view, int x, int y, int oldx, int oldy) {
                reports[0]++;
                for (LinkageHScrollView v : views) {
                    // The reporting strip is skipped; every other strip smooth-scrolls to the
                    // reported x and y.
                    if (v != view) {
                        v.smoothScrollTo(x, y);
                    }
                }
            }
        };
        for (int i = 0; i < 3; i++) {
            LinkageHScrollView v = strip();
            v.setOnScrollViewListener(host);
            views.add(v);
        }

        touch(views.get(0));
        // Strip 0 reports a scroll to 300, strips 1 and 2 smooth-scroll to 300, and after settling
        // all three read 300. The count stays 1, so strips moved by smoothScrollTo do not report
        // back.
        views.get(0).scrollTo(300, 0);
        settle(views);
        for (LinkageHScrollView v : views) {
            assertEquals(300, v.getScrollX());
        }
        // Only the touched strip reported; the ones it moved did not echo back.
        assertEquals(1, reports[0]);

        // Touching strip 2 makes it the reporter; its scroll to 120 pulls strips 0 and 1 back, and
        // the count becomes 2.
        touch(views.get(2));
        views.get(2).scrollTo(120, 0);
        settle(views);
        for (LinkageHScrollView v : views) {
            assertEquals(120, v.getScrollX());
        }
        assertEquals(2, reports[0]);
    }

    // ---- wheel ----

    private static class TextAdapter extends AbstractWheelTextAdapter {
        private final List<String> list;

        TextAdapter(Context context, List<String> list) {
            super(context, ROW, 0, 0, 20, 16);
            this.list = list;
            // Item text is written into text1 of the ROW layout, so text() reads wheel rows the
            // same way as list rows.
            setItemTextResource(TEXT);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }

    private static void tap(View view, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, with no move, form a tap.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void wheelReportsTheChosenItemToItsListener() {
        WheelView wheel = new WheelView(context);
        TextAdapter adapter = new TextAdapter(context, Arrays.asList("全部", "当月", "下月", "下季", "隔季"));
        wheel.setViewAdapter(adapter);
        // With three visible items, child 0 is above, child 1 is the current item and child 2 is
        // below.
        wheel.setVisibleItems(3);
        wheel.setCurrentItem(0);
        final List<String> changes = new ArrayList<String>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                // Each change is logged as "old>new=current", so the test sees both reported
                // values and what getCurrentItem returns during the callback.
                changes.add(oldValue + ">" + newValue + "=" + w.getCurrentItem());
            }
        });
        assertEquals(3, wheel.getChildCount());
        assertEquals("全部", text(wheel.getChildAt(1)));
        // The first item of a wheel that does not wrap has nothing above it.
        assertEquals(View.INVISIBLE, wheel.getChildAt(0).getVisibility());

        // An exact 300x600 measure and layout give the rows real bounds, so the tap point can be
        // taken as the vertical middle of child 2.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 600);
        View below = wheel.getChildAt(2);
        int rowHeight = below.getHeight();
        float y = (below.getTop() + below.getBottom()) / 2f;

        // A tap on the row below the middle picks that item.
        tap(wheel, y);
        // A tap on the row below the middle reports 0>1, and child 1 now shows "当月".
        assertEquals(Arrays.asList("0>1=1"), changes);
        assertEquals("当月", text(wheel.getChildAt(1)));

        // Dragging up by one row brings the next item to the middle.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0);
        // The move goes up by rowHeight + 1 pixels, just over one row, and the up lands at the
        // same point; the change logged is 1>2.
        MotionEvent move = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 10, y - rowHeight - 1, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 10, y - rowHeight - 1, 0);
        wheel.dispatchTouchEvent(down);
        wheel.dispatchTouchEvent(move);
        wheel.dispatchTouchEvent(up);
        assertEquals(Arrays.asList("0>1=1", "1>2=2"), changes);
        assertEquals("下月", text(wheel.getChildAt(1)));

        // A cyclic wheel wraps from the first item back to the last.
        wheel.setCyclic(true);
        // setCurrentItem(0) logs 2>0. On the cyclic wheel -1 then wraps to the last index, 4 of 5
        // items, and logs 0>4. With index 4 in the middle, the row below shows item 0, "全部",
        // because the wheel keeps wrapping.
        wheel.setCurrentItem(0);
        wheel.setCurrentItem(-1);
        assertEquals(4, wheel.getCurrentItem());
        assertEquals("2>0=0", changes.get(2));
        assertEquals("0>4=4", changes.get(3));
        assertEquals("全部", text(wheel.getChildAt(2)));
    }
}
