/*
 * Builds the naming part for an open chain of atoms. The chain is copied into its own small
 * molecule, and the ending is chosen from the bond to the parent or from the start atom's free
 * valence. Branches become substituents or suffix groups with locants. The static create methods
 * first ask specialChain for a one-carbon suffix part or an amine group, and construct a Chain
 * only when that returns null. After construction, recognize supplies the two end-to-end
 * numberings, while nameDescriptor and getName turn the chain, a two-nitrogen chain or a single
 * atom into text, with some retained or traditional group names swapped in.
 */
package beldetia.naming.s2n;

import beldetia.common.util.IntVector;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * A chain in an acyclic structure.
 *
 */
class Chain extends SimplePart {

    /**
     * Positions in the copied molecule that take part in the name; they start as 0..n-1, and the
     * constructor drops the first or last position when a terminal carbon is absorbed into a
     * characteristic group, so this can be shorter than originalChain.
     */
    int[] chain;
    /**
     * Molecule the chain was taken from; recognize sizes its numbering arrays by this molecule's
     * atom count.
     */
    Molecule completeMolecule;
    /**
     * Index map of the whole molecule as passed in; this part's own atomIndexMap is derived from
     * it, one entry per chain atom.
     */
    int[] completeAtomIndexMap;

    /**
     * Original chain of maximal molecule, to be assigned with locants.
     */
    MolAtom[] originalChain;

    /**
     * Substituent form: the root bond is looked up from root to start, and root is stored after
     * delegating because the main constructor does not set it; substituentRootGroupRoot is passed
     * as null.
     */
    private Chain(Molecule m, int[] atomIndexMap, HashMap<MolAtom, Part> owners, MolAtom root, MolAtom start, MolAtom[] chain, Part[] branches, boolean groupSubstituent) {
        this(m, atomIndexMap, owners, start, root == null ? null : root.getBondTo(start), chain, branches, null, groupSubstituent);
        this.root = root;
    }

