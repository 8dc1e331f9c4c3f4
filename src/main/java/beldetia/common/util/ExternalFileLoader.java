package beldetia.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a file that is shipped beside the toolkit, outside its jar: the path is taken relative to
 * the code base directory ({@link FindCodeBase#getCodeBaseDir()}), then to its parent.
 */
public class ExternalFileLoader {

    private final String path;

    /**
     * @param path the path relative to the code base
     */
    public ExternalFileLoader(String path) {
        this.path = path;
    }

    /**
     * @return the opened file, or null if it does not exist
     * @throws IOException if the file exists but cannot be opened
     */
    public InputStream openFileOutJar() throws IOException {
        String dir = FindCodeBase.getCodeBaseDir();
        if (dir == null || FindCodeBase.isURL(dir)) {
            return null;
        }
        File base = new File(dir);
        File f = new File(base, path);
        if (!f.isFile() && base.getParentFile() != null) {
            f = new File(base.getParentFile(), path);
        }
        return f.isFile() ? new FileInputStream(f) : null;
    }
}
