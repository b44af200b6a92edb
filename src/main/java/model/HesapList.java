package model;

import java.util.ArrayList;

/**
 * The customer's accounts, in the server's order.
 */
public class HesapList {
    public ArrayList<Account> accounts = new ArrayList<>();
}
