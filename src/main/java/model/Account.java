package model;

/**
 * One of the customer's accounts (MTD009). All values are text as the server sends them.
 */
public class Account {
    /** The account's name, shown in the account picker. */
    public String name;
    public String cardNo;
    public String holderName;
    /** The balance. */
    public String balance2;
    /** The usable balance. */
    public String balance5;
}
