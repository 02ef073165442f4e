package uportfolio;

import account.Account;

import com.connection.fix.FixUtils;

import command.BaseOkFailCommand;

import contract.ConidEx;

import control.Control;
import control.IRecordListener;
import control.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import messages.BaseMessage;
import messages.MessageProxy;
import messages.tags.FixTags;
import mktdata.FlagsHolder;
import mktdata.MktDataField;

import portfolio.Position;

import utils.S;

/**
 * The positions of one kind of portfolio (see UPortfolioType) of the selected account, as the
 * server sends them for the portfolio request ("P"). Listeners hear of each update and of the
 * positions that went away. Control keeps one per type (Control.uPortfolio) and asks again after
 * an account change or a trade.
 */
public class UPortfolio {
    public static final String MSG_TYPE = "P";

    private final Control m_control;
    private final UPortfolioType m_type;
    private final List<Position> m_positions = new ArrayList<>();
    private final List<IUPortfolioListener> m_listeners = new CopyOnWriteArrayList<>();
    private volatile String m_account;
    /** The market-data records of the positions' contracts, while the positions are held. */
    private final Map<ConidEx, Record> m_records = new HashMap<>();
    /** The fields the table showing the positions asks for besides these (its columns'; see followFields). */
    private volatile FlagsHolder m_fields = new FlagsHolder();
    private final IRecordListener m_priceListener = new IRecordListener() {
        @Override
        public FlagsHolder flags() {
            return new FlagsHolder(MktDataField.LAST_PRICE, MktDataField.CHANGE_PRICE, MktDataField.DAILY_PNL, MktDataField.FORMATTED_POSITION, MktDataField.DELTA_GREEK)
                .addAll(m_fields);
        }

        @Override
        public void onRecordChanged(Record record) {
            boolean changed = false;
            for (Position p : positions()) {
                if (record(p) == record) {
                    applyPrice(p, record);
                    changed = true;
                }
            }
            if (changed) {
                for (IUPortfolioListener l : m_listeners) {
                    l.onPortfolioUpdated(UPortfolio.this);
                }
            }
        }
    };

    public UPortfolio(Control control, UPortfolioType type) {
        m_control = control;
        m_type = type;
    }

    public UPortfolioType type() {
        return m_type;
    }

    /** @return the account the positions belong to; null before the first answer. */
    public String account() {
        return m_account;
    }

    /** Asks the server for the positions of the selected account; the listeners hear the answer. */
    public void requestPositions() {
        BaseMessage message = new BaseMessage(MSG_TYPE).add(FixTags.SUBMSG_TYPE, m_type.code());
        Account account = m_control.account();
        if (account != null) {
            message.add(FixTags.ACCOUNT, account.accountOrAllocId());
        }
        m_control.sendMessage(message, new BaseOkFailCommand() {
            @Override
            public void ok(MessageProxy answer) {
                onPositions(answer.tagValue(FixTags.ACCOUNT), parse(answer.tagValue(FixTags.POSITIONS)));
            }

            @Override
            public void fail(String text) {
                S.err("UPortfolio " + m_type + ": positions request failed: " + text);
            }
        });
    }

    /** Items: account, conidEx, position, average price, symbol, sec type, legs, exercisable, underlying; malformed ones are skipped. */
    private List<Position> parse(String positions) {
        List<Position> list = new ArrayList<>();
        for (String item : FixUtils.split(positions, FixUtils.FLD_SEP)) {
            List<String> p = FixUtils.split(item, FixUtils.GRP_SEP);
            if (p.size() < 4 || p.get(1).isEmpty()) {
                continue;
            }
            Position position = new Position();
            position.conidex(new ConidEx(p.get(1)));
            position.position(p.get(2));
            position.formattedPosition(p.get(2));
            position.avgPrice(p.get(3));
            if (p.size() > 4) {
                position.symbol(p.get(4));
            }
            if (p.size() > 5 && !p.get(5).isEmpty()) {
                // the contract's record takes the position's sec type until its market data sends one (e.g. for an option's actions)
                m_control.recordManager().getRecord(position.conidex(), null, p.get(5));
            }
            if (p.size() > 5 && "CASH".equals(p.get(5))) {
                // a forex balance shows as the cash of its currency
                position.cash(true);
                position.symbol(p.get(4).split("\\.")[0]);
            }
            for (String leg : p.size() > 6 ? FixUtils.split(p.get(6), ',') : Collections.<String>emptyList()) {
                Position legPosition = new Position();
                legPosition.conidex(new ConidEx(leg));
                legPosition.position(p.get(2));
                legPosition.formattedPosition(p.get(2));
                position.addLeg(legPosition);
            }
            if (p.size() > 7) {
                // a long option the holder may exercise: "true"
                position.optionExerciseZigzag(p.get(7));
            }
            if (p.size() > 8 && !p.get(8).isEmpty()) {
                position.underlyingConid(p.get(8));
            }
            list.add(position);
        }
        return list;
    }

