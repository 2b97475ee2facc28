package com.sellalia.bean;

/**
 * 股份信息
 */
public class Shares {
    /**
     * Only field of the share record.
     */
    public String shaName;       //股份名称
}
