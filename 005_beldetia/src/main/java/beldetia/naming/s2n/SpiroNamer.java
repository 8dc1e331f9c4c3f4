/*
 * Names spiro ring assemblies whose rings are all monocycles; createPart sends any other tree to
 * GeneralSpiroNamer. recognize picks the smallest terminal rings and, starting from each one,
 * walks the rings by backtracking. The walk numbers the atoms one after another and records how
 * many atoms lie between spiro junctions. addResult keeps only the best-ranked tied candidates.
 * nameDescriptor prints them as "spiro[a.b…]", with superscript locants and a chain-length suffix.
 */
package beldetia.naming.s2n;

import beldetia.common.util.ArrayTools;
import beldetia.common.util.IntVector;
import beldetia.naming.util.TextUtils;
import beldetia.struc.Molecule;

import java.util.ArrayList;

class SpiroNamer extends SimplePart {
    private final RingSystemRecognizer.RingTree tree;

    SpiroNamer(RingSystemRecognizer.RingTree tree, Molecule m) {
        super(m);
        this.tree = tree;
    }

    static Part createPart(RingSystemRecognizer.RingTree tree, Molecule m) {
        if (tree.purelyMonocyclic) {
            return new SpiroNamer(tree, m);
        } else {
            return GeneralSpiroNamer.create(tree, m);
        }
    }

    /**
     * One less than the number of rings, minus the atoms shared by three rings; four rings with
     * one such atom give 4 - 1 - 1 = 2.
     */
    private int getSpiroCount() {
        return tree.size - 1 - tree.threeRingSpiroAtoms.size();
    }

    @Override
    String nameDescriptor(int[] descriptor, int[] numbering,
        boolean saturatedBase, boolean omitSuffix) {
        StringBuilder name = new StringBuilder();
        // The multiplying prefix is taken from a third of the descriptor length and is printed
        // only when that value exceeds 1.
        int spiroCount = descriptor.length / 3;
        if (spiroCount > 1) {
            name.append(Chem.greek(spiroCount));
        }
        name.append("spiro[");
        for (int i = 0; i < descriptor.length; i++) {
            if (i > 0) {
                name.append('.');
            }
            name.append(descriptor[i]);
            // Negative entries hold locants stored as numbering plus Integer.MIN_VALUE, so
            // subtracting MIN_VALUE gives them back: MIN_VALUE + 5 prints as 5. They are printed
            // only for trees of more than two rings.
            if (i + 1 < descriptor.length && descriptor[i + 1] < 0) {
                int superScript = descriptor[++i] - Integer.MIN_VALUE;
                if (tree.size > 2) {
                    if (State.getOptions().unicode) {
                        name.append(TextUtils.unicodeSuperscriptNumber(superScript));
                    } else {
                        name.append("^{").append(superScript).append('}');
                    }
                }
            }
        }
        name.append(']');
        if (!omitSuffix) {
            // The chain-name suffix is chosen by the total atom count of the molecule.
            name.append(Chem.carbonChainName(originalMolecule.getAtomCount()));
        }
        return name.toString();
    }

    /**
     * Collects the best spiro numberings, starting from each of the smallest
     * terminal rings.
     */
    @Override
    int[][][] recognize() {
        IntVector smallestTerminals = new IntVector();
        // The search starts at ring 0 and threads the best ring size found so far through the
        // recursion.
        findSmallestTerminals(0, newVisit(), smallestTerminals, Integer.MAX_VALUE);
        ArrayList<int[][]> results = new ArrayList<>();
        for (int i = 0; i < smallestTerminals.size(); i++) {
            recognize(smallestTerminals.get(i), results);
        }
        return results.toArray(new int[0][][]);
    }

    /**
     * Depth-first walk over the ring tree. A ring is a terminal candidate when its spiro atom list
     * holds at most one distinct atom. A strictly smaller ring clears the earlier candidates, and
     * an equal one is added beside them.
     */
    int findSmallestTerminals(int node, boolean[] visited, IntVector res, int bestRingSize) {
        if (visited[node]) {
            return bestRingSize;
        }
        visited[node] = true;
        RingSystem rs = tree.ringSystems[node];
        IntVector neighbours = rs.connections;
        int ringSize = rs.getRingSize();
        if (!vectorHasSeveralValues(rs.spiroAtoms) && ringSize <= bestRingSize) {
            if (ringSize < bestRingSize) {
                res.clear();
                bestRingSize = ringSize;
            }
            res.add(node);
        }
        for (int i = 0; i < neighbours.size(); i++) {
            bestRingSize = findSmallestTerminals(neighbours.get(i), visited, res, bestRingSize);
        }
        return bestRingSize;
    }

