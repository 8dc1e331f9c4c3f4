package beldetia.marvin.io.formats.gaussian;

import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.formats.cdk.CdkStructureExport;
import beldetia.struc.MPropertyContainer;
import beldetia.struc.Molecule;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.io.program.GaussianInputWriter;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import java.io.IOException;
import java.util.Locale;

/**
 * Exports Gaussian input files with CDK's Gaussian input writer (route, title: the molecule name).
 * Written here: the atoms, with Cartesian coordinates ("gjf") or as a Z-matrix ("gjfz": distance,
 * angle and dihedral to earlier atoms, the nearest ones that are not on one line), and the total
 * charge and the multiplicity (singlet for an even electron count, else doublet), which that
 * writer leaves at "0 1". Hydrogens are made explicit unless option {@code -H} is given. Several
 * molecules are written as jobs separated by {@code --Link1--}.
 */
public class GjfExport extends CdkStructureExport {

    /** The number of molecules written since open. */
    private int count;

    @Override
    public Object open(String fmtopts, MPropertyContainer ggp) throws MolExportException {
        count = 0;
        Object r = super.open(fmtopts, ggp);
        if (hydrogenize == 0) {
            hydrogenize = 1;
        }
        return r;
    }

    @Override
    protected String write(Molecule mol, IAtomContainer ac) throws CDKException, IOException {
        int charge = 0;
        int electrons = 0;
        for (IAtom a : ac.atoms()) {
            charge += a.getFormalCharge();
            Integer h = a.getImplicitHydrogenCount();
            electrons += a.getAtomicNumber() + (h == null ? 0 : h);
        }
        electrons -= charge;
        // the molecule name, if any, is the title
        String[] lines = (mol.getName() == null || mol.getName().isBlank() ? write(GaussianInputWriter::new, ac)
                : write(GaussianInputWriter::new, ac, "Comment", mol.getName().trim())).split("\n");
        // the jobs of one input file are separated by a Link1 line
        StringBuilder sb = new StringBuilder(count++ > 0 ? "--Link1--\n" : "");
        int i = 0;
        while (i < lines.length && !lines[i].matches("-?\\d+ \\d+")) {
            sb.append(lines[i++]).append('\n');
        }
        sb.append(charge).append(' ').append(electrons % 2 == 0 ? 1 : 2).append('\n');
        sb.append("gjfz".equals(getFormat()) ? zmatrix(ac) : cartesian(ac));
        return sb.append('\n').toString();
    }

    /** The atom lines with Cartesian coordinates, in fixed-point notation. */
    private static String cartesian(IAtomContainer ac) {
        StringBuilder sb = new StringBuilder();
        for (IAtom a : ac.atoms()) {
            sb.append(String.format(Locale.ROOT, "%-2s %12.6f %12.6f %12.6f\n", a.getSymbol(), a.getPoint3d().x,
                    a.getPoint3d().y, a.getPoint3d().z));
        }
        return sb.toString();
    }

    /** The Z-matrix lines of the atoms, in their order. */
    private static String zmatrix(IAtomContainer ac) {
        int n = ac.getAtomCount();
        Point3d[] p = new Point3d[n];
        for (int i = 0; i < n; i++) {
            p[i] = ac.getAtom(i).getPoint3d();
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(ac.getAtom(i).getSymbol());
            if (i > 0) {
                int j = ref(p, i, i, -1, -1, -1);
                sb.append(String.format(Locale.ROOT, "  %d %.6f", j + 1, p[i].distance(p[j])));
                if (i > 1) {
                    int k = ref(p, i, j, i, j, -1);
                    sb.append(String.format(Locale.ROOT, "  %d %.6f", k + 1, angle(p[i], p[j], p[k])));
                    if (i > 2) {
                        int l = ref(p, i, k, j, k, j);
                        sb.append(String.format(Locale.ROOT, "  %d %.6f", l + 1, dihedral(p[i], p[j], p[k], p[l])));
                    }
                }
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * The atom before {@code limit}, other than {@code from} and {@code skip}, nearest to atom
     * {@code from}; one off the line through atoms a and b (when a is set) is preferred.
     */
    private static int ref(Point3d[] p, int limit, int from, int a, int b, int skip) {
        int best = -1;
        boolean bestOff = false;
        double bestD = 0;
        for (int m = 0; m < limit; m++) {
            if (m == from || m == skip) {
                continue;
            }
            double ang = a < 0 ? 90 : angle(p[a], p[b], p[m]);
            boolean off = ang > 5 && ang < 175;
            double d = p[from].distance(p[m]);
            if (best < 0 || (off && !bestOff) || (off == bestOff && d < bestD)) {
                best = m;
                bestOff = off;
                bestD = d;
            }
        }
        return best;
    }

    /** The angle a-b-c in degrees. */
    private static double angle(Point3d a, Point3d b, Point3d c) {
        Vector3d u = new Vector3d();
        Vector3d v = new Vector3d();
        u.sub(a, b);
        v.sub(c, b);
        return Math.toDegrees(u.angle(v));
    }

    /** The dihedral a-b-c-d in degrees, positive when a turns clockwise onto d seen from b to c. */
    private static double dihedral(Point3d a, Point3d b, Point3d c, Point3d d) {
        Vector3d b1 = new Vector3d();
        Vector3d b2 = new Vector3d();
        Vector3d b3 = new Vector3d();
        b1.sub(b, a);
        b2.sub(c, b);
        b3.sub(d, c);
        Vector3d n1 = new Vector3d();
        Vector3d n2 = new Vector3d();
        n1.cross(b1, b2);
        n2.cross(b2, b3);
        return Math.toDegrees(Math.atan2(b2.length() * b1.dot(n2), n1.dot(n2)));
    }
}
