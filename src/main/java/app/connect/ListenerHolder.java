/*
 * Keeps a listener together with a handler on the given looper and a key pairing the listener with
 * a tag; a null listener throws NullPointerException, and the tag must be non-empty.
 */
package app.connect;

import android.os.Looper;

public final class ListenerHolder
{
    public volatile ListenerKey key;
    public final threads.ListenerHandler handler;
    public volatile Object listener;
    
    public ListenerHolder(final Looper looper, final Object o, final String s) {
        this.handler = new threads.ListenerHandler(looper);
        if (o == null) {
            throw new NullPointerException("Listener must not be null");
        }
        this.listener = o;
        checks.Preconditions.checkNotEmpty(s);
        this.key = new ListenerKey(o, s);
    }
}