    /**
     * Order matters here: branch locants are resolved against atoms of m while the chain still
     * holds them, and only at the end are the chain atoms and start replaced by their copies, so
     * radical points into this part's own molecule.
     */
    private Chain(Molecule m, int[] atomIndexMap, HashMap<MolAtom, Part> owners, MolAtom start, MolBond rootBond,
            MolAtom[] chain, Part[] branches, int[] substituentRootGroupRoot, boolean groupSubstituent) {
        super(molecule(chain));
        this.owners = owners;
        // Entry i of the part map is the complete-map value of chain atom i, found through its
        // index in m; without a map both fields stay unset.
        if (atomIndexMap != null) {
            this.completeAtomIndexMap = atomIndexMap;
            this.atomIndexMap = new int[chain.length];
            for (int i = 0; i < chain.length; i++) {
                this.atomIndexMap[i] = this.completeAtomIndexMap[m.indexOf(chain[i])];
            }
        }
        this.completeMolecule = m;
        this.originalChain = chain;
        // Identity positions 0..n-1, valid because molecule(chain) added the copied atoms in chain
        // order.
        this.chain = new int[chain.length];
        for (int i = this.chain.length; --i >= 0; ) {
            this.chain[i] = i;
        }
        // A start atom means the chain is named as a substituent or radical, and its ending is set
        // at start's position in the chain.
        if (start != null) {
            String ending;
            if (rootBond != null) {
                // When there is a parent bond, the ending comes from the bond type through
                // substituentEnding, except that atoms numbered 134 and 136 get a space or an
                // empty ending.
                this.modifiers.setRootBond(rootBond, !groupSubstituent);
                if (start.getAtno() == 134) {
                    ending = " ";
                } else if (start.getAtno() == 136) {
                    ending = "";
                } else {
                    ending = Chem.substituentEnding[rootBond.getType()];
                }
            } else {
                // With no parent bond the free valence gives the radical count, e.g. standard
                // valence 4, valence 3 and charge 0 give 1 and select substituentEnding[1]; counts
                // outside 0..3 leave the ending null.
                int radicalNum = Chem.standardValence(start.getAtno()) - start.getValence() + start.getCharge();
                if (0 <= radicalNum && radicalNum <= 3) {
                    ending = Chem.substituentEnding[radicalNum];
                } else {
                    ending = null;
                }
            }
            // Identity lookup; the result is -1 when start is not one of the chain atoms.
            int loc = S2NUtil.indexOfByIdentity(start, this.originalChain);
            this.modifiers.setEnding(loc, ending);
        }
        if (branches != null) {
            // indexes[i] holds the chain position where branch i attaches.
            IntVector indexes = new IntVector();
            indexes.setSize(branches.length);
            for (int i = branches.length; --i >= 0;) {
                int index = S2NUtil.indexOfByIdentity(branches[i].root, this.originalChain);
                // If the branch root is not on the chain, its group root (looked up by m's index)
                // is tried instead; a hit at position 2 is stored as -1 - 2 = -3, which stays
                // negative but can be recovered, and a miss stays -1.
                if (index == -1) {
                    index = S2NUtil.indexOfByIdentity(m.getAtom(substituentRootGroupRoot[m.indexOf(branches[i].root)]), this.originalChain);
                    if (index != -1) {
                        index = -1 - index; // mark it instable
                    }
                }
                indexes.set(i, index);
            }
            // findSuffixGroup works on a mutable list, so the branch array is rebuilt from that
            // list after the call and indexes stays aligned with it.
            ArrayList<Part> branchesList = new ArrayList<>(Arrays.asList(branches));
            this.modifiers.findSuffixGroup(indexes, branchesList);
            branches = branchesList.toArray(new Part[branchesList.size()]);
            // from and to bound the chain positions that are kept; a group that absorbs an end
            // carbon moves one of them in by one.
            int from = 0;
            int to = chain.length;
            for (int groupIndex = branches.length; --groupIndex >= 0; ) {
                Part p = branches[groupIndex];
                if (!(p instanceof CharacteristicGroup)) {
                    continue;
                }
                CharacteristicGroup g = (CharacteristicGroup) p;
                g.setParent(this);
                // For a group that includes its own carbon on a carbon root, a formyl that did not
                // become the suffix is renamed oxo and keeps the carbon in the chain.
                if (g.eatCarbon && g.root.getAtno() == 6) {
                    if ("formyl".equals(g.prefixName) && !this.modifiers.isSuffix(g)) {
                        g.prefixName = "oxo";
                        continue;
                    }
                    // If the group sits on an end atom, it is moved to the neighbouring atom,
                    // stops absorbing carbon, gets that atom's locant, and the end position is
                    // dropped from the chain.
                    if (g.root == chain[0]) {
                        from = 1;
                        g.root = chain[1];
                        g.eatCarbon = false;
                        indexes.set(groupIndex, S2NUtil.indexOfByIdentity(g.root, this.originalChain));
                    } else if (g.root == chain[chain.length - 1]) {
                        to = chain.length - 1;
                        g.root = chain[to - 1];
                        g.eatCarbon = false;
                        indexes.set(groupIndex, S2NUtil.indexOfByIdentity(g.root, this.originalChain));
                    }
                }
            }
            // E.g. for a 4-atom chain with the group on chain[0], from is 1 and to is 4, so chain
            // becomes {1, 2, 3}.
            if (from != 0 || to != chain.length) {
                int[] newChain = new int[to - from];
                System.arraycopy(this.chain, from, newChain, 0, to - from);
                this.chain = newChain;
            }
            // Substituents are registered only after the suffix search and any end trimming, so
            // they carry the updated locants.
            this.modifiers.addSubstituents(indexes.toArray(), branches);
        }
        // Each atom of m is replaced by its copy at the same index in originalMolecule;
        // originalChain is the same array, so it ends up holding the copies too.
        for (int atomIndex = 0; atomIndex < chain.length; atomIndex++) {
            MolAtom newAtom = originalMolecule.getAtom(atomIndex);
            if (start == chain[atomIndex]) {
                start = newAtom;
            }
            chain[atomIndex] = newAtom;
        }
        handleHydrido();
        this.radical = start;
    }

    /**
     * Parent given as a bond: specialChain treats a missing root bond as naming the complete
     * molecule, and owners is set on whichever part is returned.
     */
    static Part create(Molecule m, HashMap<MolAtom, Part> owners, int[] atomIndexMap, MolAtom start,
                MolBond rootBond, MolAtom[] chain, Part[] branches, int[] substituentRootGroupRoot) {
        Part res = specialChain(m, owners, chain, branches, rootBond, rootBond == null);
        if (res == null) {
            res = new Chain(m, atomIndexMap, owners, start, rootBond, chain, branches, substituentRootGroupRoot, false);
        }
        res.owners = owners;
        return res;
    }

