/*
 * One statement line that Gson fills from an MTD015 list entry by these serialized names.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One statement line.
 */
public class EkstreItem {
    @SerializedName("Tarih")
    public String tarih;
    @SerializedName("Aciklama")
    public String aciklama;
    @SerializedName("Tutar")
    public String tutar;
}
