/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. No licence server is reached: every connection test fails.
 */
package beldetia.license;

import java.io.IOException;

/**
 * Client of a licence server.
 */
public class RemoteLicenseClient {

    private final String serverUrl;

    /**
     * @param serverUrl the URL of the licence server
     */
    public RemoteLicenseClient(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Tests the connection to the server with the given key.
     * @param licenseKey the licence key
     * @throws IOException always, as this build holds no licence server client
     */
    public void checkConnection(String licenseKey) throws IOException {
        throw new IOException("Cannot connect to the license server '" + serverUrl
                + "': this build has no license server client.");
    }
}
