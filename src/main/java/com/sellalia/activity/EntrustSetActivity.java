/*
 * Shows and edits two order-entry preferences: the default price label and whether orders need
 * confirmation. Both start from the app-wide spUtils store in initView. The confirmation toggle is
 * written back on every tap. The price label is picked in DefalutPriceActivity and shown here from
 * its result intent.
 */
package com.sellalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.app.QlMobileApp;

/**
 * 委托设置
 */
public class EntrustSetActivity extends Activity implements View.OnClickListener {

    private RelativeLayout rlDefaultPrice;
    private TextView tvDprice;
    /**
     * Mirrors the stored is_order_confirm flag; onClick flips the flag and the icon together, so
     * the two always agree.
     */
    private boolean isConfirmOrder = true;
    private QlMobileApp mQlApp;
    private ImageView ivOrder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_activity_entrust_set);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("委托设置");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlDefaultPrice = (RelativeLayout) findViewById(R.id.rl_defaultPrice);
        rlDefaultPrice.setOnClickListener(this);
        tvDprice = (TextView) findViewById(R.id.tv_dPrice);
        mQlApp = QlMobileApp.getInstance();
        String priceStr = mQlApp.spUtils.getString("dp_name");
        // An empty or missing dp_name falls back to the 对手价 label, so the row is never blank.
        if (TextUtils.isEmpty(priceStr)) {
            priceStr = "对手价";
        }
        tvDprice.setText(priceStr);

        ivOrder = (ImageView) findViewById(R.id.iv_order);
        // Defaults to true when the key was never saved, which matches the field's initial value.
        isConfirmOrder = mQlApp.spUtils.getBoolean("is_order_confirm", true);
        if (isConfirmOrder) {
            ivOrder.setImageResource(R.mipmap.rbtn_on);
        } else {
            ivOrder.setImageResource(R.mipmap.rbtn_off);
        }
        ivOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_defaultPrice) {
            Intent intent = new Intent(this, DefalutPriceActivity.class);
            // Request code 1 is not checked in onActivityResult; only the result code decides what
            // happens there.
            startActivityForResult(intent, 1);
        } else if (id == R.id.iv_order) {
            if (isConfirmOrder) {
                isConfirmOrder = false;
                ivOrder.setImageResource(R.mipmap.rbtn_off);
            } else {
                isConfirmOrder = true;
                ivOrder.setImageResource(R.mipmap.rbtn_on);
            }
            // Saved right after each toggle, so the choice persists without a separate save step.
            mQlApp.spUtils.putBoolean("is_order_confirm", isConfirmOrder);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 101 with non-null data updates the label; any other code leaves the
        // current text unchanged.
        if (resultCode == 101 && data != null) {
            tvDprice.setText(data.getStringExtra("dp_name"));
        }
    }
}
