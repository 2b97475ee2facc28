/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. Scalar values are
 * written and read directly. String lists and the two integer field lists of the quote screens are
 * stored as JSON text under their key and turned back into lists with Gson. Every write uses
 * apply, so the in-memory copy changes at once and the disk write happens in the background.
 */
package com.sellalia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences 存储工具 (单例). Missing values read as "", 0 and false; arrays are kept in
 * order as JSON and read back as fresh mutable lists (empty when absent).
 */
public class SPUtils {

    /**
     * Every instance uses this one preferences file, so keys from all callers share one namespace.
     */
    private static final String FILE_NAME = "ql_sp_data";
    /** 委托界面(T型报价)请求的字段 */
    private static final String KEY_TXBJ_FILED = "txbj_filed_array";
    /** 自选(合约报价)请求的字段 */
    private static final String KEY_HYBJ_FILED = "hybj_filed_array";

    private static SPUtils mInstance;

    /**
     * Holds the application context, never an activity, so the singleton does not keep a screen
     * alive; getInstance also compares against it.
     */
    private Context mContext;
    private SharedPreferences mSp;
    private Gson mGson = new Gson();

    private SPUtils(Context context) {
        mContext = context;
        mSp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A new application context (only under a test runner) gets a fresh instance.
        if (mInstance == null || mInstance.mContext != appContext) {
            mInstance = new SPUtils(appContext);
        }
        return mInstance;
    }

    public void putString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return mSp.getString(key, "");
    }

    public void putInt(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public int getInt(String key) {
        return mSp.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    /** 保存字符串列表(保持顺序) */
    public void putArray(List<String> list, String key) {
        // A null list is stored as the JSON text null, which getArray reads back as an empty list.
        mSp.edit().putString(key, mGson.toJson(list)).apply();
    }

    public List<String> getArray(String key) {
        // An absent key yields an empty string, which Gson parses to null; the fallback below
        // turns that into an empty list.
        List<String> list = mGson.fromJson(mSp.getString(key, ""), new TypeToken<ArrayList<String>>() {
        }.getType());
        return list != null ? list : new ArrayList<String>();
    }

    public void saveTxbjFiledArray(List<Integer> list) {
        mSp.edit().putString(KEY_TXBJ_FILED, mGson.toJson(list)).apply();
    }

    public List<Integer> loadTxbjFiledArray() {
        return loadIntArray(KEY_TXBJ_FILED);
    }

    public void saveHybjFiledArray(List<Integer> list) {
        mSp.edit().putString(KEY_HYBJ_FILED, mGson.toJson(list)).apply();
    }

    public List<Integer> loadHybjFiledArray() {
        return loadIntArray(KEY_HYBJ_FILED);
    }

    private List<Integer> loadIntArray(String key) {
        // Same JSON round trip as getArray, for Integer lists: [3, 5] is stored as "[3,5]" and
        // read back in that order.
        List<Integer> list = mGson.fromJson(mSp.getString(key, ""), new TypeToken<ArrayList<Integer>>() {
        }.getType());
        return list != null ? list : new ArrayList<Integer>();
    }

    public void saveKey(String key, String value) {
        putString(key, value);
    }

    public String getKeyStringValue(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    /** 删除一个键 */
    public void clear(String key) {
        mSp.edit().remove(key).apply();
    }
}
