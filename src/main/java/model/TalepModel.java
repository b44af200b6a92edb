package model;

import java.util.ArrayList;

/**
 * The customer's payment requests (MTD004).
 */
public class TalepModel {
    public ArrayList<TalepItem> items = new ArrayList<>();
}
