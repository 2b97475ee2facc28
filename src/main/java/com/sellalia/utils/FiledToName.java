/*
 * Static lookup tables that turn numeric field ids into Chinese column labels or sort-type codes.
 * An id with no case yields an empty string, or 0 for sort types. Separate tables serve quote
 * columns, order queries, bank transfer records and history queries. The quote label ids match the
 * ids that HqFiledToObject.byKeyGetValue handles.
 */
package com.sellalia.utils;

public class FiledToName {
	/**
	 * 根据行情字段id获取显示名称
	 */
	public static String byFiledIdGetName(int id) {
		// Quote ids 5, 6, 17, 23, 72, 73, 160 and 171 to 183 have labels. Any other id returns an
		// empty string.
		String s= "";
		switch (id) {
		case 5:
			s="最新";
			break;
		case 6:
			s= "总量";
			break;
		case 17:
			s= "涨跌";
			break;
		case 23:
			s= "涨幅%";
			break;
		case 72:
			s= "买入";
			break;
		case 73:
			s= "卖出";
			break;
		case 160:
			s= "持仓";
			break;
		case 171:
			s= "理论价";
			break;
		case 172:
			s= "Delta";
			break;
		case 173:
			s= "Gamma";
			break;
		case 174:
			s= "Vega";
			break;
		case 175:
			s= "Theta";
			break;
		case 176:
			s= "Rho";
			break;
		case 177:
			s= "溢价率";
			break;
		case 178:
			s= "内在价值";
			break;
		case 179:
			s= "时间价值";
			break;
		case 180:
			s= "杠杆";
			break;
		case 181:
			s= "真实杠杆";
			break;
		case 182:
			s= "虚实度";
			break;
		case 183:
			s= "隐波";
			break;
		default:
			s= "";
			break;
		}
		return s;
	}
	/**
	 * 根据委托查询字段id获取显示名称
	 */
	public static String byQueryFiledIdGetName(int id,int childType) {
		// Order-query ids 23, 26, 27, 30, 38, 39, 42 to 46, 69 and 71 have labels. Others return
		// an empty string.
		String s= "";
		switch (id) {
		case 23:
			s="委托时间";
			break;
		case 26:
			s= "合约名称";
			break;
		case 27:
			s= "标的代码";
			break;
		case 30:
			s= "业务类别";
			break;
		case 38:
			s= "委托量";
			break;
		case 39:
			s= "委托价";
			break;
		case 42:
			s= "状态";
			break;
		// childType 221 changes the labels of ids 43 and 46. For example, id 43 gives 已成交 with 221
		// and 成交数量 with any other childType.
		case 43:
			if(childType==221)
			{
				s="已成交";
			}else{
				s="成交数量";
			}
			break;
		case 44:
			s= "成交价";
			break;
		case 45:
			s= "已成交";
			break;
		case 46:
			if(childType==221)
			{
				s="已撤单";
			}else{
				s= "挂单数量";
			}
			break;
		case 69:
			s= "成交日期";
			break;
		case 71:
			s= "成交时间";
			break;
		default:
			s= "";
			break;
		}
		return s;
	}
	
	/**
	 * 根据字段id获取排序类型，升序时置0x80位
	 */
	public static int byFiledIdGetSortType(int reqid,boolean isUpSort) {
		// 0 serves as the result for unmapped ids. It also covers ids such as 9 that have no case.
		int re=0;
		switch (reqid) {
		case 1:
			re=15;
			break;
		case 2:
			re=24;
			break;
		case 3:
			re=16;
			break;
		case 4:
			re=17;
			break;
		case 5://最新价
			re=3;
			break;
		case 6://总量
			re=6;
			break;
		case 7:
			re=7;
			break;
		case 8:
			re=45;
			break;
		case 10:
			re=35;
			break;
		case 14:
			re=19;
			break;
		case 15:
			re=4;
			break;
		case 16:
			re=5;
			break;
		case 17:
			re=2;
			break;
		case 23:
			re=1;
			break;
		case 60:
			re=30;
			break;
		case 61:
			re=32;
			break;
		case 62:
			re=33;
			break;
		case 72:
			re=29;
			break;
		case 73:
			re=31;
			break;
		case 160:
			re=38;
			break;
		case 171:
			re=52;
			break;
		case 172:
			re=54;
			break;
		case 173:
			re=55;
			break;
		case 174:
			re=56;
			break;
		case 175:
			re=57;
			break;
		case 176:
			re=58;
			break;
		case 177:
			re=49;
			break;
		case 178:
			re=47;
			break;
		case 179:
			re=48;
			break;
		case 180:
			re=50;
			break;
		case 181:
			re=51;
			break;
		case 182:
			re=46;
			break;
		case 183:
			re=53;
			break;
		}
		// Ascending sets bit 0x80 on a mapped code, so id 5 gives 3 descending and 3|0x80 = 131
		// ascending. The re!=0 guard keeps unmapped ids at 0.
		if(isUpSort&&re!=0)
		{
			re=re|0x80;
		}
		L.i(reqid+"--->sortType:"+re);
		return re;
	}
	
	
	/**
	 * Labels for bank transfer record columns 0 to 4. Other ids give an empty string.
	 */
	public static String BankbyQueryFiledIdGetName(int id) {
		String s= "";
		switch (id) {
		case 0:
			s="银行";
			break;
		case 1:
			s= "类别";
			break;
		case 2:
			s= "发生金额";
			break;
		case 3:
			s= "状态";
			break;
		case 4:
			s= "日期";
			break;
		default:
			s= "";
			break;
		}
		return s;
	}	
	
	/**
	 * Labels for history query columns, keyed by sparse ids from 5 to 103. Unknown ids give an
	 * empty string.
	 */
	public static String HistoryQueryFiledIdGetName(int id) {
		String s= "";
		switch (id) {
		case 5:
			s="股东账号";
			break;
		case 7:
			s= "交易市场";
			break;
		case 10:
			s= "委托编号";
			break;
		case 20:
			s= "买卖类别";
			break;
		case 22:
			s= "成交数量";
			break;
		case 23:
			s= "成交价格";
			break;
		case 24:
			s= "成交金额";
			break;
		case 25:
			s= "成交时间";
			break;
		case 26:
			s= "成交编号";
			break;
		case 33:
			s= "成交日期";
			break;
		case 34:
			s= "本次余额";
			break;
		case 35:
			s= "委托日期";
			break;
		case 36:
			s= "委托时间";
			break;
		case 38:
			s= "委托数量";
			break;
		case 39:
			s= "委托价格";
			break;
		case 40:
			s= "委托状态";
			break;
		case 42:
			s= "撤单数量";
			break;
		case 101:
			s= "合同编号";
			break;
		case 102:
			s= "本次金额";
			break;
		case 103:
			s= "合同号";
			break;
		default:
			s= "";
			break;
		}
		return s;
	}
}
