package model;

import java.util.ArrayList;

import app.model.CardItem;

/**
 * The customer's saved cards (MTD023).
 */
public class CardList {
    public ArrayList<CardItem> items = new ArrayList<>();
}
