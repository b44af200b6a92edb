/*
 * Adds a failure callback carrying the result, the d_2 object and a resume flag.
 */
package app.connect;

public interface ConnectionResultHandler extends com.google.android.gms.common.api.j_2
{
    void onConnectionFailed(final availability.ConnectionResult p0, final com.google.android.gms.common.api.d_2 p1, final boolean p2);
}
