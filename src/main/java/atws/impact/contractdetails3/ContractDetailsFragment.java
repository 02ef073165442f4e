package atws.impact.contractdetails3;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import atws.activity.base.BaseFragment;
import atws.activity.contractdetails.ContractDetailsData;
import atws.app.R;
import atws.shared.activity.base.BaseSubscription;
import atws.shared.md.IRecordListenableWithFlags;
import atws.shared.util.BaseUIUtil;

import com.connection.util.BaseUtils;

import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

/**
 * Contract details screen of the impact build (hosted by ContractDetailsActivity3). Shows the
 * contract's title and its prices; the subscription (ContractDetailsSubscription3) feeds the
 * record and, for derivatives, the underlying record through the two listenables.
 */
public abstract class ContractDetailsFragment extends BaseFragment<BaseSubscription> {

    private ContractDetailsData m_data;
    private boolean m_privacyMode;
    private TextView m_title;
    private TextView m_last;
    private TextView m_change;
    private TextView m_underlyingLast;

    private final IRecordListenableWithFlags m_recordListenable = new IRecordListenableWithFlags() {
        @Override
        public FlagsHolder flags() {
            return ContractDetailsData.BASE_MARKET_DATA_FLAGS;
        }

        @Override
        public void updateFromRecord(Record record) {
            BaseUIUtil.invokeInUiThreadIfNeeded(() -> showRecord(record));
        }
    };

    private final IRecordListenableWithFlags m_underlyingRecordListenable = new IRecordListenableWithFlags() {
        @Override
        public FlagsHolder flags() {
            return new FlagsHolder(MktDataField.SYMBOL, MktDataField.LAST_PRICE, MktDataField.CHANGE_PRICE);
        }

        @Override
        public void updateFromRecord(Record record) {
            BaseUIUtil.invokeInUiThreadIfNeeded(() -> {
                if (m_underlyingLast != null) {
                    m_underlyingLast.setText(record.getShortSymbol() + " " + BaseUtils.notNull(record.lastPrice()));
                }
            });
        }
    };

    @Override
    public void onCreateGuarded(Bundle savedInstanceState) {
        m_data = new ContractDetailsData(getArguments());
    }

    @Override
    public View onCreateViewGuarded(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        m_title = view.findViewById(R.id.cd3_title);
        m_last = view.findViewById(R.id.cd3_last_price);
        m_change = view.findViewById(R.id.cd3_change);
        m_underlyingLast = view.findViewById(R.id.cd3_underlying);
        if (m_data != null) {
            m_title.setText(m_data.getTitle());
            showRecord(m_data.record());
        }
        return view;
    }

    /** Layout of the screen; the global trader build has its own. */
    public int layoutId() {
        return R.layout.impact_contract_details_fragment;
    }

    private void showRecord(Record record) {
        if (m_last == null || record == null) {
            return;
        }
        m_last.setText(m_privacyMode ? "***" : BaseUtils.notNull(record.lastPrice()));
        m_change.setText(m_privacyMode ? "" : BaseUtils.notNull(record.changePriceFormatted()) + " " + BaseUtils.notNull(record.changePercent()));
    }

    public ContractDetailsData contractDetailsData() {
        return m_data;
    }

    /** Receives the contract's market data. */
    public IRecordListenableWithFlags getRecordListenable() {
        return m_recordListenable;
    }

    /** Receives the underlying's market data. */
    public IRecordListenableWithFlags getUnderLyingRecordListenable() {
        return m_underlyingRecordListenable;
    }

    /** Back press: the screen keeps nothing to close first, so the activity handles it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Privacy mode hides the amounts on the screen. */
    public void setupPrivacyMode(boolean isPrivacyMode, Activity activity) {
        m_privacyMode = isPrivacyMode;
        if (m_data != null) {
            showRecord(m_data.record());
        }
    }

    public void togglePrivacyMode(Activity activity) {
        setupPrivacyMode(!m_privacyMode, activity);
    }

    @Override
    public String loggerName() {
        return getClass().getSimpleName();
    }
}
