/*
 * Turns the MTD004 payment requests array into a TalepModel, whose items TalepAdapter shows by
 * position.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.TalepItem;
import model.TalepModel;

/**
 * Reads the payment requests list ("L" of MTD004).
 */
public final class TalepListParser {

    /**
     * Each short key maps to one field, for example OGT to the due date and DRM to the status
     * code. A missing key throws JSONException.
     */
    public static TalepModel parse(JSONArray array) throws JSONException {
        TalepModel model = new TalepModel();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            TalepItem item = new TalepItem();
            item.tarih = object.getString("OGT");
            item.tutar = object.getString("Tutar");
            item.aciklama = object.getString("BA");
            item.gsm = object.getString("BGSM");
            item.eposta = object.getString("BEPO");
            item.durum = object.getString("DRM");
            model.items.add(item);
        }
        return model;
    }
}