    /**
     * An entry repeated, as in [4, 4], gives false; [4, 7] gives true; empty or single-entry
     * vectors give false.
     */
    private static boolean vectorHasSeveralValues(IntVector vector) {
        if (vector.size() <= 1) {
            return false;
        }
        int firstValue = vector.firstElement();
        for (int i = 1; i < vector.size(); i++) {
            if (vector.get(i) != firstValue) {
                return true;
            }
        }
        return false;
    }

    private void recognize(int terminal, ArrayList<int[][]> results) {
        IntVector descriptor = new IntVector();
        RingSystem rs = tree.ringSystems[terminal];
        // Zero marks an unnumbered atom; the counter starts at 0 and is raised before each
        // assignment, so locants begin at 1. The walk starts at the terminal ring's first spiro
        // atom, with a per-bond visit array.
        int[] numbering = new int[originalMolecule.getAtomCount()];
        recognize(terminal, rs.spiroAtoms.get(0), newEdgeVisit(), descriptor, numbering, 0, results);
    }

    /**
     * Recursive back-tracking executer method finding the best numbering.
     */
    private void recognize(int node, int atom, boolean[] visited, IntVector descriptor,
        int[] numbering, int number, ArrayList<int[][]> results) {
        RingSystem rs = tree.ringSystems[node];
        IntVector neighbours = rs.connections;
        int[] ring = rs.getRing();
        final int len = ring.length;
        // The entry atom must lie on this ring's atom list; otherwise the walk fails with an
        // exception.
        int atomIndex = ArrayTools.indexOf(ring, atom);
        if (atomIndex == -1) {
            throw new S2NRuntimeException.UnexpectedFailure("Unexpected situation");
        }
        int direction = findDirection(ring, rs.spiroAtoms, visited, atomIndex);
        // findDirection returns -2 when both neighbouring bonds are already walked, 0 when both
        // ways reach a spiro atom in the same number of steps, and otherwise +1 or -1 for the
        // shorter way.
        if (direction == -2) { /* Dead end: final end-condition */
            addResult(new int[][]{descriptor.toArray(), numbering}, results);
            return;
        }
        int min, max;
        if (direction == 0) {
            min = -1;
            max = 1;
        } else {
            min = direction;
            max = direction;
        }
        class Backup {
            boolean[] visited;
            IntVector descriptor;
            int[] numbering;
            int number;
        }
        Backup bk = null;
        for (int dir = min; dir <= max; dir += 2) {
            // When both directions are tried, the state is copied before going -1 and the copies
            // are put back before going +1, so both walks start from the same numbering.
            if (min < max) {
                /* Backup point */
                if (dir == -1) {
                    bk = new Backup();
                    bk.visited = visited.clone();
                    bk.descriptor = descriptor.clone();
                    bk.numbering = numbering.clone();
                    bk.number = number;
                } else {
                    visited = bk.visited;
                    descriptor = bk.descriptor;
                    numbering = bk.numbering;
                    number = bk.number;
                }
            }
            int curAtom = atom;
            int i = 1;
            int spiro; /* Find next spiro atom */
            int prevAtom;
            int curBond; /* Bond from previous to current atom */
            while (true) {
                prevAtom = curAtom;
                // Adding 2 * len keeps the modulo operand non-negative when walking backwards; for
                // example, len 5, start 0, dir -1, i 1 gives index 4.
                curAtom = ring[(atomIndex + 2 * len + i * dir) % len];
                curBond = S2NUtil.getBondIndex(originalMolecule, prevAtom, curAtom);
                // Marking the bond keeps later findDirection calls from walking back along it.
                visited[curBond] = true;
                // A spiro atom reached again keeps the locant it was given first.
                if (numbering[curAtom] == 0) {
                    number += 1;
                    numbering[curAtom] = number;
                }
                spiro = rs.spiroAtoms.indexOf(curAtom);
                if (spiro != -1) {
                    break;
                }
                i++;
            }
            // The spiro atom is reached at step i, so i - 1 atoms lie strictly between the two
            // junctions.
            descriptor.add(i - 1);
            // A junction numbered earlier does not carry the latest number, so its old locant is
            // recorded as an encoded negative entry.
            if (numbering[curAtom] != number) {
                descriptor.add(numbering[curAtom] + Integer.MIN_VALUE);
            }
            // spiroAtoms and connections share indices, so the match position chooses the next
            // ring. An atom listed several times joins several rings, and each of them is walked
            // in turn from a saved copy of the state.
            if (rs.spiroAtoms.indexOf(curAtom, spiro + 1) == -1) {
                recognize(neighbours.get(spiro), curAtom, visited, descriptor, numbering, number, results);
            } else { /* Backup point */
                Backup bk2 = new Backup();
                bk2.visited = visited.clone();
                bk2.descriptor = descriptor.clone();
                bk2.numbering = numbering.clone();
                bk2.number = number;
                while (spiro != -1) {
                    recognize(neighbours.get(spiro), curAtom, visited, descriptor, numbering, number, results);
                    spiro = rs.spiroAtoms.indexOf(curAtom, spiro + 1);
                    if (spiro != -1) {
                        visited = bk2.visited;
                        descriptor = bk2.descriptor;
                        numbering = bk2.numbering;
                        number = bk2.number;
                    }
                }
            }
        }
    }

