package app.enums;

/**
 * The int form of an enum that the build unboxed: a value is stored as its ordinal + 1, so ordinal(v)
 * gives v - 1.
 */
public final class EnumOrdinals {

    public static int ordinal(int value) {
        return value - 1;
    }
}
