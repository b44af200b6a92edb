package parser;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.model.AdvantageItem;
import app.model.AvantajList;

/** MTD026's advantage keys (PROTOCOL.md). */
@RunWith(RobolectricTestRunner.class)
public class AdvantageParserTest {

    @Test
    public void readsTheAdvantageKeys() throws Exception {
        AvantajList list = AdvantageParser.parse(new JSONArray("[{\"Baslik\":\"Kampanya\",\"Detay\":\"host.example\","
                + "\"URL\":\"/k/1\",\"Resim\":\"host.example/img/1.png\"}]"));
        AdvantageItem a = list.items.get(0);
        assertEquals("Kampanya", a.title);
        assertEquals("host.example", a.detail);
        assertEquals("/k/1", a.url);
        assertEquals("host.example/img/1.png", a.imageUrl);
    }
}
