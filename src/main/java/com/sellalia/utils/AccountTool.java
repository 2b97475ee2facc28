/*
 * Saves, loads and clears an Account stored as a JSON string under a caller-chosen SPUtils key.
 * Saving and loading must use the same Gson and the same key.
 */
package com.sellalia.utils;

import com.google.gson.Gson;
import com.sellalia.bean.Account;

public class AccountTool {
    public static void saveUser(Account userInfo, Gson gson, SPUtils xmlDB, String key) {
        xmlDB.saveKey(key, gson.toJson(userInfo));
    }

    public static Account getUser(Gson gson, SPUtils xmlDB, String key) {
        // When nothing is stored, the empty default string makes Gson return null, so callers must
        // handle a null Account.
        Account userInfo = gson.fromJson(xmlDB.getKeyStringValue(key, ""), Account.class);
        return userInfo;
    }

    public static void clearUser(SPUtils xmlDB, String key) {
        xmlDB.clear(key);
    }

}
