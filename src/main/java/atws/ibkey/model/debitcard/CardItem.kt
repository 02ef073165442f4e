package atws.ibkey.model.debitcard

/**
 * A debit card of the user: the name it carries and its masked number (only the last digits shown).
 */
open class CardItem(val cardName: String, val maskedNumber: String) {

    constructor(card: CardItem) : this(card.cardName, card.maskedNumber)

    /** Text of the card in lists: its name and masked number. */
    fun caption() = "$cardName $maskedNumber".trim()
}
