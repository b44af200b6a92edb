package parser;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.CardItem;
import app.model.ReceiptItem;
import app.model.ReportList;
import model.CardList;
import model.TalepItem;
import model.TalepModel;

/** The item keys of MTD023, MTD004 and MTD005 (PROTOCOL.md). */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    @Test
    public void cardListReadsTheSavedCardKeys() throws Exception {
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
        assertEquals("", t.gsm);
        assertEquals("a@b.example", t.eposta);
        assertEquals("-1", t.durum);
    }

    @Test
    public void collectionListReadsTheReceiptKeys() throws Exception {
        ReportList list = ReportListParser.parseList(new JSONArray("[{\"Dekont_ID\":77,\"Tarih\":\"05.01.2027\","
                + "\"Tutar\":\"99,90\",\"Odeme_No\":\"P-12\"}]"));
        ReceiptItem r = list.items.get(0);
        assertEquals("77", r.receiptId);
        assertEquals("05.01.2027", r.tarih);
        assertEquals("99,90", r.miktar);
        assertEquals("P-12", r.odemeno);
    }
}
