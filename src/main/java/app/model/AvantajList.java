/*
 * Holds the parsed advantages in the order AdvantageParser read them.
 */
package app.model;

import java.util.ArrayList;

/**
 * The advantages (MTD026).
 */
public class AvantajList {
    public ArrayList<AdvantageItem> items = new ArrayList<>();
}
