/*
 * Wraps a calculator plugin class as an expression function. The constructor loads the class by
 * name and builds a factory. Each evaluate call creates a fresh plugin, configures it from global
 * and per-call parameters, and returns either one result or a double array of per-atom results.
 * manipulateChildren pre-parses a constant string argument containing ':' into Properties, which
 * evaluate then takes as they are. With caching on, results are stored on the molecule as property
 * objects keyed by function id and arguments, and tagged with the molecule's grinvCC, so outdated
 * entries are recomputed.
 */
package beldetia.jep.function;

import beldetia.common.util.CxOptions;
import beldetia.formats.MolExporter;
import beldetia.jep.ImmutableEvaluator;
import beldetia.jep.JepException;
import beldetia.jep.function.base.EvaluationContext;
import beldetia.jep.function.base.ImmutableFunction;
import beldetia.jep.tree.AnyValue;
import beldetia.jep.tree.EvaluableNode;
import beldetia.license.LicenseException;
import beldetia.marvin.calculations.MarkushEnumerationPlugin;
import beldetia.marvin.calculations.logPPlugin;
import beldetia.marvin.plugin.CalculatorPlugin;
import beldetia.marvin.plugin.CalculatorPluginFactory;
import beldetia.marvin.plugin.PluginException;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class PluginFunction implements ImmutableFunction {

    /**
     * Strings made only of digits, spaces, '+', '-', '.' and ',' count as a numeric or index-list
     * argument handed to the plugin as arg. For example "1,3-5" matches, "pKa" does not.
     */
    private static final Pattern NUMBER_OR_INDEX_LIST_PATTERN =
                                 Pattern.compile("[0-9 +\\-.,]+");

    private final String id;
    private final boolean cached;
    private final String licenseEnvironment;
    /**
     * Immutable copy of the constructor's parameters. Every evaluation starts from these, and
     * per-call options with the same name override them.
     */
    private final Map<String, String> globalParams;

    /**
     * Null when the plugin class could not be loaded.
     */
    private final Class<? extends CalculatorPlugin> type;
    /**
     * Both constructors set a non-null factory here. Since the field is transient, it is null
     * after deserialization, and getFactory then rebuilds it from type.
     */
    private final transient CalculatorPluginFactory factory;

    /**
     * Cache entry kept on the molecule: the plugin result plus the grinvCC the molecule had when
     * the entry was made. evaluate reuses it only while that grinvCC still matches and the result
     * is non-null.
     */
    static class PluginMoleculeData {

        private Object result = null;
        private long grinvCC = -1;

        PluginMoleculeData(long grinvCC) {
            this.grinvCC = grinvCC;
        }

        public void setResult(Object result) {
            this.result = result;
        }

        public Object getResult() {
            return result;
        }

        public final long getGrinvCC() {
            return grinvCC;
        }
    }

    public PluginFunction(String id, String className, Map<String, String> params,
                          boolean cached, String licenseEnvironment) {

        this.id = id;
        this.cached = cached;
        this.licenseEnvironment = licenseEnvironment;

        // Map.copyOf throws NullPointerException for a null map or for any null key or value.
        this.globalParams = Map.copyOf(params);

        Class<? extends CalculatorPlugin> type;
        CalculatorPluginFactory factory;
        try {
            type = CalculatorPlugin.loadPluginClass(className);
            factory = CalculatorPluginFactory.of(type);
        } catch (PluginException e) {
            type = null;
            // A load failure is not thrown here. The factory instead rethrows it, wrapped, on
            // every create call, so the error appears when the function is evaluated.
            factory = () -> {
                throw new PluginException(e);
            };
        }
        this.type = type;
        this.factory = factory;

    }

    private PluginFunction(String id,
                           boolean cached,
                           String licenseEnvironment,
                           Map<String, String> globalParams,
                           Class<? extends CalculatorPlugin> type,
                           CalculatorPluginFactory factory) {
        this.id = id;
        this.cached = cached;
        this.licenseEnvironment = licenseEnvironment;
        this.globalParams = globalParams;
        this.type = type;
        this.factory = factory;
    }

    @Override
    public int minParameterCount() {
        return 0;
    }

    @Override
    public int maxParameterCount() {
        return VARARG; // variable number of arguments
    }

    /**
     * Returns a new instance that shares everything but the license environment, leaving this
     * instance unchanged.
     */
    @Override
    public ImmutableFunction withLicenseEnvironment(String licenseEnvironment) {
        return new PluginFunction(id,
                                  cached,
                                  licenseEnvironment,
                                  globalParams,
                                  type,
                                  factory);
    }

    /**
     * Only the first string child containing ':' is replaced, and in a copy, so the caller's list
     * is untouched. Its value becomes Properties merged from the global parameters once, and
     * evaluate accepts them through its Properties branch. When no such child exists, the original
     * list is returned.
     */
    @Override
    public List<EvaluableNode> manipulateChildren(List<EvaluableNode> children,
                                                  ImmutableEvaluator evaluator) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) instanceof AnyValue.StringValue string
                && string.value().contains(":")) {
                ArrayList<EvaluableNode> copy = new ArrayList<>(children);
                copy.set(i, new AnyValue.UnsafeValue(
                     getCombinedParams(globalParams, string.value())));
                return copy;
            }
        }
        return children;
    }

    @Override
    public Object evaluate(final List<Object> params, EvaluationContext context) throws JepException {

        Molecule mol = null;
        String currentParams = "";
        Properties combinedParams = null;
        String arg = null;
        String type = null;
        int index = -1;
        int[] indices = null;
        MolAtom atom = null;

        // Numeric arguments are counted first. Exactly one becomes a single atom index; two or
        // more fill indices in argument order, so (2, 5) gives indices [2, 5] while (2) gives
        // index 2.
        int n = 0;
        for (Object p : params) {
            if (p instanceof Number) {
                n++;
            }
        }
        if (n > 1) {
            indices = new int[n];
        }
        int t = 0;
        for (Object p : params) {
            // A null argument makes the whole call return NAN before any plugin is created.
            if (p == null) {
                return NAN;
            } else if (p instanceof String str) {
                // The ':' check comes first, so a string such as "1:2" is taken as plugin
                // parameters, not as an index list.
                if (str.contains(":")) {  // local plugin parameters
                    currentParams = str;
                } else if (NUMBER_OR_INDEX_LIST_PATTERN.matcher(str).matches()) {
                    arg = str;
                } else {
                    type = str;
                }
            } else if (p instanceof Number number) {
                if (n == 1) {
                    index = number.intValue();
                } else {
                    indices[t++] = number.intValue();
                }
            } else if (p instanceof int[]) {
                // An int[] argument replaces any indices array built from numeric arguments.
                indices = (int[]) p;
            } else if (p instanceof Molecule) {
                mol = (Molecule) p;
            } else if (p instanceof MolAtom) {
                atom = (MolAtom) p;
            } else if (p instanceof Properties) {
                combinedParams = (Properties) p;
                // The sorted TreeMap text gives the same cache key for equal parameters whatever
                // the Properties' internal order.
                currentParams = new TreeMap<>(combinedParams).toString();
            } else {
                throw new JepException("Illegal argument: " + p);
            }
        }

        CalculatorPlugin plugin;
        try {
            // A new plugin is created for every call, so no plugin state carries over between
            // evaluations.
            plugin = getFactory().create();
            plugin.setLicenseEnvironment(licenseEnvironment);
            // Per-call parameter strings are parsed here only when manipulateChildren has not
            // already supplied Properties.
            if (combinedParams == null) {
                combinedParams = getCombinedParams(globalParams, currentParams);
            }
            setPluginParameters(plugin, combinedParams, arg);
        } catch (PluginException e) {
            throw new JepException(e);
        }

        // Without an atom argument, the context atom is used only when no index or indices were
        // given. With an atom, its parent serves as molecule when none was passed, and the atom's
        // position in mol overrides any numeric index.
        if (atom == null) {
            if (indices == null && index == -1) {
                var p = context.atom();
                if (p != null) {
                    index = p.intValue();
                }
            }
            if (mol == null) {
                mol = context.molecule();
            }
            if (mol == null) {
                return UNDECIDED;
            }
        } else {
            if (mol == null) {
                mol = atom.getParent();
            }
            index = mol.indexOf(atom);
        }

        // result domain bit 1: atomic results
        boolean atomic = (type == null && (plugin.getResultDomain() & 1) != 0)
                         || (type != null && (plugin.getResultDomain(type) & 1) != 0);

        // The loop runs over [t, n). A single index 4 gives t=4, n=5, so there is one pass. With
        // no index, t=-1 and n=0 still give one pass, and the index is read as 0 further down.
        t = index;
        n = index + 1;
        double[] r = null;

        // With no arg and no single index, the call yields an array. That is one entry per given
        // index, or, for atomic results, one per atom. An empty index array returns an empty
        // double[] at once.
        if (arg == null && index == -1) {
            if (indices != null) {
                if (indices.length <= 0)
                    return new double[0];
                n = indices.length;
                r = new double[n];
                t = 0;
            } else if (atomic) {
                n = mol.getAtomCount();
                r = new double[n];
                t = 0;
            }
        }

        // Fragments are handled one by one only for atomic results, when the plugin cannot process
        // multi-fragment molecules and getFragCount(1) reports more than one.
        boolean multi = atomic
                && !plugin.handlesMultiFragmentMolecules()
                && mol.getFragCount(1) > 1;
        Molecule[] frags = null;
        MolAtom[] atoms = null;
        Molecule frag = null;
        Molecule lastCalculated = null;

        // Atoms are picked from the clone before convertToFrags, and atoms[i] matches loop
        // position i. Each requested atom can then be found in its fragment with indexOf.
        if (multi) {
            atoms = new MolAtom[n];
            Molecule cmol = mol.clone();
            for (int i = 0; i < n; i++) {
                index = indices != null ? indices[i] : i;
                atoms[i] = cmol.getAtom(index);
            }
            frags = cmol.convertToFrags();
        }

        Object result = null;

        for (; t < n; t++) {
            index = indices != null ? indices[t] : t;
            PluginMoleculeData data = null;
            // A cache hit needs a stored entry with the current grinvCC and a non-null result. In
            // single-result mode the hit is returned at once; in array mode it fills r[t]. On a
            // miss, an empty entry with the current grinvCC is stored first and filled once the
            // result is known.
            if (cached) {
                String pid = getPID(index, arg, type, currentParams);
                data = (PluginMoleculeData) mol.getPropertyObject(pid);
                long grinvCC = mol.getGrinvCC();
                if ((data != null) && (data.getGrinvCC() == grinvCC) && (data.getResult() != null)) {
                    if (r == null) {
                        return data.getResult();
                    } else {
                        r[t] = getDoubleResult(data.getResult());
                    }
                    continue;
                } else {
                    data = new PluginMoleculeData(grinvCC);
                }
                mol.setPropertyObject(pid, data);
            }

            // Inside a fragment, index becomes the atom's index in that fragment. The t != -1
            // check covers the no-index case, where atoms has no entry to read.
            if (frags != null && t != -1) {
                MolAtom a = atoms[t];
                for (int i = 0; i < frags.length; i++) {
                    if ((index = frags[i].indexOf(a)) != -1) {
                        frag = frags[i];
                        break;
                    }
                }
            } else {
                frag = mol;
            }

            String errorMessage = null;
            try {
                if (type != null && plugin instanceof logPPlugin) {
                    ((logPPlugin) plugin).setUserTypes(type);
                }
                // For Markush enumeration, the index is used as the maximum structure count unless
                // a "max" parameter is set. It is then reset to -1, so the result is read at index
                // 0.
                if (plugin instanceof MarkushEnumerationPlugin) {
                    if (combinedParams == null || combinedParams.getProperty("max") == null) {
                        ((MarkushEnumerationPlugin) plugin).setMaxStructureCount(index);
                    }
                    index = -1;
                }
                // The plugin reruns only when frag differs, by equals, from the last fragment it
                // ran on. Atoms of the same fragment therefore share one run.
                if (lastCalculated == null || !lastCalculated.equals(frag)) {
                    plugin.checkMolecule(frag);
                    plugin.setMolecule(frag);
                    // A failed run is not thrown here. Its message, with the whole molecule as
                    // cxsmiles, is used only if a later step throws.
                    if (!plugin.run()) {
                        errorMessage = plugin.getErrorMessage() + (mol != null
                                                ? " Molecule: " + MolExporter.toFormat(mol, "cxsmiles")
                                                : "")
                        ;
                    }
                    lastCalculated = frag;
                }
                // Without a type, the plugin's first result type is used and kept for the
                // remaining loop passes.
                if (type == null) {
                    type = (String) plugin.getResultTypes()[0];
                }
                if (index == -1) {
                    index = 0;
                }
                result = plugin.getResult(type, index);
                if (r != null) {
                    r[t] = getDoubleResult(result);
                }
                if (data != null) {
                    data.setResult(result);
                }
            } catch (LicenseException licenseException) {
                throw licenseException;
            } catch (Exception e) {
                throw errorMessage == null
                      ? new JepException(e)
                      : new JepException(errorMessage, e);
            }
        }

        // The array is returned in multi-atom mode, otherwise the last single result.
        return r != null ? r : result;
    }

    private static void setPluginParameters(CalculatorPlugin plugin, Properties params, String arg)
            throws PluginException {
        plugin.setChemicalTermsParameters(params, arg);
    }

    /**
     * Starts from the global parameters, and any local option of the same name overrides them. An
     * empty local string returns just the globals.
     */
    private static Properties getCombinedParams(Map<String, String> globalParams, String localParamsString) {
        Properties combinedParams = new Properties();

        combinedParams.putAll(globalParams);

        if (localParamsString.isEmpty()) {
            return combinedParams;
        }

        CxOptions co = new CxOptions(localParamsString);
        Iterator<String> optionNameIt = co.optionNames();
        while (optionNameIt.hasNext()) {
            final String name = optionNameIt.next();
            final String value = co.getStringValue(name);
            combinedParams.setProperty(name, value);
        }

        return combinedParams;
    }

    /**
     * Only Double and Integer results convert. Any other result type, such as Long, fails with a
     * JepException.
     */
    private static double getDoubleResult(Object result) throws JepException {
        if (result instanceof Double) {
            return (Double) result;
        } else if (result instanceof Integer) {
            return (Integer) result;
        } else {
            throw new JepException("Invalid plugin result type: " + result.getClass());
        }
    }

    /**
     * Cache key from id and arguments. For example, id "logp", index 3, null arg, type
     * "increments" and empty parameters give "logp(3,null,increments,)".
     */
    private String getPID(int index, String arg, String type, String currentParams) {
        return id + "(" + index + "," + arg + "," + type + "," + currentParams + ")";
    }

    /**
     * Falls back to building a factory from type when the field is null, and fails when the class
     * was never loaded.
     */
    private CalculatorPluginFactory getFactory() throws PluginException {
        if (factory != null) {
            return factory;
        }
        if (type == null) {
            throw new PluginException("Plugin class could not be loaded");
        }
        return CalculatorPluginFactory.of(type);
    }
}