    /**
     * Parent given as an atom: the bond is taken from start to root, a null root means the
     * complete molecule, and a special part gets root assigned directly.
     */
    static Part create(Molecule m, HashMap<MolAtom, Part> owners, int[] atomIndexMap, MolAtom root, MolAtom start, MolAtom[] chain, Part[] branches, boolean groupSubstituent) {
        Part res = specialChain(m, owners, chain, branches, start == null ? null : start.getBondTo(root), root == null);
        if (res != null) {
            res.root = root;
        } else {
            res = new Chain(m, atomIndexMap, owners, root, start, chain, branches, groupSubstituent);
        }
        res.owners = owners;
        return res;
    }

    /**
     * Returns a replacement part or null. A single carbon with exactly one branch, outside a
     * complete molecule, merges with it into a Suffix: "one" gives carbonyl, and a non-complex
     * name known to carboGroupName gives that name. An amine chain becomes a SimpleGroup that
     * carries the branches. Each case records the new part in owners.
     */
    static Part specialChain(Molecule m, HashMap<MolAtom, Part> owners, MolAtom[] chain, Part[] branches, MolBond rootBond, boolean completeMolecule) {
        if (chain.length == 1 && chain[0].getAtno() == 6 && branches != null && branches.length == 1 && !completeMolecule) {
            Part branch = branches[0];
            String name = null;
            // A branch whose naming throws a RuntimeException is treated as unnamed, so the
            // one-carbon cases are skipped.
            try {
                name = branch.getName();
            } catch (RuntimeException e) {
            }
            if (name != null) {
                if (name.equals("one")) {
                    Part res = new Suffix(m, chain[0], "carbonyl");
                    owners.put(SubmoleculeBuilder.originalAtom(chain[0]), res);
                    return res;
                } else {
                    String carboGroupName;
                    if ((carboGroupName = carboGroupName(name)) != null && !branch.complex()) {
                        Part res = new Suffix(m, chain[0], carboGroupName);
                        owners.put(SubmoleculeBuilder.originalAtom(branch.radical), res);
                        return res;
                    }
                }
            }
        }
        if (Acyclic.isAmine(chain)) {
            CharacteristicGroup amine = new SimpleGroup(rootBond, chain[0]);
            amine.originalMolecule = m;
            owners.put(SubmoleculeBuilder.originalAtom(chain[0]), amine);
            amine.addSubstituents(branches);
            return amine;
        }
        return null;
    }

    /**
     * Maps a branch suffix name to the name of the combined carbon group; null for any other name.
     */
    private static String carboGroupName(String name) {
        switch (name) {
            case "thione":
                return "carbothioyl";
            case "selone":
                return "carboselenoyl";
            case "tellone":
                return "carbotelluroyl";
            case "imine":
                return "carboximidoyl";
        }
        return null;
    }

    int length() {
        return this.chain.length;
    }

    /**
     * Pairs of (ending, replacement): an even entry found at the end of a single-atom name is
     * replaced by the entry after it, e.g. ...silanyl becomes ...silyl.
     */
    final static String[] retainedNames = new String[]{"silanyl", "silyl", "silanylium", "silylium", "germanyl", "germyl",
        "plumbanyl", "plumbyl", "stannanyl", "stannyl"};

    /**
     * Set once a parentless single atom is named with a "yl" ending, so later calls keep naming it
     * as a substituent.
     */
    private boolean isMonoRadical = false;

    /**
     * Returns the only atom when exactly one position remains and its periodic-table column is 3
     * to 12, otherwise null.
     */
    final private MolAtom getSingleMetalAtom() {
        if (this.chain.length != 1) {
            return null;
        }
        MolAtom a = this.originalMolecule.getAtom(0);
        int group = MolAtom.getColumn(a.getAtno());
        if (3 <= group && group <= 12) {
            return a;
        } else {
            return null;
        }
    }

    /**
     * Adds one "hydrido" prefix for each hydrogen counted on the original atom of such a single
     * atom.
     */
    private void handleHydrido() {
        MolAtom a = getSingleMetalAtom();
        if (a == null) {
            return;
        }
        a = SubmoleculeBuilder.originalAtom(a);
        int i = Chem.getHCount(a);
        while (--i >= 0) {
            this.modifiers.addPrefix("hydrido");
        }
    }

