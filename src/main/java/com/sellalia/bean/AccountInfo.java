/*
 * Holds a logged-in user's basic account fields and their shareholder accounts, both filled from
 * MDBF results. SetAccountInfo copies the first record of one result into mBasicInfo by fixed
 * field indexes, and SetStockHolderInfo rebuilds gdzhList from every record of another. getAccount
 * then searches gdzhList by market, so it returns an empty string until SetStockHolderInfo has
 * added a matching entry.
 */
package com.sellalia.bean;

import com.sellalia.net.MDBF;
import com.sellalia.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息Model
 *
 */
public class AccountInfo {
    /**
     * Both nested classes are non-static, so their instances are tied to an enclosing AccountInfo.
     */
    public class BasicInfo{
        public String ZJZH;
        public String NAME;
        public String PassWord;
        public String DLPassWord;
        public String ZJZH_JYTZ;
        public String YYBDM; //营业部代码
        public String Trade_Date;
        public int NeedTradePassword; //1表示需要交易密码
        public int FirstLogin;
        public String FirstLoginMsg;
        public String IDCARD;
        public String Phone;
        public String Mobile;
        public String Address;
        public String PostCode;
        public String EMail;
        public String lastTime;
        public String lastIP;
        public String lastDate;
        public String lastMAC;
    }
    
    public class StockHolderInfo{
        public String gdzh;
        public int gdsc;
        public int jysc; //交易市场
        public int hbdm; //货币代码
    }
    
    public BasicInfo mBasicInfo;
    public List<StockHolderInfo> gdzhList;
  
    public AccountInfo(){
        mBasicInfo = new BasicInfo();
        gdzhList = new ArrayList<StockHolderInfo>();
    }
    
    public void SetAccountInfo(MDBF db) {
        // Only the first record is read, and any later records are ignored.
        db.GotoFirst();
        // The numbers are field positions in the MDBF record, so field 1 goes to ZJZH and field 23
        // goes to NAME.
        mBasicInfo.ZJZH = db.GetFieldValueString(1);
        mBasicInfo.NAME = db.GetFieldValueString(23);
        mBasicInfo.YYBDM = db.GetFieldValueString(4);
        mBasicInfo.NeedTradePassword = db.GetFieldValueINT(34);
        mBasicInfo.FirstLogin = db.GetFieldValueINT(35);
        mBasicInfo.FirstLoginMsg = db.GetFieldValueString(50);
        mBasicInfo.Trade_Date = db.GetFieldValueString(21);
        mBasicInfo.lastDate = db.GetFieldValueString(56);
        mBasicInfo.lastTime = db.GetFieldValueString(59);
        mBasicInfo.lastIP = db.GetFieldValueString(57);
        mBasicInfo.lastMAC = db.GetFieldValueString(58);
    }
    
    public void SetStockHolderInfo(MDBF db) {
        // Clearing first makes each call replace the list instead of adding to it.
        gdzhList.clear();
        int num = db.GetRecNum();
        L.d("TAG", " ----- num = " + num);
        // Records are visited with indexes 0 to num - 1, so a result with no records leaves the
        // list empty.
        for (int i = 0; i < num; i++) {
            db.Goto(i);
            StockHolderInfo info = new StockHolderInfo();
            info.gdzh = db.GetFieldValueString(5);
            info.jysc = db.GetFieldValueINT(7);
            info.hbdm = db.GetFieldValueINT(6);
            L.i("股东:","" + info.gdzh);
            this.gdzhList.add(info);
        }
    }
    
    
    /**
     * Returns the gdzh of the first entry whose jysc equals market, or "" if none match; with
     * entries (jysc 1, A) and (jysc 1, B), market 1 gives A.
     */
    public String getAccount(int market) {
        String accCode = "";
        for (StockHolderInfo shareHolder : gdzhList) {
            if (market == shareHolder.jysc) {
                accCode = shareHolder.gdzh;
                break;
            }
        }
        return accCode;
    }
}
