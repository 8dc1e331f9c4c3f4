package beldetia.struc;

import beldetia.core.util.BondTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A graph of atoms and bonds: index maps, connection table, rings (smallest set of smallest rings),
 * fragments, graph invariants, aromaticity and stereo parities. {@link Molecule} adds the molecule
 * data (properties, S-groups, name) on top; {@link SelectionMolecule} is a graph that refers to
 * atoms and bonds of another molecule without taking them over.
 */
public abstract class MoleculeGraph implements Cloneable, java.io.Serializable {

    private static final long serialVersionUID = 1L;

    /** Parity: none. */
    public static final int PARITY_NONE = 0;
    /** Parity: odd. */
    public static final int PARITY_ODD = 1;
    /** Parity: even. */
    public static final int PARITY_EVEN = 2;
    /** Parity: either (stereocentre with unknown configuration). */
    public static final int PARITY_EITHER = 3;

    /** Chirality: R. */
    public static final int CHIRALITY_R = 16;
    /** Chirality: S. */
    public static final int CHIRALITY_S = 8;

    /** Aromatization method: basic. */
    public static final int AROM_BASIC = 1;
    /** Aromatization method: general (the default). */
    public static final int AROM_GENERAL = 2;
    /** Aromatization method: loose. */
    public static final int AROM_LOOSE = 3;
    /** Aromatization method: ambiguous. */
    public static final int AROM_AMBIGUOUS = 5;

    ArrayList<MolAtom> atoms = new ArrayList<>();
    ArrayList<MolBond> bonds = new ArrayList<>();
    private int dim;
    private transient MDocument document;
    private long grinvCC;
    private transient long structCC;
    private transient long ringCC = -1;
    private transient int[][] sssr;
    private transient int[][] sssrBonds;
    private transient Map<MolAtom, Integer> atomIndex;
    private transient Map<MolBond, Integer> bondIndex;
    private transient long indexCC = -1;
    private transient Map<MolAtom, Integer> storedParity;

    /** Creates an empty graph. */
    protected MoleculeGraph() {
    }

    /**
     * Tells whether atoms added to this graph become its own (parent set, bonds registered at their
     * atoms). A selection only refers to atoms of another molecule.
     * @return true for owning graphs
     */
    protected boolean ownsAtoms() {
        return true;
    }

    /**
     * Brings the atom and bond lists up to date; graphs made of other molecules rebuild them here.
     */
    protected void sync() {
    }

    // ---- change counter -----------------------------------------------------------------------

    /**
     * Returns the change counter of the graph, raised on every structure edit.
     * @return the counter
     */
    public long getGrinvCC() {
        sync();
        return grinvCC;
    }

    /** Raises the change counter of the graph. */
    public void incGrinvCCOnly() {
        grinvCC++;
    }

    /** Raises the change counters after atoms or bonds were added, removed or reconnected. */
    void structureChanged() {
        structCC++;
        grinvCC++;
    }

    // ---- atoms and bonds ---------------------------------------------------------------------

    /** @return the number of atoms */
    public int getAtomCount() {
        sync();
        return atoms.size();
    }

    /**
     * Returns an atom.
     * @param i the atom index
     * @return the atom
     */
    public MolAtom getAtom(int i) {
        sync();
        return atoms.get(i);
    }

    /** @return the number of bonds */
    public int getBondCount() {
        sync();
        return bonds.size();
    }

    /**
     * Returns a bond.
     * @param i the bond index
     * @return the bond
     */
    public MolBond getBond(int i) {
        sync();
        return bonds.get(i);
    }

    /** @return a new array of the atoms */
    public MolAtom[] getAtomArray() {
        sync();
        return atoms.toArray(new MolAtom[0]);
    }

    /** @return a new array of the bonds */
    public MolBond[] getBondArray() {
        sync();
        return bonds.toArray(new MolBond[0]);
    }

    /** @return an unmodifiable view of the atoms */
    public List<MolAtom> atoms() {
        sync();
        return Collections.unmodifiableList(atoms);
    }

    /** @return an unmodifiable view of the bonds */
    public List<MolBond> bonds() {
        sync();
        return Collections.unmodifiableList(bonds);
    }

    /** @return true if the graph has no atoms */
    public boolean isEmpty() {
        return getAtomCount() == 0;
    }

    private void buildIndex() {
        sync();
        if (indexCC == structCC && atomIndex != null && atomIndex.size() == atoms.size()
                && bondIndex.size() == bonds.size()) {
            return;
        }
        atomIndex = new IdentityHashMap<>();
        for (int i = 0; i < atoms.size(); i++) {
            atomIndex.put(atoms.get(i), i);
        }
        bondIndex = new IdentityHashMap<>();
        for (int i = 0; i < bonds.size(); i++) {
            bondIndex.put(bonds.get(i), i);
        }
        indexCC = structCC;
    }

    /**
     * Returns the index of an atom.
     * @param a the atom
     * @return the index, or -1 if the atom is not in the graph
     */
    public int indexOf(MolAtom a) {
        buildIndex();
        Integer i = atomIndex.get(a);
        return i == null ? -1 : i;
    }

    /**
     * Returns the index of a bond.
     * @param b the bond
     * @return the index, or -1 if the bond is not in the graph
     */
    public int indexOf(MolBond b) {
        buildIndex();
        Integer i = bondIndex.get(b);
        return i == null ? -1 : i;
    }

    /**
     * Tells whether an atom is in the graph.
     * @param a the atom
     * @return true if present
     */
    public boolean contains(MolAtom a) {
        return indexOf(a) >= 0;
    }

    /**
     * Tells whether a bond is in the graph.
     * @param b the bond
     * @return true if present
     */
    public boolean contains(MolBond b) {
        return indexOf(b) >= 0;
    }

    /**
     * Adds an atom.
     * @param a the atom
     */
    public void add(MolAtom a) {
        atoms.add(a);
        if (ownsAtoms() && this instanceof Molecule) {
            a.setParent((Molecule) this);
        }
        structureChanged();
    }

    /**
     * Adds a bond; in an owning graph it is registered at its two atoms.
     * @param b the bond
     */
    public void add(MolBond b) {
        bonds.add(b);
        if (ownsAtoms()) {
            if (!b.getAtom1().getBondList().contains(b)) {
                b.getAtom1().getBondList().add(b);
            }
            if (!b.getAtom2().getBondList().contains(b)) {
                b.getAtom2().getBondList().add(b);
            }
        }
        structureChanged();
    }

    /**
     * Removes a bond; in an owning graph it is also removed from its atoms.
     * @param b the bond
     */
    public void removeBond(MolBond b) {
        int i = indexOf(b);
        if (i >= 0) {
            bonds.remove(i);
        }
        if (ownsAtoms()) {
            b.getAtom1().getBondList().remove(b);
            b.getAtom2().getBondList().remove(b);
        }
        structureChanged();
    }