    private int findDirection(int[] ring, IntVector spiroAtoms, boolean[] visited, int atomIndex) {
        int len1 = distanceToNextSpiro(ring, spiroAtoms, atomIndex, visited, 1);
        int lenm1 = distanceToNextSpiro(ring, spiroAtoms, atomIndex, visited, -1);
        if (len1 == lenm1) {
            if (len1 == Integer.MAX_VALUE) {
                return -2;
            } else {
                return 0;
            }
        } else {
            return len1 < lenm1 ? 1 : -1;
        }
    }

    /**
     * Returns Integer.MAX_VALUE when the first bond in that direction is already visited;
     * otherwise returns the number of steps to the next ring atom in the spiro list.
     */
    private int distanceToNextSpiro(int[] ring, IntVector spiroAtoms, int atomIndex,
                                    boolean[] visited, int dir) {
        int atom = ring[atomIndex];
        int len = ring.length;
        int prevAtom = atom;
        int curAtom = ring[(atomIndex + len + dir) % len];
        int curBond = S2NUtil.getBondIndex(originalMolecule, prevAtom, curAtom);
        if (visited[curBond]) {
            return Integer.MAX_VALUE;
        }
        int i = 1;
        while (true) {
            curAtom = ring[(atomIndex + 2 * len + i * dir) % len];
            int spiro = spiroAtoms.indexOf(curAtom);
            if (spiro != -1) {
                return i;
            }
            i++;
        }
    }

    boolean[] newVisit() {
        return new boolean[tree.ringSystems.length];
    }

    boolean[] newEdgeVisit() {
        return new boolean[originalMolecule.getBondCount()];
    }

    /**
     * A negative result ranks r1 first. Ranking goes by shorter descriptor, then
     * S2NUtil.setComparison on the descriptors, then on the numberings of the three-ring spiro
     * atoms, and finally a point-to-point comparison.
     */
    int compareResults(int[] r1, int[] r2, int[] numbering1, int[] numbering2) {
        if (r1.length != r2.length) {
            return r1.length < r2.length ? -1 : 1;
        }
        int diff = S2NUtil.setComparison(r1, r2);
        if (diff != 0) {
            return diff;
        }
        diff = S2NUtil.setComparison(numbering1, numbering2, tree.threeRingSpiroAtoms);
        if (diff != 0) {
            return diff;
        }
        diff = S2NUtil.pointToPointComparison(r1, r2);
        return diff;
    }

    /**
     * A tie is appended, a better result replaces all those held, and a worse one is dropped, so
     * the list only ever holds equally ranked best results.
     */
    void addResult(int[][] newResult, ArrayList<int[][]> results) {
        if (results.isEmpty()) {
            results.add(newResult);
        } else {
            int[][] best = results.get(0);
            int diff = compareResults(best[0], newResult[0], best[1], newResult[1]);
            if (diff == 0) {
                results.add(newResult);
            } else if (diff > 0) {
                results.clear();
                results.add(newResult);
            }
        }
    }

    @Override
    int parentSeniority() {
        // Fewer spiro junctions give a higher seniority: one junction yields 268435456 + 134217727
        // = 402653183.
        return (1 << 28) + ((1 << 27) - getSpiroCount());
    }

    @Override
    boolean cyclic() {
        return true;
    }
}
