package beldetia.common.util;

import java.io.File;

/**
 * The user's dot directory, where settings, licence files and caches are kept:
 * <code>.beldetia</code> in the user's home directory. It is not created here; writers create it.
 */
public final class DotfileUtil {

    private static final String DOT_DIR = ".beldetia";

    private DotfileUtil() {
    }

    /**
     * @return the dot directory
     */
    public static File getDotDir() {
        return new File(System.getProperty("user.home"), DOT_DIR);
    }

    /**
     * @return the path of the dot directory
     */
    public static String getDotDirName() {
        return getDotDir().getPath();
    }

    /**
     * @param relativePath a path relative to the dot directory
     * @return the file at that path in the dot directory
     */
    public static File getDotFile(String relativePath) {
        return new File(getDotDir(), relativePath);
    }
}
