package privatelabel;

import java.util.List;

/**
 * Receives the white-label company's links and phone numbers (lists of links.LinkData).
 */
public interface IPrivateLabelsProcessor {
    void onPrivateLabelInfo(List links, List phones);

    void fail(String error);
}
