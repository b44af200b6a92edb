/*
 * Plain mutable holder for one card's identifier, expiry, number, card name and holder name.
 */
package tr.com.jalvelix.android.Helper;

public final class CardData {
    public String guid;

    public String expiry;

    public String cardNumber;

    public String cardName;

    public String holderName;

}
