// Stand-in for the broker's server: the stock trade link (MainType 146 of TradeGpNet).
package com.sellalia.stubs;

import com.sellalia.net.MC_FrameHead;
import com.sellalia.net.MDBF;

import java.io.IOException;

/**
 * Serves the stock account ("stock" accounts of accounts.txt): 146/0 connect, 1 login, 2 funds,
 * 3/4 today's/history trades, 5/6 today's/history orders, 7 cancellable orders, 10 positions,
 * 25 password, 26 maximum quantity, 27 order, 28 cancel, 40/41/43/44 bank, 217 funds, 253 SMS code.
 * An order fills in full as soon as its limit meets the {@link Market} price (at that price), and
 * otherwise waits until cancelled.
 */
public class StockTradeStub extends TradeStub {

    public StockTradeStub(int port) {
        super(port, "stock");
    }

    @Override
    String transferName(int direction) {
        return direction == 1 ? "银行转证券" : "证券转银行";
    }

    static Market.Instrument instrument(int market, String code) {
        Market.Instrument in = Market.get().find(market, code);
        if (in == null) {
            in = Market.get().find(code);
            if (in != null && in.isOption()) in = null;
        }
        return in;
    }

    @Override
    boolean request(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        switch (head.ChildType) {
            case 2:
            case 217:
                funds(c, head, a);
                return true;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                orders(c, head, req, a);
                return true;
            case 10:
                positions(c, head, req, a);
                return true;
            case 26:
                maxQuantity(c, head, req, a);
                return true;
            case 27:
                order(c, head, req, a);
                return true;
            case 28:
                cancel(c, head, req, a);
                return true;
        }
        return false;
    }

    // ---------------------------------------------------------------- funds and positions

    private void funds(Conn c, MC_FrameHead head, Account a) throws IOException {
        double mv = 0, pl = 0;
        for (Stock s : a.stocks) {
            Market.Instrument in = instrument(s.market, s.code);
            double p = in != null ? in.now : s.cost;
            mv += p * s.qty;
            pl += (p - s.cost) * s.qty;
        }
        double total = a.cash + a.frozen + mv;
        replyMdbf(c, head, one(1, a.zjzh, 6, 1, 15, "人民币", 20, money(a.cash), 21, money(a.cash), 22, money(total),
                23, money(mv), 24, money(total), 25, money(mv), 29, money(a.cash), 30, money(pl), 31, money(a.frozen)));
    }

    private void positions(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        int market = num(req, 7);
        int start = Math.max(num(req, 11), 0);
        int count = num(req, 12) > 0 ? num(req, 12) : Integer.MAX_VALUE;
        Rows r = new Rows();
        int k = 0;
        for (Stock s : a.stocks) {
            if (s.qty <= 0 || (market != 0 && s.market != market)) continue;
            if (k++ < start || k > start + count) continue;
            Market.Instrument in = instrument(s.market, s.code);
            double p = in != null ? in.now : s.cost;
            double pl = (p - s.cost) * s.qty;
            r.row().s(1, a.zjzh).s(5, a.gdzh(s.market)).i(7, s.market).s(17, s.market == 1 ? "上海A股" : "深圳A股")
                    .s(8, s.code).s(9, s.name).i(37, (int) s.qty).i(22, (int) (s.qty - s.frozen))
                    .s(24, price3(p)).s(23, price3(s.cost)).s(34, price3(s.cost)).s(25, money(p * s.qty))
                    .s(26, money(pl)).s(39, String.format(java.util.Locale.US, "%.2f%%", s.cost > 0 ? (p / s.cost - 1) * 100 : 0));
        }
        replyList(c, head, r);
    }

    // ---------------------------------------------------------------- orders

    /** 3 today's trades, 4 history trades (31..32), 5 today's orders, 6 history orders (31..32), 7 cancellable. */
    private void orders(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        int child = head.ChildType;
        String today = today();
        String from = str(req, 31), to = str(req, 32);
        Rows r = new Rows();
        for (int k = a.orders.size() - 1; k >= 0; k--) {
            Order o = a.orders.get(k);
            boolean trade = child == 3 || child == 4;
            boolean take;
            switch (child) {
                case 3: take = o.filled > 0 && o.fillDate.equals(today); break;
                case 4: take = o.filled > 0 && inRange(o.fillDate, from, to); break;
                case 5: take = o.date.equals(today); break;
                case 6: take = inRange(o.date, from, to); break;
                default: take = o.status == ST_SENT; break;
            }
            if (!take) continue;
            Stock s = a.stock(o.market, o.code);
            r.row().s(5, o.gdzh).i(7, o.market).s(17, o.market == 1 ? "上海A股" : "深圳A股").s(8, o.code).s(9, o.name)
                    .s(10, o.wtbh).s(21, o.mmlb == 1 ? "买入" : "卖出").s(22, o.filled)
                    .s(23, o.filled > 0 ? price3(o.fillPrice) : "").s(24, o.filled > 0 ? money(o.fillPrice * o.filled) : "")
                    .s(25, hms(o.fillTime)).s(26, trade ? o.cjbh : o.wtbh).s(33, o.fillDate)
                    .i(34, s != null ? (int) s.qty : 0).s(35, o.date).s(36, hms(o.time)).s(38, o.qty)
                    .s(39, o.marketOrder ? "市价" : price3(o.price)).i(40, o.status).s(41, statusName(o.status))
                    .i(42, (int) o.cancelled).s(43, o.filled).s(46, o.cancelled);
        }
        replyList(c, head, r);
    }

