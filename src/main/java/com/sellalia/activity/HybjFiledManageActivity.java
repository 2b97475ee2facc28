/*
 * Reuses the whole column-ordering screen and changes only its title and the saved list it loads
 * and writes back.
 */
package com.sellalia.activity;

import java.util.List;

/**
 * 合约资料字段管理: the contract-list columns in their order, managed as TxbjFiledManageActivity
 * manages the quote-board ones.
 */
public class HybjFiledManageActivity extends TxbjFiledManageActivity {

    @Override
    protected String getTitleText() {
        return "合约资料字段管理";
    }

    @Override
    protected List<Integer> loadFiled() {
        return qlApp.spUtils.loadHybjFiledArray();
    }

    @Override
    protected void saveFiled(List<Integer> filed) {
        // Called from the parent's onPause with the same list the adapter reordered.
        qlApp.spUtils.saveHybjFiledArray(filed);
    }
}
