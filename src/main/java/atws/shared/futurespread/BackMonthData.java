/*
 * Models one back month of a futures spread. It wraps the server BackMonth, its expiry as a Date,
 * and the regular and non-regular contract lists for that month. It also keeps selected and
 * highlighted flags for the UI. It passes 1 to FutureSpreadData, where ContractData passes 2.
 */
package atws.shared.futurespread;

import java.util.ArrayList;
import java.util.Date;

import server.command.combo.future.json.model.BackMonth;

public class BackMonthData extends FutureSpreadData {

    public BackMonth m_backMonth;
    public Date m_month;
    public ArrayList m_regularContracts; 
    public ArrayList m_nonRegularContracts;
    public boolean m_selected;
    public boolean m_highlighted;
    
    public BackMonthData(BackMonth backMonth, ArrayList regularContracts, ArrayList nonRegularContracts) {
        super(1);  

		m_backMonth = backMonth;
        // The Date is built once from backExpiry taken as epoch milliseconds, so later changes to
        // the BackMonth do not move it.
        m_month = new Date(m_backMonth.backExpiry());
        m_regularContracts = regularContracts;
        m_nonRegularContracts = nonRegularContracts;
        // Both flags start cleared; the adapter shows the underline only when selected is true.
        m_selected = false;
        m_highlighted = false;
    }
    
    public String desc() {
        return m_backMonth.description();
    }

    public void highlighted(boolean highlighted) {
        m_highlighted = highlighted;
    }

    public boolean highlighted() {
        return m_highlighted;
    }
    
    public Date month() {
        return m_month;
    }
    
    public ArrayList nonRegularContractList() {
        return m_nonRegularContracts;
    }
    
    public ArrayList regularContractList() {
        return m_regularContracts;
    }

    public void selected(boolean selected) {
        m_selected = selected;
    }

    public boolean selected() {
        return m_selected;
    }
}
