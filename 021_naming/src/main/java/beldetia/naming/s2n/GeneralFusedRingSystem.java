/*
 * Names a fused ring system made of two mancude cyclic components with a fusion name: the attached
 * component's prefix form, a bracketed locant descriptor, then the parent name. create collects
 * the components, rejects shapes it does not handle and precomputes every numbering of the whole
 * system. The constructor sorts the components, after which index 0 acts as parent and index 1 as
 * attached. recognize narrows the numberings by hetero-atom rules and fusion-atom locants, and
 * nameDescriptor builds a Fusion for the shared bond to print the descriptor.
 */
package beldetia.naming.s2n;

import beldetia.common.util.IntVector;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.util.ArrayList;
import java.util.Arrays;

class GeneralFusedRingSystem extends SimplePart {

    /**
     * Sorted by the constructor; nameDescriptor uses index 0 as the parent and index 1 as the
     * attached component.
     */
    SimplePart[] components;

    /**
     * Possible numberings of the complete structure.
     */
    private final int[][] numberings;

    GeneralFusedRingSystem(Molecule m, int[] atomIndexMap, SimplePart[] components, int[][] numberings) {
        super(m, atomIndexMap);
        this.components = components;
        this.numberings = numberings;
        sortComponents();
    }

    /**
     * Returns null when no components are found, when there are not exactly two outside
     * numbering-only mode, when the first intersection entry is 3, or when numbering generation
     * fails; numbering-only mode accepts any component count.
     */
    static SimplePart create(Molecule originalMolecule, int[] atomIndexMap, RingSystem rs) {
        boolean onlyMancude = true;
        SimplePart[] components = Search.getCyclicComponents(originalMolecule, onlyMancude);
        if (components == null) {
            return null;
        }
        if (components.length != 2 && !State.getState().numberingOnly) {
            return null;
        }
        if (!State.getState().numberingOnly) {
            int[] commonBondIndexes = S2NUtil.intersectionIndexes(components[0].atomIndexMap, components[1].atomIndexMap, 2);
            if (commonBondIndexes[0] == 3) {
                return null;
            }
        }
        int[][] numberings;
        // AssertionError is caught as well, so a failed assertion inside the generator also yields
        // null.
        try {
            numberings = FusedNumberingGenerator.computePossibleNumberings(rs.localRS);
        } catch (RuntimeException | AssertionError e) {
            return null;
        }
        return new GeneralFusedRingSystem(originalMolecule, atomIndexMap, components, numberings);
    }

    void sortComponents() {
        Arrays.sort(this.components, (p1, p2) -> Dictionary.dictionaryOrder(p1.originalMolecule, p2.originalMolecule));
    }

    @Override
    String nameDescriptor(int[] descriptor, int[] numbering, boolean saturatedBase, boolean omitSuffix) {
        StringBuilder res = new StringBuilder();
        // Text order: the attached prefixes and fusion-prefix name, the bracketed descriptor, then
        // the parent prefixes and name. bestParentNumbering must run before print because it sets
        // symmetrical and may swap the fusion atom pairs.
        Fusion f = fusion(this.components[1], this.components[0]);
        int[] parentNumbering = f.bestParentNumbering(this.components[0].bestNumberings(false));
        int[] attachedNumbering = f.bestAttachedNumbering(this.components[1]);
        boolean printLambdas = false;
        this.components[1].namePrefix(null, attachedNumbering, true, true, true, printLambdas, res);
        attachedComponentName(this.components[1], attachedNumbering, res);
        f.print(attachedNumbering, parentNumbering, res);
        this.components[0].namePrefix(null, parentNumbering, true, true, true, printLambdas, res);
        res.append(this.components[0].nameDescriptor(null, parentNumbering, false, omitSuffix, true));
        return res.toString();
    }

    @Override
    int[][][] recognize() {
        // Each candidate pairs a null descriptor with one precomputed numbering; hetero-atom rules
        // filter them first (using the radical if any), then fusion-atom locants.
        int[][][] candidates = getCandidates();
        candidates = HeteroAnalyser.bestHeteroResults(this.originalMolecule, this.hasRadical() ? this.radical : null, candidates);
        candidates = bestFusionNumberings(this.originalMolecule, candidates, maximizeFusions());
        return candidates;
    }

    private int[][][] getCandidates() {
        int[][][] res = new int[this.numberings.length][2][];
        for (int i = 0; i < res.length; i++) {
            res[i][1] = this.numberings[i];
        }
        return res;
    }

