/*
 * Gives every price-cap message subclass the BaseMessage type code "ap".
 */
package atws.shared.activity.orders;

import messages.BaseMessage;

public abstract class BasePriceCapMessage extends BaseMessage {
    public BasePriceCapMessage(){
        super("ap");
    }
}
