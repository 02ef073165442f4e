package atws.shared.md;

import mktdata.FlagsHolder;

/**
 * A record listenable that names the market-data fields it shows itself.
 */
public interface IRecordListenableWithFlags extends IRecordListenable {
    FlagsHolder flags();
}
