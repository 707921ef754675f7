/*
 * Part of the portal stand-in: sends the app's https://*.example requests to the stand-in on
 * 127.0.0.1 with the same path and query, and leaves other hosts to the JDK's own handler. A
 * URLStreamHandlerFactory may be set once per JVM, while Robolectric loads classes anew in each
 * sandbox, so the installed flag and the port are kept in system properties.
 */
package portal;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class PortalRouting extends URLStreamHandler {

    static final String PORT = "portal.port";
    private static final String INSTALLED = "portal.routing";

    /** An https URL made before the factory is set: it carries the JDK's https handler. */
    private final URL jdkHttps;

    private PortalRouting() throws IOException {
        jdkHttps = new URL("https://localhost/");
    }

    static synchronized void install() throws IOException {
        if (System.getProperty(INSTALLED) == null) {
            final PortalRouting routing = new PortalRouting();
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? routing : null);
            System.setProperty(INSTALLED, "true");
        }
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        if (u.getHost().endsWith(".example")) {
            return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT)), u.getFile()).openConnection();
        }
        return new URL(jdkHttps, u.toString()).openConnection();
    }
}