    static String hms(String t) {
        return t.length() == 6 ? t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4, 6) : t;
    }

    private void maxQuantity(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        Market.Instrument in = instrument(num(req, 7), str(req, 8));
        long max = 0;
        if (in != null) {
            if (num(req, 21) == 2) {
                Stock s = a.stock(in.tradeMarket(), in.code);
                max = s == null ? 0 : s.qty - s.frozen;
            } else {
                double p = parse(str(req, 20));
                if (!(p > 0)) p = in.now;
                max = (long) (a.cash / p / in.lot) * in.lot;
            }
        }
        replyMdbf(c, head, one(8, str(req, 8), 23, (int) Math.min(max, Integer.MAX_VALUE)));
    }

    private void order(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        int market = num(req, 7);
        Market.Instrument in = instrument(market, str(req, 8));
        if (in == null) {
            replyError(c, head, "证券代码不存在");
            return;
        }
        market = in.tradeMarket();
        String gdzh = orderHolder(req, a, market);
        if (gdzh == null) {
            replyError(c, head, "股东账号不存在或与交易市场不符");
            return;
        }
        int mmlb = num(req, 21);
        long qty = num(req, 23);
        if (mmlb != 1 && mmlb != 2) {
            replyError(c, head, "买卖类别无效");
            return;
        }
        if (qty <= 0) {
            replyError(c, head, "委托数量无效");
            return;
        }
        if (mmlb == 1 && qty % in.lot != 0) {
            replyError(c, head, "买入数量必须是" + in.lot + "的整数倍");
            return;
        }
        String sjwtlb = str(req, 22).trim();
        boolean marketOrder = !sjwtlb.isEmpty() && !sjwtlb.equals("0");
        double price;
        if (marketOrder) {
            price = in.now;
        } else {
            price = parse(str(req, 20));
            if (!(price > 0)) {
                replyError(c, head, "委托价格无效");
                return;
            }
            if (price > in.upPrice() + 1e-9 || price < in.downPrice() - 1e-9) {
                replyError(c, head, "委托价格超出涨跌停价格范围(" + in.priceText(in.downPrice()) + "-" + in.priceText(in.upPrice()) + ")");
                return;
            }
        }
        double frozenCash = 0;
        if (mmlb == 1) {
            double need = price * qty;
            if (need > a.cash + 1e-6) {
                replyError(c, head, "可用资金不足，需要" + money(need) + "元，可用" + money(a.cash) + "元");
                return;
            }
            a.cash -= need;
            a.frozen += need;
            frozenCash = need;
        } else {
            Stock s = a.stock(market, in.code);
            long avail = s == null ? 0 : s.qty - s.frozen;
            if (qty > avail) {
                replyError(c, head, "可卖数量不足，可卖" + avail + "股");
                return;
            }
            s.frozen += qty;
        }
        Order o = newOrder(gdzh, market, in.code, in.name, mmlb, qty);
        o.frozenCash = frozenCash;
        o.sjwtlb = sjwtlb;
        o.price = price;
        o.marketOrder = marketOrder;
        a.orders.add(o);
        match(a);
        String msg = o.status == ST_FILLED ? "委托已成交，合同号：" + o.wtbh : "委托已受理，合同号：" + o.wtbh;
        replyMdbf(c, head, one(10, o.wtbh, 19, msg));
    }

    private void cancel(Conn c, MC_FrameHead head, MDBF req, Account a) throws IOException {
        String wtbh = str(req, 10).trim();
        Order o = null;
        for (Order x : a.orders) if (x.wtbh.equals(wtbh)) o = x;
        if (o == null) {
            replyError(c, head, "委托不存在：" + wtbh);
            return;
        }
        if (o.status != ST_SENT) {
            replyError(c, head, "该委托" + statusName(o.status) + "，不能撤单");
            return;
        }
        if (o.mmlb == 1) {
            a.frozen -= o.frozenCash;
            a.cash += o.frozenCash;
            o.frozenCash = 0;
        } else {
            Stock s = a.stock(o.market, o.code);
            if (s != null) s.frozen -= o.qty - o.filled;
        }
        o.cancelled = o.qty - o.filled;
        o.status = ST_CANCELLED;
        replyMdbf(c, head, one(10, o.wtbh, 19, "撤单成功"));
    }

    @Override
    void match(Account a) {
        for (Order o : a.orders) {
            if (o.status != ST_SENT) continue;
            Market.Instrument in = instrument(o.market, o.code);
            if (in == null) continue;
            double p = in.now;
            boolean fill = o.marketOrder || (o.mmlb == 1 ? o.price >= p - 1e-9 : o.price <= p + 1e-9);
            if (!fill) continue;
            long qty = o.qty;
            Stock s = a.stock(o.market, o.code);
            if (o.mmlb == 2 && s == null) continue;
            if (o.mmlb == 1) {
                a.frozen -= o.frozenCash;
                a.cash += o.frozenCash - p * qty;
                o.frozenCash = 0;
                if (s == null) {
                    s = new Stock();
                    s.market = o.market;
                    s.code = o.code;
                    s.name = o.name;
                    a.stocks.add(s);
                }
                s.cost = (s.cost * s.qty + p * qty) / (s.qty + qty);
                s.qty += qty;
            } else {
                s.frozen -= qty;
                s.qty -= qty;
                a.cash += p * qty;
                if (s.qty == 0) a.stocks.remove(s);
            }
            o.filled = qty;
            o.fillPrice = p;
            o.fillDate = today();
            o.fillTime = now();
            o.cjbh = nextNo();
            o.status = ST_FILLED;
        }
    }
}
