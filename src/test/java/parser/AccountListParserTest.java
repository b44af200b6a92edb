package parser;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import model.Account;
import model.HesapList;

/** MTD009's account keys (PROTOCOL.md). */
@RunWith(RobolectricTestRunner.class)
public class AccountListParserTest {

    @Test
    public void readsTheAccountKeysInOrder() throws Exception {
        HesapList list = AccountListParser.parse(new JSONArray("[{\"Hesap_Adi\":\"TL Hesap\",\"Kart_No\":\"5406000000001234\","
                + "\"Ad_Soyad\":\"Ali Veli\",\"Bakiye\":\"1.250,00\",\"Kullanilabilir\":\"1.000,00\"},"
                + "{\"Hesap_Adi\":\"Ek\",\"Kart_No\":\"1\",\"Ad_Soyad\":\"\",\"Bakiye\":\"0,00\",\"Kullanilabilir\":\"0,00\"}]"));
        assertEquals(2, list.accounts.size());
        Account a = list.accounts.get(0);
        assertEquals("TL Hesap", a.name);
        assertEquals("5406000000001234", a.cardNo);
        assertEquals("Ali Veli", a.holderName);
        assertEquals("1.250,00", a.balance2);
        assertEquals("1.000,00", a.balance5);
        assertEquals("Ek", list.accounts.get(1).name);
    }
}
