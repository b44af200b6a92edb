/*
 * Identifies a listener by object identity plus a tag, for use as a map or set key.
 */
package app.connect;

public final class ListenerKey
{
    public final Object listener;
    public final String tag;
    
    public ListenerKey(Object listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }
    
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ListenerKey)) {
            return false;
        }
        final ListenerKey listenerKey = (ListenerKey)obj;
        // Listeners are compared with ==, not equals, and hashCode uses identityHashCode to match;
        // a null tag throws NullPointerException in both.
        return this.listener == listenerKey.listener && this.tag.equals(listenerKey.tag);
    }
    
    @Override
    public final int hashCode() {
        return System.identityHashCode(this.listener) * 31 + this.tag.hashCode();
    }
}
