package atws.impact.contractdetails3.sections;

import account.Account;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import atws.app.R;
import atws.impact.contractdetails3.IContractDetailsFragmentsContainer;
import atws.impact.contractdetails3.config.ContractDetails3SectionData;

import control.Record;

import mktdata.FlagsHolder;

/**
 * A section of the impact contract details screen. The screen (the container) adds it as a child
 * fragment, gives it the contract's market data (the fields of mktDataFlags) and tells it of an
 * account change.
 */
public interface IContractDetailsFragment {

    String sectionName();

    ContractDetails3SectionData sectionData();

    void setContainer(IContractDetailsFragmentsContainer container);

    /** The market data fields the section shows; none by default. */
    default FlagsHolder mktDataFlags() {
        return null;
    }

    /** The contract's market data changed. */
    default void updateUiFromRecord(Record r) {
    }

    /** The last record given to the section; null by default. */
    default Record record() {
        return null;
    }

    /** False hides the section (e.g. nothing to show for the contract). */
    default boolean canBeVisible() {
        return true;
    }

    /** The selected account changed. */
    default void onAccountChanged(Account account) {
    }

    /** A message for the section's web app, if it has one. */
    default void sendMessageToWebApp(String json) {
    }

    /**
     * The section wrapper (header with title and "more" link above the R.id.cd_section holder)
     * when the section data asks for a header; null otherwise.
     */
    static ViewGroup createSectionWrapperViewIfNeeded(ContractDetails3SectionData data, LayoutInflater inflater, ViewGroup parent) {
        if (data == null || !data.showHeader()) {
            return null;
        }
        return (ViewGroup) inflater.inflate(R.layout.contract_details_3_section_wrapper, parent, false);
    }

    /** Gives the content the section's side margins. */
    static void updateMargins(View content, ContractDetails3SectionData data) {
        if (content == null || data == null || data.horizontalMargin() == 0) {
            return;
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).setMargins(data.horizontalMargin(), 0, data.horizontalMargin(), 0);
            content.setLayoutParams(lp);
        } else {
            content.setPadding(data.horizontalMargin(), content.getPaddingTop(), data.horizontalMargin(), content.getPaddingBottom());
        }
    }
}
