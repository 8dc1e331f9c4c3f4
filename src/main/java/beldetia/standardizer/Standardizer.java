package beldetia.standardizer;

import beldetia.standardizer.configuration.StandardizerConfiguration;
import beldetia.struc.Molecule;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs the actions of a configuration on molecules, in place, and keeps the atom index maps of
 * the last run.
 */
public class Standardizer {

    private final StandardizerConfiguration configuration;
    private int[] oldToNew = new int[0];
    private int[] newToOld = new int[0];

    /**
     * @param file a configuration file (XML or an action string)
     * @throws IllegalArgumentException if the file cannot be read
     */
    public Standardizer(File file) {
        this(read(file));
    }

    /**
     * @param config the configuration as XML or an action string, e.g. "aromatize"
     * @throws IllegalArgumentException if it cannot be read
     */
    public Standardizer(String config) {
        this(StandardizerUtil.initializeReader(config).getConfiguration());
    }

    /**
     * @param configuration the configuration
     */
    public Standardizer(StandardizerConfiguration configuration) {
        this.configuration = configuration;
    }

    private static StandardizerConfiguration read(File file) {
        try {
            return StandardizerUtil.initializeReader(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getConfiguration();
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the standardizer configuration " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return the configuration
     */
    public StandardizerConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Standardizes the molecule in place.
     * @param mol the molecule
     */
    public void standardize(Molecule mol) {
        int n = mol.getAtomCount();
        int[] cumulative = new int[n];
        for (int i = 0; i < n; i++) {
            cumulative[i] = i;
        }
        for (StandardizerAction action : configuration.getActions()) {
            int[] step = action.apply(mol);
            int[] next = new int[step.length];
            for (int i = 0; i < step.length; i++) {
                next[i] = step[i] >= 0 && step[i] < cumulative.length ? cumulative[step[i]] : -1;
            }
            cumulative = next;
        }
        newToOld = cumulative;
        oldToNew = new int[n];
        java.util.Arrays.fill(oldToNew, -1);
        for (int i = 0; i < newToOld.length; i++) {
            if (newToOld[i] >= 0) {
                oldToNew[newToOld[i]] = i;
            }
        }
    }

    /**
     * @return old atom index to new atom index of the last run (-1: removed)
     */
    public int[] getOldToNew() {
        return oldToNew.clone();
    }

    /**
     * @return new atom index to old atom index of the last run (-1: added)
     */
    public int[] getNewToOld() {
        return newToOld.clone();
    }
}
