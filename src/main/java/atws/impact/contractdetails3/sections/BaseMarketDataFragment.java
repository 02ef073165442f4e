/*
 * Adds record-driven rendering to section fragments. updateUiFromRecord always stores the latest
 * record but renders only while the fragment is resumed. onPostResume replays the stored record,
 * so data that arrived while paused is shown on return. Subclasses choose hiding through
 * isSectionHidden and drawing through updateUiFromRecordImpl. Also offers helpers for text updates
 * and price parsing.
 */
package atws.impact.contractdetails3.sections;

import android.widget.TextView;

import androidx.annotation.Nullable;

import atws.shared.activity.base.BaseSubscription;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import contract.SecType;

import control.Record;

import utils.S;

public abstract class BaseMarketDataFragment<T extends BaseSubscription> extends BaseContractDetailsFragment<T> {

    private Record m_record;

    public abstract boolean isSectionHidden();

    public SecType secType() {
        // Returns SecType.UNKNOWN until a record has been received.
        return m_record != null ? SecType.get(m_record.secType()) : SecType.UNKNOWN;
    }

    @Override
    public void onPostResumeGuarded() {
        super.onPostResumeGuarded();
        if (m_record != null) {
            updateUiFromRecord(m_record);
        }
    }

    @Override
    public final void updateUiFromRecord(Record r) {
        m_record = r;
        if (!isResumed()) {
            return;
        }
        boolean sectionHidden = isSectionHidden();
        // A hidden section has its whole root view set to gone, and updateUiFromRecordImpl is not
        // called.
        BaseUIUtil.visibleOrGone(rootView(), !sectionHidden);
        if (sectionHidden) {
            return;
        }
        updateUiFromRecordImpl(r);
    }

    public abstract void updateUiFromRecordImpl(Record r);

    public static void updateTextView(@Nullable TextView textView, CharSequence text) {
        // Skips the update when the text view is null, when BaseUtils reports the text as null, or
        // when it equals the current text. So existing text is never cleared by a null value.
        if (textView != null && BaseUtils.isNotNull(text) && !BaseUtils.equals(text, textView.getText())) {
            textView.setText(text);
        }
    }

    /**
     * Returns Double.MAX_VALUE for null or unparseable input. One leading "C" or "H" is stripped
     * first: "C12.5" gives 12.5, while "X12" fails to parse and gives MAX_VALUE.
     */
    public double parsePrice(String priceString) {
        if (BaseUtils.isNull(priceString)) {
            return Double.MAX_VALUE;
        }
        String price = priceString;
        if (priceString.startsWith("C") || priceString.startsWith("H")) {
            price = priceString.substring(1);
        }
        try {
            return Double.parseDouble(price);
        } catch (NumberFormatException e) {
            S.err("price parse error for string '" + priceString + '\'');
            return Double.MAX_VALUE;
        }
    }
}
