/*
 * Builds the name of a part based on a ring system, an open chain or a radical by choosing a
 * numbering and then adding the modifiers to it. The constructor that takes a molecule runs
 * initialize, the saturation analysis and the per-atom analysis in that order. These fill the
 * shared Modifiers object with unsaturation, chirality, charge suffixes and isotopes; the
 * root-atom constructor runs none of them. getName records atropisomeric stereo, takes candidates
 * from the subclass's recognize and narrows them in bestNumberings. It then joins the hetero
 * prefix, the subclass's nameDescriptor, and the modifier prefixes and suffixes. Substituent parts
 * are held in the modifiers and are walked recursively for removal, parent lookup and listing.
 */
package beldetia.naming.s2n;

import beldetia.common.util.IntVector;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Ring system, open chain or radical based names.
 */
abstract class SimplePart extends Part {
    /**
     * Field initializers run after the superclass constructor and before the body of this class's
     * constructor, so the analyses called from the constructor already see this object.
     */
    Modifiers modifiers = new Modifiers(this);
    /**
     * Maps the indices of the atoms of {@code originalMolecule} to atom indexes in
     * the original input molecule.
     */
    int[] atomIndexMap;
    /**
     * When set, complex() returns false whatever substituents are attached.
     */
    boolean notComplex = false;

    /**
     * atomIndexMap is stored before the initialize hook runs, so a subclass hook can read it, and
     * initialize runs before both analyses, which may depend on what it sets up.
     */
    SimplePart(Molecule m, int[] atomIndexMap) {
        super(m);
        this.atomIndexMap = atomIndexMap;
        initialize();
        analyseSaturation();
        analyseAtoms();
    }

    SimplePart(Molecule m) {
        this(m, null);
    }

    /**
     * Runs no saturation or atom analysis, so the modifiers start empty.
     */
    SimplePart(MolAtom root) {
        super(root);
    }
    protected void initialize() {}

    @Override
    Modifiers getModifiers() {
        return modifiers;
    }

    /**
     * The ending is derived from the radical count reported by Chem plus the extra connections. A
     * total of zero returns early and leaves the radical field unchanged; otherwise the ending is
     * attached at the radical atom's index in originalMolecule.
     */
    void setRadical(MolAtom radical, int connections) {
        int count = Chem.radicalCount(radical, true) + connections;
        if (count == 0) {
            return;
        }
        this.radical = radical;
        String ending = Chem.ylSuffix(count);
        int loc = originalMolecule.indexOf(radical);
        modifiers.setEnding(loc, ending);
    }

    /**
     * Recognize the possible numberings of this part.
     *
     * @return an array of candidates. The first array of {@code res[i]} is the
     *      descriptor, and the second one is the numbering of the atoms of
     *      {@code originalMolecule}.
     */
    abstract int[][][] recognize();

    /**
     * Adds missing numbering items to the candidates, if it is required by the part.
     */
    int[][][] addMissingNumbering(int[][][] results, IntVector spiroAtoms, boolean prioritizeSpiro) {
        // Default: candidates pass through unchanged. bestNumberings calls this first with no
        // spiro atoms and treats a null return as no numbering at all.
        return results;
    }

    /**
     * Adds the numbering elements corresponding to the modifiers, if required by the part.
     */
    int[][][] addMissingNumbering(int[][][] results, Modifiers modifiers) {
        return results;
    }

    /**
     * @param saturatedBase {@code true} if hydro prefixes related to the base of this
     *      part is necessary.
     * @param omitSuffix omits the suffix of the name
     * @param asFusedComponent the name is used inside fused ring nomenclature
     *      to describe a fused component
     */
    String nameDescriptor(int[] descriptor, int[] numbering, boolean saturatedBase,
                          boolean omitSuffix, boolean asFusedComponent) {
        // Default ignores asFusedComponent and delegates to the four-argument form.
        return nameDescriptor(descriptor, numbering, saturatedBase, omitSuffix);
    }

    /**
     * @param omitSuffix omits the suffix of the name
     */
    abstract String nameDescriptor(int[] descriptor, int[] numbering, boolean saturatedBase,
                                   boolean omitSuffix);

    /**
     * Default appends nothing to the builder.
     */
    void namePrefix(int[] descriptor, int[] numbering,
                    boolean bracket, boolean global, boolean printHeteros,
                    boolean printLambdas, StringBuilder to) {
    }

    /**
     * getName passes this value as saturatedBase to nameDescriptor.
     */
    boolean hasSaturatedBase() {
        return true;
    }

    /**
     * @return {@code true} iff this part has a substituable atom.
     */
    @Override
    boolean hasSubstituablePosition() {
        // Atoms are scanned from last to first, stopping at the first atom that has non-isotopic
        // hydrogens. For the atom holding the first suffix group, when that group has eatCarbon
        // set, the first atom of the group's query is tested instead of the ring or chain atom.
        for (int i = getAtomCount(); --i >= 0; ) {
            MolAtom a = getAtom(i);
            if (modifiers.suffixGroups != null && i == modifiers.suffixLocants[0] &&
                modifiers.suffixGroups.get(0).group != null && modifiers.suffixGroups.get(0).group.eatCarbon) {
                a = modifiers.suffixGroups.get(0).group.query.getAtom(0);
            }
            a = SubmoleculeBuilder.originalAtom(a);
            if (Chem.getNonIsotopeHCount(a) > 0) {
                return true;
            }
        }
        return false;
    }


