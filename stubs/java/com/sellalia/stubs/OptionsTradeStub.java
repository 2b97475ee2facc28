// Stand-in for the broker's server: the options trade link (MainType 146 of TradeQqNet).
package com.sellalia.stubs;

import com.sellalia.net.MC_FrameHead;
import com.sellalia.net.MDBF;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves the options account ("option" accounts of accounts.txt): 146/0 connect, 1 login, 2/217 funds,
 * 21/22 automatic exercise permission, 25 password, 40/41/43/44 bank, 212 maximum quantity,
 * 213 order and exercise, 214 cancel, 215/216 lock/unlock of underlying securities for covered calls,
 * 218 positions, 221/222/224 today's orders/cancellable orders/trades, 225 history trades, 226
 * exercisable positions (the expiry reminders), 228/245 lockable securities, 231/232 automatic
 * exercise settings, 236 lock/unlock orders, 237 cancellable exercise orders, 238/240 today's and
 * past exercise results, 252 contract information, 253 SMS code.
 *
 * <p>Orders fill in full as soon as their limit meets the {@link Market} price (at that price);
 * market-price orders (no numeric price) fill at once; a FOK order (field 30 = 1) that does not
 * fill at once is cancelled. Opening a short needs margin (exchange
 * formula on the underlying's price) or, covered, locked underlying securities. Exercise orders stay
 * pending (cancellable through 214) and show in 237/238.
 */
public class OptionsTradeStub extends TradeStub {
    static final int EXERCISE = 39, LOCK = 43, UNLOCK = 44;

    public OptionsTradeStub(int port) {
        super(port, "option");
    }

    @Override
    String transferName(int direction) {
        return direction == 1 ? "银行转衍生品" : "衍生品转银行";
    }

    static Market.Instrument contract(String code) {
        Market.Instrument in = Market.get().find(code.trim());
        return in != null && in.isOption() ? in : null;
    }

    /** Margin for one short contract (exchange formula, on today's option and underlying price). */
    static double margin(Market.Instrument o) {
        double s = o.underlying.now, k = o.strike, p = o.now;
        double m;
        if (o.isCall()) {
            m = p + Math.max(0.12 * s - Math.max(k - s, 0), 0.07 * s);
        } else {
            m = Math.min(p + Math.max(0.12 * s - Math.max(s - k, 0), 0.07 * k), k);
        }
        return Math.round(m * o.multiplier * 100) / 100.0;
    }

    static OptPos position(Account a, String code, int side, int covered) {
        for (OptPos p : a.options) if (p.code.equals(code) && p.side == side && p.covered == covered) return p;
        return null;
    }

    /** Underlying shares locked but not yet used by covered shorts (open or pending). */
    static long freeLocked(Account a, Stock s) {
        long used = 0;
        for (OptPos p : a.options) {
            Market.Instrument in = contract(p.code);
            if (p.covered == 1 && in != null && in.underlying.code.equals(s.code)) used += p.qty * in.multiplier;
        }
        for (Order o : a.orders) {
            Market.Instrument in = o.status == ST_SENT && o.bd == 1 && o.mmlb == 2 && o.kpc == 1 ? contract(o.code) : null;
            if (in != null && in.underlying.code.equals(s.code)) used += o.qty * in.multiplier;
        }
        return s.locked - used;
    }

    static String business(Order o) {
        switch (o.mmlb) {
            case EXERCISE: return "行权";
            case LOCK: return "证券锁定";
            case UNLOCK: return "证券解锁";
        }
        if (o.kpc == 2) return o.bd == 1 ? "备兑平仓" : o.mmlb == 1 ? "买入平仓" : "卖出平仓";
        return o.bd == 1 ? "备兑开仓" : o.mmlb == 1 ? "买入开仓" : "卖出开仓";
    }

    static String strategyName(int clType) {
        return clType == 2 ? "行权盈利比例不低于(%)" : "每张行权盈利不低于(元)";
    }

    @Override
    boolean request(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        switch (head.ChildType) {
            case 2:
            case 217: funds(c, head, a); return true;
            case 21: permissions(c, head, a); return true;
            case 22: openPermission(c, head, req, a); return true;
            case 212: maxQuantity(c, head, req, a); return true;
            case 213:
                if (num(req, 21) == EXERCISE) exercise(c, head, req, a);
                else order(c, head, req, a);
                return true;
            case 214: cancel(c, head, req, a); return true;
            case 215: lockQuantity(c, head, req, a); return true;
            case 216: lock(c, head, req, a); return true;
            case 218: positions(c, head, req, a); return true;
            case 221:
            case 222:
            case 224:
            case 225:
            case 236:
            case 237: orders(c, head, req, a); return true;
            case 226: exercisable(c, head, a); return true;
            case 228:
            case 245: lockable(c, head, a); return true;
            case 231: autoRight(c, head, req, a); return true;
            case 232: autoRights(c, head, req, a); return true;
            case 238:
            case 240: exercises(c, head, req, a); return true;
            case 252: contractInfo(c, head, req); return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- funds, positions

    private void funds(Conn c, MC_FrameHead head, Account a) throws IOException {
        double mv = 0, pl = 0, margin = 0;
        for (OptPos p : a.options) {
            Market.Instrument in = contract(p.code);
            double now = in != null ? in.now : p.cost;
            int unit = in != null ? in.multiplier : 10000;
            double sign = p.side == 0 ? 1 : -1;
            mv += sign * now * p.qty * unit;
            pl += sign * (now - p.cost) * p.qty * unit;
            margin += p.margin;
        }
        double total = a.cash + a.frozen + margin + mv;
        String risk = String.format(Locale.US, "%.2f%%", total > 0 ? margin / total * 100 : 0);
        replyMdbf(c, head, one(1, a.zjzh, 20, money(a.cash), 21, money(pl), 22, money(a.frozen), 24, money(total),
                25, money(mv), 26, money(margin), 53, risk, 15, "人民币", 6, 1));
    }

    private void positions(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        boolean longOnly = num(req, 25) == 2;
        Rows r = new Rows();
        for (OptPos p : a.options) {
            Market.Instrument in = contract(p.code);
            if (in == null || p.qty <= 0 || (longOnly && p.side != 0)) continue;
            int unit = in.multiplier;
            double sign = p.side == 0 ? 1 : -1;
            double pl = sign * (in.now - p.cost) * p.qty * unit;
            double today = sign * (in.now - in.prevClose) * p.qty * unit;
            double intrinsic = in.isCall() ? Math.max(in.underlying.now - in.strike, 0) : Math.max(in.strike - in.underlying.now, 0);
            double xqyk = (intrinsic - p.cost) * p.qty * unit;
            r.row().i(7, p.market).s(5, a.gdzh(p.market)).s(20, in.code).s(22, in.name)
                    .s(27, p.side == 0 ? "权利仓" : p.covered == 1 ? "备兑仓" : "义务仓").s(31, p.qty - p.frozen)
                    .s(32, money(pl)).i(26, p.side).s(34, p.qty).s(23, in.isCall() ? "C" : "P")
                    .i(28, p.covered).s(29, p.covered == 1 ? "备兑" : "非备兑").s(54, p.covered == 1 ? p.qty : 0)
                    .s(35, money(in.now * p.qty * unit)).s(40, price4(p.cost)).s(33, money(p.margin))
                    .s(52, p.side == 0 ? money(xqyk) : "").s(37, money(pl)).s(38, money(today)).s(39, money(pl))
                    .s(24, in.isCall() ? "认购" : "认沽").s(50, price4(in.now)).s(53, in.expiry);
        }
        replyList(c, head, r);
    }

    /** 226: long positions that can be exercised, nearest expiry first (the home screen's reminders). */
    private void exercisable(Conn c, MC_FrameHead head, Account a) throws IOException {
        java.util.List<OptPos> list = new java.util.ArrayList<>();
        for (OptPos p : a.options) if (p.side == 0 && p.qty > 0 && contract(p.code) != null) list.add(p);
        list.sort((x, y) -> Integer.compare(contract(x.code).expiry, contract(y.code).expiry));
        Rows r = new Rows();
        for (OptPos p : list) {
            Market.Instrument in = contract(p.code);
            int unit = in.multiplier;
            double intrinsic = in.isCall() ? Math.max(in.underlying.now - in.strike, 0) : Math.max(in.strike - in.underlying.now, 0);
            r.row().s(22, in.name).s(20, in.code).s(53, in.expiry).s(31, p.qty - p.frozen)
                    .s(32, money((in.now - p.cost) * p.qty * unit)).s(52, money((intrinsic - p.cost) * p.qty * unit))
                    .s(23, in.isCall() ? "C" : "P").s(24, in.isCall() ? "认购" : "认沽").s(50, price4(in.strike))
                    .s(5, a.gdzh(p.market)).i(7, p.market);
        }
        replyList(c, head, r);
    }

    // ---------------------------------------------------------------- orders

    private void maxQuantity(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        Market.Instrument in = contract(str(req, 20));
        long max = 0;
        if (in != null) {
            int mmlb = num(req, 21), kpc = num(req, 22), bd = num(req, 23);
            double p = parse(str(req, 25));
            if (!(p > 0)) p = in.now;
            if (kpc == 2) {
                OptPos pos = position(a, in.code, mmlb == 1 ? 1 : 0, mmlb == 1 ? bd : 0);
                max = pos == null ? 0 : pos.qty - pos.frozen;
                if (mmlb == 1) max = Math.min(max, (long) (a.cash / (p * in.multiplier)));
            } else if (mmlb == 1) {
                max = (long) (a.cash / (p * in.multiplier));
            } else if (bd == 1) {
                Stock s = a.stock(in.underlying.tradeMarket(), in.underlying.code);
                max = s == null || !in.isCall() ? 0 : freeLocked(a, s) / in.multiplier;
            } else {
                max = (long) (a.cash / margin(in));
            }
        }
        replyMdbf(c, head, one(20, str(req, 20), 27, String.valueOf(Math.max(max, 0))));
    }

    private void order(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        Market.Instrument in = contract(str(req, 20));
        if (in == null) {
            replyError(c, head, "合约代码不存在");
            return;
        }
        int market = in.tradeMarket();
        String gdzh = orderHolder(req, a, market);
        if (gdzh == null) {
            replyError(c, head, "期权账号不存在或与交易市场不符");
            return;
        }
        int mmlb = num(req, 21), kpc = num(req, 22), bd = num(req, 23) == 1 ? 1 : 0;
        long qty = num(req, 28);
        if ((mmlb != 1 && mmlb != 2) || (kpc != 1 && kpc != 2)) {
            replyError(c, head, "买卖类别或开平仓标志无效");
            return;
        }
        if (qty <= 0) {
            replyError(c, head, "委托数量无效");
            return;
        }
        double price = parse(str(req, 25));
        boolean marketOrder = !(price > 0);
        if (marketOrder) {
            price = in.now;
        } else if (price > in.upPrice() + 1e-9 || price < in.downPrice() - 1e-9) {
            replyError(c, head, "委托价格超出涨跌停价格范围(" + in.priceText(in.downPrice()) + "-" + in.priceText(in.upPrice()) + ")");
            return;
        }
        int unit = in.multiplier;
        double frozenCash = 0;
        if (kpc == 1 && mmlb == 1) {
            bd = 0;
            double need = price * qty * unit;
            if (need > a.cash + 1e-6) {
                replyError(c, head, "可用资金不足，需要" + money(need) + "元，可用" + money(a.cash) + "元");
                return;
            }
            frozenCash = need;
        } else if (kpc == 1) {
            if (bd == 1) {
                Stock s = a.stock(in.underlying.tradeMarket(), in.underlying.code);
                if (!in.isCall()) {
                    replyError(c, head, "认沽期权不能备兑开仓");
                    return;
                }
                long free = s == null ? 0 : freeLocked(a, s);
                if (qty * unit > free) {
                    replyError(c, head, "备兑锁定的标的证券不足，可用" + free + "份，需要" + qty * unit + "份");
                    return;
                }
            } else {
                double need = margin(in) * qty;
                if (need > a.cash + 1e-6) {
                    replyError(c, head, "可用资金不足，开仓保证金" + money(need) + "元，可用" + money(a.cash) + "元");
                    return;
                }
                frozenCash = need;
            }
        } else {
            // close: buy closes a short, sell closes a long
            if (mmlb == 2) bd = 0;
            OptPos pos = position(a, in.code, mmlb == 1 ? 1 : 0, bd);
            long avail = pos == null ? 0 : pos.qty - pos.frozen;
            if (qty > avail) {
                replyError(c, head, "可平仓数量不足，可平" + avail + "张");
                return;
            }
            if (mmlb == 1) {
                double need = price * qty * unit;
                if (need > a.cash + 1e-6) {
                    replyError(c, head, "可用资金不足，需要" + money(need) + "元，可用" + money(a.cash) + "元");
                    return;
                }
                frozenCash = need;
            }
            pos.frozen += qty;
        }
        a.cash -= frozenCash;
        a.frozen += frozenCash;
        Order o = newOrder(gdzh, market, in.code, in.name, mmlb, qty);
        o.frozenCash = frozenCash;
        o.kpc = kpc;
        o.bd = bd;
        o.jglb = num(req, 26);
        o.price = price;
        o.marketOrder = marketOrder;
        o.unit = unit;
        a.orders.add(o);
        match(a);
        if (num(req, 30) == 1 && o.status == ST_SENT) withdraw(a, o); // FOK: filled at once or cancelled
        replyMdbf(c, head, one(29, o.wtbh, 19, o.status == ST_FILLED ? "委托已成交" : "委托已受理"));
    }

    private void exercise(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        Market.Instrument in = contract(str(req, 20));
        if (in == null) {
            replyError(c, head, "合约代码不存在");
            return;
        }
        long qty = num(req, 28);
        OptPos pos = position(a, in.code, 0, 0);
        long avail = pos == null ? 0 : pos.qty - pos.frozen;
        if (qty <= 0) {
            replyError(c, head, "行权数量无效");
            return;
        }
        if (qty > avail) {
            replyError(c, head, "可行权数量不足，可行权" + avail + "张");
            return;
        }
        pos.frozen += qty;
        Order o = newOrder(a.gdzh(in.tradeMarket()), in.tradeMarket(), in.code, in.name, EXERCISE, qty);
        o.price = in.strike;
        o.unit = in.multiplier;
        a.orders.add(o);
        replyMdbf(c, head, one(29, o.wtbh, 19, "行权委托已受理"));
    }

    private void cancel(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        String wtbh = str(req, 20).trim();
        Order o = null;
        for (Order x : a.orders) if (x.wtbh.equals(wtbh)) o = x;
        if (o == null) {
            replyError(c, head, wtbh.isEmpty() ? "委托编号不能为空" : "委托不存在：" + wtbh);
            return;
        }
        if (o.status != ST_SENT) {
            replyError(c, head, "该委托" + statusName(o.status) + "，不能撤单");
            return;
        }
        withdraw(a, o);
        replyMdbf(c, head, one(20, o.wtbh, 19, "撤单成功"));
    }

    /** Cancels what is left of a pending order, releasing its frozen cash and positions. */
    static void withdraw(Account a, Order o) {
        a.frozen -= o.frozenCash;
        a.cash += o.frozenCash;
        o.frozenCash = 0;
        OptPos pos = null;
        if (o.mmlb == EXERCISE) pos = position(a, o.code, 0, 0);
        else if (o.kpc == 2) pos = position(a, o.code, o.mmlb == 1 ? 1 : 0, o.bd);
        if (pos != null) pos.frozen -= o.qty - o.filled;
        o.cancelled = o.qty - o.filled;
        o.status = ST_CANCELLED;
    }

    @Override
    void match(Account a) {
        for (Order o : a.orders) {
            if (o.status != ST_SENT || (o.mmlb != 1 && o.mmlb != 2)) continue;
            Market.Instrument in = contract(o.code);
            if (in == null) continue;
            double p = in.now;
            boolean fill = o.marketOrder || (o.mmlb == 1 ? o.price >= p - 1e-9 : o.price <= p + 1e-9);
            if (!fill) continue;
            long q = o.qty;
            double value = p * q * o.unit;
            OptPos closed = o.kpc == 2 ? position(a, o.code, o.mmlb == 1 ? 1 : 0, o.bd) : null;
            if (o.kpc == 2 && closed == null) continue;
            a.frozen -= o.frozenCash;
            if (o.kpc == 1) {
                OptPos pos = position(a, o.code, o.mmlb == 1 ? 0 : 1, o.bd);
                if (pos == null) {
                    pos = new OptPos();
                    pos.market = o.market;
                    pos.code = o.code;
                    pos.side = o.mmlb == 1 ? 0 : 1;
                    pos.covered = o.bd;
                    a.options.add(pos);
                }
                pos.cost = (pos.cost * pos.qty + p * q) / (pos.qty + q);
                pos.qty += q;
                if (o.mmlb == 1) {
                    a.cash += o.frozenCash - value;
                } else {
                    pos.margin += o.frozenCash;   // margin stays held by the position
                    a.cash += value;
                }
            } else {
                OptPos pos = closed;
                if (o.mmlb == 1) {
                    double release = pos.qty > 0 ? pos.margin * q / pos.qty : 0;
                    pos.margin -= release;
                    a.cash += o.frozenCash - value + release;
                } else {
                    a.cash += value;
                }
                pos.qty -= q;
                pos.frozen -= q;
                if (pos.qty == 0) a.options.remove(pos);
            }
            o.frozenCash = 0;
            o.filled = q;
            o.fillPrice = p;
            o.fillDate = today();
            o.fillTime = now();
            o.cjbh = nextNo();
            o.status = ST_FILLED;
        }
    }

    /**
     * 221 today's orders, 222 cancellable orders, 224 today's trades, 225 trades of a date range
     * (35..36, default the last month), 236 today's lock/unlock orders, 237 cancellable exercise orders.
     */
    private void orders(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        int child = head.ChildType;
        String today = today();
        String from = str(req, 35), to = str(req, 36);
        if (from.isEmpty() && to.isEmpty()) {
            from = str(req, 31);
            to = str(req, 32);
        }
        if (child == 225 && from.isEmpty() && to.isEmpty()) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -1);
            from = new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(cal.getTime());
            to = today;
        }
        Rows r = new Rows();
        for (int k = a.orders.size() - 1; k >= 0; k--) {
            Order o = a.orders.get(k);
            boolean take;
            switch (child) {
                case 221: take = o.date.equals(today); break;
                case 222: take = o.status == ST_SENT && (o.mmlb == 1 || o.mmlb == 2); break;
                case 224: take = o.filled > 0 && o.fillDate.equals(today); break;
                case 225: take = o.filled > 0 && inRange(o.fillDate, from, to); break;
                case 236: take = o.date.equals(today) && (o.mmlb == LOCK || o.mmlb == UNLOCK); break;
                default: take = o.status == ST_SENT && o.mmlb == EXERCISE; break;
            }
            if (!take) continue;
            r.row().i(7, o.market).s(5, o.gdzh).s(20, o.wtbh).s(21, o.date).s(23, StockTradeStub.hms(o.time))
                    .s(26, o.name).s(27, o.code).s(30, business(o)).s(38, o.qty)
                    .s(39, o.mmlb == LOCK || o.mmlb == UNLOCK ? "" : o.marketOrder ? "市价" : price4(o.price))
                    .s(42, statusName(o.status)).s(43, o.filled).s(44, o.filled > 0 ? price4(o.fillPrice) : "")
                    .s(45, o.filled > 0 ? money(o.fillPrice * o.filled * o.unit) : "").s(46, o.cancelled)
                    .s(69, o.fillDate).s(71, StockTradeStub.hms(o.fillTime));
        }
        replyList(c, head, r);
    }

    /** 238 today's, 240 a date range's (35..36) exercise and assignment results. */
    private void exercises(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        String today = today();
        String from = head.ChildType == 238 ? today : str(req, 35);
        String to = head.ChildType == 238 ? today : str(req, 36);
        Rows r = new Rows();
        for (int k = a.orders.size() - 1; k >= 0; k--) {
            Order o = a.orders.get(k);
            if (o.mmlb != EXERCISE || o.status == ST_CANCELLED || !inRange(o.date, from, to)) continue;
            Market.Instrument in = contract(o.code);
            double amount = in == null ? 0 : o.price * (o.qty - o.cancelled) * o.unit;
            r.row().s(69, o.date).i(7, o.market).s(5, o.gdzh).s(26, o.name).s(27, o.code).s(30, "行权申报")
                    .s(43, o.qty - o.cancelled).s(44, price4(o.price)).s(45, money(amount)).s(20, o.wtbh);
        }
        for (int k = a.exercises.size() - 1; k >= 0; k--) {
            Exercise e = a.exercises.get(k);
            if (!inRange(e.date, from, to)) continue;
            r.row().s(69, e.date).i(7, e.market).s(5, a.gdzh(e.market)).s(26, e.name).s(27, e.code).s(30, e.kind)
                    .s(43, e.qty).s(44, price4(e.strike)).s(45, money(e.amount)).s(20, "");
        }
        replyList(c, head, r);
    }

    // ---------------------------------------------------------------- covered lock / unlock

    /** 245 (23 locked, 24 lockable) and 228 (23 lockable, 24 locked): the underlying securities held. */
    private void lockable(Conn c, MC_FrameHead head, Account a) throws IOException {
        boolean swap = head.ChildType == 228;
        Rows r = new Rows();
        for (Stock s : a.stocks) {
            long lockable = s.qty - s.frozen - s.locked;
            r.row().s(20, s.code).s(21, s.name).s(swap ? 24 : 23, s.locked).s(swap ? 23 : 24, lockable)
                    .i(7, s.market).s(5, a.gdzh(s.market));
        }
        replyList(c, head, r);
    }

    private void lockQuantity(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        Stock s = a.stock(num(req, 7), str(req, 20).trim());
        long n = 0;
        if (s != null) n = num(req, 21) == UNLOCK ? freeLocked(a, s) : s.qty - s.frozen - s.locked;
        replyMdbf(c, head, one(20, str(req, 20), 22, String.valueOf(Math.max(n, 0))));
    }

    private void lock(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        int market = num(req, 7);
        Stock s = a.stock(market, str(req, 20).trim());
        int mmlb = num(req, 21);
        long qty = (long) parse(str(req, 23));
        if (s == null) {
            replyError(c, head, "没有该证券的持仓");
            return;
        }
        if (mmlb != LOCK && mmlb != UNLOCK) {
            replyError(c, head, "买卖类别无效");
            return;
        }
        if (qty <= 0) {
            replyError(c, head, "委托数量无效");
            return;
        }
        long max = mmlb == LOCK ? s.qty - s.frozen - s.locked : freeLocked(a, s);
        if (qty > max) {
            replyError(c, head, (mmlb == LOCK ? "可锁定数量不足，可锁" : "可解锁数量不足，可解锁") + max + "份");
            return;
        }
        s.locked += mmlb == LOCK ? qty : -qty;
        Order o = newOrder(a.gdzh(market), market, s.code, s.name, mmlb, qty);
        o.filled = qty;
        o.fillDate = o.date;
        o.fillTime = o.time;
        o.status = ST_FILLED;
        a.orders.add(o);
        replyMdbf(c, head, one(24, o.wtbh, 19, mmlb == LOCK ? "锁定成功" : "解锁成功"));
    }

    // ---------------------------------------------------------------- automatic exercise

    private void permissions(Conn c, MC_FrameHead head, Account a) throws IOException {
        Rows r = new Rows();
        for (Holder h : a.holders) {
            Integer f = a.permission.get(h.market);
            r.row().i(7, h.market).s(5, h.gdzh).i(26, f == null ? 0 : f);
        }
        replyList(c, head, r);
    }

    private void openPermission(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        int market = num(req, 7);
        if (a.gdzh(market).isEmpty()) {
            replyError(c, head, "该市场没有期权账号");
            return;
        }
        a.permission.put(market, 1);
        replyMdbf(c, head, one(7, market, 26, 1, 19, "自动行权权限开通成功"));
    }

    private void autoRight(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        String code = str(req, 20).trim();
        if (num(req, 24) == 0) {
            // delete: the setting of that contract, set that way
            AutoRight found = null;
            for (AutoRight x : a.autoRights) {
                if (x.code.equals(code) && x.setWay == num(req, 30)) {
                    found = x;
                    break;
                }
            }
            if (found == null) {
                replyError(c, head, "没有找到该自动行权设置");
                return;
            }
            a.autoRights.remove(found);
            replyMdbf(c, head, one(19, "自动行权设置已删除"));
            return;
        }
        Market.Instrument in = contract(code);
        if (in == null) {
            replyError(c, head, "合约代码不存在");
            return;
        }
        if (a.permission.get(in.tradeMarket()) == null || a.permission.get(in.tradeMarket()) != 1) {
            replyError(c, head, "未开通自动行权权限");
            return;
        }
        OptPos pos = position(a, in.code, 0, 0);
        long qty = (long) parse(str(req, 25));
        if (qty <= 0) {
            replyError(c, head, "协议数量无效");
            return;
        }
        if (pos == null || qty > pos.qty) {
            replyError(c, head, "协议数量超过权利仓持仓数量" + (pos == null ? 0 : pos.qty) + "张");
            return;
        }
        if (Double.isNaN(parse(str(req, 23)))) {
            replyError(c, head, "策略值无效");
            return;
        }
        AutoRight ar = null;
        for (AutoRight x : a.autoRights) if (x.code.equals(in.code)) ar = x;
        if (ar == null) {
            ar = new AutoRight();
            a.autoRights.add(ar);
        }
        ar.code = in.code;
        ar.market = in.tradeMarket();
        ar.gdzh = a.gdzh(ar.market);
        ar.zqdm = in.underlying.code;
        ar.clType = num(req, 22);
        ar.value = str(req, 23).trim();
        ar.num = String.valueOf(qty);
        ar.hyType = in.isCall() ? "C" : "P";
        ar.setWay = num(req, 30);
        replyMdbf(c, head, one(19, "自动行权设置成功"));
    }

    private void autoRights(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        String gdzh = str(req, 5).trim(), code = str(req, 20).trim();
        int market = num(req, 7);
        Rows r = new Rows();
        for (AutoRight x : a.autoRights) {
            if ((!gdzh.isEmpty() && !gdzh.equals(x.gdzh)) || (!code.isEmpty() && !code.equals(x.code))
                    || (market != 0 && market != x.market)) continue;
            Market.Instrument in = contract(x.code);
            r.row().s(32, in != null ? in.name : x.code).s(25, x.num).s(33, strategyName(x.clType)).s(23, x.value)
                    .s(20, x.code).s(5, x.gdzh).i(7, x.market).s(21, x.zqdm).i(22, x.clType).i(30, x.setWay)
                    .s(37, "ETF").s(28, x.hyType).s(36, "C".equals(x.hyType) ? "认购" : "认沽");
        }
        replyList(c, head, r);
    }

    // ---------------------------------------------------------------- contract information

    private void contractInfo(Conn c, MC_FrameHead head, MDBF req) throws IOException {
        Market.Instrument in = contract(str(req, 20));
        if (in == null) {
            replyError(c, head, "合约代码不存在");
            return;
        }
        replyMdbf(c, head, one(7, in.tradeMarket(), 20, in.code, 22, in.name, 23, in.isCall() ? "C" : "P",
                32, price4(in.upPrice()), 33, price4(in.downPrice()), 34, price4(in.strike), 35, in.expiry,
                36, in.multiplier, 21, in.underlying.code, 24, in.underlying.name));
    }
}
