package app.model;

/**
 * One advantage. The detail page is detail (its host) plus url (its path); imageUrl has no scheme.
 */
public class AdvantageItem {
    public String title;
    public String detail;
    public String url;
    public String imageUrl;
}
