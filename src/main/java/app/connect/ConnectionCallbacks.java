/*
 * Bridges one client's connection events to a ConnectionResultHandler. Each callback first checks
 * that a handler has been attached and then forwards the event. Failures also pass along the
 * client object and the resumeOnFailure flag, so the handler knows which one failed. The handler
 * is attached after construction, in ConnectionManager's constructor, so an event that arrives
 * earlier throws from the precondition check.
 */
package app.connect;

import android.os.Bundle;

public final class ConnectionCallbacks implements com.google.android.gms.common.api.j_2, com.google.android.gms.common.api.k_2
{
    public final boolean resumeOnFailure;
    public final com.google.android.gms.common.api.d_2 client;
    /**
     * Left null by the constructor and filled in by ConnectionManager; every callback below
     * depends on it being set.
     */
    public ConnectionResultHandler connectionManager;
    
    public ConnectionCallbacks(final com.google.android.gms.common.api.d_2 client, final boolean resumeOnFailure) {
        this.client = client;
        this.resumeOnFailure = resumeOnFailure;
    }
    
    @Override
    public final void a(final availability.ConnectionResult connectionResult) {
        checks.Preconditions.checkNotNull(this.connectionManager, (Object)"Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        this.connectionManager.onConnectionFailed(connectionResult, this.client, this.resumeOnFailure);
    }
    
    @Override
    public final void g(final int n) {
        checks.Preconditions.checkNotNull(this.connectionManager, (Object)"Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        this.connectionManager.g(n);
    }
    
    @Override
    public final void m(final Bundle bundle) {
        checks.Preconditions.checkNotNull(this.connectionManager, (Object)"Callbacks must be attached to a ClientConnectionHelper instance before connecting the client.");
        this.connectionManager.m(bundle);
    }
}