    boolean ignoreHeteroAtoms() {
        return false;
    }

    boolean printHeteroLocations(HeteroAnalyser.HeteroAtom[] heteroAtoms) {
        return false;
    }

    /**
     * Whether fusion numberings should be maximized.
     */
    boolean maximizeFusions() {
        return false;
    }

    /**
     * Find best descriptor and numbering according to blue book rules.
     */
    int[][][] bestNumberings(int[][][] candidates, boolean printModifiers) {
        // The filters run in a fixed order. First any missing numbering is added, and a null here
        // ends the search. Then hetero atoms rank the candidates, passing the radical only if one
        // is set. Fusion numberings are used only for special fused systems. Modifier numbering is
        // added last, and the modifiers rank the candidates only when printModifiers is true.
        candidates = addMissingNumbering(candidates, null, false);
        if (candidates == null) {
            return null;
        }
        candidates = HeteroAnalyser.bestHeteroResults(originalMolecule, hasRadical()? radical : null,
                                                      candidates);
        if (this instanceof SpecialFusedRingSystem) {
            candidates = GeneralFusedRingSystem.bestFusionNumberings(originalMolecule, candidates,
                                                                     maximizeFusions());
        }
        candidates = addMissingNumbering(candidates, modifiers);
        if (printModifiers) {
            candidates = modifiers.bestNumberings(candidates);
        }
        return candidates;
    }

    int[][][] bestNumberings(boolean printModifiers) {
        return bestNumberings(recognize(), printModifiers);
    }

    @Override
    String getName() {
        findStereogenicAxe();
        // findStereogenicAxe runs first so that axial stereo is already among the modifiers when
        // they rank the candidates.
        int[][][] result = bestNumberings(recognize(), true);
        int[] descriptor = null, numbering = null;
        if (result.length != 0) {
            // All remaining candidates are tied, and S2NUtil.randomInt picks the index of one of
            // them. With no candidates, descriptor and numbering stay null and are passed on as
            // null.
            int[][] bestResult = result[S2NUtil.randomInt(result.length)];
            descriptor = bestResult[0];
            numbering = bestResult[1];
        }

        boolean isHetero = HeteroAnalyser.hasHeteroAtoms(originalMolecule);
        HeteroAnalyser ha = new HeteroAnalyser(this);
        String name = ha.print(descriptor, numbering);
        // When the hetero analyser did not produce the whole name, the descriptor name is
        // appended. A dash separates them only if the hetero text is non-empty and the descriptor
        // name starts with a digit.
        if (!ha.completeName) {
            String mainName = nameDescriptor(descriptor, numbering, hasSaturatedBase(), false);
            if (name.length() > 0 && S2NUtil.isDigit(mainName.charAt(0))) {
                name += "-";
            }
            name += mainName;
        }

        // A part with no modifiers that is not an amino acid is named by the base name alone.
        if (modifiers.isEmpty() && !isAminoAcid()) {
            return name;
        }
        StringBuilder res = new StringBuilder(name.length() + 20);
        // A true return means printPrefix has already written the complete name into res.
        if (modifiers.printPrefix(numbering, null, res)) {
            return res.toString();
        }

        // When the modifiers carry bonds, the saturated "ane" ending is cut before the suffixes
        // are appended, so "hexane" becomes "hex".
        if (!modifiers.hasNoBonds() && name.endsWith("ane")) {
            name = name.substring(0, name.length() - 3);
        }
        // Amino acid endings are rewritten. "ol" is dropped. "amine" turns aspartic and glutamic
        // acid into their iso names and becomes "amide" for the others. "yl" or no ending replaces
        // the name with the acyl name built from atom 0 and the root.
        if (isAminoAcid()) {
            String ending = modifiers.getEnding();
            if ("ol".equals(ending)) {
                modifiers.setEnding(null);
            }
            else if ("amine".equals(ending)) {
                if (name.equals("aspartic acid")) {
                    name = "isoasparagine";
                    modifiers.setEnding(null);
                } else if (name.equals("glutamic acid")) {
                    name = "isoglutamine";
                    modifiers.setEnding(null);
                } else {
                    modifiers.setEnding("amide");
                }
            }
            else if ("yl".equals(ending) || ending == null) {
                name = AminoAcid.acylName(originalMolecule.getAtom(0), root);
                modifiers.setEnding(null);
            }
        }

        // A dash goes between the prefixes and the name when the name does not already start with
        // a dash or space and either starts with a non-Latin character or has a dash as its second
        // character, as in "N-…".
        if (0 < res.length() && name.charAt(0) != '-' && name.charAt(0) != ' '
           && (!S2NUtil.isLatinLetter(name.charAt(0)) || name.charAt(1) == '-')) {
            S2NUtil.appendDash(res);
        }
        res.append(name);
        // A name equal to " group" gets no suffix.
        if (!name.equals(" group")) {
            modifiers.printSuffix(numbering, null, false, isHetero, res);
        }

        String fullName = res.toString();
        fullName = modifiers.getFullName(fullName);
        return fullName;
    }

