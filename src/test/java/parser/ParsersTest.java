/*
 * Feeds each parser a JSON array of one or two items and checks which key lands in which model
 * field. Values pass through unchanged, including formatted amounts, masked numbers and empty
 * strings. Numeric values come back as their decimal strings.
 */
package parser;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AdvantageItem;
import app.model.AvantajList;
import app.model.CardItem;
import app.model.ReceiptItem;
import app.model.ReportList;
import model.Account;
import model.CardList;
import model.HesapList;
import model.TalepItem;
import model.TalepModel;

/** The item keys of MTD023, MTD004, MTD005, MTD009 and MTD026 (PROTOCOL.md). */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void cardListReadsTheSavedCardKeys() throws Exception {
        // One saved card; the number arrives already masked and is stored as given.
        CardList list = CardListParser.parse(new JSONArray("[{\"KK_GUID\":\"g-1\",\"KK_ADI\":\"Maas\","
                + "\"KK_NO\":\"4543 **** **** 1234\",\"KK_SAHIBI\":\"ALI VELI\",\"KK_SKT\":\"07/29\"}]"));
        CardItem c = list.items.get(0);
        assertEquals("g-1", c.guid);
        assertEquals("Maas", c.cardName);
        assertEquals("4543 **** **** 1234", c.cardNumber);
        assertEquals("ALI VELI", c.holderName);
        assertEquals("07/29", c.expiry);
    }

    @Test
    public void talepListReadsThePaymentRequestKeys() throws Exception {
        TalepModel model = TalepListParser.parse(new JSONArray("[{\"OGT\":\"20.01.2027 10:00\",\"Tutar\":\"150,00\","
                + "\"BA\":\"Kira\",\"BGSM\":\"\",\"BEPO\":\"a@b.example\",\"DRM\":-1}]"));
        TalepItem t = model.items.get(0);
        assertEquals("20.01.2027 10:00", t.tarih);
        assertEquals("150,00", t.tutar);
        assertEquals("Kira", t.aciklama);
        // An empty BGSM stays an empty string.
        assertEquals("", t.gsm);
        assertEquals("a@b.example", t.eposta);
        // DRM is a JSON number, but the field holds its text, so -1 becomes "-1".
        assertEquals("-1", t.durum);
    }

    @Test
    public void collectionListReadsTheReceiptKeys() throws Exception {
        ReportList list = ReportListParser.parseList(new JSONArray("[{\"Dekont_ID\":77,\"Tarih\":\"05.01.2027\","
                + "\"Tutar\":\"99,90\",\"Odeme_No\":\"P-12\"}]"));
        ReceiptItem r = list.items.get(0);
        // Dekont_ID 77 is a number in the JSON and a string in the item.
        assertEquals("77", r.receiptId);
        assertEquals("05.01.2027", r.tarih);
        // Tutar is kept in miktar with its comma decimal untouched.
        assertEquals("99,90", r.miktar);
        assertEquals("P-12", r.odemeno);
    }

    @Test
    public void readsTheAccountKeysInOrder() throws Exception {
        HesapList list = AccountListParser.parse(new JSONArray("[{\"Hesap_Adi\":\"TL Hesap\",\"Kart_No\":\"5406000000001234\","
                + "\"Ad_Soyad\":\"Ali Veli\",\"Bakiye\":\"1.250,00\",\"Kullanilabilir\":\"1.000,00\"},"
                + "{\"Hesap_Adi\":\"Ek\",\"Kart_No\":\"1\",\"Ad_Soyad\":\"\",\"Bakiye\":\"0,00\",\"Kullanilabilir\":\"0,00\"}]"));
        // Both items are read. The check on the second item's name below shows they keep the
        // array's order.
        assertEquals(2, list.accounts.size());
        Account a = list.accounts.get(0);
        assertEquals("TL Hesap", a.name);
        assertEquals("5406000000001234", a.cardNo);
        assertEquals("Ali Veli", a.holderName);
        // Bakiye goes to balance2 and Kullanilabilir to balance5.
        assertEquals("1.250,00", a.balance2);
        assertEquals("1.000,00", a.balance5);
        assertEquals("Ek", list.accounts.get(1).name);
    }

    @Test
    public void readsTheAdvantageKeys() throws Exception {
        AvantajList list = AdvantageParser.parse(new JSONArray("[{\"Baslik\":\"Kampanya\",\"Detay\":\"host.example\","
                + "\"URL\":\"/k/1\",\"Resim\":\"host.example/img/1.png\"}]"));
        // Detay, URL and Resim are kept as given, with no scheme or host added.
        AdvantageItem a = list.items.get(0);
        assertEquals("Kampanya", a.title);
        assertEquals("host.example", a.detail);
        assertEquals("/k/1", a.url);
        assertEquals("host.example/img/1.png", a.imageUrl);
    }
}
