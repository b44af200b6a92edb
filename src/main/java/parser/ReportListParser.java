/*
 * Turns the MTD005 collections array into a ReportList, one ReceiptItem per element, in the
 * server's order.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ReceiptItem;
import app.model.ReportList;

/**
 * Reads the collections list ("L" of MTD005).
 */
public final class ReportListParser {

    /**
     * A missing Dekont_ID, Tarih, Tutar or Odeme_No key, or a non-object element, throws
     * JSONException instead of skipping that entry.
     */
    public static ReportList parseList(JSONArray array) throws JSONException {
        ReportList list = new ReportList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            ReceiptItem item = new ReceiptItem();
            item.receiptId = object.getString("Dekont_ID");
            item.tarih = object.getString("Tarih");
            item.miktar = object.getString("Tutar");
            item.odemeno = object.getString("Odeme_No");
            list.items.add(item);
        }
        return list;
    }
}
