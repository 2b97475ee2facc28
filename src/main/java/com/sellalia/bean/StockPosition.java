/*
 * Serializable position and fund record on StockBaseBean. HaveNum, Kyye, Zjye and Scdm are ints,
 * and most other values, including Zxj, fdyk and cjsz, are kept as strings.
 */
package com.sellalia.bean;

public class StockPosition extends StockBaseBean {
	public String Account;
	public String Ccjj;
	public int HaveNum;
	public String Cbj;
	public String Name;// 合约名称
	public int Kyye;// 可用余额
	public String fdyk;
	public String totalloss;
	public String totallbl;
	public String Zqdm;
	public String dataStart;
	public String dataStop;
	public int Scdm;// 市场代码
	public String bz;  // 币种
	public String cjsz;// 今日结算市值
	public int Zjye;// 证券余额

	public String Zxj;
	public String zsz;
	public String kyzj;  // 可用资金
	public String zzc;   // 总资产
	public String kqzj;  // 可取资金

}
