package model;

/**
 * One payment request as the server sends it.
 */
public class TalepItem {
    /** The due date. */
    public String tarih;
    public String tutar;
    public String aciklama;
    /** The payer's GSM, or empty when the request went by e-mail. */
    public String gsm;
    /** The payer's e-mail, or empty when the request went by SMS. */
    public String eposta;
    /** 0 waiting, 1 paid, -1 cancelled, -2 expired. */
    public String durum;
}
