/*
 * A filter screen where the user picks a market, an instrument from that market, and one option in
 * each of four button groups (type, date, xsd, hyd). initData seeds these choices from
 * qlApp.mTMenu, and also from stored positions when the save switch preference is on. Tapping OK
 * returns the chosen TypeTmenu and each group's index minus one as result extras with RESULT_OK.
 * When the switch is on at destroy time, saveSxValue writes the current choices back to
 * preferences so the next opening restores them.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sellalia.R;
import com.sellalia.bean.TMenu;
import com.sellalia.bean.TypeTmenu;
import com.sellalia.view.MarketPickerWindow;
import com.sellalia.view.StockPickerWindow;

import java.util.ArrayList;
import java.util.List;

public class HybjFilterActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llRoot;
    private TypeTmenu mCurStock;
    /**
     * Menu entries whose market matches the one currently shown; SelectStock offers exactly these
     * entries in its picker.
     */
    private List<TypeTmenu> mList = new ArrayList<>();
    private TextView tvTitle, tvMarket, tvStock;
    private ImageView ivSave;
    private Button btnOk;
    private boolean isSave = false;// 是否保存筛选条件
    /**
     * Set only by the OK branch of onClick, so onDestroy can tell a confirmed close from any other
     * close.
     */
    private boolean isPerform = false;

    /**
     * For each group, curr holds the last tapped position and last holds the button currently
     * highlighted; both are 0-based indices into the matching button array.
     */
    private int lastTypeIndex = 0, currTypeIndex = 0;
    private int lastDateIndex = 0, currDateIndex = 0;
    private int lastXsdIndex = 0, currXsdIndex = 0;
    private int lastHydIndex = 0, currHydIndex = 0;
    /**
     * initView sizes these arrays to 3, 5, 7 and 4, so every stored or computed index must stay
     * within those bounds.
     */
    private Button[] btnType;
    private Button[] btnDate;
    private Button[] btnXsd;
    private Button[] btnHyd;


    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_hybj_filter);
    }

    @Override
    protected void initView() {
        llRoot = (LinearLayout) findViewById(R.id.ll_root);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvMarket = (TextView) findViewById(R.id.tv_market);
        tvStock = (TextView) findViewById(R.id.tv_stock);
        ivSave = (ImageView) findViewById(R.id.iv_save);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnType = new Button[3];
        btnType[0] = (Button) findViewById(R.id.type_1);
        btnType[1] = (Button) findViewById(R.id.type_2);
        btnType[2] = (Button) findViewById(R.id.type_3);
        btnDate = new Button[5];
        btnDate[0] = (Button) findViewById(R.id.date_1);
        btnDate[1] = (Button) findViewById(R.id.date_2);
        btnDate[2] = (Button) findViewById(R.id.date_3);
        btnDate[3] = (Button) findViewById(R.id.date_4);
        btnDate[4] = (Button) findViewById(R.id.date_5);
        btnXsd = new Button[7];
        btnXsd[0] = (Button) findViewById(R.id.xsd_1);
        btnXsd[1] = (Button) findViewById(R.id.xsd_2);
        btnXsd[2] = (Button) findViewById(R.id.xsd_3);
        btnXsd[3] = (Button) findViewById(R.id.xsd_4);
        btnXsd[4] = (Button) findViewById(R.id.xsd_5);
        btnXsd[5] = (Button) findViewById(R.id.xsd_6);
        btnXsd[6] = (Button) findViewById(R.id.xsd_7);
        btnHyd = new Button[4];
        btnHyd[0] = (Button) findViewById(R.id.hyd_1);
        btnHyd[1] = (Button) findViewById(R.id.hyd_2);
        btnHyd[2] = (Button) findViewById(R.id.hyd_3);
        btnHyd[3] = (Button) findViewById(R.id.hyd_4);
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.ql_title_sxtj);
        // With an empty menu list, the list is rebuilt from the JSON stored under "txbj_menu"
        // before get(0) below needs at least one entry.
        if(qlApp.mTMenu.menuList.size() == 0){
            qlApp.mTMenu = new Gson().fromJson(qlApp.spUtils.getString("txbj_menu"), TMenu.class);
        }
        // Defaults to the first menu entry; a saved stock may replace it below.
        mCurStock = qlApp.mTMenu.menuList.get(0);
        if(qlApp.spUtils.getBoolean("is_save_hysx")){// 是否保存行业筛选
            ivSave.setImageResource(R.mipmap.rbtn_on);
            isSave = true;
            String json = qlApp.spUtils.getString("hybj_title");
            // The saved stock replaces the default only when the stored JSON parses to a non-null
            // object.
            TypeTmenu savedStock = new Gson().fromJson(json, TypeTmenu.class);
            if(savedStock != null){
                mCurStock = savedStock;
            }
            // Restored positions are used directly as array indices, and last is set equal to curr
            // so the first tap in each group deselects the right button.
            currTypeIndex = qlApp.spUtils.getInt("hybj_type_pos");
            lastTypeIndex = currTypeIndex;
            currDateIndex = qlApp.spUtils.getInt("hybj_date_pos");
            lastDateIndex = currDateIndex;
            currXsdIndex = qlApp.spUtils.getInt("hybj_xsd_pos");
            lastXsdIndex = currXsdIndex;
            currHydIndex = qlApp.spUtils.getInt("hybj_hyd_pos");
            lastHydIndex = currHydIndex;
        }
        // Rebuilds mList from the full menu, keeping only entries in the same market as the
        // current stock.
        mList.clear();
        for(TypeTmenu menu : qlApp.mTMenu.menuList){
            if(menu.market == mCurStock.market){
                mList.add(menu);
            }
        }
        // Market code 1 shows the Shanghai label; any other code shows Shenzhen.
        tvMarket.setText(mCurStock.market == 1 ? "上海" : "深圳");
        tvStock.setText(mCurStock.name);
        // Highlights one button per group: the restored positions, or index 0 when nothing was
        // saved.
        btnType[currTypeIndex].setSelected(true);
        btnDate[currDateIndex].setSelected(true);
        btnXsd[currXsdIndex].setSelected(true);
        btnHyd[currHydIndex].setSelected(true);
    }

    @Override
    protected void setListener() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        ivSave.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void handlerRecvMsg(Message msg) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_back) {
            finish();
        } else if (id == R.id.iv_save) {
            // The switch state is written to preferences at once, while the filter values
            // themselves are written only in onDestroy.
            if(isSave){
                ivSave.setImageResource(R.mipmap.rbtn_off);
                isSave = false;
                qlApp.spUtils.putBoolean("is_save_hysx", false);
            }else {
                ivSave.setImageResource(R.mipmap.rbtn_on);
                isSave = true;
                qlApp.spUtils.putBoolean("is_save_hysx", true);
            }
        } else if (id == R.id.btn_ok) {
            // Marked before finish so onDestroy does not replace this result with RESULT_CANCELED.
            isPerform = true;
            Intent data = new Intent();
            data.putExtra("hybj_title", mCurStock);
            // Each extra is the button index minus one, so the first button sends -1; for example,
            // tapping type_3 (index 2) sends 1.
            data.putExtra("hybj_type", currTypeIndex - 1);
            data.putExtra("hybj_date", currDateIndex - 1);
            data.putExtra("hybj_xsd", currXsdIndex - 1);
            data.putExtra("hybj_hyd", currHydIndex - 1);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 选择市场
     * @param view
     */
    public void SelectMarket(View view) {
        MarketPickerWindow mpWindow = new MarketPickerWindow(this);
        mpWindow.setOnSelectMarketListener(new MarketPickerWindow.OnSelectMarketListener() {
            @Override
            public void onSelect(String content) {
                // The label "深圳" maps to market code 2; every other label, including null, maps to
                // 1.
                int market;
                if (TextUtils.equals(content, "深圳"))
                    market = 2;
                else
                    market = 1;
                mList.clear();
                for (TypeTmenu menu : qlApp.mTMenu.menuList) {
                    if (menu.market == market)
                        mList.add(menu);
                }
                // When the chosen market has no entries, a message is shown and mList is refilled
                // from the other market, while the label and current stock stay as they were.
                if (mList.size() == 0 && market == 2) {
                    showShortText("当前深圳市场无标的");
                    for (TypeTmenu menu : qlApp.mTMenu.menuList) {
                        if (menu.market == 1)
                            mList.add(menu);
                    }
                } else if (mList.size() == 0 && market == 1) {
                    showShortText("当前上海市场无标的");
                    for (TypeTmenu menu : qlApp.mTMenu.menuList) {
                        if (menu.market == 2)
                            mList.add(menu);
                    }
                } else {
                    // On success the label changes and the first entry of the new market becomes
                    // the current stock.
                    tvMarket.setText(TextUtils.isEmpty(content) ? "" : content);
                    mCurStock = mList.get(0);
                    tvStock.setText(mCurStock.name);
                }
            }
        });
        mpWindow.showPopupWindow(llRoot);
    }

    /**
     * 选择标的
     *
     * @param view
     */
    public void SelectStock(View view) {
        // With no entries to offer, the picker is not opened.
        if (mList.size() == 0)
            return;
        StockPickerWindow spWindow = new StockPickerWindow(this, mList);
        spWindow.setOnSelectStockListener(new StockPickerWindow.OnSelectStockListener() {
            @Override
            public void onSelect(TypeTmenu item) {
                // A null pick is stored as the current stock and shows an empty label.
                mCurStock = item;
                tvStock.setText(item == null ? "" : item.name);
            }
        });
        spWindow.showPopupWindow(llRoot);
    }


    /**
     * 选择类型
     * @param view
     */
    public void SelectHyType(View view) {
        // Maps the tapped button id to its position; any other id leaves currTypeIndex unchanged,
        // so the check below does nothing.
        int id = view.getId();
        if (id == R.id.type_1) {
            currTypeIndex = 0;
        } else if (id == R.id.type_2) {
            currTypeIndex = 1;
        } else if (id == R.id.type_3) {
            currTypeIndex = 2;
        }
        if (currTypeIndex != lastTypeIndex) {// 切换选中按钮
            // The new button is highlighted and the old one cleared, then last catches up so the
            // next switch clears the correct button.
            btnType[currTypeIndex].setSelected(true);
            btnType[lastTypeIndex].setSelected(false);
            lastTypeIndex = currTypeIndex;
        }
    }


    /**
     * 选择日期
     * @param view
     */
    public void SelectHyDate(View view) {
        // Same pattern as SelectHyType, with date_1 through date_5 mapping to 0 through 4.
        int id = view.getId();
        if (id == R.id.date_1) {
            currDateIndex = 0;
        } else if (id == R.id.date_2) {
            currDateIndex = 1;
        } else if (id == R.id.date_3) {
            currDateIndex = 2;
        } else if (id == R.id.date_4) {
            currDateIndex = 3;
        } else if (id == R.id.date_5) {
            currDateIndex = 4;
        }
        if (currDateIndex != lastDateIndex) {// 切换选中按钮
            btnDate[currDateIndex].setSelected(true);
            btnDate[lastDateIndex].setSelected(false);
            lastDateIndex = currDateIndex;
        }
    }

    /**
     * Same pattern as SelectHyType, with xsd_1 through xsd_7 mapping to 0 through 6.
     */
    public void SelectHyXsd(View view) {
        int id = view.getId();
        if (id == R.id.xsd_1) {
            currXsdIndex = 0;
        } else if (id == R.id.xsd_2) {
            currXsdIndex = 1;
        } else if (id == R.id.xsd_3) {
            currXsdIndex = 2;
        } else if (id == R.id.xsd_4) {
            currXsdIndex = 3;
        } else if (id == R.id.xsd_5) {
            currXsdIndex = 4;
        } else if (id == R.id.xsd_6) {
            currXsdIndex = 5;
        } else if (id == R.id.xsd_7) {
            currXsdIndex = 6;
        }
        if (currXsdIndex != lastXsdIndex) {// 切换选中按钮
            btnXsd[currXsdIndex].setSelected(true);
            btnXsd[lastXsdIndex].setSelected(false);
            lastXsdIndex = currXsdIndex;
        }
    }

    /**
     * Same pattern as SelectHyType, with hyd_1 through hyd_4 mapping to 0 through 3.
     */
    public void SelectHyHyd(View view) {
        int id = view.getId();
        if (id == R.id.hyd_1) {
            currHydIndex = 0;
        } else if (id == R.id.hyd_2) {
            currHydIndex = 1;
        } else if (id == R.id.hyd_3) {
            currHydIndex = 2;
        } else if (id == R.id.hyd_4) {
            currHydIndex = 3;
        }
        if (currHydIndex != lastHydIndex) {// 切换选中按钮
            btnHyd[currHydIndex].setSelected(true);
            btnHyd[lastHydIndex].setSelected(false);
            lastHydIndex = currHydIndex;
        }
    }

    /**
     * Stores the stock as JSON and each group twice: the raw position that initData reads back,
     * and the minus-one value that matches the result extras, so position 0 is also saved as -1.
     */
    private void saveSxValue() {
        qlApp.spUtils.putString("hybj_title", new Gson().toJson(mCurStock));
        qlApp.spUtils.putInt("hybj_type_pos", currTypeIndex);
        qlApp.spUtils.putInt("hybj_date_pos", currDateIndex);
        qlApp.spUtils.putInt("hybj_xsd_pos", currXsdIndex);
        qlApp.spUtils.putInt("hybj_hyd_pos", currHydIndex);
        qlApp.spUtils.putInt("hybj_type", currTypeIndex - 1);
        qlApp.spUtils.putInt("hybj_date", currDateIndex - 1);
        qlApp.spUtils.putInt("hybj_xsd", currXsdIndex - 1);
        qlApp.spUtils.putInt("hybj_hyd", currHydIndex - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // RESULT_CANCELED is set only when OK was not tapped, for example after the back control.
        if(!isPerform){// 未执行直接关闭
            setResult(RESULT_CANCELED);
        }
        // The values are saved whenever the switch is on, whether the screen closed through OK or
        // back.
        if(isSave)
            saveSxValue();
    }
}
