/*
 * Shared constants describing a placeholder host and a default route to it.
 */
package app.network;

import org.apache.http.HttpHost;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.RouteInfo.LayerType;
import org.apache.http.conn.routing.RouteInfo.TunnelType;

public abstract class ProxyDefaults {
    public static final HttpHost placeholderHost = new HttpHost("127.0.0.255", 0, "no-host");
    /**
     * Direct route: no local address, an empty proxy chain, not secure, and plain tunnelling and
     * layering.
     */
    public static final HttpRoute defaultConfig = new HttpRoute(placeholderHost, null, new HttpHost[0], false, TunnelType.PLAIN, LayerType.PLAIN);
}
