/*
 * Builds and checks standardizer configurations for searching. A default configuration is parsed
 * from embedded XML; it aromatizes with the general type and then removes explicit hydrogens. A
 * query variant clones a given configuration and drops its explicit-hydrogen removal actions.
 * Other helpers validate a standardizer, delegate the aromatization lookup, and adapt a
 * standardizer to the beldetia.jep.Standardizer interface.
 */
package beldetia.sss.search.extended.util;

import beldetia.standardizer.Standardizer;
import beldetia.standardizer.StandardizerAction;
import beldetia.standardizer.actions.RemoveExplicitHydrogensAction;
import beldetia.standardizer.configuration.StandardizerConfiguration;
import beldetia.struc.Molecule;

import com.beldetia.search.AromatizationMethod;

import java.util.List;

public class StandardizerUtil {

    public static final String DEFAULT_STANDARDIZER_CONFIG_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
        + "<StandardizerConfiguration Version =\"1.0\">\n"
        + "\t<Actions>\n"
        + "\t\t<Aromatize ID=\"aromatize\" Type=\"general\"/>\n"
        + "\t\t<RemoveExplicitH ID=\"removeexplicith\"/>\n"
        + "\t</Actions>\n"
        + "</StandardizerConfiguration>";

    /**
     * Parsed once during class initialization, so any error the reader raises shows up when this
     * class is first loaded.
     */
    public static final StandardizerConfiguration DEFAULT_STANDARDIZER_CONFIG
        = beldetia.standardizer.StandardizerUtil.initializeReader(DEFAULT_STANDARDIZER_CONFIG_XML).getConfiguration();

    public static StandardizerConfiguration createQueryStandardizerConfiguration(
        StandardizerConfiguration configuration) {
        StandardizerConfiguration queryStandardizerConfiguration;
        try {
            // Actions are removed from the clone, not from the configuration object passed in.
            queryStandardizerConfiguration = configuration.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
            throw new IllegalArgumentException("StandardizerConfiguration.clone() not supported", e);
        }
        List<StandardizerAction> actions = queryStandardizerConfiguration.getActions();
        int size = actions.size();
        // Removing RemoveExplicitHydrogensAction entries means a standardizer built from the
        // result does not strip explicit hydrogens, while every other action keeps its place.
        for (int i = 0; i < size; i++) {
            StandardizerAction action = actions.get(i);
            if (action instanceof RemoveExplicitHydrogensAction) {
                queryStandardizerConfiguration.removeAction(action);
            }
        }
        return queryStandardizerConfiguration;
    }

    public static Standardizer createQueryStandardizer(Standardizer standardizer) {
        // The argument is not changed; the new standardizer runs on the query form of its
        // configuration.
        return new Standardizer(createQueryStandardizerConfiguration(standardizer.getConfiguration()));
    }

    public static void checkStandardizer(Standardizer standardizer) throws IllegalArgumentException {
        // Returns normally for a valid configuration. Otherwise it throws IllegalArgumentException
        // carrying the error text built from that configuration.
        if (!standardizer.getConfiguration().isValid()) {
            throw new IllegalArgumentException(StandardizerConfiguration.createErrorMessage(standardizer.getConfiguration()));
        }
    }

    public static AromatizationMethod getAromatizationMethod(Standardizer standardizer) {
        return MolSearchStandardizerUtil.getAromatizationMethod(standardizer);
    }

    public static beldetia.jep.Standardizer getJEPWrapper(final Standardizer standardizer) {
        // The wrapper holds no state of its own. Every call goes to the captured standardizer, and
        // both index maps are read straight from it.
        return new beldetia.jep.Standardizer() {

            @Override
            public Molecule standardize(Molecule mol) {
                // The molecule is standardized in place and the same instance is returned, so
                // callers see their input changed.
                standardizer.standardize(mol);
                return mol;
            }

            @Override
            public int[] getNewToOld() {
                return standardizer.getNewToOld();
            }

            @Override
            public int[] getOldToNew() {
                return standardizer.getOldToNew();
            }

        };
    }

}
