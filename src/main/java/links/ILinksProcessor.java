package links;

import java.util.Map;

/**
 * Receives the answer to a links request.
 */
public interface ILinksProcessor {
    /**
     * @param links links type (String) to its links (List of LinkData); types the server has no
     *              links for are absent.
     */
    void onLinks(Map links);

    void fail(String reason);
}
