/*
 * Carries one contract and its size between screens as a Parcelable, and into the web app as JSON.
 * writeToParcel writes the contract as its conIdExchange string (null when there is no contract)
 * and then the size. The Parcel constructor reads them back in that same order, so the two must
 * change together.
 */
package atws.activity.combo.webapp;

import android.os.Parcel;
import android.os.Parcelable;

import contract.ConidEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A position to roll in the combo web app: the contract (conid and exchange) and its size
 * (negative for a short position).
 */
public class ConidexPosition implements Parcelable {
    public final ConidEx m_conidex;
    public final double m_position;

    public ConidexPosition(ConidEx conidex, double position) {
        m_conidex = conidex;
        m_position = position;
    }

    protected ConidexPosition(Parcel in) {
        String conidEx = in.readString();
        // A null string, written when m_conidex was null, restores a null contract instead of
        // building a ConidEx from null.
        m_conidex = conidEx != null ? new ConidEx(conidEx) : null;
        m_position = in.readDouble();
    }

    public ConidEx conidex() {
        return m_conidex;
    }

    public double position() {
        return m_position;
    }

    /** The position for the web app's handshake: conid, exchange and size. */
    public JSONObject toJSON() throws JSONException {
        JSONObject obj = new JSONObject();
        // Without a contract only POS is sent. EX is left out when the exchange is null or empty,
        // so such a contract gives just CID and POS, e.g. POS -2.0 for a short of two.
        if (m_conidex != null) {
            obj.put("CID", m_conidex.conid());
            String exchange = m_conidex.exchange();
            if (exchange != null && !exchange.isEmpty()) {
                obj.put("EX", exchange);
            }
        }
        obj.put("POS", m_position);
        return obj;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor: the string first, then the double.
        dest.writeString(m_conidex != null ? m_conidex.conIdExchange() : null);
        dest.writeDouble(m_position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConidexPosition> CREATOR = new Creator<ConidexPosition>() {
        @Override
        public ConidexPosition createFromParcel(Parcel in) {
            return new ConidexPosition(in);
        }

        @Override
        public ConidexPosition[] newArray(int size) {
            return new ConidexPosition[size];
        }
    };

    @Override
    public String toString() {
        return "ConidexPosition[" + m_conidex + " " + m_position + "]";
    }
}
