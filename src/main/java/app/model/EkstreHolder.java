package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A page of statement lines (MTD015), newest first; also the reply's body as Retrofit reads it.
 */
public class EkstreHolder {
    @SerializedName("Sonuc_Kod")
    public String sonucKod;
    @SerializedName("Sonuc_Ack")
    public String sonucAck;
    @SerializedName("L")
    public ArrayList<EkstreItem> items = new ArrayList<>();
}