    /**
     * Appends the fusion prefix form of the component's name.
     */
    void attachedComponentName(SimplePart component, int[] numbering, StringBuilder to) {
        // Known names map to fixed prefix forms; a cycloalkane name loses its last two letters,
        // e.g. cyclohexane becomes cyclohexa; any other name gets "o" appended through
        // appendRemovingVowel.
        String name = component.nameDescriptor(null, numbering, false, false);
        if ("anthracene".equals(name)) {
            name = "anthra";
        } else if ("benzene".equals(name)) {
            name = "benzo";
        } else if ("furan".equals(name)) {
            name = "furo";
        } else if ("pyridine".equals(name)) {
            name = "pyrido";
        } else if ("thiophene".equals(name)) {
            name = "thieno";
        } else if ("naphthalene".equals(name)) {
            name = "naphtho";
        } else if ("phenanthrene".equals(name)) {
            name = "phenanthro";
        } else if ("imidazole".equals(name)) {
            name = "imidazo";
        } else if ("pyrimidine".equals(name)) {
            name = "pyrimido";
        } else if (name.startsWith("cyclo") && name.endsWith("ane")) {
            name = name.substring(0, name.length() - 2);
        } else {
            to.append(name);
            S2NUtil.appendRemovingVowel("o", to);
            return;
        }
        to.append(name);
    }

    @Override
    boolean ignoreHeteroAtoms() {
        return true;
    }

    @Override
    boolean printBondStereochemistry() {
        return false;
    }

    @Override
    boolean printBondsAsSuffixes() {
        return false;
    }

    @Override
    boolean hasSaturatedBase() {
        return false;
    }

    @Override
    boolean noHydro() {
        return true;
    }

    /**
     * Describes the shared bond: child1 and child2 are the fusion atoms' positions in the attached
     * component, and parent1 and parent2 are their indices in the parent molecule. symmetrical is
     * true when another parent numbering gives the same parent locant, which lets print put the
     * lower attached locant first.
     */
    static private class Fusion {

        int child1;
        int child2;
        int parent1;
        int parent2;
        boolean symmetrical;

        void print(int[] attachedNumbering, int[] parentNumbering, StringBuilder to) {
            // Nothing is printed when both numberings are null; otherwise attached locants come
            // first, then "-" and the parent letter when both are present, e.g. [2,3-b].
            if (attachedNumbering != null || parentNumbering != null) {
                to.append('[');
                if (attachedNumbering != null) {
                    if (this.symmetrical && attachedNumbering[this.child2] < attachedNumbering[this.child1]) {
                        int tmp = this.child2;
                        this.child2 = this.child1;
                        this.child1 = tmp;
                    }
                    to.append(S2NUtil.locant(attachedNumbering[this.child1])).append(',').append(S2NUtil.locant(attachedNumbering[this.child2]));
                    if (parentNumbering != null) {
                        to.append('-');
                    }
                }
                if (parentNumbering != null) {
                    to.append(parentLetter(parentNumbering));
                }
                to.append(']');
            }
        }

        /**
         * A gap of more than one between the two parent numbers, as with 1 and 6, gives the larger
         * number (6); adjacent numbers such as 2 and 3 give the smaller (2).
         */
        private int parentLocant(int[] numbering) {
            int n1 = S2NUtil.getNumber(numbering[this.parent1]);
            int n2 = S2NUtil.getNumber(numbering[this.parent2]);
            if (n1 > n2 + 1) {
                return n1;
            }
            if (n2 > n1 + 1) {
                return n2;
            }
            return Math.min(n1, n2);
        }

        /**
         * Locant 1 maps to 'a' and 2 to 'b', and each lettered locant without superscript and with
         * number up to num pushes the letter one further, e.g. num 3 with one such locant gives
         * 'd'. Past 'z' the letter wraps by 26 and the wrap count is appended, e.g. 28 with none
         * gives "b1".
         */
        String parentLetter(int[] numbering) {
            int num = parentLocant(numbering);
            int res = 'a' + num - 1;
            for (int locant, i = numbering.length; --i >= 0;) {
                locant = numbering[i];
                if (S2NUtil.getLetter(locant) != '\0' && S2NUtil.getSuperscript(locant) == 0 && S2NUtil.getNumber(locant) <= num) {
                    res++;
                }
            }
            if (res <= 'z') {
                return Character.toString((char)res);
            }
            int subNum = 0;
            do {
                res -= 26;
                subNum += 1;
            } while (res > 'z');
            return Character.toString((char)res) + Integer.toString(subNum);
        }

