/*
 * Supplies a per-thread initial value chosen by kind: 0 gives FALSE, 1 a builder holding a fixed
 * prefix, and 2 an empty builder. Kind 3 gives a strict US-locale date format in GMT, and any
 * other kind a soft reference to an empty HashMap. Each thread gets its own instance on its first
 * get.
 */
package app.connect;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;

public final class PerThreadValue extends ThreadLocal
{
    public final int kind;
    
    public PerThreadValue(final int kind) {
        this.kind = kind;
    }
    
    @Override
    public final Object initialValue() {
        switch (this.kind) {
            case 0: {
                return Boolean.FALSE;
            }
            case 1: {
                StringBuilder obj;
                // This inner switch repeats the outer kind, so case 1 always takes the prefixed
                // branch.
                switch (this.kind) {
                    case 1: {
                        obj = new StringBuilder("Picasso-");
                        break;
                    }
                    default: {
                        obj = new StringBuilder();
                        break;
                    }
                }
                return obj;
            }
            case 2: {
                StringBuilder obj2;
                // Here kind is 2, so the default branch always yields an empty builder.
                switch (this.kind) {
                    case 1: {
                        obj2 = new StringBuilder("Picasso-");
                        break;
                    }
                    default: {
                        obj2 = new StringBuilder();
                        break;
                    }
                }
                return obj2;
            }
            case 3: {
                // SimpleDateFormat is not thread-safe, hence one per thread; non-lenient parsing
                // rejects out-of-range fields.
                final SimpleDateFormat obj3 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                obj3.setLenient(false);
                obj3.setTimeZone(dates.TimeZoneUtils.GMT);
                return obj3;
            }
            default: {
                // The garbage collector may clear a soft reference under memory pressure, so its
                // get() can return null.
                return new SoftReference(new HashMap());
            }
        }
    }
}
