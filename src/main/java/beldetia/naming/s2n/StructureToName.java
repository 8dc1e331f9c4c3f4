package beldetia.naming.s2n;

import beldetia.license.LicenseException;
import beldetia.license.LicenseHandler;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

/**
 * Static class for IUPAC name generation.
 */
public class StructureToName {
    /**
     * Used only for trace output of dictionary lookups in nameFromSmiles.
     */
    private static final System.Logger logger = System.getLogger(StructureToName.class.getName());

    /**
     * Generate a name for the given structure.
     * @param m The molecule to generate name for
     * @param options The naming options
     * @return The substance name
     * @throws NameExportException when an error occurs
     */
    public static String generateName(Molecule m, S2NOptions options) throws NameExportException {
        return generateName(m, options, "");
    }

    /**
     * Generate a name for the given structure, checking the license in the given environment.
     *
     * @param m The molecule to generate name for
     * @param options The naming options
     * @param licenseEnvironment The license environment
     * @return The substance name
     * @throws NameExportException Runtime exceptions thrown by the internal code are wrapped by this.
     */
    public static String generateName(Molecule m, S2NOptions options,
                                      String licenseEnvironment) throws NameExportException {
        // The license is checked before any naming work, so a missing license fails before the
        // molecule is touched.
        checkLicense(licenseEnvironment);

        try {
            return S2NTask.generateName(m, options);
        } catch (LicenseException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new NameExportException("Runtime exception while computing name", e);
        }
    }

    /**
     * @param licenseEnvironment the license environment to check the license in
     * @throws LicenseException if the license check failed
     */
    static void checkLicense(String licenseEnvironment) throws LicenseException {
        LicenseHandler.getInstance().checkLicense("Structure to Name", licenseEnvironment);
    }

    /**
     * Checks whether all stereo centers are marked relative, all in the same stereo group.
     * @return true when all marked relative
     */
    static boolean isAllRelativeStereo() {
        Molecule globalMolecule = SubmoleculeBuilder.globalMolecule();
        Integer stereoGroupNumber = null;
        // Atoms with chirality 0 are ignored, so a molecule with no stereo centers, or no atoms,
        // yields true. Example: centers in groups 1 and 2 yield false.
        for (int i = globalMolecule.getAtomCount(); --i >= 0;) {
            MolAtom atom = globalMolecule.getAtom(i);
            if (Chem.getChirality(atom) == 0)
                continue;

            if (atom.getStereoGroupType() != 2)
                return false;

            if (stereoGroupNumber == null)
                stereoGroupNumber = atom.getStereoGroupNumber();
            else if (stereoGroupNumber != atom.getStereoGroupNumber())
                return false;
        }
        return true;
    }

    /**
     * Checks whether all stereo centers are marked racemic, all in the same stereo group.
     * @return true when all marked racemic
     */
    static boolean isAllRacemicStereo() {
        Molecule globalMolecule = SubmoleculeBuilder.globalMolecule();
        Integer stereoGroupNumber = null;
        // Same scan as isAllRelativeStereo, but requires group type 3 instead of 2.
        for (int i = globalMolecule.getAtomCount(); --i >= 0;) {
            MolAtom atom = globalMolecule.getAtom(i);
            if (Chem.getChirality(atom) == 0)
                continue;

            if (atom.getStereoGroupType() != 3)
                return false;

            if (stereoGroupNumber == null)
                stereoGroupNumber = atom.getStereoGroupNumber();
            else if (stereoGroupNumber != atom.getStereoGroupNumber())
                return false;
        }
        return true;
    }

    /**
     * Gets the relative stereo marker for a given atom.
     * @param stereoGroupNumber The stereo group number of the atom
     * @param stereo The stereochemistry of the atom
     * @return The stereo letter followed by asterisks, or only the letter
     *         when all stereo centers are in one relative group
     */
    @SuppressWarnings("null")
    static String getRelativeStereoMarker(int stereoGroupNumber, int stereo) {
        // Group number 0 gets no marker.
        if (stereoGroupNumber == 0)
            return "";

        // The map lives in the per-call State. Once it is non-null, getNameCore knows a relative
        // marker was produced and may add "rel-".
        State state = State.getState();
        if (state.relativeStereoMarkers == null)
            state.relativeStereoMarkers = new HashMap<>();

        String res = state.relativeStereoMarkers.get(stereoGroupNumber);
        char stereoChar = Chem.stereoDescriptorString(stereo).charAt(0);
        if (res == null) {
            // Stars follow the order in which groups are first requested, not the group number:
            // the first group gets "*", the second "**".
            int stars = state.relativeStereoMarkers.size() + 1;
            res = "";
            for (int i = 0; i < stars; i++)
                res += "*";
            // If the first center seen in a group is S or s, the whole group is stored with
            // "-swap" and its letters are flipped. The first center then reads R, e.g. "R*", and a
            // later R center in that group reads "S*".
            if (stereoChar == 'S' || stereoChar == 's')
                res += "-swap";
            state.relativeStereoMarkers.put(stereoGroupNumber, res);
        }
        if (res.endsWith("-swap")) {
            // Drops the five characters of "-swap".
            res = res.substring(0, res.length() - 5);
            stereoChar = swapStereoLetter(stereoChar);
        }

        // With a single relative group the bare letter is used; getNameCore adds "rel-" to the
        // whole name.
        if (isAllRelativeStereo())
            return String.valueOf(stereoChar);

        res = stereoChar + res;
        return res;
    }

