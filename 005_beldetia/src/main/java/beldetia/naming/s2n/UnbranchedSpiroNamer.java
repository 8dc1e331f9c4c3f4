/*
 * Names a linear chain of spiro-joined ring systems. computePartNames walks from one end of the
 * chain to the other and collects one NameComponent per ring system, with its spiro atoms ordered
 * incoming then outgoing. It then orients the chain by seniority, then spiro locants, then hetero
 * atom locants. When hetero atoms cannot decide, mustTryBothDirections defers the choice to
 * computeName, which compares both numberings through the modifiers. computeName then either hands
 * over to the parent class or, for two or three equal components, writes a spirobi, spiroter or
 * dispiroter name.
 */
package beldetia.naming.s2n;

import beldetia.common.util.IntVector;
import beldetia.struc.Molecule;

import java.util.Collections;
import java.util.Iterator;

class UnbranchedSpiroNamer extends GeneralSpiroNamer {

    /**
     * Set by sortChain when both directions give equal hetero atom locants, and read by
     * computeName to run chooseDirection; computePartNames must therefore run before computeName.
     */
    private boolean mustTryBothDirections = false;

    UnbranchedSpiroNamer(RingSystemRecognizer.RingTree tree, Molecule m) {
        super(tree, m);
    }

    @Override
    void computePartNames() {
        // Starting from system 0, walks to one end so that the chain is collected in order from a
        // terminal.
        int terminal = findTerminal(0, tree.ringSystems, new boolean[tree.ringSystems.length]);
        getAllNames(terminal, new boolean[tree.ringSystems.length], -1);
        sortChain();
    }

    /**
     * Follows the first unvisited neighbour at each step, so from a middle node it runs toward one
     * end, and returns the first node with exactly one connection. A lone system with no
     * connections reaches the exception.
     */
    private int findTerminal(int node, RingSystem[] ringSystems, boolean[] visited) {
        visited[node] = true;
        RingSystem rs = ringSystems[node];
        IntVector neighbours = rs.connections;
        if (neighbours.size() == 1)
            return node;
        for (int i = 0; i < neighbours.size(); i++)
            if (!visited[neighbours.get(i)])
                return findTerminal(neighbours.get(i), ringSystems, visited);
        throw new S2NRuntimeException.UnexpectedFailure("Impossible, there must be a terminal ring system");
    }

    /**
     * Each component gets the atom the walk entered through, skipped at the start where spiroAtom
     * is -1, and then the atom leading on. localSpiroAtoms therefore reads incoming then outgoing,
     * and the first and last components hold one atom each.
     */
    private void getAllNames(int node, boolean[] visited, int spiroAtom) {
        visited[node] = true;
        RingSystem rs = tree.ringSystems[node];
        NameComponent component = nameRingSystem(node, rs);
        if (spiroAtom != -1)
            component.addSpiroAtom(spiroAtom);
        components.add(component);
        IntVector neighbours = rs.connections;
        for (int i = 0; i < neighbours.size(); i++) {
            int n = neighbours.get(i);
            if (!visited[n]) {
                // spiroAtoms is read at the same index i as connections, which pairs each
                // neighbour with the atom shared with it.
                int outgoingSpiroAtom = rs.spiroAtoms.get(i);
                component.addSpiroAtom(outgoingSpiroAtom);
                getAllNames(n, visited, outgoingSpiroAtom);
                // A chain leaves at most one unvisited neighbour, so the walk moves on to it and
                // stops scanning.
                break;
            }
        }
    }