        /**
         * Takes the attached numbering with the lowest locant at child1, with ties broken by
         * child2; a candidate replaces the current best only when it is strictly lower.
         */
        int[] bestAttachedNumbering(SimplePart attached) {
            int[][][] candidates = attached.bestNumberings(false);
            int[] best = candidates[0][1];
            for (int c = candidates.length; --c >= 1;) {
                int[] candidate = candidates[c][1];
                if (candidate[this.child1] < best[this.child1] || candidate[this.child1] == best[this.child1] && candidate[this.child2] < best[this.child2]) {
                    best = candidate;
                }
            }
            return best;
        }

        /**
         * Keeps the numbering with the lowest parent locant. When the chosen locant comes from
         * parent2, both pairs are swapped so that parent1 and child1 refer to the atom whose
         * number names the bond.
         */
        int[] bestParentNumbering(int[][][] candidates) {
            int[] best = candidates[0][1];
            this.symmetrical = false;
            for (int c = candidates.length; --c >= 1;) {
                int[] candidate = candidates[c][1];
                if (parentLocant(candidate) < parentLocant(best)) {
                    best = candidate;
                    this.symmetrical = false;
                } else if (parentLocant(candidate) == parentLocant(best)) {
                    this.symmetrical = true;
                }
            }
            if (best != null) {
                if (parentLocant(best) == S2NUtil.getNumber(best[this.parent2])) {
                    int tmp = this.parent2;
                    this.parent2 = this.parent1;
                    this.parent1 = tmp;
                    tmp = this.child2;
                    this.child2 = this.child1;
                    this.child1 = tmp;
                }
            }
            return best;
        }
    }

    /**
     * Entries 1 and 3 of the intersection are used as positions in the attached part; entries 2
     * and 4 are positions in the parent part, converted to indices in the parent's molecule.
     */
    Fusion fusion(SimplePart attached, SimplePart parent) {
        Fusion res = new Fusion();
        int[] intersection = S2NUtil.intersectionIndexes(attached.atomIndexMap, parent.atomIndexMap, 2);
        res.child1 = intersection[1];
        res.child2 = intersection[3];
        MolAtom p1 = parent.getAtom(intersection[2]);
        MolAtom p2 = parent.getAtom(intersection[4]);
        res.parent1 = parent.originalMolecule.indexOf(p1);
        res.parent2 = parent.originalMolecule.indexOf(p2);
        return res;
    }

    /**
     * Keeps every candidate tied for best. The first candidate seeds the list, and each later one
     * is compared with the list head: a positive difference clears the list before the candidate
     * is added, zero adds it, and maximizeFusions flips the sign first.
     */
    static int[][][] bestFusionNumberings(Molecule originalMolecule, int[][][] candidates, boolean maximizeFusions) {
        if (candidates.length <= 1) {
            return candidates;
        }
        ArrayList<int[][]> res = new ArrayList<>();
        res.add(candidates[0]);
        for (int c = 1; c < candidates.length; c++) {
            int[][] candidate = candidates[c];
            int[][] best = res.get(0);
            int diff = compareFusions(originalMolecule, best[1], candidate[1]);
            if (maximizeFusions) {
                diff = -diff;
            }
            if (diff >= 0) {
                if (diff > 0) {
                    res.clear();
                }
                res.add(candidate);
            }
        }
        return res.toArray(new int[0][][]);
    }

    /**
     * Collects, in atom order, the locants of atoms with three or more bonds, with carbon and
     * other elements kept separately; the carbon lists are compared first and the other lists only
     * on a tie.
     */
    private static int compareFusions(Molecule originalMolecule, int[] best, int[] candidate) {
        IntVector bestCarbonFusions = new IntVector();
        IntVector candidateCarbonFusions = new IntVector();
        IntVector bestHeteroFusions = new IntVector();
        IntVector candidateHeteroFusions = new IntVector();
        for (int i = 0; i < best.length; i++) {
            MolAtom a = originalMolecule.getAtom(i);
            if (a.getBondCount() >= 3) {
                if (a.getAtno() == 6) {
                    bestCarbonFusions.add(best[i]);
                    candidateCarbonFusions.add(candidate[i]);
                } else {
                    bestHeteroFusions.add(best[i]);
                    candidateHeteroFusions.add(candidate[i]);
                }
            }
        }
        int res = S2NUtil.orderedComparison(bestCarbonFusions.toArray(), candidateCarbonFusions.toArray());
        if (res != 0) {
            return res;
        }
        res = S2NUtil.orderedComparison(bestHeteroFusions.toArray(), candidateHeteroFusions.toArray());
        if (res != 0) {
            return res;
        }
        return 0;
    }

}
