package cqe;

/**
 * A resolved CQE message as received from the server; carries the disclaimer link it names.
 */
public class CqeServiceResponse {
    private final String m_disclaimerUrl;

    public CqeServiceResponse(String disclaimerUrl) {
        m_disclaimerUrl = disclaimerUrl;
    }

    public String disclaimerUrl() {
        return m_disclaimerUrl;
    }

    @Override
    public String toString() {
        return "CqeServiceResponse[disclaimerUrl=" + m_disclaimerUrl + "]";
    }
}
