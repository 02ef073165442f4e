/*
 * Builds explicit intents for the contract query activity, whose class comes from the shared class
 * provider. Every factory starts from simpleQueryContractIntent and adds string-keyed extras for
 * search text, security-type filters, redirect target, title and modal mode. Some factories build
 * on others; searchIntentForOrderCreation, for example, builds on queryContractIntentWithRedirect.
 * The receiving activity must read the same keys with the same value types.
 */
package atws.shared.util;

import android.content.Context;
import android.content.Intent;

import atws.impact.search.scanner.ScannerType;
import atws.shared.interfaces.SharedFactory;
import atws.shared.selectcontract.RedirectTarget;

import contract.SecType;

import java.io.Serializable;

public abstract class QueryContractStarter {
    public static Intent simpleQueryContractIntent(Context context) {
        Class queryContractClass = SharedFactory.getClassProvider().getQueryContractActivity();
        return new Intent(context, queryContractClass);
    }

    public static Intent queryContractWithLocalSearchIntent(Context context, String query, Serializable localMode) {
        Intent qcIntent = simpleQueryContractIntent(context);
        qcIntent.putExtra("atws.selectcontract.local_search_text", query);
        // localMode is stored as a Serializable extra, so the receiver must read it back as that
        // type.
        qcIntent.putExtra("atws.selectcontract.local_search_mode", localMode);
        return qcIntent;
    }

    public static Intent queryContractWithRequiredDerivative(final Context context, RedirectTarget redirectTarget, SecType secType) {
        Intent qcIntent = simpleQueryContractIntent(context);
        // Both values go in as strings: the sec type's key and the target's enum name.
        qcIntent.putExtra("atws.selectcontract.required_derivative_sec_type", secType.key());
        qcIntent.putExtra("atws.selectcontract.redirect_target", redirectTarget.name());
        return qcIntent;
    }

    public static Intent queryContractStocksScannerTab(Context context) {
        final Intent i = simpleQueryContractIntent(context);
        // Stored as an int ordinal, so reordering ScannerType changes which tab the receiver
        // resolves.
        i.putExtra("atws.selectcontract.scanner_type", ScannerType.STOCKS.ordinal());
        return i;
    }

    public static Intent inlineSearchIntent(Context context, String[] secTypeFilter, String[] secTypeFilterSecondary, String companySearchSecTypes) {
        // A null title is still written, so the title key is present with a null value.
        return inlineSearchIntent(context, secTypeFilter, secTypeFilterSecondary, companySearchSecTypes, null);
    }

    public static Intent inlineSearchIntent(Context context, String[] secTypeFilter, String[] secTypeFilterSecondary, String companySearchSecTypes, String title) {
        Intent i = simpleQueryContractIntent(context);
        i.putExtra("atws.form.selectcontract.secTypeFilter", secTypeFilter);
        i.putExtra("atws.form.selectcontract.secTypeFilterSecondary", secTypeFilterSecondary);
        i.putExtra("atws.form.selectcontract.companySearchSecTypes", companySearchSecTypes);
        i.putExtra("atws.form.selectcontract.inlineSearchMode", true);
        i.putExtra("atws.selectcontract.title", title);
        return i;
    }

    public static Intent inlineSearchIntentWithRedirect(Context context, String[] secTypeFilter, String[] secTypeFilterSecondary, String companySearchSecTypes, RedirectTarget target) {
        Intent intent = inlineSearchIntent(context, secTypeFilter, secTypeFilterSecondary, companySearchSecTypes);
        intent.putExtra("atws.selectcontract.redirect_target", target.name());
        return intent;
    }

    public static Intent queryContractIntentWithRedirect(Context context, String[] secTypeFilter, String companySearchSecTypes, RedirectTarget target) {
        Intent intent = simpleQueryContractIntent(context);
        intent.putExtra("atws.selectcontract.redirect_target", target.name());
        intent.putExtra("atws.form.selectcontract.companySearchSecTypes", companySearchSecTypes);
        intent.putExtra("atws.form.selectcontract.secTypeFilter", secTypeFilter);
        return intent;
    }

    public static Intent addQuoteIntent(Context context, boolean isModal, String[] secTypeFilter, String contractQuery) {
        Intent i = simpleQueryContractIntent(context);
        // isModal travels under the same transparent key that OrdersTradesIntentBuilder uses. The
        // query extra is written only when it is non-null.
        i.putExtra("atws.form.selectcontract.returnToParent", true);
        i.putExtra("atws.activity.transparent", isModal);
        i.putExtra("atws.form.selectcontract.secTypeFilter", secTypeFilter);
        i.putExtra("atws.selectcontract.title", "");
        if (contractQuery != null) {
            i.putExtra("atws.form.selectcontract.contractQuery", contractQuery);
        }
        return i;
    }

    public static Intent searchIntentForOrderCreation(Context context, char orderSide, String query, boolean inlinePicker) {
        // Redirects to order editing. IND and BAG form the primary filter, and the tradeable
        // searchable types, encoded into one string, are used for company search.
        final Intent intent = queryContractIntentWithRedirect(
                context,
                new String[]{SecType.IND.toString(), SecType.BAG.toString()},
                SecType.encodeFromList(SecType.tradeableSearchableSecTypes()),
                RedirectTarget.ORDER_EDIT
        );
        if (query != null) {
            intent.putExtra("atws.form.selectcontract.contractQuery", query);
        }
        // Only 'B' or 'S' is passed on, as a char extra. Any other side, such as a space, leaves
        // the key out.
        if (orderSide == 'B' || orderSide == 'S') {
            intent.putExtra("atws.act.contractdetails.orderSide", orderSide);
        }
        // Written even when false, unlike the query and side extras.
        intent.putExtra("atws.form.selectcontract.inlineSearchMode", inlinePicker);
        return intent;
    }
}
