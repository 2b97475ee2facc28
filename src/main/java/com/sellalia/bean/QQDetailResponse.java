/*
 * One detail record of time, price, volume and flag values, where isPush starts false.
 */
package com.sellalia.bean;

public class QQDetailResponse {
    public int timeHms;
    public int price;
    public long realVol;
    public long volume_g;
    public byte xz;
    public int zd;
    public int cangcha;
    public byte flag;
    public boolean isPush = false;
}
