package app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The statement periods (MTD014); also the reply's body as Retrofit reads it.
 */
public class DonemHolder {
    @SerializedName("Sonuc_Kod")
    public String sonucKod;
    @SerializedName("Sonuc_Ack")
    public String sonucAck;
    @SerializedName("L")
    public ArrayList<DonemItem> items = new ArrayList<>();
}
