/*
 * Picks a contract from one of two tabs, "mine" and "all". Each tab has a fragment that is added
 * once and then hidden or shown. initData opens the "mine" tab if any watched stock has market 18
 * or 19, and the "all" tab otherwise. Taps on the tab labels and the first call from initData all
 * go through ChangeIndex. Back returns result code 988.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.ZxStockInfo;
import com.sellalia.fragment.ChooseAllContractFragment;
import com.sellalia.fragment.ChooseMineContractFragment;

import java.util.ArrayList;
import java.util.List;

public class ChooseContractActivity extends BaseActivity {

    private TextView[] tvViews;
    private int curIndex = 0;
    /**
     * -1 means no tab has been shown yet, so ChangeIndex has nothing to hide the first time.
     */
    private int lastIndex = -1;
    private List<Fragment> mFragments;
    private boolean isHasMineContract = false;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_choose_contract);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(988);
                finish();
            }
        });
        tvViews = new TextView[2];
        tvViews[0] = (TextView) findViewById(R.id.tv_zx);
        tvViews[0].setOnClickListener(clickListener);
        tvViews[1] = (TextView) findViewById(R.id.tv_all);
        tvViews[1].setOnClickListener(clickListener);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData() {
        mFragments = new ArrayList<Fragment>();
        // The list order must match tvViews: index 0 is mine and index 1 is all.
        mFragments.add(ChooseMineContractFragment.getInstance());
        mFragments.add(ChooseAllContractFragment.getInstance());

        // Stops at the first match; an empty list leaves the flag false and opens the "all" tab.
        for (ZxStockInfo info : qlApp.mZxStockInfos) {
            if (info.market == 18 || info.market == 19) {
                isHasMineContract = true;
                break;
            }
        }
        if (isHasMineContract) {
            curIndex = 0;
        } else {
            curIndex = 1;
        }
        ChangeIndex();
    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            int id = arg0.getId();
            if (id == R.id.tv_zx) {
                curIndex = 0;
            } else if (id == R.id.tv_all) {
                curIndex = 1;
            }
            ChangeIndex();
        }
    };

    private void ChangeIndex() {
        // Tapping the tab that is already current does nothing.
        if (tvViews == null || lastIndex == curIndex) {
            return;
        }
        tvViews[curIndex].setSelected(true);
        // The current tab label uses size 20 and the previous one goes back to 16.
        tvViews[curIndex].setTextSize(20);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (lastIndex != -1) {
            tvViews[lastIndex].setSelected(false);
            tvViews[lastIndex].setTextSize(16);
            ft.hide(mFragments.get(lastIndex));
        }
        // Adding only once keeps each fragment alive, so switching tabs keeps its state.
        if (!mFragments.get(curIndex).isAdded()) {
            ft.add(R.id.fl_content, mFragments.get(curIndex));
        }
        ft.show(mFragments.get(curIndex)).commit();

        lastIndex = curIndex;
    }
}