    @Override
    boolean complex() {
        // An amino acid with at most one substituent counts as simple; otherwise the part is
        // complex exactly when a substituent list exists.
        if (notComplex) {
            return false;
        }
        if (isAminoAcid() && modifiers.getNumberOfSubstituents() <= 1) {
            return false;
        }
        return modifiers.substituents != null;
    }

    /**
     *  The first atom of the substituent molecule will be bonded to {@code root}.
     */
    @Override
    void addSubstituent(Part substituent, int root) {
        modifiers.addSubstituent(root, substituent);
    }

    /**
     * Delegates the removal to the substituent parts of this part.
     */
    @Override
    void removeSubstituents(ArrayList<Substituent> substituents) {
        // Only the substituent parts are asked to remove entries; this part's own list is not
        // changed here.
        if (modifiers == null || modifiers.substituents == null) {
            return;
        }
        for (Substituent s : modifiers.substituents) {
            s.part.removeSubstituents(substituents);
        }
    }

    @Override
    Part getRealParent(MolAtom atom) {
        // Depth first: the first substituent subtree that returns a non-null part wins, and the
        // superclass lookup is used only when none does.
        if (modifiers.substituents != null) {
            for (Substituent s : modifiers.substituents) {
                Part res = s.part.getRealParent(atom);
                if (res != null) {
                    return res;
                }
            }
        }
        return super.getRealParent(atom);
    }

    /**
     * Analyses the unsaturations in this part.
     *
     * @see beldetia.naming.s2n.SaturationAnalyser
     */
    void analyseSaturation() {
        SaturationAnalyser.analyse(this, modifiers);
    }

    void analyseAtoms() {
        analyseAtoms(originalMolecule, modifiers);
    }

    /**
     * Index i is the submolecule index, while chirality, charge and isotope are read from the
     * original atom. The suffix is added once per unit of charge, so a charge of -2 adds it twice
     * and a charge of 0 adds nothing. The combined "ium+ylium" suffix at charge 2 is split into
     * one "ium" and one "ylium".
     */
    static void analyseAtoms(Molecule m, Modifiers modifiers) {
        for (int i = m.getAtomCount(); --i >= 0; ) {
            MolAtom a = SubmoleculeBuilder.originalAtom(m.getAtom(i));
            int chirality = Chem.getChirality(a);
            if (chirality != 0) {
                modifiers.addChiralAtom(i, chirality);
            }
            int charge = a.getCharge();
            String suffix = Chem.suffix(a, m.getAtom(i), false, false);
            if ("ium+ylium".equals(suffix) && charge == 2) {
                modifiers.addCumulativeSuffix(i, "ium");
                modifiers.addCumulativeSuffix(i, "ylium");
            } else if (suffix != null) {
                for (int n = Math.abs(charge); --n >= 0; ) {
                    modifiers.addCumulativeSuffix(i, suffix);
                }
            }
            int isotope = a.getMassno();
            if (isotope != 0) {
                modifiers.addIsotope(i, isotope);
            }
        }
    }

    /**
     * The thread's State holds atropStereo keyed by original atoms, and a null map means there is
     * nothing to add. Matches are stored as chiral atoms under the submolecule index, and atoms
     * picked out by skipStereogenixAxeAtom are left out.
     */
    void findStereogenicAxe() {
        Map<MolAtom, Integer> atropStereo = State.getState().atropStereo;
        if (atropStereo == null) {
            return;
        }
        for (int i = originalMolecule.getAtomCount(); --i >= 0; ) {
            MolAtom a = originalMolecule.getAtom(i);
            if (skipStereogenixAxeAtom(a)) {
                continue;
            }
            a = SubmoleculeBuilder.originalAtom(a);
            Integer stereo = atropStereo.get(a);
            if (stereo != null) {
                modifiers.addChiralAtom(i, stereo);
            }
        }
    }

    boolean skipStereogenixAxeAtom(MolAtom a) {
        return a == radical;
    }

    @Override
    int getParentRootBondStereo() {
        // Returns 0 unless the modifiers say that the parent describes the root bond.
        if (modifiers.rootBondDescribedInParent) {
            return modifiers.rootBondStereo;
        }
        return 0;
    }

    /**
     * Prepares this part to be used as a suffix: its ending is not printed
     * and no brackets are used.
     */
    @Override
    public void glueToSuffix() {
        modifiers.noPrintedEnding();
        modifiers.noBrackets = true;
    }

    /**
     * Returns a new list of the substituent parts, or an empty immutable list when there are none.
     */
    public Iterable<Part> getSubstituents() {
        if (modifiers.substituents != null) {
            ArrayList<Part> subs = new ArrayList<>(modifiers.substituents.size());
            for (Substituent s : modifiers.substituents) {
                subs.add(s.part);
            }
            return subs;
        }
        return List.of();
    }
}
