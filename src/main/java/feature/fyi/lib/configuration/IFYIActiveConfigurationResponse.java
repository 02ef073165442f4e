package feature.fyi.lib.configuration;

import java.util.List;

/**
 * Hears the user's FYI configurations (a list of FYIConfiguration). Called on the connection
 * thread (or at once, when they are known already).
 */
public interface IFYIActiveConfigurationResponse {
    /** The server accepted the request with this id. */
    void onOK(int reqId);

    void process(int reqId, List configs);

    void error(String errorText);
}
