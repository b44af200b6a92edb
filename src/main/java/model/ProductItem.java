package model;

/**
 * A transfer recipient type (MTD010); its id is sent as "Tip".
 */
public class ProductItem {
    public String id;
}
