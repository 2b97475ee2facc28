/*
 * Shows the strategy options for the second step as swipeable image pages and records which one
 * the user taps. The value of mQlApp.trade.BBWY_ONE_IsChe decides both the pages: initView builds
 * them once into mViews, and MyPagerAdapter serves those same views to the ViewPager. The adapter
 * also colours each page's button and wires it to write a strategy code into
 * mQlApp.trade.BBWY_TWO_StrategyDetails. After writing, it calls the host activity through
 * CheckListener. initView must run before initData, because the adapter's page count is read from
 * mViews.
 */
package com.sellalia.fragment;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.sellalia.R;
import com.sellalia.activity.CheckListener;
import com.sellalia.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型：保本稳赢策略
 */

public class BbwyStepTwoFragment extends BaseFragment{
    /**
     * Holds the page views built once in initView; the adapter returns these same instances by
     * position, so the page count always equals this list's size.
     */
    private List<View> mViews = new ArrayList<>();
    View view;
    /**
     * Copied from shared trade state in initView: "0" and "1" give two pages, "2" gives one, and
     * any other value leaves mViews empty, so the pager shows nothing; initView and the adapter
     * both branch on it and must stay in step.
     */
    String ische = "0";
    private ViewPager mViewPager;

    @Override
    public View inflateLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ql_fragment_bbwy_steptwo, container, false);
        return rootView;
    }

    @Override
    public void initView() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        ische = mQlApp.trade.BBWY_ONE_IsChe;
        if ("0".equals(ische)){
            for (int i = 0; i < 2; i++) {
                // A fresh item view is inflated on each pass because a view can have only one
                // parent; the view field is overwritten each time and only mViews keeps every
                // page.
                view = LayoutInflater.from(getActivity()).inflate(R.layout.ql_item_bbwy_content, null);
                ImageView ivSrc = (ImageView) view.findViewById(R.id.iv_content);
                switch (i) {
                    case 0:
                        ivSrc.setImageResource(R.mipmap.bbwy_info1);
                        break;
                    case 1:
                        ivSrc.setImageResource(R.mipmap.bbwy_info4);
                        break;
                }
                mViews.add(view);
            }
        }else if ("1".equals(ische)){
            for (int i = 0; i < 2; i++) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.ql_item_bbwy_content, null);
                ImageView ivSrc = (ImageView) view.findViewById(R.id.iv_content);
                switch (i) {
                    case 0:
                        ivSrc.setImageResource(R.mipmap.bbwy_info2);
                        break;
                    case 1:
                        ivSrc.setImageResource(R.mipmap.bbwy_info1);
                        break;
                }
                mViews.add(view);
            }
        }else if ("2".equals(ische)){
            view = LayoutInflater.from(getActivity()).inflate(R.layout.ql_item_bbwy_content, null);
            ImageView ivSrc = (ImageView) view.findViewById(R.id.iv_content);
            ivSrc.setImageResource(R.mipmap.bbwy_info3);
            mViews.add(view);
        }
    }

    @Override
    @SuppressLint({"InlinedApi", "NewApi"})
    public void initData() {
        mViewPager.setAdapter(new MyPagerAdapter());
        // With at most two pages, a limit of 4 keeps every page alive once created, so pages are
        // not torn down and rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // -80 / 2 is -40 pixels; a negative margin makes neighbouring pages overlap by that
        // amount, so the edge of the next page shows.
        mViewPager.setPageMargin(-80 / 2);
    }

    private class MyPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Attaches the cached view for this position, styles its button from ische and position,
         * and wires its click; the view itself is returned as the key, which is why
         * isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ((ViewPager) container).addView(mViews.get(position));
            final Button btnCl = (Button) mViews.get(position).findViewById(R.id.btn_item_bbwy_content);
            ColorStateList cslred = getResources().getColorStateList(R.color.btn_text_seletor);
            ColorStateList cslblue = getResources().getColorStateList(R.color.btn_text_seletor_blue);
            ColorStateList cslgree = getResources().getColorStateList(R.color.btn_text_seletor_gree);
            // Under "0" page 0 is red and page 1 blue; under "1" both pages are red; under "2" the
            // single page is green.
            if ("0".equals(ische)){
                if (position == 0){
                    btnCl.setBackground(getResources().getDrawable(R.drawable.btn_red_full));
                    btnCl.setTextColor(cslred);
                }else if (position == 1){
                    btnCl.setBackground(getResources().getDrawable(R.drawable.btn_blue_full));
                    btnCl.setTextColor(cslblue);
                }
            }else if("1".equals(ische)){
                btnCl.setBackground(getResources().getDrawable(R.drawable.btn_red_full));
                btnCl.setTextColor(cslred);
            }else if("2".equals(ische)){
                btnCl.setBackground(getResources().getDrawable(R.drawable.btn_green_full));
                btnCl.setTextColor(cslgree);
            }
            // position is captured as final, so each listener keeps its own page; codes written:
            // "0" gives page 0 → "0", page 1 → "1"; "1" gives page 0 → "2", page 1 → "0"; "2"
            // gives "3".
            btnCl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("0".equals(ische)){
                        if (position == 0){
                            L.i("点击","保护买入");
                            SpPut("0");
                        }else if (position == 1){
                            L.i("点击","备兑卖出");
                            SpPut("1");
                        }
                    }else if("1".equals(ische)){
                        if (position == 0){
                            L.i("点击","买入认购");
                            SpPut("2");
                        }else if (position == 1){
                            L.i("点击","保护买入");
                            SpPut("0");
                        }
                    } else if ("2".equals(ische)){
                        L.i("点击","买入认沽");
                        SpPut("3");
                    }
                    // The code is stored before the host is called with click(2), so the host can
                    // read the new value; if the activity does not implement CheckListener, only
                    // the stored value changes.
                    if (getActivity() instanceof CheckListener){
                        ((CheckListener) getActivity()).click(2);
                    }
                }
            });
            return mViews.get(position);
        }

        /**
         * Overwrites the field on the shared trade object, so each tap replaces the earlier
         * choice; nothing is written to preferences here.
         */
        protected void SpPut(String value){
            mQlApp.trade.BBWY_TWO_StrategyDetails = value;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViews.get(position));
        }
    }


    /**
     * This page sends no requests, so there are no replies to handle.
     */
    @Override
    public void handlerRecvMsg(Message msg) {
    }
}
