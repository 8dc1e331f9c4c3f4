package beldetia.naming.util;

import com.beldetia.version.VersionInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.System.Logger;
import java.lang.System.Logger.Level;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

/**
 * Utility for accessing HTTP resources. <br>
 * A single shared {@link System#getLogger(java.lang.String) System.Logger} is used for all instances. <br>
 * When the class is loaded, proxy autodetection is set up.
 * Set system property {@value PROXY_AUTODETECT_PROPERTY} to false to disable proxy detection.
 *
 */
public class HttpUtils {
    private final static Logger logger = System.getLogger(HttpUtils.class.getName());
    /**
     * Sent on every request, including each redirection hop.
     */
    private final static String beldetiaUserAgent = "Beldetia-Marvin/" +  VersionInfo.getVersion();

    private static final int DEFAULT_CONNECT_TIMEOUT = 30_000;
    private static final int DEFAULT_READ_TIMEOUT = 60_000;
    private static final HttpUtils defaultSettings = new HttpUtils();

    //detect proxy:
    static {
        // Runs once when the class loads, before any request made through this class.
        installProxyVole();
    }

    private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
    private int readTimeout = DEFAULT_READ_TIMEOUT;

    /**
     * {@link System#setProperty(java.lang.String, java.lang.String) System property} controlling proxy autodetection.
     * Set to "false" to disable autodetection.
     */
    final static String PROXY_AUTODETECT_PROPERTY = "beldetia.proxy-autodetect";

    /**
     * {@link System#setProperty(java.lang.String, java.lang.String) System property} that points the fixed service
     * addresses elsewhere (a local service, a mirror): comma-separated {@code prefix=replacement} pairs, e.g.
     * "https://pubchem.ncbi.nlm.nih.gov=http://127.0.0.1:8080". The first pair whose prefix starts a URL applies.
     */
    final static String SERVICE_ADDRESSES_PROPERTY = "beldetia.naming.service-addresses";

    /**
     * Sets the timeouts, in the order that is most likely to catch bugs with hardcoded timeout values.
     * @param connectTimeout Timeout in milliseconds until a connection is established. A timeout value of zero is interpreted as an infinite timeout. The connection will then block until established or an error occurs.
     * @param readTimeout Timeout in milliseconds to read data from an established connection. A timeout value of zero is interpreted as an infinite timeout.
     * @return this instance
     */
    public HttpUtils setTimeouts(int connectTimeout, int readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        return this;
    }

    /** Read URL contents using default timeout settings */
    public static String readURL(String url) throws IOException {
        // defaultSettings is private, so this always uses the default timeouts of 30 s to connect
        // and 60 s to read.
        return defaultSettings.get(url);
    }

    /** Read URL contents using the configured timeout settings of this instance */
    public String get(String url) throws IOException {
        // Allows up to 10 redirections and starts without cookies.
        return readURL(url, null, 10);
    }

    private String readURL(String url, String cookies, int maxRedirections) throws IOException {
        for (String pair : System.getProperty(SERVICE_ADDRESSES_PROPERTY, "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && url.startsWith(pair.substring(0, eq).trim())) {
                url = pair.substring(eq + 1).trim() + url.substring(pair.substring(0, eq).trim().length());
                break;
            }
        }
        URL u = new URL(url);
        return readURL(u, cookies, maxRedirections);
    }

