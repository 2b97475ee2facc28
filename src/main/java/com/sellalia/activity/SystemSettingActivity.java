/*
 * Hosts SettingFragment in a plain FragmentActivity, passing a Bundle with isshowback set to true.
 */
package com.sellalia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.sellalia.R;
import com.sellalia.fragment.SettingFragment;

public class SystemSettingActivity  extends FragmentActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_activity_system_setting);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isshowback", true);
        // replace swaps out any fragment already in fl_main instead of stacking a second one.
        ft.replace(R.id.fl_main, SettingFragment.getInstance(bundle)).commit();
    }
}