    /**
     * Removes an atom with its bonds.
     * @param a the atom
     */
    public void removeAtom(MolAtom a) {
        int i = indexOf(a);
        if (i < 0) {
            return;
        }
        if (ownsAtoms()) {
            for (MolBond b : new ArrayList<>(a.getBondList())) {
                removeBond(b);
            }
        } else {
            for (int j = bonds.size() - 1; j >= 0; j--) {
                if (bonds.get(j).contains(a)) {
                    bonds.remove(j);
                }
            }
        }
        atoms.remove(a);
        if (storedParity != null) {
            storedParity.remove(a);
        }
        if (ownsAtoms() && a.getParent() == this) {
            a.setParent(null);
        }
        structureChanged();
    }

    /**
     * Removes an atom with its bonds.
     * @param i the atom index
     */
    public void removeAtom(int i) {
        removeAtom(getAtom(i));
    }

    /**
     * Adds the atoms and bonds of another graph to this one. The atom and bond objects are taken
     * over (not copied); pass a clone to keep the other graph unchanged.
     * @param g the other graph
     */
    public void fuse(MoleculeGraph g) {
        fuse(g, true);
    }

    /**
     * Adds the atoms and bonds of another graph to this one.
     * @param g the other graph
     * @param check whether atoms and bonds already in this graph are skipped
     */
    public void fuse(MoleculeGraph g, boolean check) {
        if (g == null || g == this) {
            return;
        }
        List<MolAtom> as = new ArrayList<>(g.atoms());
        List<MolBond> bs = new ArrayList<>(g.bonds());
        for (MolAtom a : as) {
            if (!check || !contains(a)) {
                add(a);
            }
        }
        for (MolBond b : bs) {
            if (!check || !contains(b)) {
                add(b);
            }
        }
        if (g.storedParity != null) {
            for (Map.Entry<MolAtom, Integer> e : g.storedParity.entrySet()) {
                storedParity().put(e.getKey(), e.getValue());
            }
        }
        if (dim == 0) {
            dim = g.dim;
        }
    }

    /**
     * Returns the coordinate dimension.
     * @return 0, 2 or 3
     */
    public int getDim() {
        return dim;
    }

    /**
     * Sets the coordinate dimension.
     * @param d 0, 2 or 3
     */
    public void setDim(int d) {
        dim = d;
    }

    /**
     * Returns the document holding this graph.
     * @return the document or null
     */
    public MDocument getDocument() {
        return document;
    }

    void setDocument(MDocument d) {
        document = d;
    }

    /**
     * Returns the properties of the graph.
     * @return the property container
     */
    public abstract MPropertyContainer properties();

    /**
     * Copies the graph with new atom and bond objects.
     * @return the copy
     */
    @Override
    public abstract MoleculeGraph clone();

    /**
     * Copies atoms of this graph and the bonds between them into another (emptied) molecule as new
     * objects.
     * @param m the target
     * @param atoms the atoms to copy
     * @return the map from the atoms of this graph to their copies
     */
    protected Map<MolAtom, MolAtom> copyGraphInto(Molecule m, List<MolAtom> atoms) {
        Map<MolAtom, MolAtom> map = new IdentityHashMap<>();
        for (MolAtom a : atoms) {
            MolAtom c = a.clone();
            map.put(a, c);
            m.add(c);
        }
        for (MolBond b : bonds()) {
            MolAtom a1 = map.get(b.getAtom1());
            MolAtom a2 = map.get(b.getAtom2());
            if (a1 != null && a2 != null) {
                m.add(b.cloneBond(a1, a2));
            }
        }
        m.setDim(getDim());
        if (storedParity != null) {
            for (Map.Entry<MolAtom, Integer> e : storedParity.entrySet()) {
                MolAtom c = map.get(e.getKey());
                if (c != null) {
                    m.storedParity().put(c, e.getValue());
                }
            }
        }
        return map;
    }

    // ---- connection table, bond table ---------------------------------------------------------