    /**
     * Sorts the chain of ring systems using the following criteria:
     * <ol>
     * <li>seniority of rings components (composition, number of ring systems)</li>
     * <li>spiro atom locants</li>
     * <li>numbering</li>
     * <li>low locants for hetero atoms</li>
     * </ol>
     *
     */
    private void sortChain() {
        // A negative result keeps the current order, a positive one reverses it, and zero falls
        // through to the hetero atom locants.
        int diff = mustReverse();
        if (diff < 0)
            return;
        if (diff > 0) {
            reverse();
            return;
        }
        computeNumbering();
        HeteroAnalyser.HeteroAtom[] initialHA = HeteroAnalyser.findHeteroAtoms(originalMolecule, numbering, primes);
        // The chain now stays reversed. It is flipped back only when the reversed hetero atoms
        // compare greater than the initial ones, and on a tie it stays reversed while
        // chooseDirection makes the final choice.
        reverse();
        computeNumbering();
        HeteroAnalyser.HeteroAtom[] currentHA = HeteroAnalyser.findHeteroAtoms(originalMolecule, numbering, primes);
        diff = HeteroAnalyser.compareHeteroAtoms(currentHA, initialHA);
        if (diff > 0) {
            reverse();
        } else if (diff == 0) {
            mustTryBothDirections = true;
        }
    }

    /**
     * Flips the whole chain: the component order, each component's spiro atoms so that incoming
     * and outgoing swap, and the prime indices. For example, with 3 components index 0 becomes 2
     * and 1 stays 1, while -1 entries are left unchanged.
     */
    private void reverse() {
        Collections.reverse(components);
        for (NameComponent component : components)
            component.localSpiroAtoms.reverse();
        for (int i = 0; i < primes.length; i++) {
            if (primes[i] != -1) {
                primes[i] = components.size() - primes[i] - 1;
            }
        }
    }

    /**
     * Checks whether the position of components needs to be reversed based on seniority.
     *
     * @return diff, the differences between the compared components in the chain if inequality was ever found, zero otherwise
     */
    private int mustReverse() {
        int size = components.size();
        // Pairs components from both ends inward, so 5 components compare (0,4) and (1,3); a
        // greater front component asks for reversal.
        for (int i = 0; i < size / 2; i++) {
            NameComponent c1 = components.get(i);
            NameComponent c2 = components.get(size - 1 - i);
            int diff = c1.compareTo(c2);
            if (diff > 0)
                return 1;
            if (diff < 0)
                return -1;
        }
        // Also covers the middle component when the size is odd, comparing it with itself. The
        // front component's first spiro atom is set against the back component's last, which
        // becomes its first after reversal, and then the opposite pairing is checked. A lower
        // locant at the front keeps the order, and a -1 from locant counts as lower than any real
        // locant.
        for (int i = 0; i < (size + 1) / 2; i++) {
            NameComponent c1 = components.get(i);
            NameComponent c2 = components.get(size - 1 - i);
            int incoming1 = locant(c1, 0);
            int incoming2 = locant(c2, c2.localSpiroAtoms.size() - 1);
            if (incoming1 < incoming2)
                return -1;
            if (incoming2 < incoming1)
                return 1;
            int outgoing1 = locant(c1, c1.localSpiroAtoms.size() - 1);
            int outgoing2 = locant(c2, 0);
            if (outgoing1 < outgoing2)
                return -1;
            if (outgoing2 < outgoing1)
                return 1;
        }
        return 0;
    }

    /**
     * Returns the value at results[i][1] for the chosen spiro atom only when every result agrees
     * on it. A missing index or any disagreement gives -1.
     */
    int locant(NameComponent component, int spiroIndex) {
        if (spiroIndex >= component.localSpiroAtoms.size())
            return -1;
        int spiroAtom = component.localSpiroAtoms.get(spiroIndex);
        int[][][] results = component.results;
        int res = results[0][1][spiroAtom];
        for (int i = 1; i < results.length; i++) {
            if (results[i][1][spiroAtom] != res)
                return -1;
        }
        return res;
    }

    @Override
    int getFirstSpiroLocant(int rank, IntVector localSpiroAtoms, int[] numbering) {
        // The first component holds only its outgoing atom, at index 0; later components hold it
        // at index 1, after the incoming one.
        return numbering[localSpiroAtoms.get(rank == 0 ? 0 : 1)];
    }

