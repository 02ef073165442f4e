package contract;

/**
 * Security types a combo leg can have; toString() is the server's code.
 */
public enum ComboLegSecType {
    STK, OPT, FUT, FOP, WAR, BOND, CASH;

    /** @return the leg type of the code, null for none or an unknown one */
    public static ComboLegSecType get(String code) {
        if (code != null) {
            for (ComboLegSecType t : values()) {
                if (t.name().equals(code)) {
                    return t;
                }
            }
        }
        return null;
    }
}
