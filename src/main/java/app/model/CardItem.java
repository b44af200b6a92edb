package app.model;

/**
 * One saved card. The number is masked; its first digit tells the brand.
 */
public class CardItem {
    public String guid;
    /** The name the customer gave the card. */
    public String cardName;
    public String cardNumber;
    public String holderName;
    /** "MM/YY". */
    public String expiry;
}
