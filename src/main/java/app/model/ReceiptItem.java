package app.model;

/**
 * One collection; receiptId opens its receipt.
 */
public class ReceiptItem {
    public String receiptId;
    public String tarih;
    public String miktar;
    public String odemeno;
}