    private void onPositions(String account, List<Position> positions) {
        Set<ConidEx> kept = new HashSet<>();
        for (Position p : positions) {
            kept.add(p.conidex());
            kept.addAll(p.legs().keySet());
        }
        List<Integer> removed = new ArrayList<>();
        synchronized (m_positions) {
            for (int i = m_positions.size() - 1; i >= 0; i--) {
                if (!kept.contains(m_positions.get(i).conidex())) {
                    removed.add(i);
                }
            }
            m_positions.clear();
            m_positions.addAll(positions);
            m_account = account;
        }
        followPrices(kept);
        for (Position p : positions) {
            p.record(record(p));
            applyPrice(p, record(p));
            for (Position leg : p.legs().values()) {
                leg.record(record(leg));
            }
        }
        for (IUPortfolioListener l : m_listeners) {
            for (Integer index : removed) {
                l.onPositionRemoved(this, index);
            }
            l.onPortfolioUpdated(this);
        }
    }

    /** Forgets the positions (logout); the listeners are not told. */
    public void clear() {
        synchronized (m_positions) {
            m_positions.clear();
            m_account = null;
        }
        followPrices(Collections.emptySet());
    }

    /** The records follow these fields too (the market data fields of the table's columns); those held are asked for them now. */
    public void followFields(FlagsHolder fields) {
        m_fields = new FlagsHolder(fields);
        List<Record> held;
        synchronized (m_records) {
            held = new ArrayList<>(m_records.values());
        }
        for (Record r : held) {
            r.subscribe(m_priceListener);
        }
    }

    /** Keeps the records of the given contracts subscribed (for their last price, delta and formatted position) and drops the others. */
    private void followPrices(Set<ConidEx> contracts) {
        List<Record> dropped = new ArrayList<>();
        List<Record> added = new ArrayList<>();
        synchronized (m_records) {
            for (ConidEx c : new ArrayList<>(m_records.keySet())) {
                if (!contracts.contains(c)) {
                    dropped.add(m_records.remove(c));
                }
            }
            for (ConidEx c : contracts) {
                if (!m_records.containsKey(c)) {
                    Record record = m_control.getRecord(c);
                    m_records.put(c, record);
                    added.add(record);
                }
            }
        }
        for (Record r : dropped) {
            r.unsubscribe(m_priceListener);
        }
        for (Record r : added) {
            r.subscribe(m_priceListener);
        }
    }

    private Record record(Position p) {
        synchronized (m_records) {
            return m_records.get(p.conidex());
        }
    }

    /** The position's last price, change, daily P&L, delta, market value (last x size) and unrealized P&L ((last - average price) x size). */
    private static void applyPrice(Position p, Record record) {
        String last = record != null ? record.lastPrice() : null;
        if (last == null || last.isEmpty()) {
            return;
        }
        p.lastPrice(last);
        p.changePrice(record.changePriceFormatted());
        p.changePriceFormatted(record.changePriceFormatted());
        p.dailyPnl(record.dailyPnl());
        p.delta(record.delta());
        try {
            double price = Double.parseDouble(last.replace(",", ""));
            double size = Double.parseDouble(p.position());
            p.marketValue(String.format(Locale.US, "%.2f", price * size));
            if (p.avgPrice() != null) {
                p.formattedUnrealizedPnl(String.format(Locale.US, "%.2f", (price - Double.parseDouble(p.avgPrice())) * size));
            }
        } catch (NumberFormatException | NullPointerException e) {
            S.log("UPortfolio: no value for " + p.conidex() + " at " + last);
        }
    }

    /** @return a copy of the positions, in the server's order. */
    public List<Position> positions() {
        synchronized (m_positions) {
            return new ArrayList<>(m_positions);
        }
    }

    /** @return the position of the contract, or null when the portfolio has none. */
    public Position getPositionByConidEx(ConidEx conidEx) {
        if (conidEx == null) {
            return null;
        }
        synchronized (m_positions) {
            for (Position p : m_positions) {
                if (conidEx.equals(p.conidex())) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * @return the distinct contract clarification types of the positions' contracts, as their
     *         market-data records hold them; empty when none has one.
     */
    public List<String> contractClarificationTypes() {
        Set<String> types = new HashSet<>();
        List<String> result = new ArrayList<>();
        for (Position p : positions()) {
            Record record = m_control.recordManager().findRecord(p.conidex().conIdExchange(), null);
            String type = record != null ? record.contractClarificationType() : null;
            if (type != null && !type.isEmpty() && types.add(type)) {
                result.add(type);
            }
        }
        return Collections.unmodifiableList(result);
    }

    /** Adds the listener and, while logged in, asks for the positions so that it hears them. */
    public void addPortfolioListener(IUPortfolioListener listener) {
        if (listener == null) {
            return;
        }
        if (!m_listeners.contains(listener)) {
            m_listeners.add(listener);
        }
        if (m_control.isLoggedIn()) {
            requestPositions();
        }
    }

    public void removePortfolioListener(IUPortfolioListener listener) {
        m_listeners.remove(listener);
    }

    public boolean hasListeners() {
        return !m_listeners.isEmpty();
    }

    @Override
    public String toString() {
        return "UPortfolio[" + m_type + " " + m_account + " " + positions().size() + " positions]";
    }
}
