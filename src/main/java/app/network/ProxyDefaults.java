package app.network;

import net.Host;

import route.LayerMode;
import route.Route;
import route.TunnelMode;

public abstract class ProxyDefaults {
    /**
     * This must stay above defaultConfig. Static fields start in text order, so after a swap the
     * Route would receive null.
     */
    public static final Host placeholderHost = new Host("127.0.0.255", 0, "no-host");
    public static final Route defaultConfig = new Route(null, placeholderHost, Route.DEFAULT_HOSTS, false, TunnelMode.PLAIN, LayerMode.PLAIN);
}
