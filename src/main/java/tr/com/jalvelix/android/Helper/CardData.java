package tr.com.jalvelix.android.Helper;

/**
 * Holds card values as strings. Every field starts null.
 */
public final class CardData {
    public String status;

    public String reference;

    public String message;

    public String code;

    public String token;

}
