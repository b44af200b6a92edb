/*
 * Holds one static array of attribute ids. The class is abstract and has no other members, so it
 * serves only as a holder for that array.
 */
package tr.com.jalvelix.android;

public abstract class ThemeAttributes
{
    // Attribute resource ids
    public static final int[] attrIds =
            new int[]{2130903396
                    , 2130903604
                    , 2130903763
                    , 2130903772
                    , 2130903773
                    , 2130903775
                    , 2130903776
                    , 2130903777};
}
