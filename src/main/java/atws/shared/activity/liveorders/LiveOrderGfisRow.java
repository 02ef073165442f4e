/*
 * Represents an auxiliary order row with no record and no parent.
 */
package atws.shared.activity.liveorders;

public class LiveOrderGfisRow extends LiveOrderRow {

    public LiveOrderGfisRow() {
        super(null, null);
    }

    @Override
    public boolean auxiliary() {
        return true;
    }
}