    private String readURL(URL url, String cookies, int maxRedirections) throws IOException {
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        conn.setRequestProperty("User-Agent", beldetiaUserAgent);
        if (cookies != null) {
            if (logger.isLoggable(Level.TRACE))
                logger.log(Level.TRACE, "Sending cookies");
            conn.setRequestProperty("Cookie", cookies);
        }
        if (conn instanceof HttpURLConnection) {
            HttpURLConnection httpCon = (HttpURLConnection) conn;
            httpCon.setInstanceFollowRedirects(false); //handle redirection ourselves to maintain user agent etc.
            final int responseCode;
            try {
                responseCode = httpCon.getResponseCode();
            } catch (IOException e) {
                // Adds the proxies chosen for this URL, since connection failures often come from
                // proxy settings.
                throw new IOException(e + " while connecting to " + url + " using proxy " + describeProxies(url), e);
            }
            Level level;
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    level = Level.TRACE;
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    level = Level.DEBUG;
                    break;
                default:
                    level = Level.WARNING;
            }
            if (isRedirection(responseCode)) {
                // Redirections are expected, so they log at DEBUG instead of WARNING.
                level = Level.DEBUG;
            }
            if (logger.isLoggable(level)) {
                final String responseMessage = httpCon.getResponseMessage();
                logger.log(level, "Response from " + url + " is "  + responseCode + ": " + responseMessage);
            }
            if (isRedirection(responseCode)) {
                // The budget counts down from 10, so the eleventh redirection fails with this
                // message even if no URL repeats.
                if (maxRedirections == 0)
                    throw new IOException("Redirection loop detected at " + url);
                // Location is resolved against the current URL, so relative targets work.
                final URL newTarget = new URL(conn.getURL(), conn.getHeaderField("Location"));
                final String newProtocol = newTarget.getProtocol();
                if (!("https".equalsIgnoreCase(newProtocol)
                        || ("http".equalsIgnoreCase(newProtocol) && !"https".equalsIgnoreCase(conn.getURL().getProtocol())))) {
                    httpCon.disconnect();
                    throw new IOException("Unsupported redirection from " + url + " to " + newTarget);
                }
                //pick up any new cookies:
                final List<String> setCookies = conn.getHeaderFields().get("Set-Cookie");
                if (setCookies != null)
                    for (String setCookie : setCookies) cookies = extendCookies(cookies, setCookie);
                if (!newTarget.getHost().equalsIgnoreCase(conn.getURL().getHost()))
                    cookies = null;
                // Recursion depth is bounded by maxRedirections.
                return readURL(newTarget, cookies, maxRedirections -1);
            }
            // Only HTTP connections are checked. Other URL schemes read the body directly.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                final String responseMessage = httpCon.getResponseMessage();
                httpCon.disconnect();
                throw new HttpException(url, responseCode, responseMessage);
            }
        }
        //response code 200 now
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            StringBuilder res = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                res.append(line).append('\n');
            final String body = res.toString();
            if (logger.isLoggable(Level.TRACE))
                logger.log(Level.TRACE, "Body for " + url +":\n" + body);
            return body;
        }
    }

    /**
     * Keeps only the name=value part before the first ';' and joins cookies with ';'. For example,
     * "a=1; Path=/" added to "b=2" gives "b=2;a=1".
     */
    private static String extendCookies(String cookies, final String setCookie) {
        if (setCookie == null) return cookies;
        if (logger.isLoggable(Level.TRACE))
            logger.log(Level.TRACE, "Received Set-Cookie");
        int semi = setCookie.indexOf(';');
        final String cookieValue;
        if (semi != -1) {
            cookieValue = setCookie.substring(0, semi);
        } else {
            cookieValue = setCookie;
        }
        if (cookies == null) return cookieValue;
        return cookies + ";" + cookieValue;
    }

    /**
     * Covers 300, 301, 302, 303, 305 and 307.
     */
    private static boolean isRedirection(final int responseCode) {
        switch (responseCode) {
            case HttpURLConnection.HTTP_MULT_CHOICE:
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case HttpURLConnection.HTTP_SEE_OTHER:
            case HttpURLConnection.HTTP_USE_PROXY:
            case 307: //HTTP_TEMP_REDIRECT
                return true;
        }
        return false;
    }

    private static void installProxyVole() {
        // parseBoolean treats any value other than a case-insensitive "true" as false, so any
        // other setting disables detection.
        boolean autoDetect = Boolean.parseBoolean(System.getProperty(PROXY_AUTODETECT_PROPERTY, "true"));
        if (!autoDetect) {
            if (logger.isLoggable(Level.DEBUG))
                logger.log(Level.DEBUG, "Proxy autodetection disabled by property: " + PROXY_AUTODETECT_PROPERTY);
            return;
        }
        ProxyVoleWrapper.setup();
        if (logger.isLoggable(Level.DEBUG)) {
            try {
                // These URLs are only passed to the proxy selector. No request is sent.
                logger.log(Level.DEBUG, "Proxy configuration:" +
                "\n\tHTTP : " + describeProxies(new URL("http://google.com")) +
                "\n\tHTTPS: " + describeProxies(new URL("https://google.com")));
            } catch (MalformedURLException e) {
                logger.log(Level.WARNING, "Failed to log proxy configuration", e);
            }
        }
    }

    static String describeProxies(final URL forURL) {
        final URI forURI;
        try {
            forURI = forURL.toURI();
        } catch (URISyntaxException e) {
            return "Cannot describe proxies for invalid URL: " + forURL;
        }
        final ProxySelector proxySelector = ProxySelector.getDefault();
        // The default selector can be unset, in which case it is null.
        if (proxySelector == null) {
            return "<default proxy selector is null>";
        }
        List<Proxy> proxies = proxySelector.select(forURI);
        return proxies.toString();
    }

}
