package pdf;

/**
 * What a strategies query ranks by and its performance chart plots: the strategy's P&L.
 */
public enum PdfPerformanceScannerType {
    PNL
}
