package control;

import mktdata.FlagsHolder;

/**
 * A record subscriber: names the market-data fields it needs and receives the record's updates.
 */
public interface IRecordListener extends IRecordCallback {

    /**
     * @return the fields this listener needs; the record subscribes the union of its listeners'
     *         fields.
     */
    FlagsHolder flags();
}
