/*
 * Decides whether two molecules, two sets of molecules, or a molecule and a SMILES string describe
 * the same structure by comparing export strings: cxsmiles for ordinary molecules and cxsmarts for
 * queries. Two builder flags adjust the test. ignoreStereo selects an alternate cxsmiles option
 * string, and equateAttachmentPointsAndRadicals retries a failed comparison on clones whose
 * attachment points are turned into radicals on their neighbours.
 */
package beldetia.naming.util;

import beldetia.common.util.BasicEnvironment;
import beldetia.formats.MolExporter;
import beldetia.formats.MolFormatException;
import beldetia.formats.MolImporter;
import beldetia.struc.AtomProperty;
import beldetia.struc.MolAtom;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.Set;
import java.util.function.Function;

public class MoleculeComparator {
    private boolean ignoreStereo = false;
    private boolean equateAttachmentPointsAndRadicals = false;

    public static boolean isInchiAvailable() {
        return BasicEnvironment.isWindows()
                || BasicEnvironment.isLinux();
    }

    /**
     * Comparator which will ignore stereochemical information.
     */
    public MoleculeComparator ignoreStereo() {
        ignoreStereo = true;
        return this;
    }

    /**
     * Ignore attachment point types and unpaired electrons
     * - eq(*C, C[R]) will return true
     * - eq(*C, C[3H]) will return false
     */
    public MoleculeComparator equateAttachmentPointsAndRadicals() {
        equateAttachmentPointsAndRadicals = true;
        return this;
    }

    public static boolean equal(Molecule m1, Molecule m2) {
        return new MoleculeComparator().eq(m1, m2);
    }

    /**
     * Requires equal sizes and that each member of s1 matches some member of s2. The match is not
     * one-to-one, so two structurally equal members of s1 can both pair with the same element of
     * s2.
     */
    public boolean eq(Set<Molecule> s1, Set<Molecule> s2) {
        if (s1.size() != s2.size()) return false;
        for (Molecule m1 : s1) {
            if (s2.stream().noneMatch(m2 -> eq(m1, m2))) return false;
        }
        return true;
    }

    /**
     * A direct match against m1's SMILES avoids parsing. An export failure is ignored and the
     * string is parsed instead, and a parse failure is rethrown as IllegalArgumentException.
     */
    public boolean eq(Molecule m1, String smiles2) {
        try {
            final String smiles1 = computeSmiles(m1);
            if(smiles1.equals(smiles2)) return true;
        } catch(IOException e) {}
        try {
            Molecule m2 = MolImporter.importMol(smiles2);
            return eq(m1, m2);
        } catch(MolFormatException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public boolean eq(Molecule m1, Molecule m2) {
        // Two nulls are equal, but a single null is not equal to anything.
        if(m1 == null || m2 == null)
            return m1 == m2;

        if (eqImplementation(m1, m2))
            return true;

        // do not modify arguments - as other consumers may depend on them being unchanged
        m1 = m1.clone();
        // The clones take the transformation, which removes atoms and sets radicals.
        m2 = m2.clone();

        if (equateAttachmentPointsAndRadicals)
            if (eqAfterTransformation(m1, m2, MoleculeComparator::convertAttachmentPointsToRadicals))
                return true;

        return false;
    }

    /**
     * The second comparison runs only if at least one molecule changed; otherwise it would just
     * repeat the first result.
     */
    private boolean eqAfterTransformation(Molecule m1, Molecule m2, Function<Molecule, Boolean> transformation) {
        final boolean changed1 = transformation.apply(m1);
        final boolean changed2 = transformation.apply(m2);
        return
                (changed1 || changed2)
                && eqImplementation(m1, m2)
                ;
    }

    private String computeSmiles(Molecule m) throws IOException {
        String format = ignoreStereo ? "cxsmiles:u,0,-e" : "cxsmiles:u,+e";
        return MolExporter.exportToFormat(m, format);
    }

    private static String computeSmarts(Molecule m) throws IOException {
        return MolExporter.exportToFormat(m, "cxsmarts:u");
    }

    private boolean eqImplementation(Molecule m1, Molecule m2) {
        return eqSmiles(m1, m2);
    }

    private boolean eqSmiles(Molecule m1, Molecule m2) {
        boolean isQuery1 = m1.isQuery();
        boolean isQuery2 = m2.isQuery();
        // A query molecule never equals a non-query molecule.
        if (isQuery1 != isQuery2) return false;
        final String s1;
        final String s2;
        try {
            if(isQuery1) {
                s1 = computeSmarts(m1);
                s2 = computeSmarts(m2);
            } else {
                s1 = computeSmiles(m1);
                s2 = computeSmiles(m2);
            }
        } catch(Exception e) {
            return false;
        }
        return s1.equals(s2);
    }


    /**
     * Returns false without changes when there is no attachment point. Each attachment point's
     * single neighbour becomes a monovalent radical and the point is removed. A neighbour that
     * already carries a radical raises IllegalArgumentException, which can happen after earlier
     * points in the same molecule were already converted.
     */
    private static boolean convertAttachmentPointsToRadicals(Molecule m) {
        if(!hasAttachmentPoint(m)) return false;
        for (int i = m.getAtomCount() - 1; i >= 0; i--) { //backwards, so removals do not shift the indices still to visit
            final MolAtom a = m.getAtom(i);
            if (isAttachmentPoint(a)) {
                final MolAtom parent = a.getLigand(0);
                if(parent.getRadicalValue() != AtomProperty.Radical.NO_RADICAL)
                    throw new IllegalArgumentException("Unsupported: Attachement point connected to radical");
                parent.setRadicalValue(AtomProperty.Radical.MONOVALENT);
                m.removeAtom(i);
            }
        }
        return true;
    }

    private static boolean hasAttachmentPoint(Molecule m) {
        return m.atoms().stream().anyMatch(MoleculeComparator::isAttachmentPoint);
    }

    /**
     * The single bond required here is what lets the caller take getLigand(0) as the parent atom.
     */
    private static boolean isAttachmentPoint(MolAtom a) {
        final int atno = a.getAtno();
        // special atom numbers treated as attachment points when singly bonded
        return (atno == MolAtom.ATTACHMENT
                || atno == MolAtom.QUERY_ANY
                || atno == MolAtom.RGROUP
        ) && a.getBondCount() == 1;
    }
}
