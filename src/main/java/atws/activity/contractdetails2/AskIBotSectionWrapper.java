/*
 * Contract details section that offers the IBot for the current contract. On inflation it hides
 * the row title, fills a label from the contract description and sets a four-line hint. It also
 * wires the button to open the IBot screen with the "QuoteDetails" source and the helper's
 * activity and record. updateTitleIfNeeded can refresh the label later with another description.
 */
package atws.activity.contractdetails2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import atws.app.R;
import atws.shared.activity.ibbot.IBBotHelper;
import atws.shared.i18n.L;
import atws.shared.persistent.CdSectionWrapperId;
import atws.shared.util.ContractDetailsUtils;

import com.connection.util.BaseUtils;

import contract.ContractInfo;

public class AskIBotSectionWrapper extends BaseCdSectionWrapper {

    public static final CdSectionWrapperId ID = CdSectionWrapperId.IBOT;

    public TextView m_iBotRowLabel;

    public AskIBotSectionWrapper(ICdSectionHelper sectionAdapter, ViewGroup parent, ContractInfo contractInfo) {
        super(ID.id(), parent, sectionAdapter, contractInfo, R.layout.ask_ibot_layout, ID.captionId());
    }

    @Override
    public void onInflated() {
        sectionRoot().findViewById(R.id.iBotRowTitle).setVisibility(View.GONE);
        m_iBotRowLabel = (TextView) sectionRoot().findViewById(R.id.iBotRowLabel);
        // m_iBotRowLabel must already be assigned here; before that, updateTitleIfNeeded does
        // nothing.
        updateTitleIfNeeded(ContractDetailsUtils.getDescription(contractInfo()));

        ((TextView) sectionRoot().findViewById(R.id.iBotAdvOptions)).setText(R.string.MORE_MKT_DATA_ON_IBOT);
        ((TextView) sectionRoot().findViewById(R.id.iBotAdvOptions)).setLines(4);

        ((Button) sectionRoot().findViewById(R.id.askIBotLink)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IBBotHelper.openIBotActivity(helper().activity(), "QuoteDetails",
                        helper().record(), null);
            }
        });
    }

    public void updateTitleIfNeeded(CharSequence description) {
        // Does nothing before inflation, while the label is null. The description must not be
        // null, because toString is called on it. The label shows the description inside the
        // localized GET_MORE_INFO_FROM_IBOT format.
        if (m_iBotRowLabel != null && !BaseUtils.equals(m_iBotRowLabel.getText(), description.toString())) {
            m_iBotRowLabel.setText(String.format(L.getString(R.string.GET_MORE_INFO_FROM_IBOT), description));
        }
    }

    @Override
    public void init(Object param) {
    }
}
