/*
 * Resolves a name by fetching a structure from a web service. Its URL template has placeholder
 * keys that are filled with the URL-encoded name, user, host and domain. The response body is
 * imported as a molecule. A 404 becomes NoSuchNameException, while other HTTP or I/O failures and
 * unparseable bodies become WebServiceNameConverterException. The last successful name and
 * molecule are kept as a one-entry cache under the instance lock, so repeating the same name skips
 * the request. In data-mining mode convert returns null without any lookup.
 */
package beldetia.naming.n2s;

import beldetia.common.util.BasicEnvironment;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.naming.NameConverter;
import beldetia.naming.NameConverters;
import beldetia.naming.NameFormatException;
import beldetia.naming.n2s.util.FormatRecognizer;
import beldetia.naming.util.HttpException;
import beldetia.naming.util.HttpUtils;
import beldetia.naming.util.TextUtils;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class WebserviceNameConverter implements NameConverter, FormatRecognizer {

    private static final System.Logger logger = System.getLogger(WebserviceNameConverter.class.getName());

    /**
     * Placeholder keys that combine replaces in the URL template.
     */
    private static final String NAME_KEY = "[NAME]";
    private static final String USER_KEY = "[USER]";
    private static final String HOST_KEY = "[HOST]";
    private static final String DOMAIN_KEY = "[DOMAIN]";

    private final String URL;

    /**
     * The cache holds one entry, and both fields are written together under the instance lock.
     */
    private String cachedName = null;
    private Molecule cachedMolecule = null;

    WebserviceNameConverter(String URL) {
        this.URL = URL;
    }

    @Override
    public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
        if (logger.isLoggable(System.Logger.Level.TRACE)) {
            logger.log(System.Logger.Level.TRACE,"Requested to convert '" + name + "' using " + URL +
                       (NameToStructure.getOptions().dataMining ? " (skipping since in dataMining mode)" : ""));
        }
        if (NameToStructure.getOptions().dataMining) return null;
        return lookup(name);
    }

    private Molecule lookup(String name) throws NameFormatException {
        // The lock is held only for the cache read and the cache write, not during the request, so
        // two threads asking for the same uncached name can both hit the service.
        synchronized (this) {
            if (name.equals(cachedName)) {
                if (logger.isLoggable(System.Logger.Level.TRACE)) {
                    logger.log(System.Logger.Level.TRACE,"Returning structure found in cache");
                }
                return cachedMolecule;
            }
        }
        String fullURL = combine(URL, name);
        String result;
        try { result = HttpUtils.readURL(fullURL); }
        catch (HttpException e) { if (e.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            String msg = "No structure for "+name+" at "+fullURL;
            logger.log(System.Logger.Level.INFO, msg, e);
            throw new NoSuchNameException(name, msg, e);
        } else { throw reportFailure(fullURL, e); }
        } catch (IOException e) { throw reportFailure(fullURL, e); }
        if (logger.isLoggable(System.Logger.Level.TRACE)) {
            logger.log(System.Logger.Level.TRACE,"Webservice response: " + result);
        }
        // A body that cannot be imported is logged with its full text and is not cached.
        Molecule m ; try { m = MolImporter.importMol(result); }
        catch (MolFormatException e) {
            String message = "Invalid structure received from " + fullURL;
            if (logger.isLoggable(System.Logger.Level.WARNING)) {
                logger.log(System.Logger.Level.WARNING,message+"\nBody:\n"+result, e);
            }
            throw new WebServiceNameConverterException(message, e);
        }
        synchronized (this) {
            cachedName = name;
            cachedMolecule = m;
        }
        return m;
    }

    /**
     * Logs and then throws. The declared return type lets callers write it as a throw expression,
     * so the compiler knows the branch ends there.
     */
    private WebServiceNameConverterException reportFailure(String fullURL, IOException e) throws WebServiceNameConverterException {
        logger.log(System.Logger.Level.WARNING,"Failure to use webservice "+fullURL, e);
        throw new WebServiceNameConverterException("Failure to use webservice "+fullURL, e);
    }

    private String combine(String URL, String name) {
        // A template without the name key gets the name appended at the end. For example, a
        // template ending in "?q=" becomes "?q=benzene".
        if (!URL.contains(NAME_KEY)) {
            URL += NAME_KEY;
        }
        URL = replaceInURL(URL, NAME_KEY, name);
        URL = replaceInURL(URL, USER_KEY, System.getProperty("user.name"));
        // The host is looked up only if its key is present; if the lookup fails, the key stays in
        // the URL unreplaced.
        if (URL.contains(HOST_KEY)) {
            try {
                URL = replaceInURL(URL, HOST_KEY, InetAddress.getLocalHost().getHostName());
            } catch (UnknownHostException e) {
                logger.log(System.Logger.Level.WARNING,"Could not find the name of the HOST", e);
            }
        }
        if (URL.contains(DOMAIN_KEY)) {
            URL = replaceInURL(URL, DOMAIN_KEY, getDomainName());
        }
        return URL;
    }

    private String getDomainName() {
        // On Windows USERDOMAIN wins when set. Otherwise the domain is the canonical host name
        // after its first dot, e.g. "a.b.c" gives "b.c", or an empty string if there is no dot or
        // the lookup fails.
        if (BasicEnvironment.isWindows()) {
            String domain = System.getenv("USERDOMAIN");
            if (domain != null) {
                return domain;
            }
        }
        try {
            String hostname = InetAddress.getLocalHost().getCanonicalHostName();
            int firstDot = hostname.indexOf('.');
            if (firstDot != -1) {
                return hostname.substring(firstDot + 1);
            } else {
                logger.log(System.Logger.Level.WARNING,"The host name '" + hostname + "' does not have a DOMAIN part");
                return "";
            }
        } catch (UnknownHostException e) {
            logger.log(System.Logger.Level.WARNING,"Could not get the DOMAIN", e);
            return "";
        }
    }

    private static String replaceInURL(String URL, String key, String value) {
        // Each value is URL-encoded before substitution.
        String encodedValue = TextUtils.URLencode(value);
        return URL.replace(key, encodedValue);
    }

    /** Registers a webservice converter for the URL given as the first word of the line. */
    static WebserviceNameConverter addWebService(String line) {
        String[] args = TextUtils.splitWhitespaceSeparated(line);
        // Only the first whitespace-separated word is used as the URL; the converter is registered
        // with a fixed priority of -10000.
        int priority = -10000;
        String URL = args[0];
        WebserviceNameConverter webservice = new WebserviceNameConverter(URL);
        NameConverters.add(webservice, priority);
        return webservice;
    }

    @Override
    public boolean recognize(String name) {
        try {
            // True only when lookup gives a molecule; any NameFormatException, including a 404,
            // gives false. A success also fills the cache.
            Molecule res = lookup(name);
            if( res == null ) return false;
            return true;
        } catch (NameFormatException e) {
            return false;
        }
    }

    /**
     * Base type for failures of this converter; being a NameFormatException, it passes through the
     * converter interface.
     */
    static class WebServiceNameConverterException extends NameFormatException {
        WebServiceNameConverterException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Raised for a 404 reply, and it exposes the requested name to callers.
     */
    public static class NoSuchNameException extends WebServiceNameConverterException {

        public final String name;

        public NoSuchNameException(String name, String message, Throwable cause) {
            super(message, cause);
            this.name = name;
        }

    }

}
