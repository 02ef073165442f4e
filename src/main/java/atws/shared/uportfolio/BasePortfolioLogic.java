/*
 * Base for portfolio screens that works out which market-data fields to request for position rows.
 * createPositionDataFlags starts from the fixed POSITION_DATA_FLAGS set, adds the subclass's
 * column fields, feature-gated fields and the fields contract details need, and the result is held
 * in m_positionDataFlags. resubscribeDataIfNeeded rebuilds that set, replaces the stored one only
 * when it differs, and then asks the subclass to resubscribe if it is currently subscribed.
 * Separately, getClientPortfolioCapabilities assembles a capability string through the overridable
 * buildClientPortfolioCapabilities.
 */
package atws.shared.uportfolio;

import contract.ContractDetailsOpenLogic;

import control.AllowedFeatures;
import control.Control;

import java.util.Collection;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

public abstract class BasePortfolioLogic {

    /**
     * Fields requested for every position regardless of columns or features; used as the starting
     * set of createPositionDataFlags.
     */
    public static final FlagsHolder POSITION_DATA_FLAGS = new FlagsHolder(
            // Market Data Ability + some additional
            MktDataField.MARKET_DATA_AVAILABILITY,
            MktDataField.WIDE_PRICE_ATTRIBUTES,

            // Contract Description
            MktDataField.SYMBOL,
            MktDataField.CONTRACT_DESCRIPTION_1,
            MktDataField.CONTRACT_DESCRIPTION_2,
            MktDataField.SEC_TYPE,
            MktDataField.LISTING_EXCHANGE,

            MktDataField.PRICE_RENDIRING_HINT,

            MktDataField.AVAILABLE_CHART_PERIODS,

            MktDataField.COMBO_CAPABILITIES,

            MktDataField.COMPLIANCE_ANNOTATION,

            MktDataField.UNDERLYING_CONID,

            MktDataField.ULTIMATE_UNDERLYING_CONID,
            MktDataField.EXTERNAL_POSITION_HOLDER,
            MktDataField.CONTRACT_CLARIFICATION_TYPE,
            MktDataField.CURRENCY,

            MktDataField.DIRECTED_EXCHANGE,
            MktDataField.CAN_BE_TRADED,
            MktDataField.HAS_TRADING_PERMISSION,
            MktDataField.IS_EVENT_TRADING);

    public int m_viewportPosition;
    public int m_viewportEndPosition;
    public int m_lastRequestedViewportPosition;
    /**
     * Field set last computed; compared against a fresh set on each resubscribeDataIfNeeded call.
     */
    public FlagsHolder m_positionDataFlags;

    public BasePortfolioLogic() {
        // Runs the subclass's getColumnsMktDataField before the subclass constructor body, so that
        // override must not depend on its own instance fields.
        m_positionDataFlags = createPositionDataFlags();
    }

    /**
     * Empty hook that subclasses may override.
     */
    public void unbind() {
    }

    /**
     * Final, so subclasses change the result by overriding buildClientPortfolioCapabilities and
     * not this method.
     */
    final public String getClientPortfolioCapabilities() {
        StringBuilder sb = new StringBuilder();
        buildClientPortfolioCapabilities(sb);
        return sb.toString();
    }

    public void buildClientPortfolioCapabilities(StringBuilder sb) {
        // Cash, zero-position and metals capabilities are appended in this order; overrides can
        // call super and append more.
        UPortfolioBaseLogic.getCashRowCapability(sb);
        UPortfolioBaseLogic.getZeroPositionsCapability(sb);
        UPortfolioBaseLogic.getMetalsRowCapability(sb);
    }

    public FlagsHolder createPositionDataFlags() {
        final FlagsHolder positionDataFlags = new FlagsHolder(POSITION_DATA_FLAGS);
        positionDataFlags.addAll(getColumnsMktDataField());

        // The first three additions depend on per-session allowed features, while the impact check
        // is static.
        AllowedFeatures allowedFeatures = Control.instance().allowedFeatures();
        if (allowedFeatures.allowPositionContext()) {
            positionDataFlags.add(MktDataField.POSITION_CONTEXT);
        }

        if (allowedFeatures.allowShowPositionContext()) {
            positionDataFlags.add(MktDataField.SHOW_POSITION_CONTEXT);
        }

        if (allowedFeatures.allowShowPositionValuesInBaseCurrency()) {
            positionDataFlags.add(MktDataField.BASE_VALUE_CONVERSION);
        }

        // Impact builds also request trade eligibility and the extra description field, together
        // with several base fields again.
        if (AllowedFeatures.impactBuild()) {
            positionDataFlags.add(MktDataField.IMPACT_TRADE_ELIGIBLE);
            positionDataFlags.add(MktDataField.SEC_TYPE);
            positionDataFlags.add(MktDataField.SYMBOL);
            positionDataFlags.add(MktDataField.CONTRACT_DESCRIPTION_1);
            positionDataFlags.add(MktDataField.CONTRACT_DESCRIPTION_2);
            positionDataFlags.add(MktDataField.CONTRACT_DESCRIPTION_4);
        }

        // Fields needed to open contract details from a position are always added last.
        positionDataFlags.addAll(ContractDetailsOpenLogic.mandatoryDataFlags());

        return positionDataFlags;
    }

    abstract public Collection getColumnsMktDataField();

    public void resubscribeDataIfNeeded() {
        FlagsHolder resubscribeFlags = createPositionDataFlags();
        // When the sets match, nothing changes and no new request is made.
        if (MktDataField.isChanged(m_positionDataFlags, resubscribeFlags)) {
            m_positionDataFlags = resubscribeFlags;
            // When not subscribed, only the stored set is updated and resubscribeData is not
            // called.
            if (subscribed()) {
                resubscribeData();
            }
        }
    }

    public FlagsHolder positionDataFlags() {
        return m_positionDataFlags;
    }

    /**
     * Called by resubscribeDataIfNeeded only while subscribed returns true.
     */
    public abstract void resubscribeData();

    public abstract boolean subscribed();
}