    /**
     * Gets the racemic stereo marker for a given atom.
     * @param stereoGroupNumber The stereo group number of the atom
     * @param stereo The stereochemistry of the atom
     * @return The stereo letter pair followed by ampersands, or only the letter
     *         when all stereo centers are in one racemic group
     */
    @SuppressWarnings("null")
    static String getRacemicStereoMarker(int stereoGroupNumber, int stereo) {
        if (stereoGroupNumber == 0)
            return "";

        State state = State.getState();
        if (state.racemicStereoMarkers == null)
            state.racemicStereoMarkers = new HashMap<>();

        String res = state.racemicStereoMarkers.get(stereoGroupNumber);
        char stereoChar = Chem.stereoDescriptorString(stereo).charAt(0);
        if (res == null) {
            // Unlike relative markers, the first group gets no suffix: first group "RS", second
            // group "RS&", third "RS&&".
            int extra = state.racemicStereoMarkers.size();
            res = "";
            for (int i = 0; i < extra; i++)
                res += "&";
            if (stereoChar == 'S' || stereoChar == 's')
                res += "-swap";
            state.racemicStereoMarkers.put(stereoGroupNumber, res);
        }
        if (res.endsWith("-swap")) {
            res = res.substring(0, res.length() - 5);
            stereoChar = swapStereoLetter(stereoChar);
        }

        if (isAllRacemicStereo())
            return String.valueOf(stereoChar);

        // The leading "" makes this string concatenation; char + char alone would add the
        // character codes as ints.
        res = "" + stereoChar + swapStereoLetter(stereoChar) + res;
        return res;
    }

    /**
     * @param stereo 'S' becomes 'R', 'r' becomes 's', etc.
     */
    private static char swapStereoLetter(char stereo) {
        // Any descriptor not starting with R, S, r or s throws here, and that is reached for every
        // racemic marker.
        return switch (stereo) {
            case 'R' -> 'S';
            case 'S' -> 'R';
            case 'r' -> 's';
            case 's' -> 'r';
            default -> throw new RuntimeException("Unexpected stereo descriptor: " + stereo);
        };
    }

    /**
     * Generates a systematic name for the structure.
     * @param m The atom/bond to name system. This system may contain invalid
     * atoms, number of electrons and implicit hydrogens must still be usable.
     * @param options S2N options to use in the export.
     * @return A name for the given molecule
     * @throws NameExportException When input is unsupported
     */
    static String getName(Molecule m, S2NOptions options) throws NameExportException {
        // Reactions are named before a State is installed, and their names skip translation.
        String reactionName = ReactionNamer.getName(m, options);
        if (reactionName != null)
            return reactionName;

        // A fresh State per call; markers, atom maps and the global molecule are all read through
        // State.getState(), so this must precede getNameCore.
        State state = new State(options);
        State.setState(state);

        String name = StructureToName.getNameCore(m);

        // Translation is applied last, so it also covers dictionary names and the rel-/rac-
        // prefixes.
        if (options.language == S2NOptions.Language.Japanese)
            name = En2Ja.translate(name, false);

        return name;
    }

    private static String getNameCore(Molecule m) throws NameExportException {
        // An empty molecule yields an empty name before any dictionary or number lookup.
        if (m.getAtomCount() == 0)
            return "";

        S2NOptions options = State.getOptions();

        // Precedence: common name, then single CAS number, CAS number, EC number, and only then
        // systematic naming.
        if (options.common) {
            String commonName = TraditionalDictionaryFromStructure.getTraditionalName(m);
            if (commonName != null)
                return commonName;
        }

        if (options.singleCasNumber)
            return StructureToCasNumber.get(m, true);
        if (options.casNumber)
            return StructureToCasNumber.get(m, false);
        if (options.ecNumber)
            return EcNumberFromStructure.get(m);

        try {
            // m is reassigned only if preparation returns, so the fallback below uses the prepared
            // molecule, or the input one if preparation threw.
            m = Canonicalizer.prepareForS2N(m);
            checkSupport(m);

            Compound compound = new Compound(analyse(m));
            String res = compound.getName();

            // The prefix needs both a marker produced during naming and all centers in one group.
            if (State.getState().relativeStereoMarkers != null
                        && isAllRelativeStereo())
                res = "rel-" + res;
            else if (State.getState().racemicStereoMarkers != null
                        && isAllRacemicStereo())
                res = "rac-" + res;

            return res;
        } catch (RuntimeException e) {
            // Any runtime failure falls back to a SMILES dictionary lookup unless noDict is set. A
            // null lookup result leads to the wrapped exception.
            if (!options.noDict) {
                String name = nameFromSmiles(m);
                if (name != null)
                    return name;
            }
            throw new NameExportException(e);
        } catch (Error e) {
            // Rethrow the same kind of error with the structure in the message
            try {
                // Needs a (String, Throwable) constructor on the error's class; if that fails, the
                // original error is rethrown.
                throw (Error) e.getClass().getConstructor(String.class, Throwable.class)
                        .newInstance("java.lang.Error thrown while generating name for "
                        + S2NUtil.getDictionarySmiles(m), e);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
                throw e;
            }
        }
    }

