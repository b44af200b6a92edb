/*
 * Pairs a connection state with a processing step that subclasses implement.
 */
package app.connect;

public abstract class StateHolder
{
    public final ConnectionState state;
    
    public StateHolder(ConnectionState connectionState) {
        this.state = connectionState;
    }
    
    public abstract void process();
}
