/*
 * Turns the MTD009 account array into a HesapList, one Account per element, kept in array order.
 */
package parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.Account;
import model.HesapList;

/**
 * Reads the accounts list ("L" of MTD009).
 */
public final class AccountListParser {

    /**
     * An element that is not an object, or that lacks any of the five keys, makes the call throw
     * JSONException, so no partial list comes back.
     */
    public static HesapList parse(JSONArray array) throws JSONException {
        HesapList list = new HesapList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Account account = new Account();
            account.name = object.getString("Hesap_Adi");
            account.cardNo = object.getString("Kart_No");
            account.holderName = object.getString("Ad_Soyad");
            account.balance2 = object.getString("Bakiye");
            account.balance5 = object.getString("Kullanilabilir");
            list.accounts.add(account);
        }
        return list;
    }
}
