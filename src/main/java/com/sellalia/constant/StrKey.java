/*
 * String keys whose text, not the constant name, is what gets stored or looked up. Each is a
 * compile-time constant inlined into callers, so renaming a constant is harmless. Changing its
 * text requires recompiling every user, and the new text stops matching entries saved under the
 * old one.
 */
package com.sellalia.constant;

/**
 * Key
 *
 */
public class StrKey {
    /**
     * The GP and QQ keys come in pairs whose texts differ only in the "gp" or "qq" part, here
     * "account_gp" and "account_qq".
     */
    public static final String ACCOUNT_GP = "account_gp";
    public static final String ACCOUNT_QQ = "account_qq";

    // 备注是登录时的账号
    public static final String ACCOUNT_GP_ZJZH = "account_gp_zjzh";
    public static final String ACCOUNT_QQ_ZJZH = "account_qq_zjzh";

    // 基金用
    public static final String QUERY_TYPE = "query_type";

    public static final String QUERY_CHILD_TYPE = "query_child_type";

    public static final String Busines_Code = "Busines_Code";

    /**
     * Unlike most keys, START_DATE and END_DATE have no underscore in their text: "startdate" and
     * "enddate".
     */
    public static final String START_DATE = "startdate";

    public static final String END_DATE = "enddate";

    // 记录当前乘从哪面跳转到当前的界面
    public static final String FROM_WHICH_PAGE = "from_which_page";

    /**
     * Its text is the FROM_WHICH_PAGE text plus "_account", so the two keys never collide.
     */
    public static final String FROM_WHICH_PAGE_Account = "from_which_page_account";

    public static final String HYTYPE = "hytype";

    public static final String HYINFO = "hyinfo";

    public static final String OPENTYPE = "opentype";

    public static final String HYMARKET = "hymarket";

    public static final String BDFLAG = "bdflag";

    // 特定账户选择的市场
    public static final String TITLE_MARKET = "title_market";

    public static final String TITLE_QQ = "title_qq";

    public static final String MARKET = "market";

    public static final String HYDM = "hydm";

    public static final String HYNAME = "hyname";

    public static final String DP_CHANGE = "dp_change";

    public static final String DP_NAME = "dp_name";

    public static final String BH_NAME = "bh_name";

    public static final String OPTIONS_DETAIL = "options_detail";

    public static final String ZQDM = "zqdm";

    // 当前界面position
    public static final String POSITION = "position";

    // 设置界面，闪守密码Modfiy_Pwd修改密码
    public static final String Modfiy_Pwd = "modfiy_pwd";

    // Home handle key
    public static final String SUB_INDEX = "sub_index";

    /**
     * The login-time and address keys repeat the _gp/_qq split, with "addr_hq" standing alone.
     */
    public static final String LOGIN_TIME_GP = "login_time_gp";

    public static final String LOGIN_TIME_QQ = "login_time_qq";

    public static final String ADDR_HQ = "addr_hq";

    public static final String ADDR_TRADE_GP = "addr_trade_gp";

    public static final String ADDR_TRADE_QQ = "addr_trade_qq";

    // 闪守界面，广播传值
    public static final String IS_SHOW_BACK = "isshowback";

    public static final String TRADE_INDEX = "trade_index";

    // 锁定返回页面
    public static final String WHICH_PAGE = "which_page";

    // 标的界面(列表、折线、K线)
    public static final String TXBJ_MENU = "txbj_menu";

    public static final String TXBJ_FILED_NUM = "txbj_filed_num";

    /**
     * The text ends in an underscore; appending a number such as 3 gives "txbj_filed_id_3".
     */
    public static final String TXBJ_FILED_ID = "txbj_filed_id_";

    public static final String TXBJ_IS_SAVE = "txbj_is_save";

    // 深度、分时、K线标题与点买点卖询价代码（标的代码）
    public static final String TXBJ_TITLE_ZQDM = "TXbj_title_zqdm";

    // 讨论
    public static final String ZX_DATA = "zx_data";

    // 买入卖出信息框
    public static final String ORDER_NAME = "order_name";

    public static final String ORDER_CONTENT = "order_content";

    // 委托确认保存列表设置
    public static final String HYBJ_FILED_NUM = "hybj_filed_num";

    /**
     * This text also ends in an underscore, like TXBJ_FILED_ID, so appending a number such as 3
     * gives "hybj_filed_id_3".
     */
    public static final String HYBJ_FILED_ID = "hybj_filed_id_";

    public static final String HYBJ_IS_SAVE = "hybj_is_save";

    public static final String HYBJ_TYPE = "hybj_type";

    public static final String HYBJ_TITLE = "hybj_title";

    public static final String HYBJ_DATE = "hybj_date";

    public static final String HYBJ_XSD = "hybj_xsd";

    public static final String HYBJ_HYD = "hybj_hyd";

    /**
     * Each _POS key is its HYBJ counterpart's text plus "_pos"; for example, "hybj_type" becomes
     * "hybj_type_pos".
     */
    public static final String HYBJ_TYPE_POS = "hybj_type_pos";

    public static final String HYBJ_TITLE_POS = "hybj_title_pos";

    public static final String HYBJ_DATE_POS = "hybj_date_pos";

    public static final String HYBJ_XSD_POS = "hybj_xsd_pos";

    public static final String HYBJ_HYD_POS = "hybj_hyd_pos";

    public static final String ERROR_MSG = "error_msg";

    public static final String ERROR_TYPE = "error_type";

    public static final String ERROR_SHOWTITLE = "error_showtitle";

    /**
     * The constant is spelled ERROR_TITILE while its text is "error_title", so callers must use
     * the constant's spelling to reach that text.
     */
    public static final String ERROR_TITILE = "error_title";

    public static final String ERROR_SHOWCANCEL = "error_showcancel";
    
    public static final String PHONE = "phone";
    
    public static final String IS_SAVE_HYSX = "is_save_hysx";
    
    public static final String MANAGER_ITEM_COUNT = "manager_item_count";
    
    /**
     * Its text keeps an upper-case N, "manager_item_Name", and only that exact case matches.
     */
    public static final String MANAGER_ITEM_NAME = "manager_item_Name";
    
    public static final String ENTRUST_BTN_STYLE = "entrust_btn_style";
    
    //选择项
    public static final String SELECT_ITEM = "select_item";
    
    public static final String SUB_CHILD_TYPE = "sub_child_type";
    
    /**
     * The text is "is_order_confirm", the constant name in lower case.
     */
    public static final String IS_ORDER_CONFIRM = "is_order_confirm";
}
