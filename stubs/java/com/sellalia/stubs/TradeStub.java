// Stand-in for the broker's server: accounts, login, funds, banks and order book shared by the stock and options trade stand-ins.
package com.sellalia.stubs;

import com.sellalia.net.CDataEncrypt;
import com.sellalia.net.MC_FrameHead;
import com.sellalia.net.MDBF;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Common part of {@link StockTradeStub} (146 on the stock link) and {@link OptionsTradeStub} (146 on
 * the options link). Requests are MDBF bodies (decrypted by {@link StubServer}); every reply is
 * computed from the request and the in-memory account state loaded from accounts.txt (stubs/data,
 * on the class path) and from the prices of {@link Market}.
 *
 * <p>Key exchange (146/0): the request is encrypted with {@link CDataEncrypt#DEFAULT_KEY}; its field 21
 * carries 1024 random bytes. The reply (plain, about 100 ms later) carries a random ASCII text in
 * field 21; from then on both sides use MD5(text) ({@link CDataEncrypt#GetKeyFromRandData}) for every
 * body, so replies go out encrypted with it.
 *
 * <p>Every request after login is authenticated by field 1 (fund account) and field 2 (the password);
 * a failure, a refused action or an empty list is answered with an error frame (ErrorFlag 1) whose text
 * the client shows ({@link #NO_RECORD} for an empty list).
 */
abstract class TradeStub extends StubServer {
    static final String NO_RECORD = "结果集没有记录";

    // order status codes (field 40 on the stock link) and names
    static final int ST_SENT = 2;
    static final int ST_CANCELLED = 6;
    static final int ST_FILLED = 8;
    static final int ST_REJECTED = 9;

    static String statusName(int st) {
        switch (st) {
            case ST_SENT: return "已报";
            case ST_CANCELLED: return "已撤";
            case ST_FILLED: return "已成";
            case ST_REJECTED: return "废单";
        }
        return "未报";
    }

    /** A shareholder account of one trade market (1 Shanghai, 2 Shenzhen). */
    static class Holder {
        int market;
        String gdzh;
    }

    /** A bank linked to the account, with the stand-in's idea of its balance. */
    static class Bank {
        String code, shortName, fullName, pwd;
        int bz;
        double balance;
    }

    /** One bank transfer record (146/44). */
    static class Transfer {
        String date, time, serial;
        Bank bank;
        int direction; // 1 bank -> account, 0 account -> bank
        double amount;
        int status;    // 2 转帐成功
    }

    /** A stock holding; on the options account the underlying securities (lockable for covered calls). */
    static class Stock {
        int market;
        String code, name;
        long qty;      // total
        long frozen;   // held by pending sell orders
        long locked;   // options account: locked for covered calls
        double cost;   // average cost price
    }

    /** An option position: side 0 long (权利仓), 1 short (义务仓); covered 1 = covered short. */
    static class OptPos {
        int market;
        String code;
        int side, covered;
        long qty, frozen;
        double cost;
        double margin;  // margin held for this position (short, not covered)
    }

    /** An order (also exercise and lock/unlock orders on the options account). */
    static class Order {
        String wtbh, date, time, gdzh, code, name;
        int market;
        int mmlb;            // 1 buy, 2 sell, 39 exercise, 43 lock, 44 unlock
        int kpc;             // options: 1 open, 2 close
        int bd;              // options: 1 covered
        int jglb;            // options price type
        String sjwtlb = "0"; // stock condition type ("0" limit)
        double price;        // limit price
        boolean marketOrder;
        long qty, filled, cancelled;
        double fillPrice;
        String fillDate = "", fillTime = "", cjbh = "";
        int status = ST_SENT;
        double frozenCash;   // cash frozen by this pending order
        int unit = 1;        // shares per unit of qty (options: contract multiplier)
    }

    /**
     * The shareholder account an order goes to: the one it names (field 5), or the account's own in that market
     * when it names none; null when the account holds none there or the order names another.
     */
    static String orderHolder(MDBF req, Account a, int market) {
        String own = a.gdzh(market), gdzh = str(req, 5);
        return own.isEmpty() || !(gdzh.isEmpty() || gdzh.equals(own)) ? null : own;
    }

    /** A new order of today, numbered now. */
    static Order newOrder(String gdzh, int market, String code, String name, int mmlb, long qty) {
        Order o = new Order();
        o.wtbh = nextNo();
        o.date = today();
        o.time = now();
        o.gdzh = gdzh;
        o.market = market;
        o.code = code;
        o.name = name;
        o.mmlb = mmlb;
        o.qty = qty;
        return o;
    }

    /** An option exercise / assignment record (146/238, 146/240). */
    static class Exercise {
        String date, code, name, kind;
        int market;
        long qty;
        double strike, amount;
    }

    /** An automatic exercise setting (146/231, 146/232). */
    static class AutoRight {
        String gdzh, code, zqdm, value, num, hyType;
        int market, clType, setWay;
    }

    static class Account {
        String zjzh, type, pwd, name, yyb;
        double cash;        // available
        double frozen;      // frozen by pending buy orders
        String lastDate = "", lastTime = "", lastIp = "";
        final List<Holder> holders = new ArrayList<>();
        final List<Bank> banks = new ArrayList<>();
        final List<Transfer> transfers = new ArrayList<>();
        final List<Stock> stocks = new ArrayList<>();
        final List<OptPos> options = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<Exercise> exercises = new ArrayList<>();
        final List<AutoRight> autoRights = new ArrayList<>();
        final Map<Integer, Integer> permission = new LinkedHashMap<>();

        String gdzh(int market) {
            for (Holder h : holders) if (h.market == market) return h.gdzh;
            return "";
        }

        Bank bank(String code) {
            for (Bank b : banks) if (b.code.equals(code)) return b;
            return null;
        }

        Stock stock(int market, String code) {
            for (Stock s : stocks) if (s.market == market && s.code.equals(code)) return s;
            return null;
        }
    }

    /** Per-connection login: the account and the password it logged in with. */
    static class Session {
        Account account;
        String loginPwd;
    }

    /** All accounts of accounts.txt, by fund account; shared by both stand-ins. */
    static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();
    private static int sSerial = 100000;

    static synchronized String nextNo() {
        return String.valueOf(++sSerial);
    }

    static {
        loadAccounts();
    }

    /** "stock" or "option": the accounts this stand-in serves. */
    private final String mType;

    protected TradeStub(int port, String type) {
        super(port);
        mType = type;
    }

    // ---------------------------------------------------------------- data file

    /** Reads /accounts.txt from the class path (stubs/data/accounts.txt; format in the file's comments). */
    private static void loadAccounts() {
        InputStream in = TradeStub.class.getResourceAsStream("/accounts.txt");
        if (in == null) throw new IllegalStateException("accounts.txt not on the class path");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] p = line.split("\\|", -1);
                if (p[0].equals("account")) {
                    Account a = new Account();
                    a.zjzh = p[1];
                    a.type = p[2];
                    a.pwd = p[3];
                    a.name = p[4];
                    a.yyb = p[5];
                    a.cash = Double.parseDouble(p[6]);
                    ACCOUNTS.put(a.zjzh, a);
                    continue;
                }
                Account a = ACCOUNTS.get(p[1]);
                if (a == null) continue;
                switch (p[0]) {
                    case "holder": {
                        Holder h = new Holder();
                        h.market = Integer.parseInt(p[2]);
                        h.gdzh = p[3];
                        a.holders.add(h);
                        break;
                    }
                    case "stock": {
                        Stock s = new Stock();
                        s.market = Integer.parseInt(p[2]);
                        s.code = p[3];
                        s.name = p[4];
                        s.qty = Long.parseLong(p[5]);
                        s.cost = Double.parseDouble(p[6]);
                        s.locked = p.length > 7 && !p[7].isEmpty() ? Long.parseLong(p[7]) : 0;
                        a.stocks.add(s);
                        break;
                    }
                    case "option": {
                        OptPos o = new OptPos();
                        o.market = Integer.parseInt(p[2]);
                        o.code = p[3];
                        o.side = Integer.parseInt(p[4]);
                        o.qty = Long.parseLong(p[5]);
                        o.cost = Double.parseDouble(p[6]);
                        o.covered = Integer.parseInt(p[7]);
                        a.options.add(o);
                        break;
                    }
                    case "bank": {
                        Bank b = new Bank();
                        b.code = p[2];
                        b.shortName = p[3];
                        b.fullName = p[4];
                        b.bz = Integer.parseInt(p[5]);
                        b.balance = Double.parseDouble(p[6]);
                        b.pwd = p[7];
                        a.banks.add(b);
                        break;
                    }
                    case "transfer": {
                        Transfer t = new Transfer();
                        t.date = date(p[2]);
                        t.time = p[3];
                        t.bank = a.bank(p[4]);
                        t.direction = Integer.parseInt(p[5]);
                        t.amount = Double.parseDouble(p[6]);
                        t.status = 2;
                        t.serial = nextNo();
                        if (t.bank != null) a.transfers.add(t);
                        break;
                    }
                    case "order": {
                        Order o = new Order();
                        o.date = date(p[2]);
                        o.time = p[3];
                        o.market = Integer.parseInt(p[4]);
                        o.code = p[5];
                        o.mmlb = Integer.parseInt(p[6]);
                        o.kpc = Integer.parseInt(p[7]);
                        o.price = Double.parseDouble(p[8]);
                        o.qty = Long.parseLong(p[9]);
                        o.filled = Long.parseLong(p[10]);
                        o.gdzh = a.gdzh(o.market);
                        o.wtbh = nextNo();
                        Market.Instrument ins = Market.get().find(o.code);
                        o.name = ins != null ? ins.name : o.code;
                        o.unit = ins != null && ins.isOption() ? ins.multiplier : 1;
                        if (o.filled > 0) {
                            o.fillPrice = o.price;
                            o.fillDate = o.date;
                            o.fillTime = o.time;
                            o.cjbh = nextNo();
                        }
                        o.cancelled = o.qty - o.filled;
                        o.status = o.filled > 0 ? ST_FILLED : ST_CANCELLED;
                        a.orders.add(o);
                        break;
                    }
                    case "exercise": {
                        Exercise e = new Exercise();
                        e.date = date(p[2]);
                        e.market = Integer.parseInt(p[3]);
                        e.code = p[4];
                        e.name = p[5];
                        e.kind = p[6];
                        e.qty = Long.parseLong(p[7]);
                        e.strike = Double.parseDouble(p[8]);
                        e.amount = Double.parseDouble(p[9]);
                        a.exercises.add(e);
                        break;
                    }
                    case "permission":
                        a.permission.put(Integer.parseInt(p[2]), Integer.parseInt(p[3]));
                        break;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("accounts.txt: " + e, e);
        }
    }

    /** "yyyyMMdd" as is, or "-n" = n days before today. */
    static String date(String s) {
        if (!s.startsWith("-")) return s;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, Integer.parseInt(s));
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
    }

    static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    static String now() {
        return new SimpleDateFormat("HHmmss", Locale.US).format(new Date());
    }

    /** Request dates come as yyyyMMdd or yyyy/MM/dd (or yyyy-MM-dd). */
    static String normDate(String s) {
        return s == null ? "" : s.replace("/", "").replace("-", "").trim();
    }

    /** True when date lies from the first bound to the second; empty bounds are open. */
    static boolean inRange(String date, String a, String b) {
        a = normDate(a);
        b = normDate(b);
        return (a.isEmpty() || date.compareTo(a) >= 0) && (b.isEmpty() || date.compareTo(b) <= 0);
    }

    static String money(double v) {
        String s = String.format(Locale.US, "%.2f", v);
        return s.equals("-0.00") ? "0.00" : s; // no gain or loss is no negative amount
    }

    static String price3(double v) {
        return String.format(Locale.US, "%.3f", v);
    }

    static String price4(double v) {
        return String.format(Locale.US, "%.4f", v);
    }

    /** Parses a decimal text; NaN when empty or not a number. */
    static double parse(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    // ---------------------------------------------------------------- request / reply helpers

    static String str(MDBF req, int no) {
        return req.GetFieldValueString(no);
    }

    /** An int field sent as FT_INT or as digits; 0 when absent or not a number. */
    static int num(MDBF req, int no) {
        String s = req.GetFieldValueString(no).trim();
        try {
            return s.isEmpty() ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Builds a reply record set: rows of (field number, value) pairs; Integer values become FT_INT
     * (4 bytes), anything else FT_CHAR padded to the longest value of its column. Each record is
     * made as a one-record MDBF and appended with {@link MDBF#AddPackage}.
     */
    static class Rows {
        private final List<Map<Integer, Object>> mRows = new ArrayList<>();
        private final Map<Integer, Boolean> mCols = new LinkedHashMap<>();
        private Map<Integer, Object> mCur;

        Rows row() {
            mCur = new LinkedHashMap<>();
            mRows.add(mCur);
            return this;
        }

        Rows s(int no, Object v) {
            mCols.put(no, Boolean.FALSE);
            mCur.put(no, v == null ? "" : String.valueOf(v));
            return this;
        }

        Rows i(int no, int v) {
            mCols.put(no, Boolean.TRUE);
            mCur.put(no, v);
            return this;
        }

        boolean isEmpty() {
            return mRows.isEmpty();
        }

        MDBF build() {
            Map<Integer, Integer> width = new LinkedHashMap<>();
            for (Map.Entry<Integer, Boolean> col : mCols.entrySet()) {
                int w = 1;
                if (!col.getValue()) {
                    for (Map<Integer, Object> r : mRows) {
                        Object v = r.get(col.getKey());
                        if (v != null) w = Math.max(w, v.toString().getBytes(StandardCharsets.UTF_8).length);
                    }
                }
                width.put(col.getKey(), w);
            }
            MDBF all = new MDBF();
            byte[] buf = new byte[0x10000];
            for (Map<Integer, Object> r : mRows) {
                MDBF one = new MDBF();
                for (Map.Entry<Integer, Boolean> col : mCols.entrySet()) {
                    int no = col.getKey();
                    Object v = r.get(no);
                    if (col.getValue()) {
                        one.AddFieldINT(no, v instanceof Integer ? (Integer) v : 0);
                    } else {
                        byte[] b = new byte[width.get(no)];
                        if (v != null) {
                            byte[] t = v.toString().getBytes(StandardCharsets.UTF_8);
                            System.arraycopy(t, 0, b, 0, t.length);
                        }
                        one.AddFieldString(no, b);
                    }
                }
                int n = one.MakePackage(buf, 0, buf.length);
                all.AddPackage(buf, 0, n);
            }
            return all;
        }
    }

    /** One-record reply. */
    static MDBF one(Object... pairs) {
        Rows r = new Rows().row();
        for (int k = 0; k < pairs.length; k += 2) {
            if (pairs[k + 1] instanceof Integer) r.i((Integer) pairs[k], (Integer) pairs[k + 1]);
            else r.s((Integer) pairs[k], pairs[k + 1]);
        }
        return r.build();
    }

    /** Replies a list, or the "no records" error when it is empty. */
    void replyList(Conn c, MC_FrameHead head, Rows rows) throws IOException {
        if (rows.isEmpty()) replyError(c, head, NO_RECORD);
        else replyMdbf(c, head, rows.build());
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    protected byte[] keyFor(Conn c, MC_FrameHead head) {
        // 146/0 always comes under the default key (the client resets its key before sending it).
        if (head.MainType == 146 && head.ChildType == 0) return CDataEncrypt.DEFAULT_KEY;
        return c.key;
    }

    @Override
    protected void handle(Conn c, MC_FrameHead head, byte[] body, int size) throws Exception {
        if (head.MainType != 146) return;
        MDBF req = new MDBF();
        req.SetPackage(body, 0, size);
        req.GotoFirst();
        int child = head.ChildType;
        if (child == 0) {
            connect(c, head, req);
            return;
        }
        if (child == 1) {
            login(c, head, req);
            return;
        }
        if (child == 253) {
            // SMS code: the client compares it locally with what the user types.
            String code = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
            System.out.println("[" + getClass().getSimpleName() + "] SMS code for " + str(req, 20) + ": " + code);
            replyMdbf(c, head, one(20, str(req, 20), 21, code));
            return;
        }
        Account a = ACCOUNTS.get(str(req, 1));
        if (a == null || !a.type.equals(mType)) {
            replyError(c, head, "资金账号不存在");
            return;
        }
        Session s = c.state instanceof Session ? (Session) c.state : null;
        String pwd = str(req, 2);
        // 252 carries no password; otherwise the current password, or the one this connection
        // logged in with (a change takes effect at the next login).
        boolean ok = child == 252 || pwd.equals(a.pwd) || (s != null && s.account == a && pwd.equals(s.loginPwd));
        if (!ok) {
            replyError(c, head, "交易密码错误");
            return;
        }
        synchronized (a) {
            match(a);
            switch (child) {
                case 25:
                    changePassword(c, head, req, a);
                    return;
                case 40:
                    bankList(c, head, a);
                    return;
                case 41:
                    bankTransfer(c, head, req, a);
                    return;
                case 43:
                    bankBalance(c, head, req, a);
                    return;
                case 44:
                    transferRecords(c, head, a);
                    return;
                default:
                    if (!request(c, head, req, a)) replyError(c, head, "不支持的业务请求(" + child + ")");
            }
        }
    }

    /** Handles a request specific to the link; false when the child type is not served. */
    abstract boolean request(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException;

    /** Fills the account's pending orders whose price meets the current quote. */
    abstract void match(Account a);

    /** Name of the transfer direction shown in 146/44. */
    abstract String transferName(int direction);

    // ---------------------------------------------------------------- 146/0, 146/1

    private void connect(Conn c, MC_FrameHead head, MDBF req) throws Exception {
        byte[] rand = new byte[32];
        CDataEncrypt.CreateRandData(rand, rand.length);
        String text = new String(rand, StandardCharsets.US_ASCII);
        byte[] ks = new byte[17];
        CDataEncrypt.GetKeyFromRandData(rand, rand.length, ks, 16);
        // The client derives its interim key only after queuing the request; give it time.
        Thread.sleep(100);
        c.replyKey = null;
        c.state = null;
        replyMdbf(c, head, one(20, str(req, 20), 21, text));
        c.key = ks;
        c.replyKey = ks;
    }

    private void login(Conn c, MC_FrameHead head, MDBF req) throws IOException {
        Account a = ACCOUNTS.get(str(req, 22).trim());
        if (a == null || !a.type.equals(mType)) {
            replyError(c, head, "stock".equals(mType) ? "股票资金账号不存在" : "期权资金账号不存在");
            return;
        }
        String pwd = str(req, 2);
        synchronized (a) {
            if (!pwd.equals(a.pwd)) {
                replyError(c, head, "交易密码错误");
                return;
            }
            Session s = new Session();
            s.account = a;
            s.loginPwd = pwd;
            c.state = s;
            MDBF acct = one(1, a.zjzh, 23, a.name, 4, a.yyb, 34, 0, 35, 0, 50, "", 21, today(),
                    56, a.lastDate, 59, a.lastTime, 57, a.lastIp, 58, "");
            a.lastDate = today();
            a.lastTime = now();
            a.lastIp = str(req, 43);
            Rows holders = new Rows();
            for (Holder h : a.holders) holders.row().s(5, h.gdzh).i(7, h.market).i(6, 1);
            if (holders.isEmpty()) replyMdbf(c, head, acct);
            else replyMdbf(c, head, acct, holders.build());
        }
    }

    // ---------------------------------------------------------------- 146/25 and banks

    private void changePassword(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        String old = str(req, 20);
        String pwd = str(req, 21);
        if (!old.equals(a.pwd)) {
            replyError(c, head, "原密码错误");
        } else if (pwd.trim().isEmpty()) {
            replyError(c, head, "新密码不能为空");
        } else {
            a.pwd = pwd;
            replyMdbf(c, head, one(1, a.zjzh, 19, "密码修改成功"));
        }
    }

    private void bankList(Conn c, MC_FrameHead head, Account a) throws IOException {
        Rows r = new Rows();
        for (Bank b : a.banks) {
            r.row().s(20, b.code).s(21, b.shortName).s(22, b.fullName).i(6, b.bz).s(15, b.bz == 1 ? "人民币" : "外币");
        }
        replyList(c, head, r);
    }

    private void bankTransfer(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        Bank b = a.bank(str(req, 20));
        double amount = parse(str(req, 33));
        int direction = num(req, 34);
        if (b == null) {
            replyError(c, head, "银行代码不存在");
            return;
        }
        if (!(amount > 0)) {
            replyError(c, head, "转账金额无效");
            return;
        }
        amount = Math.round(amount * 100) / 100.0;
        if (direction == 1) {
            if (!str(req, 14).equals(b.pwd)) {
                replyError(c, head, "银行密码错误");
                return;
            }
            if (b.balance < amount) {
                replyError(c, head, "银行可用余额不足");
                return;
            }
            b.balance -= amount;
            a.cash += amount;
        } else {
            if (!str(req, 13).equals(a.pwd)) {
                replyError(c, head, "资金密码错误");
                return;
            }
            if (a.cash < amount) {
                replyError(c, head, "可取资金不足");
                return;
            }
            a.cash -= amount;
            b.balance += amount;
        }
        Transfer t = new Transfer();
        t.date = today();
        t.time = now();
        t.bank = b;
        t.direction = direction;
        t.amount = amount;
        t.status = 2;
        t.serial = nextNo();
        a.transfers.add(t);
        replyMdbf(c, head, one(35, t.serial, 19, "转账成功"));
    }

    private void bankBalance(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        Bank b = a.bank(str(req, 20));
        if (b == null) {
            replyError(c, head, "银行代码不存在");
        } else if (!str(req, 14).equals(b.pwd)) {
            replyError(c, head, "银行密码错误");
        } else {
            replyMdbf(c, head, one(35, nextNo(), 40, money(b.balance), 20, b.code, 6, b.bz));
        }
    }

    private void transferRecords(Conn c, MC_FrameHead head, Account a) throws IOException {
        Rows r = new Rows();
        for (int k = a.transfers.size() - 1; k >= 0; k--) {
            Transfer t = a.transfers.get(k);
            String time = t.date.substring(0, 4) + "-" + t.date.substring(4, 6) + "-" + t.date.substring(6, 8) + " "
                    + t.time.substring(0, 2) + ":" + t.time.substring(2, 4) + ":" + t.time.substring(4, 6);
            r.row().s(21, t.bank.shortName).s(37, transferName(t.direction)).s(74, money(t.amount)).i(38, t.status)
                    .s(57, time).s(35, t.serial).s(20, t.bank.code);
        }
        replyList(c, head, r);
    }
}
