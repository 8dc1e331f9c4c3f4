/*
 * Rejects Markush molecules the screen cannot handle by throwing UnsupportedMarkushException with
 * the reason. checkMarkush runs four structural checks in order and stops at the first failure.
 * The public methods check ambiguous aromatic ring ids, either on a given set of bond types or per
 * atom of a markush's graph union. In both cases each id must be shared by exactly two bonds or by
 * none.
 */
package beldetia.sss.screen.markush;

import beldetia.common.util.TernaryBoolean;
import beldetia.enumeration.bracket.PolymerUtil;
import beldetia.enumeration.homology.HomologyGroup;
import beldetia.enumeration.homology.HomologyUtil;
import beldetia.markush.graph.ExpansionGraphUtil;
import beldetia.markush.graph.UnsupportedMarkushException;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.util.rgmol.RgMolRingClassifier;
import com.beldetia.util.rgmol.RgMolRingClassifierFactory;

import java.util.Arrays;

public class MarkushScreenLimitationsChecker {

    static void checkMarkush(Molecule mol) throws UnsupportedMarkushException {
        checkExpansionGraphLimitations(mol);
        checkAmbiguousRingMembership(mol);
        checkBondsWithTwoMulticenterEndNodes(mol);
        checkPolymers(mol);
    }

    private static void checkExpansionGraphLimitations(Molecule mol) throws UnsupportedMarkushException {
        ExpansionGraphUtil.checkMarkush(mol);
    }

    /**
     * The first pass rejects any atom whose ring membership the classifier cannot decide. Only
     * then are atoms that can be in a ring checked for acyclic or full cyclic homology groups.
     */
    private static void checkAmbiguousRingMembership(Molecule mol) throws UnsupportedMarkushException {
        RgMolRingClassifier classifier = RgMolRingClassifierFactory.createClassifierAndClassify(mol);
        for (int i = 0; i < mol.getGraphUnion().getAtomCount(); i++) {
            if (classifier.getRingMembershipOfAtom(i) == TernaryBoolean.UNKNOWN) {
                throw new UnsupportedMarkushException("Ring membership of atom " + i + " is ambiguous");
            }
        }

        for (int i = 0; i < mol.getGraphUnion().getAtomCount(); i++) {
            MolAtom atom = mol.getAtom(i);
            if (classifier.getRingMembershipOfAtom(i).canBeTrue()) {
                String alias = atom.getAliasstr();
                if (HomologyGroup.ALKYL.is(alias)
                        || HomologyGroup.ALKENYL.is(alias)
                        || HomologyGroup.ALKYNYL.is(alias)
                        || HomologyGroup.CARBON_TREE.is(alias)
                ) {
                    throw new UnsupportedMarkushException("Acyclic homology group is used in a ring: "
                            + "atom " + i + ", type: " + atom.getAliasstr());
                }
                if (HomologyUtil.isFullCyclicHomology(atom.getAliasstr())) {
                    throw new UnsupportedMarkushException("Full cyclic homology group is used in a ring: "
                            + "atom " + i + ", type: " + atom.getAliasstr());
                }
            }
        }
    }

    /**
     * Rejects a bond that lists one ring id twice, then counts each id across all bonds and
     * rejects any count other than 0 or 2. For example, ids {0}, {0}, {1} give counts [2, 1] and
     * fail on id 1.
     */
    public static void checkAmbigAromRingMembership(AmbiguousBondType[] ambigEnv) throws UnsupportedMarkushException {
        // Largest ring id seen; stays -1 when no bond has ring ids, which skips the counting.
        int c = -1;

        for (AmbiguousBondType a : ambigEnv) {
            int[] ids = a.getAmbiguousRingIDs();
            if (ids != null) {
                for (int i = 0; i < ids.length; i++) {
                    c = Math.max(ids[i], c);
                }

                // Check whether any ring id has been found twice for a given bond.
                for (int i = 0; i < ids.length - 1; i++) {
                    for (int j = i + 1; j < ids.length; j++) {
                        if (ids[j] == ids[i]) {
                            throw new UnsupportedMarkushException("Ring id " + ids[i] + " was found more than one time for a given bond");
                        }
                    }
                }
            }
        }

        if (c == -1) {
            return;
        }

        // Ids index this array directly, so its size is the largest id plus one.
        int[] idCounts = new int[c + 1];
        Arrays.fill(idCounts, 0);

        for (AmbiguousBondType a : ambigEnv) {
            if (a.getAmbiguousRingIDs() != null) {
                for (int i = 0; i < a.getAmbiguousRingIDs().length; i++) {
                    idCounts[a.getAmbiguousRingIDs()[i]]++;
                }
            }
        }

        for (int i = 0; i < idCounts.length; i++) {
            if ((idCounts[i] != 2) && (idCounts[i] != 0)) {
                throw new UnsupportedMarkushException(
                        "Possible ambiguous aromatization error. Affected ambig ring id: " + i);
            }
        }

    }

    /**
     * Builds a non-optional AmbiguousBondType for every bond of each atom and checks them as one
     * group. An ambiguous ring id must therefore reach the atom through two of its bonds or none.
     * An unhandled bond type code throws IllegalArgumentException.
     */
    public static void checkAmbiguousAromaticRingIDs(Markush markush) throws UnsupportedMarkushException {
        for (int i = 0; i < markush.getGraphUnion().getAtomCount(); i++) {
            MolAtom atom = markush.getGraphUnion().getAtom(i);
            AmbiguousBondType[] test = new AmbiguousBondType[atom.getBondCount()];
            for (int j = 0; j < atom.getBondCount(); j++) {
                test[j] = new AmbiguousBondType(atom.getBond(j));
            }
            checkAmbigAromRingMembership(test);
        }
    }

    /**
     * Reports the index of the first bond found with multicenter nodes at both ends.
     */
    private static void checkBondsWithTwoMulticenterEndNodes(Molecule mol) throws UnsupportedMarkushException {
        for (int j = 0; j < mol.getGraphUnion().getBondCount(); j++) {
            MolBond bond = mol.getBond(j);
            // 137 is the pseudo atom number of multicenter nodes
            if (bond.getAtom1().getAtno() == 137 && bond.getAtom2().getAtno() == 137) {
                throw new UnsupportedMarkushException("Bond " + j + " has two multicenter end nodes");
            }
        }
    }

    /**
     * Any polymer S-group rejects the whole molecule.
     */
    private static void checkPolymers(Molecule mol) throws UnsupportedMarkushException {
        if (PolymerUtil.hasPolymerSgroup(mol)) {
            throw new UnsupportedMarkushException("Polymers are not supported");
        }
    }

}
