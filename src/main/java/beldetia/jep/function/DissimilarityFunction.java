/*
 * Computes the dissimilarity of two molecules through a lazily located DissimilarityService.
 * Parameters are read from the end: the last is the second molecule, an optional middle one is the
 * first molecule, and a leading string may select a descriptor and metric. The first molecule
 * falls back to the context molecule.
 */
package beldetia.jep.function;

import beldetia.common.util.Lazy;
import beldetia.common.util.LazyService;
import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.util.DissimilarityService;
import beldetia.struc.Molecule;
import beldetia.util.config.ConfigTools;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DissimilarityFunction implements ImmutableFunction {

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final Lazy<DissimilarityService> service = (Lazy) LazyService.of(DissimilarityService.class, DissimilarityFunction.class, LazyService.WhenNotFound.THROW_EXCEPTION);
    private final Map<String, String> descriptors;

    @Override
    public int minParameterCount() {
        return 1;
    }

    @Override
    public int maxParameterCount() {
        return 3;
    }


    public DissimilarityFunction(final List<String> descriptors) {
        // Keys each descriptor name by its capital letters, so a name like "ChemicalFingerprint"
        // is keyed "CF"; toUnmodifiableMap throws if two names share the same capitals.
        this.descriptors = descriptors.stream().collect(Collectors.toUnmodifiableMap(DissimilarityFunction::extractCapitals, Function.identity()));
    }

    @Override
    public Object evaluate(final List<Object> params, final EvaluationContext context) throws JepException {
        Molecule mol1 = null;
        // A molecule argument may be a Molecule or a String, which ConfigTools turns into a target
        // molecule.
        Object p = params.get(params.size() - 1);
        Molecule mol2 = getMolecule(p);
        if (params.size() == 3) {
            p = params.get(1);
            mol1 = getMolecule(p);
        }

        String key = "CF";
        String metric = null;
        if (params.size() >= 2) {
            p = params.get(0);
            // A string containing ':' is always read as "key:metric", split at the first colon, so
            // "CF:x" gives key "CF" and metric "x". With three parameters, a first argument that
            // is not a descriptor spec hits the exception below because mol1 is already set.
            if (p instanceof String && (((String) p).contains(":") || descriptors.containsKey(p))) {
                final String str = ((String) p);
                final int k = str.indexOf(':');
                key = k == -1 ? str : str.substring(0, k);
                metric = k == -1 ? null : str.substring(k + 1);
            } else if (mol1 == null) {
                mol1 = getMolecule(p);
            } else {
                throw new JepException("Invalid parameter: " + p);
            }
        }
        // The descriptor is checked before the context fallback, so an unknown key fails even when
        // no molecule is available.
        final String name = descriptors.get(key);
        if (name == null) {
            throw new JepException("Unknown descriptor: " + key);
        }
        if (mol1 == null) {
            mol1 = context.molecule();
            if (mol1 == null) {
                return UNDECIDED;
            }
        }

        try {
            // Any exception in this block, including one from locating the service in get(), is
            // rethrown wrapped in JepException.
            return service.get().dissimilarity(name, mol1, mol2, metric);

        } catch (final Exception e) {
            throw new JepException(e);
        }
    }

    private static Molecule getMolecule(final Object p) throws JepException {
        if (p instanceof Molecule) {
            return (Molecule) p;
        } else if (p instanceof String) {
            try {
                return ConfigTools.getTargetMolecule((String) p);
            } catch (final IOException e) {
                throw new JepException(e);
            }
        } else {
            throw new JepException("Illegal argument: " + p);
        }
    }


    /**
     * Keeps only uppercase characters in their original order; a name with none maps to an empty
     * key.
     */
    private static String extractCapitals(final String str) {
        final StringBuilder buffer = new StringBuilder();
        final int len = str.length();
        for (int i = 0; i < len; i++) {
            final char c = str.charAt(i);
            if (Character.isUpperCase(c)) {
                buffer.append(c);
            }
        }
        return new String(buffer);
    }

}