    @Override
    int getSeniorityClass() {
        MolAtom a = getSingleMetalAtom();
        if (a != null) {
            return 0;
        } else {
            return super.getSeniorityClass();
        }
    }

    /**
     * Copies the chain into a new molecule: each clone is linked back to its source as parent and
     * original atom, and consecutive clones are bonded with the flags of the source bond, so atom
     * i of the result matches chain[i]. Consecutive chain atoms must be bonded, because the
     * looked-up bond is used without a check.
     */
    static Molecule molecule(MolAtom[] chain) {
        Molecule res = new Molecule();
        for (int i = 0; i < chain.length; i++) {
            MolAtom a = chain[i].clone();
            SubmoleculeBuilder.setParentAtom(a, chain[i]);
            SubmoleculeBuilder.setOriginalAtom(a, chain[i]);
            res.add(a);
            if (i > 0) {
                MolBond b = chain[i - 1].getBondTo(chain[i]);
                res.add(new MolBond(res.getAtom(i - 1), a, b.getFlags()));
            }
        }
        return res;
    }

    @Override
    boolean needsLocants() {
        // One atom needs locants only for carbon with an amide or amine ending, whose suffix can
        // itself carry substituents.
        if (chain.length == 1) {
            return originalChain[0].getAtno() == 6 && hasSubsituableSuffix();
        }
        if (chain.length > 2) {
            return true;
        }
        if (originalChain[0].getAtno() != originalChain[1].getAtno()) {
            return true;
        }
        // Two-atom chains: acetic acid gets no locants unless strictLocants is set; two
        // substituents on two hydrogen-free atoms without a "yl" ending leave only one placement,
        // so locants are omitted; otherwise a "yl" ending needs them from one substituent and
        // other endings from two.
        if (!State.getOptions().strictLocants && isAceticAcid()) {
            return false;
        }
        int numSubstituents = modifiers.getNumberOfSubstituents();
        String ending = modifiers.getEnding();
        boolean fixedNumbering = ending != null && ending.startsWith("yl");
        if (numSubstituents == 2 && !fixedNumbering && Chem.getHCount(SubmoleculeBuilder.originalAtom(originalChain[0])) == 0 && Chem.getHCount(SubmoleculeBuilder.originalAtom(originalChain[1])) == 0) {
            return false;
        }
        if (numSubstituents >= (fixedNumbering ? 1 : 2)) {
            return true;
        }
        return false;
    }

    private boolean hasSubsituableSuffix() {
        String ending = modifiers.getEnding();
        if (!"amide".equals(ending) && !"amine".equals(ending)) {
            return false;
        }
        return true; // acetamide -> n-substituted acetamide
    }

    @Override
    int[][][] recognize() {
        // Both arrays are indexed by atom and give each kept position a 1-based locant, one
        // counted from each end; e.g. chain {0, 1, 2} gives 1, 2, 3 and 3, 2, 1. All other entries
        // stay 0, and the first slot of each pair is null.
        int len = this.completeMolecule.getAtomCount();
        int[] numbering1 = new int[len];
        int[] numbering2 = new int[len];
        for (int i = this.chain.length; --i >= 0; ) {
            numbering1[this.chain[i]] = i + 1;
            numbering2[this.chain[i]] = this.chain.length - i;
        }
        return new int[][][]{{null, numbering1}, {null, numbering2}};
    }

    @Override
    boolean ignoreHeteroAtoms() {
        // Single atoms and nitrogen-nitrogen chains are named without hetero-atom handling.
        if (this.chain.length == 1) {
            return true;
        }
        if (isHydrazineFamily()) {
            return true;
        }
        return false;
    }

    @Override
    boolean printBondsAsSuffixes() {
        // Multiple bonds in the nitrogen-nitrogen family are named through diazene or diazyne
        // rather than as bond suffixes.
        if (this.originalChain != null && isHydrazineFamily()) {
            return false;
        }
        return super.printBondsAsSuffixes();
    }

