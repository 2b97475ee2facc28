/*
 * Shows a fixed title and the build's version name, and closes on the back control. initView must
 * find the views before setListener and initData use them; the intent and message hooks are left
 * empty.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sellalia.BuildConfig;
import com.sellalia.R;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvBack;
    private TextView tvVersion;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_about_us);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvBack = (TextView) findViewById(R.id.tv_back);
        tvVersion = (TextView) findViewById(R.id.tv_version);
    }

    @Override
    protected void setListener() {
        tvBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        tvTitle.setText("关于我们");
        // VERSION_NAME is a build-time constant, so the label needs no runtime lookup.
        tvVersion.setText("版本号：" + BuildConfig.VERSION_NAME);
    }

    @Override
    protected void handlerRecvMsg(Message msg) {
    }

    @Override
    public void onClick(View v) {
        // Only tvBack is given this listener, so every click this activity receives closes the
        // screen.
        finish();
    }
}
