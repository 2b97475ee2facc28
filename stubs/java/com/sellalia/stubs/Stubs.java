// Stand-in for the broker's server: starts the four local stand-ins (certify, quote, stock trade, options trade).
package com.sellalia.stubs;

/**
 * The four stand-ins on 127.0.0.1. qlmobile.cfg points the certify address at {@link #CERTIFY_PORT};
 * the certify reply points the app at the other three.
 */
public final class Stubs {
	public static final int CERTIFY_PORT = 17101;
	public static final int QUOTE_PORT = 17102;
	public static final int STOCK_TRADE_PORT = 17103;
	public static final int OPTIONS_TRADE_PORT = 17104;

	private static CertifyStub sCertify;
	private static QuoteStub sQuote;
	private static StubServer sStockTrade;
	private static StubServer sOptionsTrade;

	private Stubs() {
	}

	/** Starts all four stand-ins once per JVM; later calls do nothing. */
	public static synchronized void start() {
		if (sCertify != null) return;
		sCertify = new CertifyStub(CERTIFY_PORT);
		sQuote = new QuoteStub(QUOTE_PORT);
		sStockTrade = new StockTradeStub(STOCK_TRADE_PORT);
		sOptionsTrade = new OptionsTradeStub(OPTIONS_TRADE_PORT);
		sCertify.start();
		sQuote.start();
		sStockTrade.start();
		sOptionsTrade.start();
	}

	/** Stops all four; a later {@link #start()} starts them again. */
	public static synchronized void stop() {
		if (sCertify == null) return;
		sCertify.stop();
		sQuote.stop();
		sStockTrade.stop();
		sOptionsTrade.stop();
		sCertify = null;
		sQuote = null;
		sStockTrade = null;
		sOptionsTrade = null;
	}

	/** The running quote stand-in (null before {@link #start()}), e.g. for {@link QuoteStub#pushQuote}. */
	public static synchronized QuoteStub quote() {
		return sQuote;
	}
}
