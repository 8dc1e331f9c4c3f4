/*
 * Converts names through the OPSIN library, loaded by reflection from an opsin.jar located through
 * DotfileUtil, so a missing or broken jar only disables this converter. The nested Opsin holder
 * initializes once, on first use; if loading fails, it logs a warning and leaves instance null,
 * and conversions then return null. A name OPSIN rejects raises NameFormatException with OPSIN's
 * message, while other reflection errors are logged and treated as not recognized.
 */
package beldetia.naming.n2s;

import beldetia.formats.MolFormatException;
import beldetia.naming.NameConverter;
import beldetia.naming.NameFormatException;
import beldetia.naming.n2s.util.Formats;
import beldetia.struc.Molecule;
import beldetia.common.util.DotfileUtil;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OpsinConverter implements NameConverter {
    private static final Logger logger = Logger.getLogger(OpsinConverter.class.getName());

	@Override
	public Molecule convert(String name, boolean prefixMode) throws NameFormatException {
		// doConvert skips this option check, so direct callers can use OPSIN whatever the option
		// says.
		if (NameToStructure.getOptions().opsin == N2SOptions.OnOffDefault.OFF) return null;
		return doConvert(name);
	}

	public Molecule doConvert(String name) throws NameFormatException {
		// In data-mining mode, names containing " and " are left unrecognized.
		if (NameToStructure.getOptions().dataMining && name.contains(" and ")) {
			return null;
		}

		// The first access to Opsin here triggers its static loading.
		if (Opsin.instance == null) return null;

		String smiles;
		try {
			Object result = Opsin.parseChemicalName.invoke(Opsin.instance, name);
			smiles = (String) Opsin.getSmiles.invoke(result);
			// A null SMILES marks a rejected name; the result's message explains why.
			if (smiles == null) {
				String message = (String) Opsin.getMessage.invoke(result);
				throw new NameFormatException("OPSIN: " + message);
			}
		} catch (NameFormatException e) {
			throw e;
		} catch (Throwable e) {
			logger.log(Level.INFO, "Exception while running Opsin", e);
			return null;
		}

		try {
			Molecule m = Formats.importCxSmiles(smiles);
			if (m != null) {
				// The state type is set only when a molecule was produced; a null import is
				// returned as "not recognized".
				NameToStructure.getState().type = "opsin";
			}
			return m;
		} catch (MolFormatException e) {
			throw new NameFormatException(e);
		}
	}

    @Override
    public boolean isPrefixModeSupported() {
        // importSingleName ANDs this into optimizingPrefixes, so prefix mode is off for this and
        // every later converter.
        return false;
    }

    /**
     * If a lookup fails after instance is set, a later invoke on a null Method throws, which
     * doConvert's Throwable handler turns into null.
     */
    static class Opsin {
		static Object instance;
		static Method parseChemicalName;
		static Method getSmiles;
		static Method getMessage;

		static {
			try {
				ClassLoader loader = new URLClassLoader(
						new URL[]{DotfileUtil.getDotFile("naming/opsin.jar").toURI().toURL()});
				Class<?> opsinN2S = loader.loadClass("uk.ac.cam.ch.wwmm.opsin.NameToStructure");

				Method getInstance = opsinN2S.getMethod("getInstance");
				instance = getInstance.invoke(null);
				parseChemicalName = opsinN2S.getMethod("parseChemicalName", String.class);

				Class<?> opsinResult = loader.loadClass("uk.ac.cam.ch.wwmm.opsin.OpsinResult");
				getSmiles = opsinResult.getMethod("getSmiles");
				getMessage = opsinResult.getMethod("getMessage");
			} catch (Throwable e) {
				logger.log(Level.WARNING, "Exception while trying to initialize Opsin", e);
			}
		}
	}
}
