/*
 * Shows today's or historical trades or orders in one container. The int extra
 * "StockHistoryQueryActivity" (0 to 3) chooses both the title and the child type (3, 5, 4 or 6)
 * that is passed in a bundle to HistoryQueryFragment. initData reads where, which initView sets,
 * so it relies on initView running first. With -1 or any other value, the title stays "查询" and no
 * fragment is added.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.fragment.HistoryQueryFragment;

/**
 * 成交、委托记录查询，包括当日与历史记录
 */
public class StockHistoryQueryActivity extends BaseActivity {
	private static final String TAG = "StockOpenActivity";

    /**
     * Stays -1 until initView reads the extra.
     */
    private int where = -1;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_history_open);
    }

    @Override
    protected void initView() {
        //返回
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        String query = "查询";
        where = getIntent().getIntExtra("StockHistoryQueryActivity",-1);
        switch (where) {
            case 0:
                query = "当日成交";
                break;
            case 1:
                query = "当日委托";
                break;
            case 2:
                query = "历史成交";
                break;
            case 3:
                query = "历史委托";
                break;
            default:
                break;
        }
        tvTitle.setText(query);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initData() {
        // For example, where 1 ("当日委托") puts child type 5 into the bundle. Note that the child
        // numbers do not follow the order of where.
        switch (where) {
        case 0:
            Bundle cData = new Bundle();
            cData.putInt("history_query_child_type", 3);
            // Uses replace, so the container ends up holding only the chosen fragment.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_history_open, HistoryQueryFragment.getInstance(cData)).commit();
            break;
        case 1:
            Bundle wData = new Bundle();
            wData.putInt("history_query_child_type", 5);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_history_open, HistoryQueryFragment.getInstance(wData)).commit();
            break;
        case 2:
            Bundle cData_ = new Bundle();
            cData_.putInt("history_query_child_type", 4);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_history_open, HistoryQueryFragment.getInstance(cData_)).commit();
            break;
        case 3:
            Bundle wData_ = new Bundle();
            wData_.putInt("history_query_child_type", 6);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_history_open, HistoryQueryFragment.getInstance(wData_)).commit();
            break;
        default:
            break;
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * No messages are handled on this screen.
     */
    @Override
    protected void handlerRecvMsg(Message msg) {

    }
}
