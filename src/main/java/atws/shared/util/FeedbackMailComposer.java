/*
 * Masks an account id for feedback mail by hiding its digits, except any in the last two
 * positions.
 */
package atws.shared.util;

import com.ib.utils.IbCommonUtils;

public abstract class FeedbackMailComposer {

    public static String maskAccount(String accountId) {
        return IbCommonUtils.buildProcessedString(i -> {
            final Integer ii = (Integer) i;
            if (ii >= accountId.length()) {
                return null;
            } else if (Character.isDigit(accountId.charAt(ii)) && ii < accountId.length() - 2) {
                return "X";
            } else {
                return accountId.substring(ii, ii + 1);
            }
        });
    }
}
