package app.model;

import com.google.gson.annotations.SerializedName;

/**
 * One statement period: donem ("yyyy-MM") is sent as "D", donemAdi is shown.
 */
public class DonemItem {
    @SerializedName("Donem")
    public String donem;
    @SerializedName("Donem_Adi")
    public String donemAdi;
}
