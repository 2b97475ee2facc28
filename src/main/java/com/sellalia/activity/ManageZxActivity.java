/*
 * Lets the user reorder the shared watch list `qlApp.mZxStockInfos` by dragging each row's handle.
 * Each drop moves the item in that list at once and reloads the adapter. When the screen is
 * destroyed, the whole list is written as JSON under "zx_data".
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.adapter.ZxManageAdapter;
import com.sellalia.bean.ZxStockInfo;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

public class ManageZxActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private DragSortListView mDslv;
    private ZxManageAdapter adapter;
    private DragSortController mController;

    public boolean sortEnabled = true;
    public boolean dragEnabled = true;
    public int dragStartMode = 0;

    public interface EditZxListener {
        public void editZx();
    }

    /**
     * Removing the item before inserting it is needed to move it, e.g. [A,B,C] with from 0 and to
     * 2 becomes [B,C] and then [B,C,A]. When from equals to, nothing changes.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                ZxStockInfo value = qlApp.mZxStockInfos.get(from);
                qlApp.mZxStockInfos.remove(from);
                qlApp.mZxStockInfos.add(to, value);
                adapter.setData(qlApp.mZxStockInfos);
            }
        }
    };

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_manage_zx);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mDslv = (DragSortListView) findViewById(R.id.dslv);

        // The one controller serves as both the float-view manager and the touch listener; a drag
        // starts only from the view with id iv_handle.
        mController = buildController(mDslv);
        mDslv.setFloatViewManager(mController);
        mDslv.setOnTouchListener(mController);
        mDslv.setDragEnabled(dragEnabled);
        mDslv.setDropListener(onDrop);
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.ql_title_manage_zx);
        adapter = new ZxManageAdapter(this);
        adapter.setData(qlApp.mZxStockInfos);
        mDslv.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Only tv_back is given this listener, so any click here closes the screen.
        finish();
    }

    /**
     * 初始化拖拽器
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.iv_handle);
        controller.setSortEnabled(sortEnabled);
        controller.setDragInitMode(dragStartMode);
        return controller;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 当我们退出的时候将我们的自选存下来
        qlApp.spUtils.putString("zx_data", new Gson().toJson(qlApp.mZxStockInfos));
    }

}
