package beldetia.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * User settings that need no graphical user interface, kept in the file
 * <code>user.properties</code> of the user's dot directory ({@link DotfileUtil#getDotDir()}).
 */
public final class NonGraphicalUserProperties {

    private static final String FILE_NAME = "user.properties";

    private static final String NAME_IO_SERVICE_URL = "nameIOServiceURL";

    private NonGraphicalUserProperties() {
    }

    /**
     * @return the URL of the name to structure web service, or null if it is not set
     */
    public static String getNameIOServiceURL() {
        return load().getProperty(NAME_IO_SERVICE_URL);
    }

    private static Properties load() {
        Properties props = new Properties();
        File f = DotfileUtil.getDotFile(FILE_NAME);
        if (f.isFile()) {
            try (InputStream is = new FileInputStream(f)) {
                props.load(is);
            } catch (IOException e) {
                // an unreadable file counts as no settings
            }
        }
        return props;
    }
}
