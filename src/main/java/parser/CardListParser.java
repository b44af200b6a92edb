/*
 * Turns the MTD023 saved cards array into a CardList, keeping each card's masked number and expiry
 * exactly as sent.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.CardItem;
import model.CardList;

/**
 * Reads the saved cards list ("L" of MTD023).
 */
public final class CardListParser {

    /**
     * Elements are read in array order. A missing KK_ key or a non-object element throws
     * JSONException, so no partial list is returned.
     */
    public static CardList parse(JSONArray array) throws JSONException {
        CardList list = new CardList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            CardItem item = new CardItem();
            item.guid = object.getString("KK_GUID");
            item.cardName = object.getString("KK_ADI");
            item.cardNumber = object.getString("KK_NO");
            item.holderName = object.getString("KK_SAHIBI");
            item.expiry = object.getString("KK_SKT");
            list.items.add(item);
        }
        return list;
    }
}