    @Override
    String nameDescriptor(int[] descriptor, int[] numbering, boolean saturatedBase, boolean omitSuffix) {
        // Two-nitrogen chains get fixed names by bond order, and the double-bond check runs before
        // the triple-bond check.
        if (isHydrazine()) {
            return "hydrazine";
        } else if (isDiazene()) {
            return "diazene";
        } else if (isDiazyne()) {
            return "diazyne";
        }
        // A single atom is named as a substituent when it has a parent or a "yl" ending, and the
        // "yl" case is remembered in isMonoRadical.
        if (this.chain.length == 1) {
            MolAtom a = this.originalMolecule.getAtom(this.chain[0]);
            boolean substituent;
            if (this.getParent() != null) {
                substituent = true;
            } else if ("yl".equals(this.modifiers.getEnding()) || this.isMonoRadical) {
                substituent = true;
                this.isMonoRadical = true;
            } else {
                substituent = false;
            }
            return MonoNuclear.baseName(a, this.modifiers, substituent);
        }
        // Otherwise the stem comes from the number of kept positions, so a trimmed chain is named
        // one carbon shorter.
        return omitSuffix ? "" : Chem.carbonChainName(this.chain.length);
    }

    @Override
    String getName() {
        // Rewrites the generic name: retained names first (single atoms only), then fixed
        // replacements. tert-butyl marks the part not complex only under minimizeBrackets and
        // benzyl always does; isopropyl and sec-butyl are used only with traditionalGroups.
        String res = super.getName();
        if (this.chain.length == 1) {
            for (int i = 0; i < retainedNames.length; i += 2) {
                String root = retainedNames[i];
                if (res.endsWith(root)) {
                    return res.substring(0, res.length() - root.length()) + retainedNames[i + 1];
                }
            }
        }
        if (res.equals("ethanedial")) {
            return "oxaldehyde";
        } else {
            S2NOptions options = State.getOptions();
            if (res.equals("2-methylpropan-2-yl")) {
                if (options.minimizeBrackets) {
                    this.notComplex = true;
                }
                return "tert-butyl";
            } else if (options.traditionalGroups) {
                if (res.equals("propan-2-yl")) {
                    return "isopropyl";
                } else if (res.equals("butan-2-yl")) {
                    return "sec-butyl";
                }
            }
        }
        if (res.equals("phenylmethyl")) { // benzyl
            this.notComplex = true;
            return "benzyl";
        }
        return res;
    }

    @Override
    boolean isMethane() {
        return this.originalChain.length == 1 && this.originalChain[0].getAtno() == 6;
    }

    boolean isAceticAcid() {
        if (this.originalChain.length != 2) {
            return false;
        }
        if (this.originalChain[0].getAtno() == 6 && this.originalChain[1].getAtno() == 6) {
            // Counts only when both atoms are carbon and there is exactly one suffix group whose
            // prefix name is carboxy.
            if (this.modifiers.suffixGroups == null || this.modifiers.suffixGroups.size() != 1) {
                return false;
            } else {
                return "carboxy".equals(this.modifiers.suffixGroup(0).prefixName);
            }
        } else {
            return false;
        }
    }

    @Override
    boolean isAminoAcid() {
        return this.originalChain.length == 1 && AminoAcid.isAminoAcid(this.originalChain[0]);
    }

    boolean isHydrazineFamily() {
        return this.originalChain.length == 2 && this.originalChain[0].getAtno() == 7 && this.originalChain[1].getAtno() == 7;
    }

    boolean isHydrazine() {
        // Hydrazine has no recorded double or triple bonds; diazene and diazyne each need at least
        // one of their kind.
        return isHydrazineFamily() && this.modifiers.bonds2.size() == 0 && this.modifiers.bonds3.size() == 0;
    }

    boolean isDiazene() {
        return isHydrazineFamily() && this.modifiers.bonds2.size() > 0;
    }

    boolean isDiazyne() {
        return isHydrazineFamily() && this.modifiers.bonds3.size() > 0;
    }

    @Override
    boolean canHaveSuffix() {
        // A single atom that is CoA or has atomic number 138 takes no suffix.
        if (this.originalChain.length == 1) {
            MolAtom a = this.originalChain[0];
            if (Canonicalizer.isCoA(a)) {
                return false;
            }
            if (a.getAtno() == 138) {
                return false;
            }
        }
        return super.canHaveSuffix();
    }

    @Override
    boolean parenthesizeSubstituents() {
        if (length() == 1 && getAtom(0).getAtno() == 138) {
            return false;
        }
        return super.parenthesizeSubstituents();
    }
}
