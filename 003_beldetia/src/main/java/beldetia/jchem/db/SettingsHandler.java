/*
 * Loads, keeps and writes a Properties set stored as the file ".jchem" inside the user's dot
 * directory from DotfileUtil. The constructor resolves the path and moves an older ".jchem" from
 * the directory's parent into place. It then either loads the file with trimmed values or starts
 * from a copy of the supplied defaults, and save and close write the current set back over the
 * file.
 */
package beldetia.jchem.db;

import beldetia.common.util.DotfileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SettingsHandler {

    private final String settingsPath;
    private Properties settings;
    private final String fileSep = System.getProperty("file.separator");

    public SettingsHandler() throws IOException {
        this(new Properties());
    }

    public SettingsHandler(Properties defSettings) throws IOException {
        String chemDir = DotfileUtil.getDotDir().getAbsolutePath();

        // Strips one trailing separator so that joining ".jchem" below does not produce a doubled
        // separator.
        if (chemDir.endsWith(fileSep)) {
            chemDir = chemDir.substring(0, chemDir.length()-1);
        }
        File dir = new File(chemDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        settingsPath = chemDir + fileSep + ".jchem";
        if (!(new File(settingsPath)).exists()) {
            // A settings file left in the parent of the dot directory is moved inside it; if the
            // move does not happen, loading falls through to the defaults branch.
            File old = new File(chemDir).getParentFile();
            old = new File(old, ".jchem");
            if (old.exists()) {
                old.renameTo(new File(chemDir, ".jchem"));
            }
        }
        File f = new File(settingsPath);
        if (f.exists()) {
            InputStream is = null;
            try {
                is = new FileInputStream(f);
            }catch (FileNotFoundException ex) {
                throw new RuntimeException(ex);
            }
            try {
                settings = new Properties();
                settings.load(is);
                //trim the values
                Object[] keys = settings.keySet().toArray();
                // Keys are copied to an array first because the loop puts into the same Properties
                // it iterates. Values are trimmed, so "JChemProperties  " becomes
                // "JChemProperties".
                for (Object k:keys) {
                    Object iv = settings.get(k);
                    String strIv = (String)iv;
                    iv = strIv.trim();
                    settings.put(k, iv);
                }
                // Fills in a missing property table name and writes it to disk at once, so the
                // file gains this key on its first load.
                if (settings.getProperty("connection.propertyTable") == null) {
                    settings.put("connection.propertyTable", "JChemProperties");
                    save();
                }
            }catch (IOException ex) {
                System.err.println("Warning: settings could not be loaded. "+ex.getMessage());
                throw ex;
            }finally {
                is.close();
            }
        }else {
            // The defaults are cloned so later changes do not alter the caller's object, and
            // nothing is written to disk until save is called.
            settings = (Properties) defSettings.clone();
        }

    }

    public void save() throws IOException {
        try (FileOutputStream os = new FileOutputStream(settingsPath)) {
            settings.store(os, "Settings of the ChemDB system");
        }
        catch (IOException e) {
            System.err.println("Warning: settings could not be saved. " + e.getMessage());
            throw e;
        }
    }

    /**
     * Replaces the held set outright rather than merging, so keys missing from the argument
     * disappear from the file.
     */
    public void save(Properties settings) throws IOException {
        this.settings = settings;
        save();
    }

    public void close() throws IOException {
        save();
    }

    /**
     * Returns the Properties object
     * @return settings
     */
    public Properties getSettings() {
        // Returns the live object, so any change made through it is what the next save writes.
        return settings;
    }

}
