/*
 * Holds TypeTmenu entries in menuList, created empty rather than null.
 */
package com.sellalia.bean;

import java.util.ArrayList;
import java.util.List;

public class TMenu {
    public List<TypeTmenu> menuList = new ArrayList<TypeTmenu>();
}
