/*
 * Section that lists ASX product data as label/value rows. It starts hidden. The first record
 * update carrying ASX product data fills the container with one row per AsxDataField, and
 * m_initialized stops later updates from adding the rows again. Fields with a tooltip get an info
 * icon whose popup shows the tooltip text. When the FAQ build criteria pass, the popup adds a
 * clickable "show more" link that opens an FAQ entry. flags() asks only for ASX product data.
 */
package atws.activity.contractdetails2;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import atws.app.R;
import atws.shared.i18n.L;
import atws.shared.persistent.CdSectionWrapperId;
import atws.shared.util.BaseUIUtil;
import atws.shared.util.FAQUtils;

import contract.ContractInfo;

import control.Record;

import mktdata.FlagsHolder;
import mktdata.MktDataField;

public class AsxCdSectionWrapper extends BaseCdSectionWrapper {
    public static final CdSectionWrapperId ID = CdSectionWrapperId.ASX_CONTRACT_DESCRIPTION;

    public ViewGroup m_container;
    public boolean m_initialized;

    public AsxCdSectionWrapper(ViewGroup parent, ICdSectionHelper sectionHelper, ContractInfo contractInfo) {
        super(ID.id(), parent, sectionHelper, contractInfo, R.layout.contract_details_section_asx_data, R.string.FINANCIAL_INSTRUMENT_DESCRIPTION);
    }

    @Override
    public void init(Object param) {
    }

    @Override
    public void onInflated() {
        // Hidden on inflation, so isSectionVisible reports false until the root's visibility is
        // changed elsewhere.
        sectionRoot().setVisibility(View.GONE);

        m_container = sectionRoot().findViewById(R.id.container);
    }

    public boolean isSectionVisible() {
        return sectionRoot().getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRecordChangedInUI(Record record) {
        // Rows are added only while m_initialized is false, so repeated updates cannot duplicate
        // them. A record without ASX data adds nothing, and the next update tries again.
        if (record.asxProductData() != null && !m_initialized) {
            inflateLayoutAndFillData(helper().activity().getLayoutInflater(), m_container, R.layout.asx_data_name_value, record);
            m_initialized = true;
        }
    }

    public static void inflateLayoutAndFillData(LayoutInflater inflater, ViewGroup container, int layout, Record record) {
        // Rows appear in enum declaration order.
        AsxDataField[] fields = AsxDataField.values();
        for (AsxDataField field : fields) {
            int labelId = field.labelResourceId();
            String value = field.value(record);

            // Not attached on inflation; the parent's layout params still apply, and addView below
            // inserts the row.
            View sectionView = inflater.inflate(layout, container,
                    false);

            ((TextView) sectionView.findViewById(R.id.label)).setText(labelId);
            ((TextView) sectionView.findViewById(R.id.value)).setText(value);
            // getTooltip defaults to -1, so only a field that overrides it with a resource id gets
            // the info icon.
            if (field.getTooltip() > 0) {
                ImageView infoSign = sectionView.findViewById(R.id.infoSign);
                infoSign.setVisibility(View.VISIBLE);
                infoSign.setOnClickListener(v -> {
                    SpannableString show_more = null;
                    if (FAQUtils.s_showFAQBuildCriteria.test(null)) {
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                FAQUtils.openFaq("asx_variable_tick", 0);
                            }
                        };
                        final String show_more_title = L.getString(R.string.SHOW_MORE);
                        show_more = new SpannableString(show_more_title);
                        // The span covers the whole link text, so a tap anywhere on it opens the
                        // FAQ.
                        show_more.setSpan(clickableSpan, 0, show_more_title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    CharSequence sequence = L.getString(R.string.ASX_MULTIPLIER_TOOLTIP);
                    BaseUIUtil.showTextInPopup(infoSign, show_more != null ?
                            TextUtils.concat(sequence, "\n", show_more) : sequence);
                });
            }
            container.addView(sectionView);
        }
    }

    @Override
    public FlagsHolder flags() {
        // A new holder on each call, holding only the ASX product data field.
        return new FlagsHolder(MktDataField.ASX_PRODUCT_DATA);
    }
}
