package model;

import java.util.ArrayList;

/**
 * The transfer recipient types in the server's order: member card, bank account, credit card.
 */
public class ProductList {
    public ArrayList<ProductItem> tipler = new ArrayList<>();
}
