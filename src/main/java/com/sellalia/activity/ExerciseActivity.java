/*
 * Hosts two tab fragments, an ExerciseFragment and an AutoExerciseFragment, switched by a
 * RadioGroup. initData builds the fragment list and then checks the first button, relying on
 * onCheckedChanged to add and show that fragment. A switch hides the current fragment and shows
 * the target, adding it to fl_content only the first time. Each fragment therefore keeps its view
 * and state across tab changes.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.fragment.AutoExerciseFragment;
import com.sellalia.fragment.BaseFragment;
import com.sellalia.fragment.ExerciseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 行权
 */
public class ExerciseActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Index of the fragment currently shown; -1 means none yet, so the first switch has nothing to
     * hide.
     */
    private int currIndex = -1;
    private List<BaseFragment> mFragments;
    private RadioGroup rgTab;
    private TextView tvTitle;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_exercise);
    }

    @Override
    protected void initView() {
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("行权");
    }

    @Override
    protected void initData() {
        // Must run before the tab is checked, because onCheckedChanged indexes into mFragments.
        initFragment();
        View view = rgTab.getChildAt(0);
        if (view instanceof RadioButton) {
            ((RadioButton) view).setChecked(true);
        }
    }

    @Override
    protected void setListener() {
        rgTab.setOnCheckedChangeListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Any button other than rbtn_1 maps to index 1, matching the two entries in mFragments.
        int index = checkedId == R.id.rbtn_1 ? 0 : 1;
        // Re-selecting the tab already shown does nothing and builds no transaction.
        if (currIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            if (currIndex != -1) {
                trx.hide(mFragments.get(currIndex));
            }
            // A fragment is added only once; after that, switching only toggles its visibility.
            if (!mFragments.get(index).isAdded()) {
                trx.add(R.id.fl_content, mFragments.get(index));
            }
            trx.show(mFragments.get(index)).commit();
            currIndex = index;
        }
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        ExerciseFragment eFragment = new ExerciseFragment();
        AutoExerciseFragment aeFragment = new AutoExerciseFragment();
        mFragments.add(eFragment);
        mFragments.add(aeFragment);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
