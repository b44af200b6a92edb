package app.model;

import java.util.ArrayList;

/**
 * The customer's collections (MTD005).
 */
public class ReportList {
    public ArrayList<ReceiptItem> items = new ArrayList<>();
}
