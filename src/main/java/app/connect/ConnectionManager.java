/*
 * Runs a connection state machine over a map of clients under a lock supplied by the caller. It
 * starts in DisconnectedState, and connect() hands control to the current state, which swaps in a
 * ConnectingState. Client callbacks arrive through ConnectionCallbacks and are passed, under the
 * lock, to whichever state is current. setConnectionResult records a failure, returns to
 * DisconnectedState and wakes every thread waiting on stateChanged, so awaitResult can report the
 * outcome. Requests are prepared and then handed to the current state, which decides whether to
 * accept them.
 */
package app.connect;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

public final class ConnectionManager implements ConnectionController, ConnectionResultHandler
{
    public final Lock lock;
    /**
     * Created from the shared lock, so any thread awaiting it must hold that same lock.
     */
    public final Condition stateChanged;
    public final Context context;
    public final availability.ClientSettings clientSettings;
    public final Map clients;
    public final internal.ClientConnectionHelper connectionHelper;
    public final Map apiRegistry;
    public final api.ApiRequest requestCache;
    public final ActivityClickListener handler;
    /**
     * Volatile so isConnected, connect, executeRequest and clearRequests can read it without the
     * lock; the replacements shown here all happen while the lock is held.
     */
    public volatile ConnectionState currentState;
    public int retryCount;
    public final HashMap pendingRequests = new HashMap();
    public final ConnectionHost host;
    public final ConnectionCallbacksProxy callbacks;
    /**
     * The last failure, written by setConnectionResult and returned by awaitResult when the wait
     * ends without a connection.
     */
    public availability.ConnectionResult connectionResult = null;
    
    public ConnectionManager(final Context context, final ConnectionHost host, final Lock obj, final Looper looper, final availability.ClientOptions clientOptions, final Map clients, final internal.ClientConnectionHelper connectionHelper, final Map apiRegistry, final api.ApiRequest requestCache, final ArrayList list, final ConnectionCallbacksProxy callbacks) {
        this.context = context;
        this.lock = obj;
        this.clientSettings = clientOptions;
        this.clients = clients;
        this.connectionHelper = connectionHelper;
        this.apiRegistry = apiRegistry;
        this.requestCache = requestCache;
        this.host = host;
        this.callbacks = callbacks;
        // Attaches every callback to this manager; this must happen before the clients connect, or
        // the callbacks fail their non-null check. Each element must be a ConnectionCallbacks, or
        // the cast throws.
        for (int i = list.size(), j = 0; j < i; ++j) {
            ((ConnectionCallbacks)list.get(j)).connectionManager = this;
        }
        this.handler = new ActivityClickListener(1, looper, this);
        this.stateChanged = obj.newCondition();
        // Starts disconnected; nothing connects until connect() is called.
        this.currentState = new DisconnectedState(this);
    }
    
    public final void setConnectionResult(final availability.ConnectionResult connectionResult) {
        this.lock.lock();
        try {
            // The failure is stored before the state switch and the signal, so a woken waiter
            // already sees it.
            this.connectionResult = connectionResult;
            (this.currentState = new DisconnectedState(this)).resetClients();
            this.stateChanged.signalAll();
        }
        finally {
            this.lock.unlock();
        }
    }
    
    @Override
    public final availability.ConnectionResult awaitResult() {
        // Starts connecting, then waits while the state is a ConnectingState. Afterwards a
        // ConnectedState gives the shared result e, otherwise the stored failure is returned, or a
        // result with code 13 if none was stored.
        this.connect();
        while (this.currentState instanceof ConnectingState) {
            try {
                this.stateChanged.await();
            }
            catch (InterruptedException ex) {
                // Restores the interrupt flag and reports a result with code 15 instead of
                // propagating the exception.
                Thread.currentThread().interrupt();
                return new availability.ConnectionResult(15, null);
            }
        }
        if (this.currentState instanceof ConnectedState) {
            return availability.ConnectionResult.e;
        }
        final availability.ConnectionResult connectionResult = this.connectionResult;
        if (connectionResult != null) {
            return connectionResult;
        }
        return new availability.ConnectionResult(13, null);
    }
    
    @Override
    public final boolean cancelRequest(results.ResultRequest request) {
        return false;
    }
    
    @Override
    public final void clearRequests() {
        // Pending requests are dropped only when the current state reports that it is available;
        // DisconnectedState always does.
        if (this.currentState.isAvailable()) {
            this.pendingRequests.clear();
        }
    }
    
    @Override
    public final ApiCall executeRequest(final ApiCall call) {
        // The call is prepared before the state sees it, even when the state then rejects it.
        call.prepare();
        return this.currentState.enqueueRequest(call);
    }
    
    @Override
    public final void dump(final String str, final FileDescriptor fileDescriptor, final PrintWriter printWriter, final String[] array) {
        // Prints the state, then for each registered key prints its c field and lets the matching
        // client dump itself, indented two spaces further. A key with no client in clients throws
        // from checkNotNull.
        printWriter.append(str).append("mState=").println(this.currentState);
        final Iterator iterator = this.apiRegistry.keySet().iterator();
        while (iterator.hasNext()) {
            final String value = String.valueOf(str);
            final com.google.android.gms.common.api.d_2 api = (com.google.android.gms.common.api.d_2)iterator.next();
            printWriter.append(str).append(api.c).println(":");
            final com.google.android.gms.common.api.b_2 client = (com.google.android.gms.common.api.b_2)this.clients.get(api.b);
            checks.Preconditions.checkNotNull(client);
            client.c(value.concat("  "), printWriter);
        }
    }
    
    @Override
    public final void g(final int n) {
        // Every client callback takes the lock, so it cannot interleave with a state switch.
        this.lock.lock();
        try {
            this.currentState.onIndexChanged(n);
        }
        finally {
            this.lock.unlock();
        }
    }
    
    @Override
    public final void onConnectionFailed(final availability.ConnectionResult connectionResult, final com.google.android.gms.common.api.d_2 api, final boolean b) {
        this.lock.lock();
        try {
            this.currentState.onConnectionFailed(connectionResult, api, b);
        }
        finally {
            this.lock.unlock();
        }
    }
    
    @Override
    public final void onStop() {
    }
    
    @Override
    public final boolean isConnected() {
        return this.currentState instanceof ConnectedState;
    }
    
    @Override
    public final void connect() {
        // DisconnectedState takes the lock itself for this transition, so none is taken here.
        this.currentState.connect();
    }
    
    @Override
    public final void m(final Bundle bundle) {
        this.lock.lock();
        try {
            this.currentState.onBundle(bundle);
        }
        finally {
            this.lock.unlock();
        }
    }
}
