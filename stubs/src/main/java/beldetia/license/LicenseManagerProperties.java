/*
 * Stand-in for the licensing library (package beldetia.license), which is not in the repository
 * and can't be had. It keeps the licence server settings of the licence manager; no key or server
 * set here makes a product licensed.
 */
package beldetia.license;

import beldetia.common.util.DotfileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Licence key and licence server URL, kept in the file license_manager.properties of the dot
 * directory. Both are empty until set.
 */
public final class LicenseManagerProperties {

    private static final String FILE_NAME = "license_manager.properties";

    private static final String LICENSE_KEY = "license.key";

    private static final String SERVER = "license.server";

    private static LicenseManagerProperties instance;

    private final Properties properties = new Properties();

    private LicenseManagerProperties() {
        File file = DotfileUtil.getDotFile(FILE_NAME);
        if (file.exists()) {
            try (InputStream is = new FileInputStream(file)) {
                properties.load(is);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * @return the single instance, read from the dot directory on first use
     */
    public static synchronized LicenseManagerProperties getInstance() {
        if (instance == null) {
            instance = new LicenseManagerProperties();
        }
        return instance;
    }

    public String getLicenseKey() {
        return properties.getProperty(LICENSE_KEY, "");
    }

    public void setLicenseKey(String licenseKey) {
        properties.setProperty(LICENSE_KEY, licenseKey);
    }

    public String getServer() {
        return properties.getProperty(SERVER, "");
    }

    public void setServer(String server) {
        properties.setProperty(SERVER, server);
    }

    /**
     * Writes the settings to the dot directory, creating it if needed.
     * @throws IOException if the file can't be written
     */
    public void save() throws IOException {
        File file = DotfileUtil.getDotFile(FILE_NAME);
        file.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(file)) {
            properties.store(os, "License manager settings");
        }
    }
}
