// Stand-in for the broker's server: the certify server (144/6), which hands out the quote and trade addresses.
package com.sellalia.stubs;

import com.sellalia.net.MC_FrameHead;

/**
 * Certify link (address [server] addr1 of qlmobile.cfg). Answers 144/6 with field 36, the address
 * list SplashActivity.updateConnectAddr parses ("type=1,addr1=...;type=2,addr1=...|期权,addr2=...|股票"),
 * and field 71, the passport. It also answers 144/7 (the hq login, normally sent to the quote
 * stand-in) with the upgrade check: field 46 the upgrade URL (empty = no upgrade) and 28 its text.
 */
public class CertifyStub extends StubServer {
	public static final String PASSPORT = "STUB-PASSPORT-0001";

	private static volatile String sUpgradeUrl = "";
	private static volatile String sUpgradeMsg = "";

	public CertifyStub(int port) {
		super(port);
		maxBody = 9000;
	}

	/**
	 * Makes the hq login reply announce an upgrade (field 46 = url, field 28 = message); an empty
	 * url (the default) means no upgrade.
	 */
	public static void setUpgrade(String url, String msg) {
		sUpgradeUrl = url == null ? "" : url;
		sUpgradeMsg = msg == null ? "" : msg;
	}

	/** Field 36 of the certify reply: quote address, then options and stock trade addresses. */
	static String addressList() {
		return "type=1,addr1=127.0.0.1:" + Stubs.QUOTE_PORT
				+ ";type=2,addr1=127.0.0.1:" + Stubs.OPTIONS_TRADE_PORT + "|期权"
				+ ",addr2=127.0.0.1:" + Stubs.STOCK_TRADE_PORT + "|股票";
	}

	/** Answers 144/6 and 144/7; true when head was one of them. */
	static boolean handleLogin(StubServer s, Conn c, MC_FrameHead head) throws Exception {
		if (head.MainType != 144) return false;
		if (head.ChildType == 6) {
			s.replyTable(c, head, Table.record(36, addressList(), 71, PASSPORT));
			return true;
		}
		if (head.ChildType == 7) {
			s.replyTable(c, head, Table.record(46, sUpgradeUrl, 28, sUpgradeMsg));
			return true;
		}
		return false;
	}

	@Override
	protected void handle(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		handleLogin(this, c, head);
	}
}
