package telemetry;

/**
 * Parts of the app that telemetry events are reported for.
 */
public enum TelemetryAppComponent {
    TradeWorldwide("trade_worldwide");

    private final String m_codeName;

    TelemetryAppComponent(String codeName) {
        m_codeName = codeName;
    }

    public String codeName() {
        return m_codeName;
    }
}
