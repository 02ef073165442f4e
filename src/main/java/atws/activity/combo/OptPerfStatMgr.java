/*
 * Gathers timing counters from the option chain table adapter and view holder into one log
 * message, with the elapsed time measured from the last reset. resetStat clears all three counters
 * and restarts the clock. logStatIfNeeded writes the message only while s_countStat is true.
 */
package atws.activity.combo;

import utils.S;

public abstract class OptPerfStatMgr {

    public static boolean s_countStat = false;

    public static long m_resetTimeNano = System.nanoTime();

    public static void logStatIfNeeded(String tag) {
        if (s_countStat) {
            logStat(tag);
        }
    }

    public static String logStat(String tag) {
        // Nanoseconds divided by 1000000f give fractional milliseconds; 2500000 ns, for example,
        // prints as 2.5 ms.
        String ret = tag + ": (" + (System.nanoTime() - m_resetTimeNano) / 1000000f + " ms) \n" +
                " OptionChainTableAdapter.getView" + OptionChainTableAdapter.s_getViewStat.log() + "\n" +
                " OptionChainViewHolder.create" + OptionChainViewHolder.s_createStat.log() + "\n" +
                " OptionChainViewHolder.update" + OptionChainViewHolder.s_updateStat.log() + "\n";
        S.err(ret);
        return ret;
    }

    public static void resetStat() {
        OptionChainTableAdapter.s_getViewStat.reset();
        OptionChainViewHolder.s_createStat.reset();
        OptionChainViewHolder.s_updateStat.reset();
        m_resetTimeNano = System.nanoTime();
    }
}
