/*
 * Chooses between two order-button styles, stored as the boolean "entrust_btn_style" in
 * qlApp.spUtils: true means style two, and it is also the default. The check mark shown on opening
 * follows the stored value. Each selection method saves the value, sets result 222 and closes.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellalia.R;

/**
 * 委托按钮风格
 */
public class EntrustBtnStyleActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivSelected;
    private ImageView ivSelected2;
    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_entrustbtn_style);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivSelected = (ImageView) findViewById(R.id.iv_selected);
        ivSelected2 = (ImageView) findViewById(R.id.iv_selected2);
        // With no saved value the default true marks style two.
        if(qlApp.spUtils.getBoolean("entrust_btn_style",true)){
            ivSelected.setVisibility(View.INVISIBLE);
            ivSelected2.setVisibility(View.VISIBLE);
        }else{
            ivSelected.setVisibility(View.VISIBLE);
            ivSelected2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        tvTitle.setText("委托按钮风格");
    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    //选中按钮风格一
    public void SelectStyle(View view){
        ivSelected.setVisibility(View.VISIBLE);
        ivSelected2.setVisibility(View.INVISIBLE);
        // false stands for style one and true for style two.
        qlApp.spUtils.putBoolean("entrust_btn_style",false);
        // Both choices return 222, so the caller learns only that a choice was made and must read
        // the preference again to get it.
        setResult(222);
        finish();
    }
    //选中按钮风格二
    public void  SelectStyle2(View view){
        ivSelected.setVisibility(View.INVISIBLE);
        ivSelected2.setVisibility(View.VISIBLE);
        qlApp.spUtils.putBoolean("entrust_btn_style",true);
        setResult(222);
        finish();
    }
}
