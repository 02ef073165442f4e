/*
 * Models one spread contract: it wraps the server Contract with its front and back months as Dates
 * and a highlighted flag. It exposes the contract's id, left and right descriptions and strategy.
 * It passes 2 to FutureSpreadData, where BackMonthData passes 1.
 */
package atws.shared.futurespread;

import java.util.Date;

import server.command.combo.future.json.model.Contract;

public class ContractData extends FutureSpreadData {

	public Contract m_contract;
    public Date m_frontMonth;
    public Date m_backMonth;
    public boolean m_highlighted;

    public String contractId() {
        return m_contract.conId();
    }
    
    public String rDesc() {
        return m_contract.rDesc();
    }

    public String lDesc() {
        return m_contract.lDesc();
    }

    public String strategy() {
        return m_contract.strategy();
    }
    
    /**
     * Both month values are epoch milliseconds, each turned into a Date once; the highlighted flag
     * starts false.
     */
    public ContractData(Contract contract, long frontMonthTime, long backMonthTime) {
        super(2);
		
		m_contract = contract;
        m_frontMonth = new Date(frontMonthTime);
        m_backMonth = new Date(backMonthTime);
        m_highlighted = false;
    }
    
    public Date backMonth() {
        return m_backMonth;
    }
    
    public Date frontMonth() {
        return m_frontMonth;
    }
    
    public void highlighted(boolean highlighted) {
        m_highlighted = highlighted;
    }

    public boolean highlighted() {
        return m_highlighted;
    }
}
