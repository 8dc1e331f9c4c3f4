package beldetia.calculations.clean;

import beldetia.calculations.cip.CIPStereoCalculator;
import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.core.spi.CleanerIface;
import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.marvin.modelling.CleanArgs;
import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.struc.MoleculeWrapper;
import beldetia.marvin.util.CleanUtil;
import beldetia.struc.CIPStereoDescriptorIface;
import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeGraph;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.StereoActivePart;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.layout.StructureDiagramGenerator;

import javax.vecmath.Point2d;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Coordinate generation ("clean") of molecules in place, atoms kept in their order.
 * <ul>
 * <li>2D: CDK's structure diagram generator through {@link CdkMolecules}; the stereo of the
 * molecule (from coordinates and wedges, or from set parities and cis/trans flags) is kept and
 * drawn with new wedges. Reactions are laid out component by component, reactants and products
 * in a row with the arrow between them; R-group molecules root first, members beside it.</li>
 * <li>3D: {@link Clean3D} (distance geometry and Dreiding minimization with {@link Opt3D}) on an
 * aromatized copy with explicit hydrogens whose double bonds keep the input's cis/trans; the
 * configurations of the stereo centres and double bonds are checked against the input, and a
 * mirrored or wrong result is tried again.</li>
 * </ul>
 * Options (a string, null or empty for the defaults): {@code t<ms>} the time limit, and, for 3D,
 * a trailing {@code {N}} the number of tries (lowest Dreiding energy kept; "[ca]{1}{50}" asks for
 * the best of 50, at most {@value #MAX_3D_TRIES} are made). Other option letters are accepted and
 * not used.
 * <p>
 * Also the {@link CleanerIface} service that the exporters and loaders find.
 */
public class Cleaner implements CleanerIface {

    /** Default time limit in milliseconds. */
    public static final int DEFAULT_TIME_LIMIT = 20000;

    /** Most 3D tries made for one clean. */
    public static final int MAX_3D_TRIES = 5;

    private static final Pattern TIME = Pattern.compile("(?:^|[^a-zA-Z])t(\\d+)");
    private static final Pattern COUNT = Pattern.compile("\\{(\\d+)\\}\\s*$");

    /** Creates the service object. */
    public Cleaner() {
    }

    /**
     * Cleans a molecule with the default options.
     * @param mol the molecule
     * @param dim the dimension: 2 or 3 (0 drops the coordinates and keeps the stereo as flags)
     */
    public static void clean(Molecule mol, int dim) {
        clean(mol, dim, null);
    }

    /**
     * Cleans a molecule.
     * @param mol the molecule
     * @param dim the dimension: 2 or 3 (0 drops the coordinates and keeps the stereo as flags)
     * @param opts the options, or null
     */
    public static void clean(Molecule mol, int dim, String opts) {
        cleanMolecule(mol, dim, opts, null);
    }

    /**
     * Cleans a molecule and keeps some atoms where they are: in 2D the fixed atoms keep their
     * coordinates and the rest is laid out around them; in 3D the new geometry is superimposed on
     * the fixed atoms, which then take back their coordinates. The stereo of the molecule is kept.
     * @param mol the molecule
     * @param dim the dimension, 2 or 3
     * @param fixedAtoms indices of the atoms that keep their coordinates (none when the molecule
     *        has no coordinates in this dimension)
     * @param opts the options, or null
     */
    public static void partialCleanWithStereo(Molecule mol, int dim, int[] fixedAtoms, String opts) {
        Set<Integer> fixed = new HashSet<>();
        if (fixedAtoms != null && mol.getDim() == dim) {
            for (int i : fixedAtoms) {
                if (i >= 0 && i < mol.getAtomCount()) {
                    fixed.add(i);
                }
            }
        }
        cleanMolecule(mol, dim, opts, fixed);
    }

    // ---- the service ------------------------------------------------------------------------------

    @Override
    public void clean(MoleculeGraph mol, int dim, String opts) {
        if (mol instanceof Molecule) {
            cleanMolecule((Molecule) mol, dim, opts, null);
        } else {
            throw new IllegalArgumentException("Only molecules can be cleaned: " + mol.getClass().getName());
        }
    }

    @Override
    public Future<Boolean> clean(Molecule mol, int dim, String opts, ExecutorService executor) {
        return executor.submit(() -> cleanMolecule(mol, dim, opts, null));
    }

    @Override
    public int getTimeLimit(String opts) {
        if (opts != null) {
            Matcher m = TIME.matcher(opts);
            if (m.find()) {
                try {
                    return Integer.parseInt(m.group(1));
                } catch (NumberFormatException e) {
                    // too long a number: the default
                }
            }
        }
        return DEFAULT_TIME_LIMIT;
    }

    // ---- dispatch ---------------------------------------------------------------------------------

    private static boolean cleanMolecule(Molecule mol, int dim, String opts, Set<Integer> fixed) {
        if (dim != 0 && dim != 2 && dim != 3) {
            throw new IllegalArgumentException("Clean dimension must be 0, 2 or 3: " + dim);
        }
        int time = new Cleaner().getTimeLimit(opts);
        if (mol instanceof RxnMolecule) {
            return cleanReaction((RxnMolecule) mol, dim, opts);
        }
        if (mol instanceof RgMolecule) {
            RgMolecule rg = (RgMolecule) mol;
            boolean ok = cleanMolecule(rg.getRoot(), dim, opts, null);
            for (int i = 0; i < rg.getRgroupCount(); i++) {
                for (int j = 0; j < rg.getRgroupMemberCount(i); j++) {
                    ok &= cleanMolecule(rg.getRgroupMember(i, j), dim, opts, null);
                }
            }
            if (dim == 2) {
                CleanUtil.arrangeComponents(rg);
            }
            rg.setDim(dim);
            return ok;
        }
        if (mol.getAtomCount() == 0) {
            mol.setDim(dim);
            return true;
        }
        switch (dim) {
            case 2:
                return clean2D(mol, fixed);
            case 3:
                return clean3D(mol, time, tries(opts), fixed);
            default:
                return clean0D(mol);
        }
    }

    private static int tries(String opts) {
        if (opts != null) {
            Matcher m = COUNT.matcher(opts);
            if (m.find()) {
                try {
                    return Math.max(1, Math.min(MAX_3D_TRIES, Integer.parseInt(m.group(1))));
                } catch (NumberFormatException e) {
                    return MAX_3D_TRIES;
                }
            }
        }
        return 1;
    }

    // ---- 0D ----------------------------------------------------------------------------------------

    /** Keeps the stereo as set chiralities and cis/trans flags and drops the coordinates. */
    private static boolean clean0D(Molecule mol) {
        if (mol.getDim() != 0) {
            Map<Integer, Integer> chir = new HashMap<>();
            for (int i = 0; i < mol.getAtomCount(); i++) {
                int c = mol.getChirality(i);
                if (c == Molecule.CHIRALITY_R || c == Molecule.CHIRALITY_S) {
                    chir.put(i, c);
                }
            }
            List<int[]> ct = new ArrayList<>();
            for (int i = 0; i < mol.getBondCount(); i++) {
                int s = mol.getStereo2(mol.getBond(i));
                if (s != 0) {
                    ct.add(new int[] {i, s});
                }
            }
            for (MolBond b : mol.bonds()) {
                b.setFlags(0, MolBond.STEREO1_MASK);
            }
            for (int[] e : ct) {
                mol.getBond(e[0]).setFlags(e[1], MolBond.STEREO2_MASK);
            }
            for (Map.Entry<Integer, Integer> e : chir.entrySet()) {
                mol.setChirality(e.getKey(), e.getValue());
            }
        }
        for (MolAtom a : mol.atoms()) {
            a.setXYZ(0, 0, 0);
        }
        mol.setDim(0);
        return true;
    }

    // ---- 2D ----------------------------------------------------------------------------------------

    private static boolean clean2D(Molecule mol, Set<Integer> fixed) {
        IAtomContainer ac = CdkMolecules.toAtomContainer(mol);
        StructureDiagramGenerator sdg = new StructureDiagramGenerator();
        try {
            if (fixed != null && !fixed.isEmpty()) {
                Set<IAtom> afix = new HashSet<>();
                for (int i : fixed) {
                    IAtom a = ac.getAtom(i);
                    if (a.getPoint2d() == null) {
                        a.setPoint2d(new Point2d(mol.getAtom(i).getX(), mol.getAtom(i).getY()));
                    }
                    afix.add(a);
                }
                Set<IBond> bfix = new HashSet<>();
                for (IBond b : ac.bonds()) {
                    if (afix.contains(b.getBegin()) && afix.contains(b.getEnd())) {
                        bfix.add(b);
                    }
                }
                sdg.setMolecule(ac, false, afix, bfix);
                sdg.generateCoordinates();
            } else {
                sdg.generateCoordinates(ac);
            }
        } catch (CDKException e) {
            throw new IllegalArgumentException("2D clean failed: " + e.getMessage(), e);
        }
        for (int i = 0; i < mol.getAtomCount(); i++) {
            Point2d p = ac.getAtom(i).getPoint2d();
            if (p != null) {
                mol.getAtom(i).setXYZ(p.x, p.y, 0);
            }
        }
        for (int i = 0; i < mol.getBondCount(); i++) {
            setWedge(mol.getBond(i), ac.getBond(i), ac);
        }
        mol.setDim(2);
        return true;
    }

    /** Takes over the wedge CDK drew on a bond, narrow end first. */
    private static void setWedge(MolBond mb, IBond b, IAtomContainer ac) {
        IBond.Display d = b.getDisplay();
        int w;
        IAtom narrow = b.getBegin();
        if (d == IBond.Display.WedgeBegin || d == IBond.Display.WedgedHashBegin) {
            w = d == IBond.Display.WedgeBegin ? MolBond.UP : MolBond.DOWN;
        } else if (d == IBond.Display.WedgeEnd || d == IBond.Display.WedgedHashEnd) {
            w = d == IBond.Display.WedgeEnd ? MolBond.UP : MolBond.DOWN;
            narrow = b.getEnd();
        } else if (d == IBond.Display.Wavy || (mb.getFlags() & MolBond.STEREO1_MASK) == MolBond.WAVY) {
            w = MolBond.WAVY;
        } else {
            w = 0;
        }
        Molecule parent = mb.getAtom1().getParent();
        if (w != MolBond.WAVY && w != 0 && parent != null
                && parent.indexOf(mb.getAtom1()) != ac.indexOf(narrow)) {
            mb.swap();
        }
        mb.setFlags(w, MolBond.STEREO1_MASK);
    }

    private static boolean cleanReaction(RxnMolecule rxn, int dim, String opts) {
        boolean ok = true;
        for (int t = 0; t < 3; t++) {
            for (int i = 0; i < rxn.getComponentCount(t); i++) {
                ok &= cleanMolecule(rxn.getComponent(t, i), dim, opts, null);
            }
        }
        if (dim == 2) {
            Molecule[] reactants = rxn.getReactants();
            Molecule[] products = rxn.getProducts();
            List<MoleculeGraph> row = new ArrayList<>(List.of(reactants));
            row.addAll(List.of(products));
            CleanUtil.arrangeMolecules(row.toArray(new MoleculeGraph[0]), 2, -1);
            double[] rb = bounds(reactants);
            double[] pb = bounds(products);
            double shift = 3.0; // room for the arrow between reactants and products
            for (Molecule p : products) {
                for (MolAtom a : p.atoms()) {
                    a.setXYZ(a.getX() + shift, a.getY(), 0);
                }
            }
            double y = reactants.length > 0 ? (rb[1] + rb[3]) / 2 : (pb[1] + pb[3]) / 2;
            double x0 = reactants.length > 0 ? rb[2] + 1.0 : pb[0] - 1.0;
            double x1 = products.length > 0 ? pb[0] + shift - 1.0 : x0 + 2.0;
            rxn.setReactionArrow(new DPoint3[] {new DPoint3(x0, y, 0), new DPoint3(x1, y, 0)});
            Molecule[] agents = rxn.getAgents();
            double ax = (x0 + x1) / 2;
            for (Molecule g : agents) {
                double[] gb = bounds(new Molecule[] {g});
                for (MolAtom a : g.atoms()) {
                    a.setXYZ(a.getX() - (gb[0] + gb[2]) / 2 + ax, a.getY() - gb[1] + y + 1.0, 0);
                }
            }
        }
        rxn.setDim(dim);
        return ok;
    }

    /** {minX, minY, maxX, maxY} of several molecules. */
    private static double[] bounds(Molecule[] mols) {
        double[] b = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
        boolean any = false;
        for (Molecule m : mols) {
            for (MolAtom a : m.atoms()) {
                b[0] = Math.min(b[0], a.getX());
                b[1] = Math.min(b[1], a.getY());
                b[2] = Math.max(b[2], a.getX());
                b[3] = Math.max(b[3], a.getY());
                any = true;
            }
        }
        return any ? b : new double[4];
    }

    // ---- 3D ----------------------------------------------------------------------------------------

    private static boolean clean3D(Molecule mol, long time, int tries, Set<Integer> fixed) {
        int n = mol.getAtomCount();
        Map<String, CIPStereoDescriptorIface.CIPValue> stereo = stereoOf(mol);
        Molecule work = mol.clone();
        Hydrogenize.convertImplicitHToExplicit(work);
        keepCisTrans(mol, work);
        work.aromatize();
        double[][] best = null;
        double bestE = Double.POSITIVE_INFINITY;
        int bestWrong = Integer.MAX_VALUE;
        Random r = new Random(work.getAtomCount() * 31L + work.getBondCount());
        int attempts = Math.max(tries, stereo.isEmpty() ? tries : Math.min(MAX_3D_TRIES, tries + 2));
        for (int t = 0; t < attempts; t++) {
            Molecule w = work.clone();
            if (t > 0) {
                double box = 1.5 * Math.cbrt(w.getAtomCount()) + 1.0;
                for (MolAtom a : w.atoms()) {
                    a.setXYZ(box * (r.nextDouble() - 0.5), box * (r.nextDouble() - 0.5), box * (r.nextDouble() - 0.5));
                }
                w.setDim(3);
            }
            if (!Clean3D.clean(w, time)) {
                continue;
            }
            int wrong = wrongStereo(w, n, stereo);
            if (wrong > 0) {
                // the mirror image may have them all right
                mirror(w);
                int wrongMirrored = wrongStereo(w, n, stereo);
                if (wrongMirrored >= wrong) {
                    mirror(w);
                } else {
                    wrong = wrongMirrored;
                }
            }
            double e = dreidingEnergy(w);
            if (wrong < bestWrong || (wrong == bestWrong && e < bestE)) {
                bestWrong = wrong;
                bestE = e;
                best = new double[n][];
                for (int i = 0; i < n; i++) {
                    MolAtom a = w.getAtom(i);
                    best[i] = new double[] {a.getX(), a.getY(), a.getZ()};
                }
            }
            if (t + 1 >= tries && bestWrong == 0) {
                break;
            }
        }
        if (best == null) {
            return false;
        }
        if (fixed != null && !fixed.isEmpty()) {
            superimpose(best, mol, fixed);
        }
        for (int i = 0; i < n; i++) {
            if (fixed == null || !fixed.contains(i)) {
                mol.getAtom(i).setXYZ(best[i][0], best[i][1], best[i][2]);
            }
        }
        for (MolBond b : mol.bonds()) {
            if ((b.getFlags() & MolBond.STEREO1_MASK) != MolBond.WAVY) {
                b.setFlags(0, MolBond.STEREO1_MASK);
            }
        }
        // the configurations now live in the coordinates; a set parity that disagrees is dropped
        for (int i = 0; i < n; i++) {
            if (mol.getParityType(i) == 1) {
                mol.setParity(i, -1);
            }
        }
        for (MolBond b : mol.bonds()) {
            int s = b.getFlags() & MolBond.STEREO2_MASK;
            if (s == MolBond.CIS || s == MolBond.TRANS) {
                b.setFlags(0, MolBond.STEREO2_MASK);
            }
        }
        mol.setDim(3);
        return true;
    }

    /**
     * Sets the cis/trans of each double bond of mol as a flag on the same bond of work (unknown
     * where mol gives none), so that every try of the clean embeds it, also from random
     * coordinates.
     */
    private static void keepCisTrans(Molecule mol, Molecule work) {
        for (int i = 0; i < mol.getBondCount(); i++) {
            MolBond b = mol.getBond(i);
            if (b.getType() == MolBond.DOUBLE) {
                int s = mol.getStereo2(b);
                work.getBond(i).setFlags(s == MolBond.CIS || s == MolBond.TRANS ? s : MolBond.CTUNKNOWN,
                        MolBond.STEREO2_MASK);
            }
        }
    }

    /** CIP descriptors keyed by their atoms: the stereo that a clean keeps. */
    private static Map<String, CIPStereoDescriptorIface.CIPValue> stereoOf(Molecule mol) {
        Map<String, CIPStereoDescriptorIface.CIPValue> m = new HashMap<>();
        for (CIPStereoDescriptorIface d : CIPStereoCalculator.calculateCIPStereoDescriptors(mol)) {
            StringBuilder key = new StringBuilder(d.getType().name());
            for (StereoActivePart p : d.getStereoActiveParts()) {
                key.append(' ').append(p.getStereoActiveAtom());
            }
            m.put(key.toString(), d.getStereoValue());
        }
        return m;
    }

    /** The number of stereo descriptors of the input that the first n atoms of w do not have. */
    private static int wrongStereo(Molecule w, int n, Map<String, CIPStereoDescriptorIface.CIPValue> want) {
        if (want.isEmpty()) {
            return 0;
        }
        Molecule heavy = w.clone();
        for (int i = heavy.getAtomCount() - 1; i >= n; i--) {
            heavy.removeAtom(i);
        }
        heavy.setDim(3);
        Map<String, CIPStereoDescriptorIface.CIPValue> got = stereoOf(heavy);
        int wrong = 0;
        for (Map.Entry<String, CIPStereoDescriptorIface.CIPValue> e : want.entrySet()) {
            if (got.get(e.getKey()) != e.getValue()) {
                wrong++;
            }
        }
        return wrong;
    }

    private static void mirror(Molecule m) {
        for (MolAtom a : m.atoms()) {
            a.setXYZ(a.getX(), a.getY(), -a.getZ());
        }
    }

    /** The Dreiding energy of a molecule at its coordinates. */
    private static double dreidingEnergy(Molecule m) {
        MoleculeWrapper w = new MoleculeWrapper(m);
        for (int i = 0; i < m.getAtomCount(); i++) {
            MolAtom a = m.getAtom(i);
            w.coord[i][0] = a.getX();
            w.coord[i][1] = a.getY();
            w.coord[i][2] = a.getZ();
        }
        Opt3D.MMOptimization f = new Opt3D.MMOptimization(w, CleanArgs.getDebug());
        BitSet flags = new BitSet();
        flags.set(0);
        return f.GetFunction(flags);
    }

    /**
     * Moves the coordinates c rigidly so that the fixed atoms lie as close as possible to their
     * places in mol (least squares, by the quaternion method).
     */
    private static void superimpose(double[][] c, Molecule mol, Set<Integer> fixed) {
        double[] cm = new double[3];
        double[] cr = new double[3];
        for (int i : fixed) {
            MolAtom a = mol.getAtom(i);
            cr[0] += a.getX() / fixed.size();
            cr[1] += a.getY() / fixed.size();
            cr[2] += a.getZ() / fixed.size();
            for (int k = 0; k < 3; k++) {
                cm[k] += c[i][k] / fixed.size();
            }
        }
        double[][] s = new double[3][3];
        for (int i : fixed) {
            MolAtom a = mol.getAtom(i);
            double[] y = {a.getX() - cr[0], a.getY() - cr[1], a.getZ() - cr[2]};
            for (int p = 0; p < 3; p++) {
                for (int q = 0; q < 3; q++) {
                    s[p][q] += (c[i][p] - cm[p]) * y[q];
                }
            }
        }
        double[][] rot = fixed.size() < 2 ? new double[][] {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}} : rotationOf(s);
        for (double[] x : c) {
            double[] d = {x[0] - cm[0], x[1] - cm[1], x[2] - cm[2]};
            for (int p = 0; p < 3; p++) {
                x[p] = cr[p] + rot[p][0] * d[0] + rot[p][1] * d[1] + rot[p][2] * d[2];
            }
        }
    }

    /**
     * The rotation R that best maps the centred points x onto y, from their correlation
     * S[p][q] = sum x_p y_q: the eigenvector of the largest eigenvalue of Horn's 4x4 matrix.
     */
    static double[][] rotationOf(double[][] s) {
        double[][] n = {
            {s[0][0] + s[1][1] + s[2][2], s[1][2] - s[2][1], s[2][0] - s[0][2], s[0][1] - s[1][0]},
            {s[1][2] - s[2][1], s[0][0] - s[1][1] - s[2][2], s[0][1] + s[1][0], s[2][0] + s[0][2]},
            {s[2][0] - s[0][2], s[0][1] + s[1][0], -s[0][0] + s[1][1] - s[2][2], s[1][2] + s[2][1]},
            {s[0][1] - s[1][0], s[2][0] + s[0][2], s[1][2] + s[2][1], -s[0][0] - s[1][1] + s[2][2]}};
        double[] q = JLinAlg.largestEigenvector(n);
        double w = q[0], x = q[1], y = q[2], z = q[3];
        return new double[][] {
            {w * w + x * x - y * y - z * z, 2 * (x * y - w * z), 2 * (x * z + w * y)},
            {2 * (x * y + w * z), w * w - x * x + y * y - z * z, 2 * (y * z - w * x)},
            {2 * (x * z - w * y), 2 * (y * z + w * x), w * w - x * x - y * y + z * z}};
    }
}