    static String nameFromSmiles(Molecule m) {
        // Mutates the given molecule: its extra labels are cleared before the SMILES key is built.
        m.clearExtraLabels();

        String smiles = S2NUtil.getDictionarySmiles(m);
        String name = TraditionalDictionary.getTraditionalName(smiles);
        // The guard avoids building the log string when trace is off.
        if (logger.isLoggable(System.Logger.Level.TRACE))
            logger.log(System.Logger.Level.TRACE, smiles + " -> " + name);

        return name;
    }

    /**
     * Checks at a basic level inside the algorithm that the supplied molecule
     * is supported, and throws an exception when it is not.
     */
    private static void checkSupport(Molecule m) {
        // At most one atom may be a radical or have atomic number 138; a second one throws.
        boolean foundRadical = false;
        for (int i =  m.getAtomCount(); --i >= 0;) {
            MolAtom atom = m.getAtom(i);
            if (atom.getRadicalCount() > 0 || atom.getAtno() == MolAtom.ATTACHMENT) {
                if (foundRadical)
                    throw new S2NRuntimeException.UnsupportedStructureException("Multiple radicals and attachment points are not supported");
                foundRadical = true;
            }
            if (atom.isLinkNode())
                throw new S2NRuntimeException.UnsupportedStructureException("Link nodes are not supported");
        }
    }

    /**
     * This function exists only to simplify tests.
     */
    static Part[] analyseForUnitTesting(Molecule m) {
        // analyse reads the current State, so one with default options is installed first.
        State.setStateWithOptions(new S2NOptions());
        return analyse(m);
    }

    static Part[] analyse(Molecule m) {
        // Requires an installed State, and overwrites its global molecule and analyser.
        State state = State.getState();
        state.globalMolecule = m;
        state.topologyAnalyser = new TopologyAnalyser(m);
        return state.topologyAnalyser.analyse();
    }

    /**
     * Replaces systematic name fragments with their retained traditional names.
     */
    static String rewrite(String name, boolean entireName) {
        // Order matters: "ethanoic acid" occurs inside "methanoic acid", so the methano forms must
        // be replaced first, or "methanoic acid" would become "macetic acid". The same holds for
        // each methan/ethan pair below.
        name = name.replace("methanoic acid", "formic acid");
        name = name.replace("ethanoic acid", "acetic acid");
        name = name.replace("methanoate", "formate");
        name = name.replace("ethanoate", "acetate");
        name = name.replace("methanamid", "formamid");
        name = name.replace("ethanamid", "acetamid");
        name = name.replace("methanenitrile", "formonitrile");
        name = name.replace("ethanenitrile", "acetonitrile");
        name = name.replace("methanehydrazid", "formohydrazid");
        name = name.replace("ethanehydrazid", "acetohydrazid");
        name = name.replace("methanal", "formaldehyde");
        name = name.replace("ethanal", "acetaldehyde");
        name = name.replace("phenylcarbonyl", "benzoyl");
        name = name.replace("benzenecarbonyl", "benzoyl");
        name = name.replace("benzene-1-carbonyl", "benzoyl");
        name = name.replace("-1,4-oxazine", "-oxazine");
        name = name.replace("2\u03BB\u2075-triaz-1-en-2-yn-1-ide", "azide");

        if (State.getOptions().traditionalGroups)
            name = rewriteTraditional(name);

        // The retained full name is looked up on the already rewritten name and replaces it
        // entirely.
        String traditionalName = RetainedFullName.get(name, entireName);
        if (traditionalName != null)
            return traditionalName;

        return name;
    }

    /**
     * @param name is the name so far.
     */
    static String rewriteTraditional(String name) {
        name = name.replace("benzene-1,2-dicarboxylate", "phthalate");
        name = name.replace("butanediamide", "succinamide");

        return name;
    }
}