    /**
     * Returns the connection table: for each atom the indices of its neighbours in this graph.
     * @return the table
     */
    public int[][] getCtab() {
        sync();
        int n = atoms.size();
        List<List<Integer>> nb = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            nb.add(new ArrayList<>());
        }
        for (MolBond b : bonds) {
            int i1 = indexOf(b.getAtom1());
            int i2 = indexOf(b.getAtom2());
            if (i1 >= 0 && i2 >= 0) {
                nb.get(i1).add(i2);
                nb.get(i2).add(i1);
            }
        }
        int[][] ctab = new int[n][];
        for (int i = 0; i < n; i++) {
            ctab[i] = nb.get(i).stream().mapToInt(Integer::intValue).toArray();
        }
        return ctab;
    }

    /**
     * Returns the bond indices of each atom, parallel to {@link #getCtab()}.
     * @return the table
     */
    public int[][] getBtab() {
        sync();
        int n = atoms.size();
        List<List<Integer>> nb = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            nb.add(new ArrayList<>());
        }
        for (int j = 0; j < bonds.size(); j++) {
            MolBond b = bonds.get(j);
            int i1 = indexOf(b.getAtom1());
            int i2 = indexOf(b.getAtom2());
            if (i1 >= 0 && i2 >= 0) {
                nb.get(i1).add(j);
                nb.get(i2).add(j);
            }
        }
        int[][] t = new int[n][];
        for (int i = 0; i < n; i++) {
            t[i] = nb.get(i).stream().mapToInt(Integer::intValue).toArray();
        }
        return t;
    }

    /**
     * Returns a table of bond indices by atom pair.
     * @return the bond table
     */
    public BondTable getBondTable() {
        sync();
        int[] a1 = new int[bonds.size()];
        int[] a2 = new int[bonds.size()];
        for (int i = 0; i < bonds.size(); i++) {
            a1[i] = indexOf(bonds.get(i).getAtom1());
            a2[i] = indexOf(bonds.get(i).getAtom2());
        }
        return new BondTable(a1, a2);
    }

    // ---- fragments --------------------------------------------------------------------------

    /**
     * Returns the fragment number of each atom (connected components, numbered from 0 in the order
     * of their first atom).
     * @return the fragment number by atom index
     */
    public int[] getFragIds() {
        int[][] ctab = getCtab();
        int n = ctab.length;
        int[] frag = new int[n];
        Arrays.fill(frag, -1);
        int count = 0;
        int[] stack = new int[n];
        for (int s = 0; s < n; s++) {
            if (frag[s] >= 0) {
                continue;
            }
            int sp = 0;
            stack[sp++] = s;
            frag[s] = count;
            while (sp > 0) {
                int v = stack[--sp];
                for (int w : ctab[v]) {
                    if (frag[w] < 0) {
                        frag[w] = count;
                        stack[sp++] = w;
                    }
                }
            }
            count++;
        }
        return frag;
    }

    /**
     * Returns the number of fragments (connected components).
     * @param type the fragmentation mode (1: by bonds; all modes count connected components here)
     * @return the number of fragments
     */
    public int getFragCount(int type) {
        int[] f = getFragIds();
        int max = -1;
        for (int v : f) {
            max = Math.max(max, v);
        }
        return max + 1;
    }

    /**
     * Copies each fragment into a new graph of the given class (which needs a public no-argument
     * constructor and must be a {@link Molecule}).
     * @param cls the class of the fragments
     * @param type the fragmentation mode
     * @return the fragments in the order of their first atom
     */
    public MoleculeGraph[] findFrags(Class<?> cls, int type) {
        int[] f = getFragIds();
        int count = getFragCount(type);
        MoleculeGraph[] res = new MoleculeGraph[count];
        List<List<MolAtom>> parts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            parts.add(new ArrayList<>());
        }
        for (int i = 0; i < f.length; i++) {
            parts.get(f[i]).add(getAtom(i));
        }
        for (int i = 0; i < count; i++) {
            Molecule m;
            try {
                m = (Molecule) cls.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                m = new Molecule();
            }
            copyGraphInto(m, parts.get(i));
            res[i] = m;
        }
        return res;
    }

    // ---- rings ------------------------------------------------------------------------------

    private void computeRings() {
        sync();
        if (ringCC == structCC && sssr != null) {
            return;
        }
        int[][] ctab = getCtab();
        int[][] btab = getBtab();
        int n = ctab.length;
        int nb = bonds.size();
        int validBonds = 0;
        for (MolBond b : bonds) {
            if (indexOf(b.getAtom1()) >= 0 && indexOf(b.getAtom2()) >= 0) {
                validBonds++;
            }
        }
        int[] frag = getFragIds();
        int nfrag = getFragCount(1);
        int rank = validBonds - n + nfrag;
        List<int[]> ringAtoms = new ArrayList<>();
        List<int[]> ringBonds = new ArrayList<>();
        if (rank > 0) {
            List<BitSet> candidates = new ArrayList<>();
            // candidates: for each bond, the shortest cycle through it
            for (int e = 0; e < nb; e++) {
                int u = indexOf(bonds.get(e).getAtom1());
                int v = indexOf(bonds.get(e).getAtom2());
                if (u < 0 || v < 0 || u == v) {
                    continue;
                }
                int[] path = shortestPath(ctab, btab, u, v, e, null);
                if (path != null) {
                    BitSet c = pathBonds(btab, ctab, path);
                    c.set(e);
                    candidates.add(c);
                }
            }
            List<BitSet> basis = selectBasis(candidates, rank);
            if (basis.size() < rank) {
                // add Horton candidates: for each atom r and bond (u,v), P(r,u) + (u,v) + P(v,r)
                for (int r = 0; r < n; r++) {
                    int[] prev = bfsTree(ctab, r);
                    for (int e = 0; e < nb; e++) {
                        int u = indexOf(bonds.get(e).getAtom1());
                        int v = indexOf(bonds.get(e).getAtom2());
                        if (u < 0 || v < 0 || frag[u] != frag[r] || prev[u] == -2 && u != r || prev[v] == -2 && v != r) {
                            continue;
                        }
                        BitSet pu = treePath(ctab, btab, prev, r, u);
                        BitSet pv = treePath(ctab, btab, prev, r, v);
                        if (pu.intersects(pv)) {
                            continue;
                        }
                        pu.or(pv);
                        pu.set(e);
                        candidates.add(pu);
                    }
                }
                basis = selectBasis(candidates, rank);
            }
            for (BitSet c : basis) {
                ringBonds.add(c.stream().toArray());
                ringAtoms.add(orderRing(c));
            }
        }
        sssr = ringAtoms.toArray(new int[0][]);
        sssrBonds = ringBonds.toArray(new int[0][]);
        ringCC = structCC;
    }

    private static List<BitSet> selectBasis(List<BitSet> candidates, int rank) {
        List<BitSet> sorted = new ArrayList<>(candidates);
        sorted.sort(Comparator.comparingInt(BitSet::cardinality));
        List<BitSet> basis = new ArrayList<>();
        List<BitSet> reduced = new ArrayList<>();
        List<Integer> pivots = new ArrayList<>();
        for (BitSet c : sorted) {
            if (basis.size() >= rank) {
                break;
            }
            BitSet r = (BitSet) c.clone();
            for (int i = 0; i < reduced.size(); i++) {
                if (r.get(pivots.get(i))) {
                    r.xor(reduced.get(i));
                }
            }
            if (r.isEmpty()) {
                continue;
            }
            int p = r.nextSetBit(0);
            // keep the reduced rows in echelon form
            for (int i = 0; i < reduced.size(); i++) {
                if (reduced.get(i).get(p)) {
                    reduced.get(i).xor(r);
                }
            }
            reduced.add(r);
            pivots.add(p);
            basis.add(c);
        }
        return basis;
    }

    private static int[] shortestPath(int[][] ctab, int[][] btab, int from, int to, int skipBond, BitSet dummy) {
        int n = ctab.length;
        int[] prev = new int[n];
        Arrays.fill(prev, -2);
        prev[from] = -1;
        int[] queue = new int[n];
        int head = 0;
        int tail = 0;
        queue[tail++] = from;
        while (head < tail) {
            int v = queue[head++];
            if (v == to) {
                break;
            }
            for (int k = 0; k < ctab[v].length; k++) {
                if (btab[v][k] == skipBond) {
                    continue;
                }
                int w = ctab[v][k];
                if (prev[w] == -2) {
                    prev[w] = v;
                    queue[tail++] = w;
                }
            }
        }
        if (prev[to] == -2) {
            return null;
        }
        List<Integer> path = new ArrayList<>();
        for (int v = to; v != -1; v = prev[v]) {
            path.add(v);
        }
        Collections.reverse(path);
        return path.stream().mapToInt(Integer::intValue).toArray();
    }

    private static BitSet pathBonds(int[][] btab, int[][] ctab, int[] path) {
        BitSet s = new BitSet();
        for (int i = 0; i + 1 < path.length; i++) {
            s.set(bondBetween(ctab, btab, path[i], path[i + 1]));
        }
        return s;
    }

    private static int bondBetween(int[][] ctab, int[][] btab, int a, int b) {
        for (int k = 0; k < ctab[a].length; k++) {
            if (ctab[a][k] == b) {
                return btab[a][k];
            }
        }
        return -1;
    }

    private static int[] bfsTree(int[][] ctab, int r) {
        int n = ctab.length;
        int[] prev = new int[n];
        Arrays.fill(prev, -2);
        prev[r] = -1;
        int[] queue = new int[n];
        int head = 0;
        int tail = 0;
        queue[tail++] = r;
        while (head < tail) {
            int v = queue[head++];
            for (int w : ctab[v]) {
                if (prev[w] == -2) {
                    prev[w] = v;
                    queue[tail++] = w;
                }
            }
        }
        return prev;
    }

    private static BitSet treePath(int[][] ctab, int[][] btab, int[] prev, int r, int v) {
        BitSet s = new BitSet();
        while (v != r && prev[v] >= 0) {
            s.set(bondBetween(ctab, btab, v, prev[v]));
            v = prev[v];
        }
        return s;
    }

    private int[] orderRing(BitSet ringBondSet) {
        Map<Integer, List<Integer>> adj = new HashMap<>();
        for (int e = ringBondSet.nextSetBit(0); e >= 0; e = ringBondSet.nextSetBit(e + 1)) {
            int u = indexOf(bonds.get(e).getAtom1());
            int v = indexOf(bonds.get(e).getAtom2());
            adj.computeIfAbsent(u, k -> new ArrayList<>()).add(v);
            adj.computeIfAbsent(v, k -> new ArrayList<>()).add(u);
        }
        int start = Collections.min(adj.keySet());
        int[] ring = new int[adj.size()];
        int prev = -1;
        int cur = start;
        for (int i = 0; i < ring.length; i++) {
            ring[i] = cur;
            List<Integer> next = adj.get(cur);
            int nxt = next.get(0) != prev ? next.get(0) : next.get(1);
            prev = cur;
            cur = nxt;
        }
        return ring;
    }

    /**
     * Returns the smallest set of smallest rings.
     * @return for each ring its atom indices in ring order
     */
    public int[][] getSSSR() {
        computeRings();
        int[][] r = new int[sssr.length][];
        for (int i = 0; i < r.length; i++) {
            r[i] = sssr[i].clone();
        }
        return r;
    }

    /**
     * Returns for each atom the size of the smallest ring of the smallest set of smallest rings
     * that holds it.
     * @return the ring sizes by atom index, 0 for atoms in no ring
     */
    public int[] getSmallestRingSizeForIdx() {
        computeRings();
        int[] size = new int[getAtomCount()];
        for (int[] ring : sssr) {
            for (int a : ring) {
                if (size[a] == 0 || ring.length < size[a]) {
                    size[a] = ring.length;
                }
            }
        }
        return size;
    }

    /**
     * Returns the bonds of the smallest set of smallest rings, parallel to {@link #getSSSR()}.
     * @return for each ring its bond indices
     */
    public int[][] getSSSRBonds() {
        computeRings();
        int[][] r = new int[sssrBonds.length][];
        for (int i = 0; i < r.length; i++) {
            r[i] = sssrBonds[i].clone();
        }
        return r;
    }

    /**
     * Tells whether a bond is in a ring.
     * @param i the bond index
     * @return true for ring bonds
     */
    public boolean isRingBond(int i) {
        computeRings();
        for (int[] r : sssrBonds) {
            for (int b : r) {
                if (b == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells whether an atom is in a ring.
     * @param i the atom index
     * @return true for ring atoms
     */
    public boolean isRingAtom(int i) {
        computeRings();
        for (int[] r : sssr) {
            for (int a : r) {
                if (a == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells whether an atom is in a ring.
     * @param a the atom
     * @return true for ring atoms
     */
    public boolean isAtomInRing(MolAtom a) {
        int i = indexOf(a);
        return i >= 0 && isRingAtom(i);
    }

    /**
     * Finds all rings (simple cycles) up to a size and splits them into aromatic and aliphatic ones.
     * A ring is aromatic when all its bonds are aromatic after aromatizing a copy of the graph.
     * @param aromatizationMethod the aromatization method applied to the copy
     * @param onlyHetero unused refinement flag (all rings are returned)
     * @param unique unused refinement flag (each ring is returned once)
     * @param maxSize the largest ring size
     * @param limit the largest number of rings searched
     * @return {aromatic rings, aliphatic rings}, each ring as atom indices
     */
    public int[][][] getAromaticAndAliphaticRings(int aromatizationMethod, boolean onlyHetero, boolean unique,
                                                  int maxSize, int limit) {
        MoleculeGraph copy = clone();
        copy.aromatize(aromatizationMethod);
        int[][] ctab = copy.getCtab();
        List<int[]> rings = new ArrayList<>();
        java.util.Set<BitSet> seen = new java.util.HashSet<>();
        int n = ctab.length;
        int[] path = new int[maxSize];
        boolean[] onPath = new boolean[n];
        for (int s = 0; s < n && rings.size() < limit; s++) {
            path[0] = s;
            onPath[s] = true;
            findCycles(ctab, s, s, 1, path, onPath, maxSize, limit, rings, seen);
            onPath[s] = false;
        }
        List<int[]> arom = new ArrayList<>();
        List<int[]> ali = new ArrayList<>();
        BondTable bt = copy.getBondTable();
        for (int[] r : rings) {
            boolean a = true;
            for (int i = 0; i < r.length && a; i++) {
                int b = bt.getBondIndex(r[i], r[(i + 1) % r.length]);
                a = copy.getBond(b).getType() == MolBond.AROMATIC;
            }
            (a ? arom : ali).add(r);
        }
        return new int[][][] {arom.toArray(new int[0][]), ali.toArray(new int[0][])};
    }

    private static void findCycles(int[][] ctab, int start, int v, int len, int[] path, boolean[] onPath,
                                   int maxSize, int limit, List<int[]> rings, java.util.Set<BitSet> seen) {
        for (int w : ctab[v]) {
            if (rings.size() >= limit) {
                return;
            }
            if (w == start && len >= 3) {
                BitSet key = new BitSet();
                for (int i = 0; i < len; i++) {
                    key.set(path[i]);
                }
                if (seen.add(key)) {
                    rings.add(Arrays.copyOf(path, len));
                }
            } else if (w > start && !onPath[w] && len < maxSize) {
                path[len] = w;
                onPath[w] = true;
                findCycles(ctab, start, w, len + 1, path, onPath, maxSize, limit, rings, seen);
                onPath[w] = false;
            }
        }
    }

    // ---- graph invariants ------------------------------------------------------------------------

    /**
     * Computes graph invariant classes: atoms in the same class are topologically equivalent as far
     * as element, charge, isotope, radical, hydrogens, bonds and neighbourhood tell.
     * @param out receives the class (0 to count - 1) of each atom
     * @return the number of classes
     */
    public int getGrinv(int[] out) {
        return getGrinv(out, 0);
    }

    /**
     * Computes graph invariant classes.
     * @param out receives the class of each atom
     * @param opts option bits (the same classes are computed for all options)
     * @return the number of classes
     */
    public int getGrinv(int[] out, int opts) {
        int n = getAtomCount();
        int[][] ctab = getCtab();
        int[][] btab = getBtab();
        long[] inv = new long[n];
        for (int i = 0; i < n; i++) {
            MolAtom a = getAtom(i);
            inv[i] = ((((long) a.getAtno() * 64 + (a.getCharge() + 16)) * 512 + a.getMassno()) * 8
                    + a.getRadicalCount()) * 16 + Math.min(a.getImplicitHcount(), 15);
            inv[i] = inv[i] * 16 + Math.min(ctab[i].length, 15);
        }
        int[] cls = rank(inv);
        int count = distinct(cls);
        while (true) {
            // refine: each class is split by the sorted classes and bond types of the neighbours
            long[] next = new long[n];
            for (int i = 0; i < n; i++) {
                long[] nbk = new long[ctab[i].length];
                for (int k = 0; k < ctab[i].length; k++) {
                    nbk[k] = (long) cls[ctab[i][k]] * 16 + getBond(btab[i][k]).getType();
                }
                Arrays.sort(nbk);
                long h = cls[i] * 0x9E3779B97F4A7C15L + 1;
                for (long x : nbk) {
                    h = (h ^ x) * 0x100000001B3L + (h >>> 29);
                }
                // keep the old class as the leading order so classes only split
                next[i] = ((long) cls[i] << 40) ^ (h & 0xFFFFFFFFFFL);
            }
            int[] refined = rank(next);
            int c2 = distinct(refined);
            cls = refined;
            if (c2 == count) {
                break;
            }
            count = c2;
        }
        System.arraycopy(cls, 0, out, 0, Math.min(n, out.length));
        return count;
    }

    private static int[] rank(long[] v) {
        long[] s = Arrays.stream(v).sorted().distinct().toArray();
        int[] r = new int[v.length];
        for (int i = 0; i < v.length; i++) {
            r[i] = Arrays.binarySearch(s, v[i]);
        }
        return r;
    }

    private static int distinct(int[] c) {
        return (int) Arrays.stream(c).distinct().count();
    }

    // ---- aromaticity --------------------------------------------------------------------------

    /** Aromatizes with the general method. */
    public void aromatize() {
        aromatize(AROM_GENERAL);
    }

    /**
     * Marks as aromatic the rings that obey the Hückel rule (4n + 2 pi electrons), single rings of
     * the smallest set and pairs of fused rings. Atoms keep their hydrogen counts (the N-H of pyrrole).
     * All methods ({@link #AROM_BASIC}, {@link #AROM_GENERAL}, {@link #AROM_LOOSE},
     * {@link #AROM_AMBIGUOUS}) apply this rule.
     * @param method the aromatization method; 0 leaves the molecule as it is
     */
    public void aromatize(int method) {
        if (method == 0 || getBondCount() == 0) {
            return;
        }
        int[][] rings = getSSSR();
        int[][] ringBonds = getSSSRBonds();
        if (rings.length == 0) {
            return;
        }
        boolean[] ringBond = new boolean[getBondCount()];
        for (int[] r : ringBonds) {
            for (int b : r) {
                ringBond[b] = true;
            }
        }
        int n = getAtomCount();
        int[] hBefore = new int[n];
        for (int i = 0; i < n; i++) {
            hBefore[i] = getAtom(i).getImplicitHcount();
        }
        BitSet aromaticBonds = new BitSet();
        boolean[] ringDone = new boolean[rings.length];
        for (int i = 0; i < rings.length; i++) {
            if (isHuckel(toSet(rings[i]), ringBond)) {
                ringDone[i] = true;
                for (int b : ringBonds[i]) {
                    aromaticBonds.set(b);
                }
            }
        }
        for (int i = 0; i < rings.length; i++) {
            for (int j = i + 1; j < rings.length; j++) {
                if (ringDone[i] && ringDone[j]) {
                    continue;
                }
                BitSet bi = toSet(ringBonds[i]);
                BitSet bj = toSet(ringBonds[j]);
                if (!bi.intersects(bj)) {
                    continue;
                }
                BitSet atomsU = toSet(rings[i]);
                atomsU.or(toSet(rings[j]));
                if (isHuckel(atomsU, ringBond)) {
                    aromaticBonds.or(bi);
                    aromaticBonds.or(bj);
                }
            }
        }
        if (aromaticBonds.isEmpty()) {
            return;
        }
        for (int b = aromaticBonds.nextSetBit(0); b >= 0; b = aromaticBonds.nextSetBit(b + 1)) {
            MolBond bond = getBond(b);
            if (bond.getType() != MolBond.AROMATIC) {
                bond.setFlags(MolBond.AROMATIC, MolBond.TYPE_MASK | MolBond.STEREO2_MASK);
            }
        }
        for (int i = 0; i < n; i++) {
            MolAtom a = getAtom(i);
            if (a.hasAromaticBond()) {
                a.setAromaticHcount(-1);
                if (a.getNonQueryImplicitHcount() != hBefore[i]) {
                    a.setAromaticHcount(hBefore[i]);
                }
            }
        }
        incGrinvCCOnly();
    }

    private static BitSet toSet(int[] a) {
        BitSet s = new BitSet();
        for (int v : a) {
            s.set(v);
        }
        return s;
    }

    /**
     * Counts the pi electrons of a ring (atom set) and tells whether they make 4n + 2.
     */
    private boolean isHuckel(BitSet ringAtoms, boolean[] ringBond) {
        int pi = 0;
        for (int i = ringAtoms.nextSetBit(0); i >= 0; i = ringAtoms.nextSetBit(i + 1)) {
            int e = piElectrons(i, ringAtoms, ringBond);
            if (e < 0) {
                return false;
            }
            pi += e;
        }
        return pi % 4 == 2;
    }

    /**
     * Pi electrons an atom gives to a ring: 1 with a double or aromatic ring bond, 0 with an
     * exocyclic double bond or an empty orbital (cation, boron), 2 with a lone pair (N, O, S, P, Se,
     * As with single bonds, carbanion); -1 when the atom breaks the conjugation.
     */
    private int piElectrons(int i, BitSet ringAtoms, boolean[] ringBond) {
        MolAtom a = getAtom(i);
        if (!a.isElement()) {
            return -1;
        }
        boolean ringDouble = false;
        boolean exoDouble = false;
        int aromCount = 0;
        for (MolBond b : a.getBondList()) {
            int t = b.getType();
            int bi = indexOf(b);
            if (t == MolBond.AROMATIC) {
                aromCount++;
            } else if (t == MolBond.DOUBLE) {
                if (bi >= 0 && ringBond[bi]) {
                    ringDouble = true;
                } else {
                    exoDouble = true;
                }
            } else if (t == MolBond.TRIPLE) {
                return -1;
            }
        }
        if (ringDouble) {
            return 1;
        }
        if (aromCount > 0) {
            // already aromatic: an atom with its hydrogen kept (pyrrole N) gives a lone pair
            int h = a.getImplicitHcount() + a.getExplicitHcount();
            int g = PeriodicSystem.getColumn(a.getAtno() - a.getCharge());
            if ((g == 15 && aromCount + h + countSingles(a) >= 3 && a.getAromaticHcount() > 0)
                    || (g == 16 && aromCount == 2 && a.getBondCount() == 2)) {
                return 2;
            }
            return 1;
        }
        if (exoDouble) {
            return 0;
        }
        int z2 = a.getAtno() - a.getCharge();
        int g = PeriodicSystem.getColumn(z2);
        if (a.getRadicalCount() > 0) {
            return -1;
        }
        if (g == 13) {
            return 0; // empty p orbital: boron, carbocation
        }
        if (g == 15 || g == 16) {
            return 2; // lone pair: N-H, O, S, carbanion
        }
        return -1;
    }

    private static int countSingles(MolAtom a) {
        int c = 0;
        for (MolBond b : a.getBondList()) {
            if (b.getType() == MolBond.SINGLE) {
                c++;
            }
        }
        return c;
    }

    /**
     * Turns aromatic bonds into alternating single and double bonds.
     * @return true on success; false if no Kekulé structure exists (the molecule is left unchanged)
     */
    public boolean dearomatize() {
        int n = getAtomCount();
        List<Integer> aromBonds = new ArrayList<>();
        for (int i = 0; i < getBondCount(); i++) {
            if (getBond(i).getType() == MolBond.AROMATIC) {
                aromBonds.add(i);
            }
        }
        if (aromBonds.isEmpty()) {
            return true;
        }
        int[] hcount = new int[n];
        boolean[] needs = new boolean[n];
        boolean[] inArom = new boolean[n];
        for (int bi : aromBonds) {
            inArom[indexOf(getBond(bi).getAtom1())] = true;
            inArom[indexOf(getBond(bi).getAtom2())] = true;
        }
        List<Integer> flexible = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (!inArom[i]) {
                continue;
            }
            MolAtom a = getAtom(i);
            hcount[i] = a.getImplicitHcount();
            needs[i] = needsDouble(a, hcount[i]);
            int g = PeriodicSystem.getColumn(a.getAtno() - a.getCharge());
            if (needs[i] && g == 15 && a.getAromaticHcount() < 0 && a.getBondCount() == 2) {
                flexible.add(i);
            }
        }
        int[][] ctab = getCtab();
        int[][] btab = getBtab();
        int[] match = kekulize(needs, ctab, btab);
        // pyrrole-like atoms given without their hydrogen: let them take one, fewest first
        for (int k = 0; match == null && k < flexible.size(); k++) {
            int i = flexible.get(k);
            needs[i] = false;
            hcount[i]++;
            match = kekulize(needs, ctab, btab);
        }
        if (match == null) {
            return false;
        }
        for (int bi : aromBonds) {
            getBond(bi).setFlags(MolBond.SINGLE, MolBond.TYPE_MASK);
        }
        for (int i = 0; i < n; i++) {
            if (match[i] > i) {
                getBond(bondBetween(ctab, btab, i, match[i])).setFlags(MolBond.DOUBLE, MolBond.TYPE_MASK);
            }
        }
        for (int i = 0; i < n; i++) {
            if (inArom[i]) {
                // the Kekule form keeps each atom's hydrogens; a count the valence does not give is set
                MolAtom a = getAtom(i);
                a.setAromaticHcount(-1);
                if (a.getImplicitHcount() != hcount[i]) {
                    a.setImplicitHcount(hcount[i]);
                }
            }
        }
        incGrinvCCOnly();
        return true;
    }

    /**
     * Dearomatizes.
     * @param method the dearomatization method (all methods kekulize the same way)
     * @return true on success
     */
    public boolean dearomatize(int method) {
        return dearomatize();
    }

    /**
     * Tells whether an aromatic atom needs a double bond in the Kekulé structure: its valence, with
     * aromatic bonds counted as single and its hydrogens, has one free valence left.
     */
    private static boolean needsDouble(MolAtom a, int h) {
        int used = h + a.getRadicalCount();
        for (MolBond b : a.getBondList()) {
            int t = b.getType();
            used += t == MolBond.AROMATIC ? 1 : b.getOrder();
        }
        for (int v : a.getAllowedValences()) {
            if (v >= used) {
                return v - used >= 1;
            }
        }
        return false;
    }

    /**
     * Finds a perfect matching of the atoms that need a double bond along aromatic bonds.
     * @return the partner of each atom (-1 for none), or null if there is no such matching
     */
    private int[] kekulize(boolean[] needs, int[][] ctab, int[][] btab) {
        int n = needs.length;
        int[] match = new int[n];
        Arrays.fill(match, -1);
        return matchFrom(needs, ctab, btab, match) ? match : null;
    }

    private boolean matchFrom(boolean[] needs, int[][] ctab, int[][] btab, int[] match) {
        int best = -1;
        int bestOptions = Integer.MAX_VALUE;
        for (int i = 0; i < needs.length; i++) {
            if (!needs[i] || match[i] >= 0) {
                continue;
            }
            int options = 0;
            for (int k = 0; k < ctab[i].length; k++) {
                int w = ctab[i][k];
                if (needs[w] && match[w] < 0 && getBond(btab[i][k]).getType() == MolBond.AROMATIC) {
                    options++;
                }
            }
            if (options < bestOptions) {
                best = i;
                bestOptions = options;
            }
        }
        if (best < 0) {
            return true;
        }
        if (bestOptions == 0) {
            return false;
        }
        for (int k = 0; k < ctab[best].length; k++) {
            int w = ctab[best][k];
            if (needs[w] && match[w] < 0 && getBond(btab[best][k]).getType() == MolBond.AROMATIC) {
                match[best] = w;
                match[w] = best;
                if (matchFrom(needs, ctab, btab, match)) {
                    return true;
                }
                match[best] = -1;
                match[w] = -1;
            }
        }
        return false;
    }

    // ---- hybridization ---------------------------------------------------------------------------

    /** Works out the hybridization state of each atom, read by {@link MolAtom#getHybridizationState()}. */
    public void calcHybridization() {
        for (MolAtom a : atoms()) {
            a.setHybridizationState(a.computeHybridization());
        }
    }

    // ---- stereo -------------------------------------------------------------------------------

    Map<MolAtom, Integer> storedParity() {
        if (storedParity == null) {
            storedParity = new IdentityHashMap<>();
        }
        return storedParity;
    }

    /**
     * Returns the parity of an atom: a parity set on the molecule or on the atom if there is one, else
     * the parity from the 3D coordinates or from the 2D coordinates and wedges. Neighbours are taken
     * in index order with an implicit hydrogen last; looking with the last neighbour pointing away,
     * the others clockwise give odd (1), anticlockwise even (2).
     * @param i the atom index
     * @return {@link #PARITY_NONE}, {@link #PARITY_ODD}, {@link #PARITY_EVEN} or {@link #PARITY_EITHER}
     */
    public int getParity(int i) {
        MolAtom a = getAtom(i);
        if (storedParity != null && storedParity.containsKey(a)) {
            return storedParity.get(a);
        }
        if (!isStereoCandidate(a)) {
            return PARITY_NONE;
        }
        if ((a.getFlags() & 7) != 0) {
            return a.getFlags() & 7; // the parity set on the atom itself (by the document converter)
        }
        if (getDim() == 0) {
            return PARITY_NONE;
        }
        List<MolAtom> nb = new ArrayList<>(a.ligands());
        nb.sort(Comparator.comparingInt(this::indexOf));
        double[][] p = new double[nb.size()][];
        boolean wedged = false;
        for (int k = 0; k < nb.size(); k++) {
            MolAtom w = nb.get(k);
            double z = w.getZ() - a.getZ();
            if (getDim() == 2) {
                MolBond b = a.getBondTo(w);
                int s = b.getStereo1(a);
                if (s == MolBond.WAVY) {
                    return PARITY_EITHER;
                }
                z = s == MolBond.UP ? 1 : s == MolBond.DOWN ? -1 : 0;
                wedged |= s != 0;
            }
            p[k] = new double[] {w.getX() - a.getX(), w.getY() - a.getY(), z};
        }
        if (getDim() == 2 && !wedged) {
            return isStereoCenter(i) ? PARITY_EITHER : PARITY_NONE;
        }
        double det;
        if (p.length == 4) {
            det = det3(sub(p[0], p[3]), sub(p[1], p[3]), sub(p[2], p[3]));
        } else {
            det = det3(p[0], p[1], p[2]);
        }
        if (Math.abs(det) < 1e-6) {
            return PARITY_EITHER;
        }
        return det < 0 ? PARITY_ODD : PARITY_EVEN;
    }

    /**
     * Sets the parity of an atom; it then no longer follows the coordinates.
     * @param i the atom index
     * @param parity the parity, or -1 to follow the coordinates again
     */
    public void setParity(int i, int parity) {
        MolAtom a = getAtom(i);
        a.setFlags(0, 7);
        if (parity < 0) {
            storedParity().remove(a);
        } else {
            storedParity().put(a, parity);
        }
        incGrinvCCOnly();
    }

    /**
     * Returns how the parity of an atom is known.
     * @param i the atom index
     * @return 0 if not a stereo centre, 1 if set on the atom, 2 if read from the coordinates
     */
    public int getParityType(int i) {
        MolAtom a = getAtom(i);
        if (storedParity != null && storedParity.containsKey(a)) {
            return 1;
        }
        return !isStereoCandidate(a) ? 0 : (a.getFlags() & 7) != 0 ? 1 : 2;
    }

    private static double[] sub(double[] a, double[] b) {
        return new double[] {a[0] - b[0], a[1] - b[1], a[2] - b[2]};
    }

    private static double det3(double[] a, double[] b, double[] c) {
        return a[0] * (b[1] * c[2] - b[2] * c[1]) - a[1] * (b[0] * c[2] - b[2] * c[0])
                + a[2] * (b[0] * c[1] - b[1] * c[0]);
    }

    /** A possible tetrahedral centre: four neighbours, or three and one implicit hydrogen. */
    private static boolean isStereoCandidate(MolAtom a) {
        int nb = a.getBondCount();
        for (MolBond b : a.getBondList()) {
            if (b.getType() != MolBond.SINGLE) {
                return false;
            }
        }
        return nb == 4 || (nb == 3 && a.getImplicitHcount() == 1);
    }

    /**
     * Tells whether an atom is a tetrahedral stereo centre: a candidate whose neighbours (and
     * hydrogen) fall into four different invariant classes.
     * @param i the atom index
     * @return true for stereo centres
     */
    public boolean isStereoCenter(int i) {
        MolAtom a = getAtom(i);
        if (!isStereoCandidate(a)) {
            return false;
        }
        int[] rank = cipRanks(i);
        return rank != null;
    }

    /**
     * Ranks the neighbours of an atom by the CIP sequence rule of atomic numbers (exploring the
     * hierarchical digraph sphere by sphere, multiple bonds duplicated); an implicit hydrogen is
     * ranked with atomic number 1.
     * @return ranks parallel to the neighbours in index order plus the implicit hydrogen, or null on a tie
     */
    private int[] cipRanks(int center) {
        MolAtom c = getAtom(center);
        List<MolAtom> nb = new ArrayList<>(c.ligands());
        nb.sort(Comparator.comparingInt(this::indexOf));
        int m = nb.size() + (c.getImplicitHcount() > 0 ? 1 : 0);
        List<List<Integer>> keys = new ArrayList<>();
        for (int k = 0; k < m; k++) {
            keys.add(k < nb.size() ? cipKey(c, nb.get(k)) : List.of(1));
        }
        Integer[] order = new Integer[m];
        for (int k = 0; k < m; k++) {
            order[k] = k;
        }
        Comparator<List<Integer>> cmp = (x, y) -> {
            for (int k = 0; k < Math.min(x.size(), y.size()); k++) {
                int d = Integer.compare(x.get(k), y.get(k));
                if (d != 0) {
                    return d;
                }
            }
            return Integer.compare(x.size(), y.size());
        };
        Arrays.sort(order, (x, y) -> cmp.compare(keys.get(x), keys.get(y)));
        int[] rank = new int[m];
        for (int k = 0; k < m; k++) {
            if (k > 0 && cmp.compare(keys.get(order[k]), keys.get(order[k - 1])) == 0) {
                return null;
            }
            rank[order[k]] = k;
        }
        return rank;
    }

    /** Sphere-by-sphere atomic number sets of the branch from center through first. */
    private List<Integer> cipKey(MolAtom center, MolAtom first) {
        List<Integer> key = new ArrayList<>();
        key.add(first.getAtno());
        List<MolAtom[]> frontier = new ArrayList<>();
        frontier.add(new MolAtom[] {center, first});
        java.util.Set<MolAtom> visited = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
        visited.add(center);
        visited.add(first);
        for (int sphere = 0; sphere < 8 && !frontier.isEmpty(); sphere++) {
            List<MolAtom[]> next = new ArrayList<>();
            List<List<Integer>> sets = new ArrayList<>();
            for (MolAtom[] pair : frontier) {
                MolAtom from = pair[0];
                MolAtom at = pair[1];
                List<Integer> set = new ArrayList<>();
                if (at == null) {
                    sets.add(set);
                    continue;
                }
                for (MolBond b : at.getBondList()) {
                    MolAtom w = b.getOtherAtom(at);
                    int dup = b.getType() == MolBond.DOUBLE ? 1 : b.getType() == MolBond.TRIPLE ? 2
                            : b.getType() == MolBond.AROMATIC ? 1 : 0;
                    if (w != from) {
                        set.add(w.getAtno());
                        next.add(new MolAtom[] {at, visited.add(w) ? w : null});
                    }
                    for (int d = 0; d < dup; d++) {
                        set.add(w.getAtno());
                    }
                }
                for (int h = 0; h < at.getImplicitHcount(); h++) {
                    set.add(1);
                }
                set.sort(Collections.reverseOrder());
                sets.add(set);
            }
            for (List<Integer> s : sets) {
                key.addAll(s);
                key.add(0);
            }
            frontier = next;
        }
        return key;
    }

    /**
     * Returns the chirality of an atom from its parity and the CIP ranks of its neighbours.
     * @param i the atom index
     * @return 0 if not a stereo centre, {@link #PARITY_EITHER} (3) if the configuration is not
     *         given, {@link #CHIRALITY_R} or {@link #CHIRALITY_S}
     */
    public int getChirality(int i) {
        if (!isStereoCenter(i)) {
            return 0;
        }
        int parity = getParity(i);
        if (parity != PARITY_ODD && parity != PARITY_EVEN) {
            return PARITY_EITHER;
        }
        int[] rank = cipRanks(i);
        // parity refers to the neighbours in index order with the hydrogen last; the permutation
        // into descending CIP order (lowest last) flips the sense once per transposition
        int m = rank.length;
        int[] perm = new int[m];
        for (int k = 0; k < m; k++) {
            perm[k] = m - 1 - rank[k];
        }
        boolean odd = permutationIsOdd(perm);
        boolean clockwise = (parity == PARITY_ODD) != odd;
        return clockwise ? CHIRALITY_R : CHIRALITY_S;
    }

    private static boolean permutationIsOdd(int[] p) {
        int[] a = p.clone();
        int swaps = 0;
        for (int i = 0; i < a.length; i++) {
            while (a[i] != i) {
                int t = a[a[i]];
                a[a[i]] = a[i];
                a[i] = t;
                swaps++;
            }
        }
        return swaps % 2 == 1;
    }

    /**
     * Sets the chirality of an atom by setting the parity that gives it.
     * @param i the atom index
     * @param chirality {@link #CHIRALITY_R}, {@link #CHIRALITY_S}, or {@link #PARITY_EITHER}
     * @return false if the atom is not a stereo centre or the value is not a chirality
     */
    public boolean setChirality(int i, int chirality) {
        if (!isStereoCenter(i)) {
            return false;
        }
        if (chirality == PARITY_EITHER || chirality == 0) {
            setParity(i, chirality == 0 ? PARITY_NONE : PARITY_EITHER);
            return true;
        }
        if (chirality != CHIRALITY_R && chirality != CHIRALITY_S) {
            return false;
        }
        setParity(i, PARITY_ODD);
        if (getChirality(i) != chirality) {
            setParity(i, PARITY_EVEN);
        }
        return true;
    }

    /**
     * Sets the chirality of several atoms.
     * @param chiralities chirality by atom index
     * @return true if all were set
     */
    public boolean setChirality(Map<Integer, Integer> chiralities) {
        boolean ok = true;
        for (Map.Entry<Integer, Integer> e : chiralities.entrySet()) {
            ok &= setChirality(e.getKey(), e.getValue());
        }
        return ok;
    }

    /**
     * Returns the cis/trans state of a double bond, relative to the first other neighbour (in bond
     * order) of each end: from the stored flags, or else from the coordinates. A double bond in a
     * ring of fewer than 8 atoms, or with two like substituents on one end, is no stereo double bond.
     * @param b the bond
     * @return {@link MolBond#CIS}, {@link MolBond#TRANS}, {@link MolBond#CTUNKNOWN}, or 0 if the bond
     *         is not a stereo double bond
     */
    public int getStereo2(MolBond b) {
        if (b.getType() != MolBond.DOUBLE) {
            return 0;
        }
        MolAtom a1 = b.getAtom1();
        MolAtom a2 = b.getAtom2();
        MolAtom r1 = firstOther(a1, a2);
        MolAtom r2 = firstOther(a2, a1);
        if (r1 == null || r2 == null || !isStereoEnd(a1, a2) || !isStereoEnd(a2, a1)) {
            return 0;
        }
        computeRings();
        int bi = indexOf(b);
        for (int[] ring : sssrBonds) {
            if (ring.length < 8 && Arrays.stream(ring).anyMatch(x -> x == bi)) {
                return 0;
            }
        }
        int stored = b.getFlags() & MolBond.STEREO2_MASK;
        if (stored != 0 || getDim() == 0) {
            return stored;
        }
        for (MolBond x : a1.getBondList()) {
            if (x != b && (x.getFlags() & MolBond.STEREO1_MASK) == MolBond.WAVY) {
                return MolBond.CTUNKNOWN;
            }
        }
        for (MolBond x : a2.getBondList()) {
            if (x != b && (x.getFlags() & MolBond.STEREO1_MASK) == MolBond.WAVY) {
                return MolBond.CTUNKNOWN;
            }
        }
        // the parts of the two substituent bonds across the double bond point the same way: cis
        double[] u = {a2.getX() - a1.getX(), a2.getY() - a1.getY(), a2.getZ() - a1.getZ()};
        double[] v1 = {r1.getX() - a1.getX(), r1.getY() - a1.getY(), r1.getZ() - a1.getZ()};
        double[] v2 = {r2.getX() - a2.getX(), r2.getY() - a2.getY(), r2.getZ() - a2.getZ()};
        double uu = u[0] * u[0] + u[1] * u[1] + u[2] * u[2];
        double p1 = (v1[0] * u[0] + v1[1] * u[1] + v1[2] * u[2]) / uu;
        double p2 = (v2[0] * u[0] + v2[1] * u[1] + v2[2] * u[2]) / uu;
        double dot = 0;
        for (int k = 0; k < 3; k++) {
            dot += (v1[k] - p1 * u[k]) * (v2[k] - p2 * u[k]);
        }
        return Math.abs(dot) < 1e-6 ? MolBond.CTUNKNOWN : dot > 0 ? MolBond.CIS : MolBond.TRANS;
    }

    /** Whether a double bond end can tell cis from trans: not with two like substituents beside its partner. */
    private boolean isStereoEnd(MolAtom a, MolAtom partner) {
        List<MolAtom> nb = new ArrayList<>(a.ligands());
        nb.remove(partner);
        if (nb.size() == 1) {
            return a.getImplicitHcount() == 0 || nb.get(0).getAtno() != 1;
        }
        return nb.size() == 2 && !cipKey(a, nb.get(0)).equals(cipKey(a, nb.get(1)));
    }

    private static MolAtom firstOther(MolAtom a, MolAtom exclude) {
        for (MolBond x : a.getBondList()) {
            MolAtom o = x.getOtherAtom(a);
            if (o != exclude) {
                return o;
            }
        }
        return null;
    }
}
