/*
 * Writes the combo screen's contract context into a "CMB" object inside the web app handshake
 * payload. The subscription sets the immutable fields once, and putExtrasToPayload serialises
 * them, adding the optional keys only when their values are present.
 */
package atws.activity.combo.webapp;

import com.connection.util.BaseUtils;

import contract.ConidEx;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.S;

import webdrv.WebDrivenHandshakePayload;

public class WebAppComboHandshakePayload extends WebDrivenHandshakePayload {
  public final ConidEx m_conidEx;
  public final String m_symbol;
  public final String m_secType;
  public final String m_underlyingSecType;
  /**
   * A raw list whose elements are cast to ConidexPosition during serialisation.
   */
  public final List m_rolledContracts;
  public final ConidEx m_parentComboConidEx;

  public WebAppComboHandshakePayload(ConidEx conidEx, String symbol, String underlyingSecType, String optSecType,
                              ConidEx parentComboConidEx, List rolledContracts) {
    super("1", null);
    m_conidEx = conidEx;
    m_symbol = symbol;
    m_underlyingSecType = underlyingSecType;
    m_secType = optSecType;
    m_rolledContracts = rolledContracts;
    m_parentComboConidEx = parentComboConidEx;
  }

  @Override
  public void putExtrasToPayload(JSONObject payload) throws JSONException {
    JSONObject comboObj = new JSONObject();
    payload.put("CMB", comboObj);

    // m_conidEx must be non-null here. UCO, UST, SMB and STY are always written, even when the
    // value is null.
    comboObj.put("UCO", m_conidEx.conid());
    comboObj.put("UST", m_underlyingSecType);
    comboObj.put("SMB", m_symbol);
    String exchange = m_conidEx.exchange();
    if (BaseUtils.isNotNull(exchange)) {
      comboObj.put("UEX", exchange);
    }
    comboObj.put("STY", m_secType);

    if (m_parentComboConidEx != null) {
      // ROC names the parent combo that is being rolled and is omitted when there is none.
      comboObj.put("ROC", m_parentComboConidEx.conIdExchange());
    }

    // ROP is "contract to roll"
    if (S.isNotNull(m_rolledContracts)) {
      JSONArray rolledContracts = new JSONArray();
      for (Object m_rolledContract : m_rolledContracts) {
        // Any element that is not a ConidexPosition throws ClassCastException and aborts the
        // payload.
        ConidexPosition position = (ConidexPosition) m_rolledContract;
        rolledContracts.put(position.toJSON());
      }
      comboObj.put("ROP", rolledContracts);
    }

  }
}
