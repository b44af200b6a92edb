/*
 * Turns the MTD026 advantages array into an AvantajList, one AdvantageItem per element, in array
 * order.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.AdvantageItem;
import app.model.AvantajList;

/**
 * Reads the advantages list ("D" of MTD026).
 */
public final class AdvantageParser {

    /**
     * A non-object element or a missing Baslik, Detay, URL or Resim key throws JSONException and
     * ends the parse with no list.
     */
    public static AvantajList parse(JSONArray array) throws JSONException {
        AvantajList list = new AvantajList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            AdvantageItem item = new AdvantageItem();
            item.title = object.getString("Baslik");
            item.detail = object.getString("Detay");
            item.url = object.getString("URL");
            item.imageUrl = object.getString("Resim");
            list.items.add(item);
        }
        return list;
    }
}