    @Override
    int getSecondSpiroLocant(int rank, IntVector localSpiroAtoms, int[] numbering) {
        // Index 0 is the incoming spiro atom for every component after the first.
        return numbering[localSpiroAtoms.get(0)];
    }

    /**
     * True for two or three components that all compare equal; with two components, c1 and cN are
     * the same one.
     */
    private boolean spiroBiOrTer() {
        int size = components.size();
        if (size > 3)
            return false;
        NameComponent c0 = component(0);
        NameComponent c1 = component(1);
        NameComponent cN = component(size - 1);
        if (c0.compareTo(c1) != 0)
            return false;
        if (c1.compareTo(cN) != 0)
            return false;
        return true;
    }

    private void chooseDirection() {
        // Copies keep the current direction's values, because reverse changes primes in place and
        // computeNumbering recomputes the numbering.
        int[] numberingOrig = numbering.clone();
        int[] primesOrig = primes.clone();
        reverse();
        computeNumbering();
        int[] numberingNew = numbering;
        int[] primesNew = primes;
        int diff = modifiers.compare(numberingOrig, primesOrig, numberingNew, primesNew);
        // A negative diff, or a tie settled by S2NUtil.randomBoolean, restores the direction held
        // before this call.
        if (diff < 0 || (diff == 0 && S2NUtil.randomBoolean())) {
            reverse();
            computeNumbering();
        }
    }

    @Override
    protected void computeName(StringBuilder name) {
        if (mustTryBothDirections)
            chooseDirection();
        int size = components.size();
        if (!spiroBiOrTer()) {
            super.computeName(name);
            return;
        }
        modifiers.printPrefix(this.numbering, this.primes, name);
        HeteroAnalyser.nameHeteroAtoms(originalMolecule, this.numbering, this.primes, false, name);
        if (name.length() > 0)
            S2NUtil.appendDash(name);
        NameComponent component = null;
        int i = 0;
        // Grows by one apostrophe for each component after the first. This local shadows the
        // field, so the field is reached as this.primes.
        String primes = "";
        boolean monoSpiro = this instanceof MonoSpiroNamer;
        // For two components that are not mono-spiro, the loop writes a plus getFirstPrime and a
        // comma, then b' and a dash, where a and b are the first and second spiro locants. Three
        // components add a colon and a second pair marked with two apostrophes. MonoSpiroNamer
        // instances use a comma instead and skip the first locants after the first component.
        for (Iterator<NameComponent> it = components.iterator(); it.hasNext();) {
            component = it.next();
            int[] numbering = component.getNumbering();
            if (i > 0) {
                primes += "'";
                name.append(S2NUtil.locant(getSecondSpiroLocant(i, component.localSpiroAtoms, numbering)));
                name.append(primes);
                name.append(it.hasNext() ? monoSpiro ? ',' : ':' : '-');
            }
            if (it.hasNext() && (i == 0 || !monoSpiro)) {
                name.append(S2NUtil.locant(getFirstSpiroLocant(i, component.localSpiroAtoms, numbering)));
                name.append(getFirstPrime(i, primes)).append(',');
            }
            i++;
        }
        if (size == 3) {
            // One recorded spiro atom for the three-ring case gives spiroter; any other count
            // gives dispiroter.
            if (tree.threeRingSpiroAtoms.size() == 1)
                name.append("spiroter[");
            else
                name.append("dispiroter[");
        } else
            name.append("spirobi[");
        // After the loop, component is the last one. Because all components compare equal, its
        // prefix and component 0's name stand for the whole bracket.
        component.part.namePrefix(component.getDescriptor(), component.getNumbering(), true, false, false, true, name);
        name.append(component(0).name);
        name.append(']');
        modifiers.printSuffix(this.numbering, this.primes, true, false, name);
    }

}
