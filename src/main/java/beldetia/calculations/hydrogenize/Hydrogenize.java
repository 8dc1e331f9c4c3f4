package beldetia.calculations.hydrogenize;

import beldetia.core.spi.HydrogenizeIface;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adds explicit hydrogen atoms for the implicit ones, or folds explicit hydrogen atoms back into
 * the implicit hydrogen counts of their neighbours.
 * <p>
 * New hydrogens get coordinates when the molecule has them: in 2D in the widest free angle around
 * their neighbour, at the molecule's mean bond length; in 3D along the tetrahedral, trigonal or
 * linear directions left free by the other neighbours, at an X-H bond length.
 * <p>
 * Folding always takes a hydrogen with a single bond to one non-hydrogen atom and no other
 * special feature; the bits of the {@code flags} argument let hydrogens of the special kinds be
 * folded too ({@link #ISOTOPE_H}, {@link #CHARGED_H}, {@link #MAPPED_H}, {@link #WEDGED_H},
 * {@link #RADICAL_H}, {@link #CIS_TRANS_H}, {@link #SGROUP_H}). Hydrogens bonded to no atom, to
 * two atoms, or to another hydrogen are never folded.
 * <p>
 * Also the {@link HydrogenizeIface} service that the exporters load.
 */
public class Hydrogenize implements HydrogenizeIface {

    /** Fold isotopic hydrogens (D, T) too. */
    public static final int ISOTOPE_H = 1;
    /** Fold charged hydrogens too. */
    public static final int CHARGED_H = 2;
    /** Fold hydrogens with an atom map too. */
    public static final int MAPPED_H = 4;
    /** Fold hydrogens on a wedge or wavy bond too. */
    public static final int WEDGED_H = 8;
    /** Fold hydrogens with a radical too. */
    public static final int RADICAL_H = 16;
    /** Fold a hydrogen that is the only reference of a stereo double bond end too. */
    public static final int CIS_TRANS_H = 32;
    /** Fold hydrogens that belong to an S-group too. */
    public static final int SGROUP_H = 0x1000;

    /** Creates the service object. */
    public Hydrogenize() {
    }

    // ---- implicit -> explicit -----------------------------------------------------------------

    /**
     * Adds explicit hydrogens for all implicit ones.
     * @param mol the molecule
     * @return true if hydrogens were added
     */
    public static boolean convertImplicitHToExplicit(Molecule mol) {
        return convertImplicitHToExplicit(mol, null);
    }

    /**
     * Adds explicit hydrogens for the implicit ones of some atoms.
     * @param mol the molecule
     * @param atoms the atoms to hydrogenize, or null for all
     * @return true if hydrogens were added
     */
    public static boolean convertImplicitHToExplicit(Molecule mol, MolAtom[] atoms) {
        if (mol instanceof RxnMolecule || mol instanceof RgMolecule) {
            boolean changed = false;
            for (Molecule m : parts(mol)) {
                changed |= addH(m, atoms);
            }
            return changed;
        }
        return addH(mol, atoms);
    }

    private static boolean addH(MoleculeGraph mol, MolAtom[] atoms) {
        Set<MolAtom> only = atoms == null ? null : asSet(atoms);
        double len2d = meanBondLength(mol);
        int dim = mol.getDim();
        boolean changed = false;
        for (MolAtom a : new ArrayList<>(mol.atoms())) {
            if ((only != null && !only.contains(a)) || !a.isElement() || a.getAtno() == 1) {
                continue;
            }
            int k = a.getImplicitHcount();
            if (k <= 0) {
                continue;
            }
            double[][] dirs = dim == 3 ? directions3D(a, k) : dim == 2 ? directions2D(a, k) : null;
            double len = dim == 3 ? bondLengthToH(a.getAtno()) : len2d;
            for (int j = 0; j < k; j++) {
                MolAtom h = new MolAtom(1);
                if (dirs != null) {
                    h.setXYZ(a.getX() + len * dirs[j][0], a.getY() + len * dirs[j][1],
                            dim == 3 ? a.getZ() + len * dirs[j][2] : 0);
                }
                mol.add(h);
                mol.add(new MolBond(a, h, MolBond.SINGLE));
            }
            if (a.getImplicitHcount() != 0) {
                a.setImplicitHcount(0);
            }
            changed = true;
        }
        return changed;
    }

    // ---- explicit -> implicit -----------------------------------------------------------------

    /**
     * Folds explicit hydrogens into implicit counts.
     * @param mol the molecule
     * @param flags bits of the special hydrogens that are folded too
     * @return true if hydrogens were removed
     */
    public static boolean convertExplicitHToImplicit(Molecule mol, int flags) {
        return convertExplicitHToImplicit(mol, null, flags, true);
    }

    /**
     * Folds explicit hydrogens of some atoms into implicit counts.
     * @param mol the molecule
     * @param atoms the atoms whose hydrogens are folded (or hydrogens to fold), or null for all
     * @param flags bits of the special hydrogens that are folded too
     * @return true if hydrogens were removed
     */
    public static boolean convertExplicitHToImplicit(Molecule mol, MolAtom[] atoms, int flags) {
        return convertExplicitHToImplicit(mol, atoms, flags, true);
    }

    /**
     * Folds explicit hydrogens of some atoms into implicit counts.
     * @param mol the molecule
     * @param atoms the atoms whose hydrogens are folded (or hydrogens to fold), or null for all
     * @param flags bits of the special hydrogens that are folded too
     * @param keepStereo true to keep the configuration of a stereo centre that loses a wedged
     *        hydrogen as a set parity; false to let it follow the remaining wedges
     * @return true if hydrogens were removed
     */
    public static boolean convertExplicitHToImplicit(Molecule mol, MolAtom[] atoms, int flags, boolean keepStereo) {
        if (mol instanceof RxnMolecule || mol instanceof RgMolecule) {
            boolean changed = false;
            for (Molecule m : parts(mol)) {
                changed |= removeH(m, atoms, flags, keepStereo);
            }
            return changed;
        }
        return removeH(mol, atoms, flags, keepStereo);
    }

    private static boolean removeH(MoleculeGraph mol, MolAtom[] atoms, int flags, boolean keepStereo) {
        Set<MolAtom> only = atoms == null ? null : asSet(atoms);
        boolean changed = false;
        for (MolAtom h : new ArrayList<>(mol.atoms())) {
            if (h.getAtno() != 1 || h.getBondCount() != 1) {
                continue;
            }
            MolBond b = h.getBond(0);
            MolAtom heavy = b.getOtherAtom(h);
            if (only != null && !only.contains(h) && !only.contains(heavy)) {
                continue;
            }
            if (heavy.getAtno() == 1 || !heavy.isElement() || b.getType() != MolBond.SINGLE
                    || !foldable(mol, h, b, heavy, flags)) {
                continue;
            }
            int hi = mol.indexOf(heavy);
            int chirality = 0;
            boolean wedged = (b.getFlags() & MolBond.STEREO1_MASK) != 0;
            if (keepStereo && wedged && mol.getDim() != 0) {
                chirality = mol.getChirality(hi);
            }
            Map<MolBond, Integer> ct = cisTransToKeep(heavy, h);
            int before = heavy.getImplicitHcount();
            mol.removeAtom(h);
            if (heavy.getImplicitHcount() != before + 1) {
                heavy.setImplicitHcount(before + 1);
            }
            if (chirality == MoleculeGraph.CHIRALITY_R || chirality == MoleculeGraph.CHIRALITY_S) {
                mol.setChirality(mol.indexOf(heavy), chirality);
            }
            ct.forEach((x, v) -> x.setFlags(v, MolBond.STEREO2_MASK));
            changed = true;
        }
        return changed;
    }

    private static boolean foldable(MoleculeGraph mol, MolAtom h, MolBond b, MolAtom heavy, int flags) {
        if (h.getMassno() != 0 && (flags & ISOTOPE_H) == 0) {
            return false;
        }
        if (h.getCharge() != 0 && (flags & CHARGED_H) == 0) {
            return false;
        }
        if (h.getAtomMap() != 0 && (flags & MAPPED_H) == 0) {
            return false;
        }
        if ((b.getFlags() & MolBond.STEREO1_MASK) != 0 && (flags & WEDGED_H) == 0) {
            return false;
        }
        if (h.getRadicalCount() != 0 && (flags & RADICAL_H) == 0) {
            return false;
        }
        if (mol instanceof Molecule && (flags & SGROUP_H) == 0) {
            Molecule m = (Molecule) mol;
            for (int i = 0; i < m.getSgroupCount(); i++) {
                if (m.getSgroup(i).contains(h)) {
                    return false;
                }
            }
        }
        if ((flags & CIS_TRANS_H) == 0) {
            // the only other neighbour of a stereo double bond end
            for (MolBond x : heavy.bonds()) {
                if (x != b && x.getType() == MolBond.DOUBLE && heavy.getBondCount() == 2
                        && mol.getStereo2(x) != 0 && mol.getStereo2(x) != MolBond.CTUNKNOWN) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Double bonds at the heavy atom whose stored cis/trans flags refer to the hydrogen, each with
     * its state expressed against the other neighbour of that end.
     */
    private static Map<MolBond, Integer> cisTransToKeep(MolAtom heavy, MolAtom h) {
        Map<MolBond, Integer> l = new IdentityHashMap<>();
        for (MolBond x : heavy.bonds()) {
            int stored = x.getFlags() & MolBond.STEREO2_MASK;
            if (x.getType() == MolBond.DOUBLE && (stored == MolBond.CIS || stored == MolBond.TRANS)
                    && firstOther(heavy, x) == h) {
                // the reference moves from the hydrogen to the other substituent: the sense flips
                l.put(x, stored == MolBond.CIS ? MolBond.TRANS : MolBond.CIS);
            }
        }
        return l;
    }

    private static MolAtom firstOther(MolAtom a, MolBond exclude) {
        for (MolBond x : a.bonds()) {
            if (x != exclude) {
                return x.getOtherAtom(a);
            }
        }
        return null;
    }

    // ---- service ---------------------------------------------------------------------------------

    @Override
    public boolean addHAtoms(MoleculeGraph mol, MolAtom[] atoms, int flags) {
        return mol instanceof Molecule ? convertImplicitHToExplicit((Molecule) mol, atoms) : addH(mol, atoms);
    }

    @Override
    public boolean removeHAtoms(MoleculeGraph mol, MolAtom[] atoms, int flags) {
        return mol instanceof Molecule ? convertExplicitHToImplicit((Molecule) mol, atoms, flags, true)
                : removeH(mol, atoms, flags, true);
    }

    // ---- geometry ----------------------------------------------------------------------------------

    /** Unit directions for k new hydrogens in the widest free angle around the atom, in the x-y plane. */
    private static double[][] directions2D(MolAtom a, int k) {
        List<Double> ang = new ArrayList<>();
        for (MolAtom n : a.ligands()) {
            ang.add(Math.atan2(n.getY() - a.getY(), n.getX() - a.getX()));
        }
        Collections.sort(ang);
        double start = 0;
        double gap = 2 * Math.PI;
        for (int i = 0; i < ang.size(); i++) {
            double from = ang.get(i);
            double to = i + 1 < ang.size() ? ang.get(i + 1) : ang.get(0) + 2 * Math.PI;
            if (i == 0 || to - from > gap) {
                start = from;
                gap = to - from;
            }
        }
        double[][] d = new double[k][];
        for (int j = 0; j < k; j++) {
            double t = ang.isEmpty() ? 2 * Math.PI * j / k : start + gap * (j + 1) / (k + 1);
            d[j] = new double[] {Math.cos(t), Math.sin(t), 0};
        }
        return d;
    }

    /** Unit directions for k new hydrogens: tetrahedral, trigonal or linear around the atom. */
    private static double[][] directions3D(MolAtom a, int k) {
        List<double[]> u = new ArrayList<>();
        int doubles = 0;
        int triples = 0;
        for (MolBond b : a.bonds()) {
            MolAtom n = b.getOtherAtom(a);
            double[] v = {n.getX() - a.getX(), n.getY() - a.getY(), n.getZ() - a.getZ()};
            if (norm(v) > 1e-6) {
                u.add(scale(v, 1 / norm(v)));
            }
            doubles += b.getType() == MolBond.DOUBLE || b.getType() == MolBond.AROMATIC ? 1 : 0;
            triples += b.getType() == MolBond.TRIPLE ? 1 : 0;
        }
        int total = u.size() + k;
        double angle;
        if (triples > 0 || doubles > 1 || total <= 2) {
            angle = Math.PI;
        } else if (doubles == 1 || total == 3) {
            angle = Math.toRadians(120);
        } else {
            angle = Math.toRadians(109.47);
        }
        double[][] d = new double[k][];
        if (u.isEmpty()) {
            double[][] tet = {{1, 1, 1}, {-1, -1, 1}, {-1, 1, -1}, {1, -1, -1}};
            for (int j = 0; j < k; j++) {
                double[] t = j < 4 ? tet[j] : new double[] {0, 0, j % 2 == 0 ? 1 : -1};
                d[j] = scale(t, 1 / norm(t));
            }
            return d;
        }
        double[] sum = new double[3];
        for (double[] v : u) {
            sum = add(sum, v);
        }
        if (u.size() == 1) {
            double[] axis = u.get(0);
            double[] p = perpendicular(axis);
            double[] q = cross(axis, p);
            double c = Math.cos(angle);
            double s = Math.sin(angle);
            for (int j = 0; j < k; j++) {
                double phi = 2 * Math.PI * j / k;
                double[] r = add(scale(p, Math.cos(phi)), scale(q, Math.sin(phi)));
                d[j] = add(scale(axis, c), scale(r, s));
            }
            return d;
        }
        double[] back = norm(sum) > 1e-6 ? scale(sum, -1 / norm(sum)) : null;
        if (u.size() == 2 && k >= 2) {
            double[] n = cross(u.get(0), u.get(1));
            n = norm(n) > 1e-6 ? scale(n, 1 / norm(n)) : perpendicular(u.get(0));
            if (back == null) {
                back = perpendicular(n);
            }
            double half = Math.toRadians(54.74);
            for (int j = 0; j < k; j++) {
                double sign = j % 2 == 0 ? 1 : -1;
                d[j] = add(scale(back, Math.cos(half)), scale(n, sign * Math.sin(half)));
            }
            return d;
        }
        if (back == null) {
            double[] n = cross(u.get(0), u.get(1));
            back = norm(n) > 1e-6 ? scale(n, 1 / norm(n)) : perpendicular(u.get(0));
        }
        for (int j = 0; j < k; j++) {
            d[j] = j == 0 ? back : scale(back, -1);
        }
        return d;
    }

    /** Typical X-H bond length in angstroms. */
    private static double bondLengthToH(int atno) {
        switch (atno) {
            case 6:
                return 1.09;
            case 7:
                return 1.01;
            case 8:
                return 0.96;
            case 5:
                return 1.19;
            case 14:
                return 1.48;
            case 15:
                return 1.42;
            case 16:
                return 1.34;
            default:
                return 1.1;
        }
    }

    private static double meanBondLength(MoleculeGraph mol) {
        double sum = 0;
        int n = 0;
        for (MolBond b : mol.bonds()) {
            double dx = b.getAtom1().getX() - b.getAtom2().getX();
            double dy = b.getAtom1().getY() - b.getAtom2().getY();
            double l = Math.sqrt(dx * dx + dy * dy);
            if (l > 1e-6) {
                sum += l;
                n++;
            }
        }
        return n == 0 ? 1.0 : sum / n;
    }

    private static double norm(double[] v) {
        return Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
    }

    private static double[] scale(double[] v, double f) {
        return new double[] {v[0] * f, v[1] * f, v[2] * f};
    }

    private static double[] add(double[] a, double[] b) {
        return new double[] {a[0] + b[0], a[1] + b[1], a[2] + b[2]};
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[] {a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    /** A unit vector perpendicular to the given unit vector. */
    private static double[] perpendicular(double[] v) {
        double[] t = Math.abs(v[0]) < 0.9 ? new double[] {1, 0, 0} : new double[] {0, 1, 0};
        double[] p = cross(v, t);
        return scale(p, 1 / norm(p));
    }

    // ---- helpers ------------------------------------------------------------------------------------

    /** The molecules that hold the atoms of a reaction or R-group molecule. */
    private static List<Molecule> parts(Molecule mol) {
        List<Molecule> l = new ArrayList<>();
        if (mol instanceof RxnMolecule) {
            RxnMolecule r = (RxnMolecule) mol;
            for (int t = 0; t < 3; t++) {
                for (int i = 0; i < r.getComponentCount(t); i++) {
                    l.add(r.getComponent(t, i));
                }
            }
        } else {
            RgMolecule rg = (RgMolecule) mol;
            l.add(rg.getRoot());
            for (int i = 0; i < rg.getRgroupCount(); i++) {
                for (int j = 0; j < rg.getRgroupMemberCount(i); j++) {
                    l.add(rg.getRgroupMember(i, j));
                }
            }
        }
        return l;
    }

    private static Set<MolAtom> asSet(MolAtom[] atoms) {
        Set<MolAtom> s = Collections.newSetFromMap(new IdentityHashMap<>());
        s.addAll(Arrays.asList(atoms));
        s.remove(null);
        return s;
    }
}
