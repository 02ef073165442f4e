package atws.shared.ui.table;

/** This interface is used by the columns which may be displayed dynamically */
public interface IMktDataColumn {

    /** Return list of mktData fields which has to be subscribed */
    Integer[] getMktDataField();
}
