// Stand-in for the broker's server: the instruments and prices shared by the quote and trade stand-ins.
// For the trade stand-ins (helper T): Market.get().find(code) / find(market, code) give an Instrument with
// name, market (quote market: 1 SH, 2 SZ, 18 SH options, 19 SZ options), tradeMarket() (1 SH / 2 SZ),
// now / prevClose / upPrice() / downPrice() (yuan), priceText(v), lot, and for options isCall(),
// strike, expiry (yyyyMMdd), underlying, multiplier; options(underlyingCode) lists the option contracts.
package com.sellalia.stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Loads /market.txt from the class path (stubs/data/market.txt; its header describes the format)
 * and derives every price deterministically from the code: today's minute path (241 minutes,
 * 09:30-11:30 and 13:01-15:00, ending at {@link Instrument#now}), daily bars before today, and for
 * options Black-Scholes prices and Greeks on the underlying's path. Today is the system date.
 */
public class Market {
	/** Minutes in the trading day (09:30..11:30, 13:01..15:00). */
	public static final int MINUTES = 241;
	/** Daily bars kept before today. */
	public static final int DAYS = 120;
	private static final double VOL = 0.25;
	private static final double RATE = 0.03;

	private static Market sMarket;

	public final LocalDate today = LocalDate.now();
	private final List<Instrument> mAll = new ArrayList<>();

	public static class Instrument {
		public int market;
		public String code;
		public String name;
		public int decimals;
		/** Shares (stocks) or contracts (options, 1) per 手: the quote field VOLUNIT. */
		public int lot;
		public double prevClose;
		public double open, high, low, now;
		/** Today's minute prices and volumes, MINUTES entries. */
		public double[] minutePrice;
		public long[] minuteVolume;
		public long volume;
		public double amount;
		// options only
		public Instrument underlying;
		public boolean call;
		public double strike;
		public int expiry;
		public int multiplier;
		public long openInterest, prevOpenInterest;
		/** The last trade QuoteStub.trade recorded: its quantity and open-interest change. */
		public long lastQty, lastOiChange;
		/** Daily bars before today, oldest first: date, open, high, low, close, volume. */
		int[] dayDate;
		double[][] dayBar;
		long[] dayVolume;

		public boolean isOption() {
			return underlying != null;
		}

		public boolean isCall() {
			return call;
		}

		/** Trade market: 1 Shanghai, 2 Shenzhen. */
		public int tradeMarket() {
			return market == 1 || market == 18 ? 1 : 2;
		}

		public double upPrice() {
			// Stocks all get a flat 10 % limit from prevClose here, whereas the Shanghai and
			// Shenzhen exchanges give ST stocks 5 % and ChiNext and STAR stocks 20 %.
			return isOption() ? round(now + underlying.prevClose * 0.1, decimals) : round(prevClose * 1.1, decimals);
		}

		public double downPrice() {
			return isOption() ? Math.max(round(now - underlying.prevClose * 0.1, decimals), Math.pow(10, -decimals))
					: round(prevClose * 0.9, decimals);
		}

		/** A price with this instrument's decimals, e.g. "2.5200". */
		public String priceText(double v) {
			return String.format("%." + decimals + "f", v);
		}

		/** A price scaled to an integer by 10^decimals, as the quote fields carry it. */
		public int scaled(double v) {
			return (int) Math.round(v * Math.pow(10, decimals));
		}

		/** Minutes since midnight of minute index i (570 = 09:30). */
		public static int minuteTime(int i) {
			return i <= 120 ? 570 + i : 780 + (i - 120);
		}
	}

	/** The market loaded once per JVM. */
	public static synchronized Market get() {
		if (sMarket == null) {
			sMarket = new Market();
		}
		return sMarket;
	}

	private Market() {
		try (InputStream in = Market.class.getResourceAsStream("/market.txt")) {
			if (in == null) throw new IllegalStateException("market.txt not on the class path");
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) continue;
				String[] f = line.split("\\|");
				if (f[0].equals("STOCK")) {
					Instrument s = new Instrument();
					s.market = Integer.parseInt(f[1]);
					s.code = f[2];
					s.name = f[3];
					s.prevClose = Double.parseDouble(f[4]);
					s.decimals = Integer.parseInt(f[5]);
					s.lot = Integer.parseInt(f[6]);
					stockPath(s);
					mAll.add(s);
				} else if (f[0].equals("CHAIN")) {
					chain(f);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public List<Instrument> all() {
		return Collections.unmodifiableList(mAll);
	}

	/** By quote market and code; null if unknown. */
	public Instrument find(int market, String code) {
		for (Instrument i : mAll)
			if (i.market == market && i.code.equals(code)) return i;
		return null;
	}

	/** By code alone; null if unknown. */
	public Instrument find(String code) {
		for (Instrument i : mAll)
			if (i.code.equals(code)) return i;
		return null;
	}

	/** The option contracts on an underlying, by expiry, then calls before puts, then strike. */
	public List<Instrument> options(String underlyingCode) {
		List<Instrument> l = new ArrayList<>();
		for (Instrument i : mAll)
			if (i.isOption() && i.underlying.code.equals(underlyingCode)) l.add(i);
		return l;
	}

	/** The underlyings that have options, in file order. */
	public List<Instrument> underlyings() {
		List<Instrument> l = new ArrayList<>();
		for (Instrument i : mAll)
			if (i.isOption() && !l.contains(i.underlying)) l.add(i.underlying);
		return l;
	}

	/** The expiry dates (yyyyMMdd) of an underlying's options, nearest first. */
	public List<Integer> expiries(String underlyingCode) {
		List<Integer> l = new ArrayList<>();
		for (Instrument i : options(underlyingCode))
			if (!l.contains(i.expiry)) l.add(i.expiry);
		Collections.sort(l);
		return l;
	}

	/** Daily bars, oldest first, ending with today: {date, open, high, low, close, volume}. */
	public List<double[]> dailyBars(Instrument in) {
		List<double[]> l = new ArrayList<>();
		for (int d = 0; d < DAYS; d++) {
			double[] b = in.dayBar[d];
			l.add(new double[] {in.dayDate[d], b[0], b[1], b[2], b[3], in.dayVolume[d]});
		}
		l.add(new double[] {toInt(today), in.open, in.high, in.low, in.now, in.volume});
		return l;
	}

	// ------------------------------------------------------------------ generation

	static int toInt(LocalDate d) {
		return d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
	}

	static double round(double v, int decimals) {
		double p = Math.pow(10, decimals);
		return Math.round(v * p) / p;
	}

	private static long seed(String code) {
		return code.hashCode() * 31L + 17;
	}

	private void stockPath(Instrument s) {
		Random rnd = new Random(seed(s.code));
		double prev = s.prevClose;
		s.open = round(prev * (1 + rnd.nextGaussian() * 0.005), s.decimals);
		s.now = round(prev * (1 + (rnd.nextDouble() - 0.5) * 0.06), s.decimals);
		// Brownian bridge from open to now.
		double[] w = new double[MINUTES];
		for (int i = 1; i < MINUTES; i++) w[i] = w[i - 1] + rnd.nextGaussian() * prev * 0.0015;
		s.minutePrice = new double[MINUTES];
		s.minuteVolume = new long[MINUTES];
		s.high = Math.max(s.open, s.now);
		s.low = Math.min(s.open, s.now);
		for (int i = 0; i < MINUTES; i++) {
			double t = i / (double) (MINUTES - 1);
			double p = s.open + (s.now - s.open) * t + w[i] - t * w[MINUTES - 1];
			p = round(Math.max(p, prev * 0.905), s.decimals);
			s.minutePrice[i] = p;
			s.minuteVolume[i] = (long) s.lot * (50 + rnd.nextInt(450));
			s.high = Math.max(s.high, p);
			s.low = Math.min(s.low, p);
			s.volume += s.minuteVolume[i];
			s.amount += s.minuteVolume[i] * p;
		}
		// Daily history backwards from the previous close.
		s.dayDate = new int[DAYS];
		s.dayBar = new double[DAYS][];
		s.dayVolume = new long[DAYS];
		LocalDate d = today;
		double close = prev;
		for (int k = DAYS - 1; k >= 0; k--) {
			do {
				d = d.minusDays(1);
			} while (d.getDayOfWeek() == DayOfWeek.SATURDAY || d.getDayOfWeek() == DayOfWeek.SUNDAY);
			double o = close * (1 + rnd.nextGaussian() * 0.012);
			double h = Math.max(o, close) * (1 + Math.abs(rnd.nextGaussian()) * 0.006);
			double l = Math.min(o, close) * (1 - Math.abs(rnd.nextGaussian()) * 0.006);
			s.dayDate[k] = toInt(d);
			s.dayBar[k] = new double[] {round(o, s.decimals), round(h, s.decimals), round(l, s.decimals),
					round(close, s.decimals)};
			s.dayVolume[k] = (long) s.lot * (20000 + rnd.nextInt(80000));
			close = o * (1 + rnd.nextGaussian() * 0.004);
		}
	}

	/** The four expiry dates: fourth Wednesday of this/next month and the next two quarter months. */
	private List<LocalDate> expiryDates() {
		List<LocalDate> l = new ArrayList<>();
		LocalDate m = today.withDayOfMonth(1);
		// Expiry is always the fourth Wednesday, never moved when that day is an exchange holiday,
		// whereas the exchange moves it to the next trading day.
		if (fourthWednesday(m).isBefore(today)) m = m.plusMonths(1);
		l.add(fourthWednesday(m));
		m = m.plusMonths(1);
		l.add(fourthWednesday(m));
		while (l.size() < 4) {
			m = m.plusMonths(1);
			if (m.getMonthValue() % 3 == 0) l.add(fourthWednesday(m));
		}
		return l;
	}

	private static LocalDate fourthWednesday(LocalDate month) {
		return month.with(TemporalAdjusters.dayOfWeekInMonth(4, DayOfWeek.WEDNESDAY));
	}

	private void chain(String[] f) {
		int optMarket = Integer.parseInt(f[1]);
		Instrument u = find(Integer.parseInt(f[2]), f[3]);
		if (u == null) throw new IllegalStateException("underlying " + f[3] + " must come before its CHAIN");
		String prefix = f[4];
		long code = Long.parseLong(f[5]);
		String[] strikes = f[6].split(",");
		int multiplier = Integer.parseInt(f[7]);
		for (LocalDate exp : expiryDates()) {
			for (int cp = 0; cp < 2; cp++) {
				for (String k : strikes) {
					Instrument o = new Instrument();
					o.market = optMarket;
					o.code = String.valueOf(code++);
					o.call = cp == 0;
					o.underlying = u;
					o.strike = Integer.parseInt(k) / 1000.0;
					o.expiry = toInt(exp);
					o.multiplier = multiplier;
					o.decimals = 4;
					o.lot = 1;
					o.name = prefix + (o.call ? "购" : "沽") + exp.getMonthValue() + "月" + k;
					optionPath(o, exp);
					mAll.add(o);
				}
			}
		}
	}

	/** Years to expiry seen from day offset back days before today (at least one day). */
	private double years(LocalDate exp, int back) {
		return Math.max(ChronoUnit.DAYS.between(today, exp) + back, 1) / 365.0;
	}

	private void optionPath(Instrument o, LocalDate exp) {
		Instrument u = o.underlying;
		Random rnd = new Random(seed(o.code));
		double t = years(exp, 0);
		o.prevClose = price(o, u.prevClose, years(exp, 1));
		o.open = price(o, u.open, t);
		o.now = price(o, u.now, t);
		o.minutePrice = new double[MINUTES];
		o.minuteVolume = new long[MINUTES];
		o.high = Math.max(o.open, o.now);
		o.low = Math.min(o.open, o.now);
		for (int i = 0; i < MINUTES; i++) {
			double p = price(o, u.minutePrice[i], t);
			o.minutePrice[i] = p;
			o.minuteVolume[i] = 5 + rnd.nextInt(200);
			o.high = Math.max(o.high, p);
			o.low = Math.min(o.low, p);
			o.volume += o.minuteVolume[i];
			o.amount += o.minuteVolume[i] * p * o.multiplier;
		}
		o.prevOpenInterest = 1000 + rnd.nextInt(20000);
		o.openInterest = o.prevOpenInterest + rnd.nextInt(2000) - 1000;
		o.dayDate = u.dayDate;
		o.dayBar = new double[DAYS][];
		o.dayVolume = new long[DAYS];
		for (int k = 0; k < DAYS; k++) {
			double[] b = u.dayBar[k];
			double yrs = years(exp, DAYS - k);
			double a = price(o, b[1], yrs), c = price(o, b[2], yrs);
			o.dayBar[k] = new double[] {price(o, b[0], yrs), Math.max(a, c), Math.min(a, c), price(o, b[3], yrs)};
			o.dayVolume[k] = 500 + rnd.nextInt(20000);
		}
	}

	/** Black-Scholes price, rounded to the option's decimals, at least 0.0001. */
	static double price(Instrument o, double s, double t) {
		return Math.max(round(bs(o.call, s, o.strike, t)[0], o.decimals), 0.0001);
	}

	/** {price, delta, gamma, vega, theta, rho} of a European option. */
	static double[] bs(boolean call, double s, double k, double t) {
		// One fixed volatility and rate apply to every strike and expiry, so prices show no
		// volatility smile as real option quotes do.
		double sq = VOL * Math.sqrt(t);
		double d1 = (Math.log(s / k) + (RATE + VOL * VOL / 2) * t) / sq;
		double d2 = d1 - sq;
		double disc = Math.exp(-RATE * t);
		double pdf = Math.exp(-d1 * d1 / 2) / Math.sqrt(2 * Math.PI);
		double price, delta, theta, rho;
		if (call) {
			price = s * cdf(d1) - k * disc * cdf(d2);
			delta = cdf(d1);
			theta = -s * pdf * VOL / (2 * Math.sqrt(t)) - RATE * k * disc * cdf(d2);
			rho = k * t * disc * cdf(d2);
		} else {
			price = k * disc * cdf(-d2) - s * cdf(-d1);
			delta = cdf(d1) - 1;
			theta = -s * pdf * VOL / (2 * Math.sqrt(t)) + RATE * k * disc * cdf(-d2);
			rho = -k * t * disc * cdf(-d2);
		}
		return new double[] {price, delta, pdf / (s * sq), s * pdf * Math.sqrt(t) / 100, theta / 365, rho / 100};
	}

	/** Greeks of an option at the current underlying price: {price, delta, gamma, vega, theta, rho}. */
	public double[] greeks(Instrument o) {
		return bs(o.call, o.underlying.now, o.strike, years(LocalDate.of(o.expiry / 10000, o.expiry / 100 % 100,
				o.expiry % 100), 0));
	}

	private static double cdf(double x) {
		// Abramowitz-Stegun 26.2.17
		double t = 1 / (1 + 0.2316419 * Math.abs(x));
		double y = 1 - Math.exp(-x * x / 2) / Math.sqrt(2 * Math.PI)
				* t * (0.319381530 + t * (-0.356563782 + t * (1.781477937 + t * (-1.821255978 + t * 1.330274429))));
		return x >= 0 ? y : 1 - y;
	}
}
