/*
 * Gives web-app commands a logger, a way to mark request ids as sent or done, and the web-driven
 * context provider.
 */
package atws.impact.app.web;

import atws.activity.webdrv.IWebDrivenContextProvider;

import com.connection.util.ILog;

public interface IWebappToIserverBridge {

    /** @return non null logger */
    ILog logger();

    void registerRequestIdAsSent(String requestId);

    void unregisterRequestIdAsSent(String requestId);

    IWebDrivenContextProvider contextProvider();

}
