/*
 * Shows the names of the banks passed in the "Bank_Lst" extra and returns the one the user taps
 * under "Bank_Name". initData maps each BankDataInfo to its yhname for an ArrayAdapter, and the
 * item listener reads the name back from the original list by position. The back button closes the
 * screen without setting a result.
 */
package com.sellalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sellalia.R;
import com.sellalia.bean.BankDataInfo;

import java.util.ArrayList;

/*
* 功能：选择银行，并返回所选银行名称
* */
public class BankNameActivity extends BaseActivity implements View.OnClickListener  {

    private final static String TAG = BankNameActivity.class.getSimpleName();

    private TextView tvTitle;


    private ListView lstBankYh;
    Intent intent;

    ArrayAdapter<String> adapter;

    @Override
    protected void inflateLayout(Bundle savedInstanceState) {
        setContentView(R.layout.ql_activity_beak_name);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);

        lstBankYh = (ListView) findViewById(R.id.lst_bank_yh);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initData() {
        tvTitle.setText("选择银行");
        Bundle bundle = new Bundle();
        // The caller must pass a serializable ArrayList<BankDataInfo> under "Bank_Lst". The loop
        // below iterates over it, so a missing list cannot be shown.
        final ArrayList<BankDataInfo> arrlst = (ArrayList<BankDataInfo>) getIntent().getExtras().getSerializable("Bank_Lst");

        //把银行的集合转换成存有银行名称的字符串集合
        ArrayList<String> arrlst2=new ArrayList<String>();
        // Names are added in list order, so a tapped position indexes the same bank in arrlst.
        for (BankDataInfo in:arrlst){
            arrlst2.add(in.yhname);
        }
        adapter= new ArrayAdapter<String>(this,R.layout.ql_adapter_beak_name, arrlst2);
        lstBankYh.setAdapter(adapter);

        lstBankYh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                intent=new Intent();
                intent.putExtra("Bank_Name",arrlst.get(arg2).yhname);
                // Result code 0 is the same value as Activity.RESULT_CANCELED, so the caller finds
                // the chosen bank in the Intent rather than through RESULT_OK.
                setResult(0, intent);
                finish();
            }
        });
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
        if (v.getId() == R.id.tv_back) {
            finish();
        }

    }
}
