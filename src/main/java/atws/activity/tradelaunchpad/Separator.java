/*
 * Immutable list entry for a separator in the trade page counter list, identified by an id and an
 * inline flag. Equality and hashing both use the two fields.
 */
package atws.activity.tradelaunchpad;

public final class Separator implements TradePageCounterColumn {

    @Override
    public final int getListItemType() {
        // Always the Separator constant's ordinal, which is 1.
        return Type.Separator.getId();
    }

    public String toString() {
        return "Separator(id=" + this.id + ", isInline=" + this.isInline + ")";
    }

    public int hashCode() {
        // Example: id 3 and inline true give 3 * 31 + 1 = 94.
        return (Integer.hashCode(this.id) * 31 + (this.isInline ? 1 : 0));
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Separator) {
                Separator separator = (Separator) o;
                if (this.id == separator.id) {
                    return this.isInline == separator.isInline;
                }
                return false;
            }
            return false;
        }
        return true;
    }

    public Separator(int id, boolean isInline) {
        this.id = id;
        this.isInline = isInline;
    }

    public final int id;
    public final boolean isInline;

    public final int getId() {
        return id;
    }
}
