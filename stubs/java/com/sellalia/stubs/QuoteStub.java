// Stand-in for the broker's server: the quote server (hq login 144/7 and the 145/x quote requests).
package com.sellalia.stubs;

import com.sellalia.net.ByteUtil;
import com.sellalia.net.MC_FrameHead;
import com.sellalia.stubs.Market.Instrument;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Quote link. Request bodies are the layouts HqNetProcess writes (see its per-method comments);
 * replies are the layouts UnPackHq reads. Everything is computed from {@link Market}.
 * The hq link never sees ErrorFlag frames (GlobalNet does not test the flag and would parse the
 * text as data), so an unknown code or an empty result is answered with an empty, well-formed reply.
 * Watch lists uploaded with 145/53 are kept per user name for the JVM and returned by 145/17
 * (market 101). {@link #pushQuote} sends a 145/10 push (DataFlag 2) to every quote connection;
 * {@link #trade} adds a new trade to an instrument's day and pushes its quote.
 */
public class QuoteStub extends StubServer {
	/** Quote field ids UnPackHq decodes, with their sizes. */
	private static final int[] IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 14, 15, 17, 18, 19, 22, 23, 24, 25, 27,
			29, 30, 31, 32, 40, 60, 61, 62, 70, 71, 72, 73, 74, 75, 80, 83, 84, 85, 160, 163, 171, 172, 173, 174, 175,
			176, 177, 178, 179, 180, 181, 182, 183, 188, 189, 190};
	private static final int[] SIZES = {4, 4, 4, 4, 4, 8, 8, 8, 1, 8, 1, 16, 4, 4, 4, 4, 3, 8, 4, 4, 4, 1,
			8, 32, 1, 40, 4, 8, 8, 8, 4, 4, 4, 4, 120, 8, 8, 8, 8, 8, 21, 4, 4, 4, 4, 4, 4,
			4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 16};
	/** Ids every list reply carries (added in front when the request lacks them). */
	private static final int[] BASE_IDS = {9, 10, 11, 19, 32, 31, 188, 163, 1, 5, 73, 22};
	/** Sort code (FiledToName.byFiledIdGetSortType, without the 0x80 ascending bit) to field id. */
	private static final int[][] SORT = {{1, 23}, {2, 17}, {3, 5}, {4, 15}, {6, 6}, {7, 7}, {15, 1}, {16, 3},
			{17, 4}, {19, 14}, {24, 2}, {29, 72}, {30, 60}, {31, 73}, {32, 61}, {33, 62}, {35, 10}, {38, 160}, {45, 8},
			{46, 182}, {47, 178}, {48, 179}, {49, 177}, {50, 180}, {51, 181}, {52, 171}, {53, 183}, {54, 172},
			{55, 173}, {56, 174}, {57, 175}, {58, 176}};
	/** Trend field sizes (UnPackHq.analy_trend_field). */
	private static final int[][] TREND = {{1, 4}, {2, 4}, {3, 8}, {4, 8}, {5, 4}, {6, 4}, {7, 4}, {8, 4}, {9, 4},
			{10, 4}, {14, 4}, {15, 4}, {16, 4}, {17, 4}, {18, 4}, {19, 4}, {20, 2}, {21, 2}, {22, 8}, {23, 8}, {24, 8}};
	private static final int MAX_HQ_BODY = 9000;
	/** Tick rows (145/14) per package. */
	private static final int TICKS_PER_PACKAGE = 20;

	/** Watch lists by user name, as uploaded (codeList text "MMcode,MMcode,"). */
	private static final Map<String, String> sWatchLists = new ConcurrentHashMap<>();

	private final Market mMarket = Market.get();

	public QuoteStub(int port) {
		super(port);
		maxBody = MAX_HQ_BODY;
	}

	@Override
	protected void handle(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		if (CertifyStub.handleLogin(this, c, head)) return;
		if (head.MainType != 145) return;
		switch (head.ChildType) {
			case 10: hq10(c, head, body, size); break;
			case 14: hq14(c, head, body); break;
			case 17: hq17(c, head, body, size); break;
			case 26: hq26(c, head, body); break;
			case 27: hq27(c, head, body, size); break;
			case 28: hq28(c, head, body, size); break;
			case 32: hq32(c, head, body); break;
			case 33: hq33(c, head, body, size); break;
			case 36: hq36(c, head, body, size); break;
			case 53: hq53(c, head, body, size); break;
			default: break;
		}
	}

	/** Sends a 145/10 push (DataFlag 2) of the instrument's quote to every open quote connection. */
	public void pushQuote(int market, String code) throws Exception {
		Instrument in = mMarket.find(market, code);
		if (in == null) return;
		Buf b = new Buf();
		b.u8(IDS.length);
		for (int id : IDS) b.u8(id);
		record(b, in, IDS);
		for (Conn c : connections()) push(c, 145, 10, b.bytes(), b.size());
	}

	/**
	 * A new trade of qty (shares or contracts) at the instrument's last price in today's last minute, changing
	 * an option's open interest by oiChange (0 for a stock): it adds to the day's volume and amount, then
	 * {@link #pushQuote} sends the changed quote.
	 */
	public void trade(int market, String code, long qty, long oiChange) throws Exception {
		Instrument in = mMarket.find(market, code);
		if (in == null) return;
		synchronized (in) {
			in.volume += qty;
			in.amount += qty * in.now * (in.isOption() ? in.multiplier : 1);
			in.minuteVolume[Market.MINUTES - 1] += qty;
			in.lastQty = qty;
			in.lastOiChange = oiChange;
			in.openInterest += oiChange;
		}
		pushQuote(market, code);
	}

	// ---------------------------------------------------------------- requests

	/** 145/10: u8 market, char[8] code, u8 n, ids -> u8 n, ids, one record. */
	private void hq10(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		int market = body[0] & 0xff;
		String code = code(body, 1);
		int[] ids = size > 10 && body[9] != 0 ? known(ids(body, 9)) : IDS;
		Instrument in = mMarket.find(market, code);
		if (in == null) in = mMarket.find(code);
		Buf b = new Buf();
		if (in == null) {
			// Unknown code: a record with only market, code and the price scale / lot size.
			b.u8(3).u8(9).u8(10).u8(19).u8(market).text(code, 8).u8(2).i16(1);
		} else {
			b.u8(ids.length);
			for (int id : ids) b.u8(id);
			record(b, in, ids);
		}
		reply(c, head, b.bytes(), b.size());
	}

	/**
	 * 145/14: u8 market, char[8] code, i16 requestLen -> packages of u8 market, char[8] code, i16 count,
	 * 22-byte rows, at most {@link #TICKS_PER_PACKAGE} rows each. The client joins the packages and takes
	 * time and price as running sums over the whole reply, so only the very first row is absolute.
	 */
	private void hq14(Conn c, MC_FrameHead head, byte[] body) throws Exception {
		int market = body[0] & 0xff;
		String code = code(body, 1);
		int want = ByteUtil.getShort(body, 9);
		Instrument in = mMarket.find(market, code);
		Buf b = new Buf().u8(market).text(code, 8);
		if (in == null) {
			reply(c, head, b.i16(0).bytes(), b.size());
			return;
		}
		int n = want <= 0 ? Market.MINUTES : Math.min(want, Market.MINUTES);
		int first = Market.MINUTES - n;
		int lastTime = 0, lastPrice = 0;
		List<byte[]> packages = new ArrayList<>();
		for (int i = first; i < Market.MINUTES; i++) {
			if (i > first && (i - first) % TICKS_PER_PACKAGE == 0) {
				packages.add(b.bytes());
				b = new Buf().u8(market).text(code, 8);
			}
			if ((i - first) % TICKS_PER_PACKAGE == 0) b.i16(Math.min(TICKS_PER_PACKAGE, Market.MINUTES - i));
			int time = Instrument.minuteTime(i) * 60;
			int price = in.scaled(in.minutePrice[i]);
			int prev = i > 0 ? in.scaled(in.minutePrice[i - 1]) : in.scaled(in.open);
			b.i32(i == first ? time : time - lastTime);
			b.i32(i == first ? price : price - lastPrice);
			b.u8(price >= prev ? 0 : 1);
			b.i64(in.minuteVolume[i]);
			int oiChange = (int) (in.minuteVolume[i] % 7) - 3;
			b.i32(in.isOption() ? oiChange : 0);
			b.u8(in.isOption() ? nature(in.minuteVolume[i], oiChange, price >= prev) : 0);
			lastTime = time;
			lastPrice = price;
		}
		packages.add(b.bytes());
		replyPackages(c, head, packages);
	}

	/**
	 * 145/17: u8 market, u8 stockType, u8 sortType, i16 startPos, i16 num, u8 n, ids ->
	 * u8 market, u8 stockType, u8 sortType, i16 startPos, i16 total, i16 count, u8 n, ids, records.
	 * Market 101 is the connection user's uploaded watch list; another market lists its instruments.
	 */
	private void hq17(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		int market = body[0] & 0xff;
		int sort = body[2] & 0xff;
		int start = ByteUtil.getShort(body, 3);
		int num = ByteUtil.getShort(body, 5);
		int[] ids = listIds(ids(body, 7));
		List<Instrument> rows = new ArrayList<>();
		if (market == 101) {
			String list = sWatchLists.get(c.state == null ? "" : (String) c.state);
			if (list == null) list = sWatchLists.getOrDefault("", "");
			for (String e : list.split(",")) {
				if (e.length() < 3) continue;
				Instrument in = mMarket.find(Integer.parseInt(e.substring(0, 2)), e.substring(2));
				if (in != null && !rows.contains(in)) rows.add(in);
			}
		} else {
			for (Instrument in : mMarket.all())
				if (market == 0 || in.market == market) rows.add(in);
		}
		sort(rows, sort);
		int total = rows.size();
		rows = page(rows, start, num);
		byte[] headBytes = new Buf().u8(market).u8(body[1]).u8(sort).i16(start).i16(total).bytes();
		sendList(c, head, headBytes, 0, ids, rows);
	}

	/**
	 * 145/26: u8 market (0 all), u8 type -> u8 market, u8 type, i16 total, i16 rows, 10 reserved,
	 * rows x (u8 market, char[8] underlying, i32 expiry yyyyMMdd), each underlying's expiries together,
	 * nearest first.
	 */
	private void hq26(Conn c, MC_FrameHead head, byte[] body) throws Exception {
		int market = body[0] & 0xff;
		Buf rows = new Buf();
		int n = 0;
		for (Instrument u : mMarket.underlyings()) {
			if (market != 0 && u.market != market) continue;
			for (int date : mMarket.expiries(u.code)) {
				rows.u8(u.market).text(u.code, 8).i32(date);
				n++;
			}
		}
		Buf b = new Buf().u8(market).u8(body[1]).i16(n).i16(n).zeros(10);
		b.raw(rows.bytes());
		reply(c, head, b.bytes(), b.size());
	}

	/**
	 * 145/27: u8 market, char[8] underlying, u8 type, i32 date, i16 startPos, i16 num, u8 n, ids ->
	 * u8 market, char[8] code, u8 type, i32 date, i16 total, i16 startPos, i16 count, 12 reserved,
	 * u8 n @32, ids, records: by strike, each call followed by its put, of that expiry.
	 */
	private void hq27(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		String code = code(body, 1);
		int date = ByteUtil.getInt(body, 10);
		int start = ByteUtil.getShort(body, 14);
		int num = ByteUtil.getShort(body, 16);
		int[] ids = listIds(ids(body, 18));
		List<Instrument> rows = new ArrayList<>();
		for (Instrument o : mMarket.options(code))
			if (o.expiry == date || o.expiry / 100 == date) rows.add(o);
		// The T-board adapters open row n's call and put as records 2n and 2n+1: pair them by strike.
		rows.sort(Comparator.comparingDouble((Instrument o) -> o.strike).thenComparing(o -> !o.call));
		int total = rows.size();
		rows = page(rows, start, num);
		byte[] h = new Buf().raw(Arrays.copyOf(body, 14)).i16(total).i16(start).bytes();
		sendList(c, head, h, 12, ids, rows);
	}

	/**
	 * 145/28: u8 market, char[8] underlying, u8 sortType, u8 direction, u8 xsd, u8 hyd, u8 flag, u8 date,
	 * i16 startPos, i16 num, u8 n, ids -> the first 15 request bytes, i16 total, i16 startPos, i16 count,
	 * 11 reserved, u8 n @32, ids, records. Filters (-1 = all): direction 0 calls / 1 puts; date index
	 * into the expiries; xsd 0..5 deep ITM..deep OTM (10% and 5% bands); hyd 0..2 volume thirds.
	 */
	private void hq28(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		String code = code(body, 1);
		int sort = body[9] & 0xff;
		int direction = body[10], xsd = body[11], hyd = body[12], date = body[14];
		int start = ByteUtil.getShort(body, 15);
		int num = ByteUtil.getShort(body, 17);
		int[] ids = listIds(ids(body, 19));
		List<Instrument> all = mMarket.options(code);
		List<Instrument> byVolume = new ArrayList<>(all);
		byVolume.sort(Comparator.comparingLong((Instrument o) -> o.volume).reversed());
		List<Integer> expiries = mMarket.expiries(code);
		List<Instrument> rows = new ArrayList<>();
		for (Instrument o : all) {
			if (direction == 0 && !o.call || direction == 1 && o.call) continue;
			if (date >= 0 && (date >= expiries.size() || o.expiry != expiries.get(date))) continue;
			if (xsd >= 0 && moneynessBand(o) != xsd) continue;
			if (hyd >= 0 && Math.min(byVolume.indexOf(o) * 3 / Math.max(all.size(), 1), 2) != hyd) continue;
			rows.add(o);
		}
		sort(rows, sort);
		int total = rows.size();
		rows = page(rows, start, num);
		byte[] h = new Buf().raw(Arrays.copyOf(body, 15)).i16(total).i16(start).bytes();
		sendList(c, head, h, 11, ids, rows);
	}

	/**
	 * 145/32: u8 market, char[8] code, u8 style, u8 period, i16 num, i32 startdate, i32 lastdate, u8 n, ids ->
	 * u8 market, char[8] code, u8 style, u8 period, i16 count, 4 reserved, i32 startnum, i8 n, ids,
	 * records oldest first. Period 1 day, 2 week, 3 month, 4 5-min, 5 60-min, 6 15-min, 7 30-min.
	 */
	private void hq32(Conn c, MC_FrameHead head, byte[] body) throws Exception {
		Instrument in = mMarket.find(body[0] & 0xff, code(body, 1));
		int period = body[10];
		int num = ByteUtil.getShort(body, 11);
		int from = ByteUtil.getInt(body, 13), to = ByteUtil.getInt(body, 17);
		List<double[]> bars = new ArrayList<>();
		if (in != null) {
			if (period >= 4 && period <= 7) {
				int step = period == 4 ? 5 : period == 5 ? 60 : period == 6 ? 15 : 30;
				for (int i = 1; i < Market.MINUTES; i += step) {
					int e = Math.min(i + step, Market.MINUTES);
					double o = in.minutePrice[i - 1], h = o, l = o, v = 0;
					for (int k = i; k < e; k++) {
						h = Math.max(h, in.minutePrice[k]);
						l = Math.min(l, in.minutePrice[k]);
						v += in.minuteVolume[k];
					}
					bars.add(new double[] {0, o, h, l, in.minutePrice[e - 1], v});
				}
			} else {
				for (double[] d : mMarket.dailyBars(in)) {
					if ((from > 0 && d[0] < from) || (to > 0 && d[0] > to)) continue;
					int key = period == 2 ? weekKey((int) d[0]) : period == 3 ? (int) d[0] / 100 : (int) d[0];
					double[] last = bars.isEmpty() ? null : bars.get(bars.size() - 1);
					if (last != null && last[0] == key) {
						last[2] = Math.max(last[2], d[2]);
						last[3] = Math.min(last[3], d[3]);
						last[4] = d[4];
						last[5] += d[5];
					} else {
						double[] b = d.clone();
						b[0] = key;
						bars.add(b);
					}
				}
			}
		}
		if (num > 0 && bars.size() > num) bars = bars.subList(bars.size() - num, bars.size());
		int[] ids = {2, 3, 4, 5, 6};
		int per = (MAX_HQ_BODY - 22 - ids.length) / 24;
		List<byte[]> packages = new ArrayList<>();
		int i = 0;
		do {
			int n = Math.min(per, bars.size() - i);
			Buf b = new Buf().raw(Arrays.copyOf(body, 11)).i16(n).zeros(4).i32(i).u8(ids.length);
			for (int id : ids) b.u8(id);
			for (int k = i; k < i + n; k++) {
				double[] d = bars.get(k);
				b.i32(in.scaled(d[1])).i32(in.scaled(d[2])).i32(in.scaled(d[3])).i32(in.scaled(d[4])).i64((long) d[5]);
			}
			packages.add(b.bytes());
			i += n;
		} while (i < bars.size());
		replyPackages(c, head, packages);
	}

	/**
	 * 145/33: u8 market, char[8] code, i16 startTime (minutes, 0 = all), u8 n, ids ->
	 * u8 market, char[8] code, i16 startTime, i16 count, u8 n, ids, records; in each package the first
	 * record holds absolute time (minutes since midnight) and open interest, later ones deltas.
	 */
	private void hq33(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		Instrument in = mMarket.find(body[0] & 0xff, code(body, 1));
		int startTime = ByteUtil.getShort(body, 9);
		int[] ids = ids(body, 11);
		List<Integer> keep = new ArrayList<>();
		for (int id : ids)
			if (trendSize(id) > 0) keep.add(id);
		if (!keep.contains(20)) keep.add(0, 20);
		int[] fields = keep.stream().mapToInt(Integer::intValue).toArray();
		List<Integer> minutes = new ArrayList<>();
		if (in != null)
			for (int i = 0; i < Market.MINUTES; i++)
				if (Instrument.minuteTime(i) >= startTime) minutes.add(i);
		int recLen = 0;
		for (int id : fields) recLen += trendSize(id);
		int per = (MAX_HQ_BODY - 14 - fields.length) / recLen;
		List<byte[]> packages = new ArrayList<>();
		int p = 0;
		double cumAmount = 0;
		long cumVolume = 0;
		for (int k = 0; !minutes.isEmpty() && k < minutes.get(0); k++) {
			cumVolume += in.minuteVolume[k];
			cumAmount += in.minuteVolume[k] * in.minutePrice[k];
		}
		do {
			int n = Math.min(per, minutes.size() - p);
			Buf b = new Buf().raw(Arrays.copyOf(body, 9)).i16(startTime).i16(n).u8(fields.length);
			for (int id : fields) b.u8(id);
			int lastTime = 0;
			long lastOi = 0;
			for (int k = p; k < p + n; k++) {
				int i = minutes.get(k);
				cumVolume += in.minuteVolume[i];
				cumAmount += in.minuteVolume[i] * in.minutePrice[i];
				int time = Instrument.minuteTime(i);
				long oi = in.isOption() ? in.prevOpenInterest + (in.openInterest - in.prevOpenInterest) * i / (Market.MINUTES - 1) : 0;
				for (int id : fields) {
					switch (id) {
						case 20: b.i16(k == p ? time : time - lastTime); break;
						case 1: b.i32(in.scaled(in.minutePrice[i])); break;
						case 2: b.i32((int) Math.round(cumAmount / Math.max(cumVolume, 1) * 10000)); break;
						case 3: b.i64(in.minuteVolume[i]); break;
						case 4: b.i64(Math.round(in.minuteVolume[i] * in.minutePrice[i] * (in.isOption() ? in.multiplier : 1) * 100)); break;
						case 5: b.i32(10000); break;
						case 9: b.i32((int) (in.minuteVolume[i] / Math.max(in.lot, 1))); break;
						case 22: b.i64(k == p ? oi : oi - lastOi); break;
						default:
							if (trendSize(id) == 8) b.i64(0);
							else if (trendSize(id) == 2) b.i16(0);
							else b.i32(0);
					}
				}
				lastTime = time;
				lastOi = oi;
			}
			packages.add(b.bytes());
			p += n;
		} while (p < minutes.size());
		replyPackages(c, head, packages);
	}

	/** 145/36: i16 count, count x (u8 market, char[8] code), u8 n, ids -> i16 count, u8 n, ids, records. */
	private void hq36(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		int count = ByteUtil.getShort(body, 0);
		int[] ids = known(ids(body, 2 + 9 * count));
		if (ids.length == 0) ids = new int[] {9, 10, 30};
		Buf b = new Buf().i16(count).u8(ids.length);
		for (int id : ids) b.u8(id);
		for (int i = 0; i < count; i++) {
			int market = body[2 + 9 * i] & 0xff;
			String code = code(body, 3 + 9 * i);
			Instrument in = mMarket.find(market, code);
			if (in == null) {
				in = new Instrument();
				in.market = market;
				in.code = code;
				in.name = code;
				in.minutePrice = new double[Market.MINUTES];
				in.minuteVolume = new long[Market.MINUTES];
			}
			record(b, in, ids);
		}
		reply(c, head, b.bytes(), b.size());
	}

	/**
	 * 145/53: LineStep text "actionType|username|QL time|codeList|version|product|platform|qsdm_4X" ->
	 * "actionType|username|QL time|codeList|1". actionType 2 stores the list for the user.
	 */
	private void hq53(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
		String[] f = new String(body, 0, size, StandardCharsets.UTF_8).split("\\|", -1);
		String action = f.length > 0 ? f[0] : "";
		String user = f.length > 1 ? f[1] : "";
		String time = f.length > 2 ? f[2] : "0";
		String list = f.length > 3 ? f[3] : "";
		if (action.equals("2")) {
			sWatchLists.put(user, list);
			c.state = user;
		}
		byte[] b = (action + "|" + user + "|" + time + "|" + list + "|1").getBytes(StandardCharsets.UTF_8);
		reply(c, head, b, b.length);
	}

	// ---------------------------------------------------------------- lists

	/**
	 * Sends a list reply: every package is headBytes, i16 count, the reserved bytes, u8 n, ids and
	 * whole records, cut to fit 9000 bytes.
	 */
	private void sendList(Conn c, MC_FrameHead head, byte[] headBytes, int reserved, int[] ids, List<Instrument> rows)
			throws Exception {
		int recLen = 0;
		for (int id : ids) recLen += size(id);
		int fixed = headBytes.length + 2 + reserved + 1 + ids.length;
		int per = Math.max(1, (MAX_HQ_BODY - fixed) / Math.max(recLen, 1));
		List<byte[]> packages = new ArrayList<>();
		int i = 0;
		do {
			int n = Math.min(per, rows.size() - i);
			Buf b = new Buf().raw(headBytes).i16(n).zeros(reserved).u8(ids.length);
			for (int id : ids) b.u8(id);
			for (int k = i; k < i + n; k++) record(b, rows.get(k), ids);
			packages.add(b.bytes());
			i += n;
		} while (i < rows.size());
		replyPackages(c, head, packages);
	}

	private static List<Instrument> page(List<Instrument> rows, int start, int num) {
		int from = Math.max(0, Math.min(start, rows.size()));
		int to = num < 0 ? rows.size() : Math.min(rows.size(), from + num);
		return new ArrayList<>(rows.subList(from, to));
	}

	private void sort(List<Instrument> rows, int sort) {
		int code = sort & 0x7f;
		if (code == 0) return;
		int field = 0;
		for (int[] s : SORT)
			if (s[0] == code) field = s[1];
		if (field == 0) return;
		final int f = field;
		Comparator<Instrument> cmp = Comparator.comparingDouble(in -> value(in, f));
		rows.sort((sort & 0x80) != 0 ? cmp : cmp.reversed());
	}

	private static int moneynessBand(Instrument o) {
		double m = (o.call ? o.underlying.now - o.strike : o.strike - o.underlying.now) / o.strike;
		if (m > 0.10) return 0;
		if (m > 0.05) return 1;
		if (m >= 0) return 2;
		if (m > -0.05) return 3;
		if (m > -0.10) return 4;
		return 5;
	}

	private static int weekKey(int date) {
		java.time.LocalDate d = java.time.LocalDate.of(date / 10000, date / 100 % 100, date % 100);
		return Market.toInt(d.with(java.time.DayOfWeek.MONDAY));
	}

	// ---------------------------------------------------------------- fields

	private static int size(int id) {
		for (int i = 0; i < IDS.length; i++)
			if (IDS[i] == id) return SIZES[i];
		return 0;
	}

	private static int trendSize(int id) {
		for (int[] t : TREND)
			if (t[0] == id) return t[1];
		return 0;
	}

	/** The ids of a request: u8 n at off, then n ids. */
	private static int[] ids(byte[] body, int off) {
		int n = body[off] & 0xff;
		int[] ids = new int[n];
		for (int i = 0; i < n; i++) ids[i] = body[off + 1 + i] & 0xff;
		return ids;
	}

	/** Drops ids the client cannot decode (they would misalign every later field). */
	private static int[] known(int[] ids) {
		return Arrays.stream(ids).filter(id -> size(id) > 0).distinct().toArray();
	}

	/** Base ids first, then the requested ones. */
	private static int[] listIds(int[] ids) {
		List<Integer> l = new ArrayList<>();
		for (int id : BASE_IDS) l.add(id);
		for (int id : known(ids))
			if (!l.contains(id)) l.add(id);
		return l.stream().mapToInt(Integer::intValue).toArray();
	}

	private static String code(byte[] body, int off) {
		return new String(body, off, ByteUtil.getByteStringLen(body, off, 8), StandardCharsets.US_ASCII);
	}

	/** A numeric value of a field, for sorting. */
	private double value(Instrument in, int id) {
		Buf b = new Buf();
		field(b, in, id);
		byte[] v = b.bytes();
		switch (v.length) {
			case 1: return v[0];
			case 4: return ByteUtil.getInt(v, 0);
			case 8: return id == 10 ? Double.parseDouble("0" + in.code.replaceAll("\\D", "")) : ByteUtil.getLong(v, 0);
			default: return v.length > 8 ? ByteUtil.getLong(v, 0) : 0;
		}
	}

	private void record(Buf b, Instrument in, int[] ids) {
		for (int id : ids) field(b, in, id);
	}

	/** Appends one quote field of the instrument (layout of UnPackHq.analy_stock_field). */
	private void field(Buf b, Instrument in, int id) {
		boolean opt = in.isOption();
		double[] g = opt ? mMarket.greeks(in) : new double[6];
		double s = opt ? in.underlying.now : 0;
		double intrinsic = opt ? Math.max(in.call ? s - in.strike : in.strike - s, 0) : 0;
		int tick = 1;
		int now = in.scaled(in.now), prev = in.scaled(in.prevClose);
		long sellVol = in.volume * 45 / 100, buyVol = in.volume - sellVol, bids = 0, asks = 0;
		boolean up = in.minutePrice[Market.MINUTES - 1] >= in.minutePrice[Market.MINUTES - 2];
		double shares = opt ? 0 : 1e9 + Math.abs(in.code.hashCode() % 1000) * 1e7;
		switch (id) {
			case 1: b.i32(prev); break;
			case 2: b.i32(in.scaled(in.open)); break;
			case 3: b.i32(in.scaled(in.high)); break;
			case 4: b.i32(in.scaled(in.low)); break;
			case 5: b.i32(now); break;
			case 6: b.i64(in.volume); break;
			case 7: b.i64(Math.round(in.amount * 100)); break; // in fen: the app divides amounts by 100
			case 8: b.i64(in.lastQty > 0 ? in.lastQty : in.minuteVolume[Market.MINUTES - 1]); break;
			case 9: b.u8(in.market); break;
			case 10: b.text(in.code, 8); break;
			case 11: b.u8(opt && !in.call ? 0x80 : 0); break;
			case 12: b.text(in.name, 16); break;
			case 14: b.i32(8000 + Math.abs(in.code.hashCode() % 4000)); break;
			case 15: b.i32((int) (shares > 0 ? in.volume * 10000.0 / shares * 100 : 0)); break;
			case 17: b.i32(now - prev); break;
			case 18: b.i32(in.scaled(in.volume == 0 ? in.now : in.amount / in.volume / (opt ? in.multiplier : 1))); break;
			case 19: b.u8(in.decimals).i16(in.lot); break;
			case 22: b.text("0" + (opt && atTheMoney(in) ? "1" : "0"), 8); break;
			case 23: b.i32(prev == 0 ? 0 : (int) Math.round((now - prev) * 10000.0 / prev)); break;
			case 24: b.i32(prev == 0 ? 0 : (int) Math.round((in.scaled(in.high) - in.scaled(in.low)) * 10000.0 / prev)); break;
			case 25: b.i32(0); break;
			case 27: b.u8(up ? 0 : 1); break;
			case 29: b.i32(Market.toInt(mMarket.today)).i32(150000); break;
			case 30: b.text(in.name, 32); break;
			case 31: b.u8(opt ? in.decimals : 0); break; // exercise-ratio decimals: a stock has none
			case 32: b.text(in.name, 40); break;
			case 40:
				for (int i = 0; i < 5; i++) {
					bids += depth(in, true, i);
					asks += depth(in, false, i);
				}
				b.i32((int) Math.round((bids - asks) * 10000.0 / (bids + asks)));
				break;
			case 60: b.i64(buyVol); break;
			case 61: b.i64(sellVol); break;
			case 62: b.i64(sellVol); break;
			case 70: b.i32(in.scaled(in.upPrice())); break;
			case 71: b.i32(in.scaled(in.downPrice())); break;
			case 72: b.i32(now); break;
			case 73: b.i32(now + tick); break;
			case 74:
				for (int i = 0; i < 5; i++) b.i32(Math.max(now - i * tick, 1)).i64(depth(in, true, i));
				for (int i = 0; i < 5; i++) b.i32(now + (i + 1) * tick).i64(depth(in, false, i));
				break;
			case 75: b.i64(buyVol); break;
			case 80: b.i64((long) (shares * 0.8)); break;
			case 83: b.i64((long) shares); break;
			case 84: b.i64(Math.round(shares * 0.8 * in.now * 100)); break; // market values in fen, as amounts
			case 85: b.i64(Math.round(shares * in.now * 100)); break;
			case 160: b.i64(in.openInterest).i32(now).i64(in.prevOpenInterest).u8(opt ? nature(in.lastQty, in.lastOiChange, up) : 0); break;
			case 163: b.i32(prev); break;
			case 171: b.i32(opt ? in.scaled(g[0]) : 0); break;
			case 172: b.i32((int) Math.round(g[1] * 10000)); break;
			case 173: b.i32((int) Math.round(g[2] * 10000)); break;
			case 174: b.i32((int) Math.round(g[3] * 10000)); break;
			case 175: b.i32((int) Math.round(g[4] * 10000)); break;
			case 176: b.i32((int) Math.round(g[5] * 10000)); break;
			case 177: b.i32(opt ? (int) Math.round(((in.call ? in.strike + in.now - s : s + in.now - in.strike) / s) * 10000) : 0); break;
			case 178: b.i32(opt ? in.scaled(intrinsic) : 0); break;
			case 179: b.i32(opt ? in.scaled(Math.max(in.now - intrinsic, 0)) : 0); break;
			case 180: b.i32(opt ? (int) Math.round(s / in.now * 10000) : 0); break;
			case 181: b.i32(opt ? (int) Math.round(s / in.now * Math.abs(g[1]) * 10000) : 0); break;
			case 182: b.i32(opt ? (int) Math.round((in.call ? s - in.strike : in.strike - s) / in.strike * 10000) : 0); break;
			case 183: b.i32(opt ? 2500 : 0); break;
			case 188: b.i32(opt ? in.scaled(in.strike) : 0); break;
			case 189: b.i32(opt ? in.expiry : 0); break;
			// Phase letter, two flags, then '1' while it accepts orders: trading until the contract's expiry.
			case 190: b.text(!opt || in.expiry >= Market.toInt(mMarket.today) ? "T001" : "E000", 16); break;
			default: break;
		}
	}

	/** Volume of book level i (0 the best) on the bid or the ask side. */
	private static long depth(Instrument in, boolean bid, int i) {
		return (long) in.lot * ((bid ? 10 + 7 * i : 12 + 5 * i) + in.code.length());
	}

	/** Open-interest nature (1 多换 .. 11 双平) of a trade of qty changing open interest by oi, on the buy or the sell side. */
	private static int nature(long qty, long oi, boolean buy) {
		if (oi == 0) return buy ? 1 : 6;
		if (oi == qty) return 10;
		if (oi == -qty) return 11;
		if (oi > 0) return buy ? 2 : 7;
		return buy ? 8 : 3;
	}

	/** The strike of its expiry nearest the underlying price. */
	private boolean atTheMoney(Instrument o) {
		double best = Double.MAX_VALUE;
		for (Instrument x : mMarket.options(o.underlying.code))
			if (x.expiry == o.expiry) best = Math.min(best, Math.abs(x.strike - o.underlying.now));
		return Math.abs(o.strike - o.underlying.now) == best;
	}

	/** Little-endian body writer. */
	static class Buf {
		private final ByteArrayOutputStream mOut = new ByteArrayOutputStream();

		Buf u8(int v) {
			mOut.write(v);
			return this;
		}

		Buf i16(int v) {
			mOut.write(v);
			mOut.write(v >> 8);
			return this;
		}

		Buf i32(int v) {
			return i16(v).i16(v >> 16);
		}

		Buf i64(long v) {
			return i32((int) v).i32((int) (v >> 32));
		}

		Buf zeros(int n) {
			for (int i = 0; i < n; i++) mOut.write(0);
			return this;
		}

		Buf raw(byte[] b) {
			mOut.write(b, 0, b.length);
			return this;
		}

		/** UTF-8 text in a NUL-padded slot of width bytes, cut at a character boundary. */
		Buf text(String s, int width) {
			byte[] b = new byte[0];
			for (int n = s.length(); n >= 0; n--) {
				b = s.substring(0, n).getBytes(StandardCharsets.UTF_8);
				if (b.length <= width) break;
			}
			mOut.write(b, 0, b.length);
			return zeros(width - b.length);
		}

		int size() {
			return mOut.size();
		}

		byte[] bytes() {
			return mOut.toByteArray();
		}
	}
}
