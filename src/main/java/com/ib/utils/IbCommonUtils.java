package com.ib.utils;

import android.os.Looper;

/**
 * Small helpers shared by the app's layers.
 */
public final class IbCommonUtils {
    private IbCommonUtils() {
    }

    /** True when called on the main (UI) thread. */
    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Builds a string piece by piece: the processor is asked for the piece of index 0, 1, 2... and
     * the pieces are joined until it answers null.
     */
    public static String buildProcessedString(IProcessor<Integer, String> processor) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; ; i++) {
            String piece = processor.process(i);
            if (piece == null) {
                return sb.toString();
            }
            sb.append(piece);
        }
    }
}
