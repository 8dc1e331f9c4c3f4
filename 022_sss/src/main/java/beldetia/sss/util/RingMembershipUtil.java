/*
 * Classifies supergraph atoms and bonds as ring members with a three-valued answer, starting from
 * the ring classifier built over the molecule and then optionally adjusting it. Atom answers pass
 * through query-property checks and then homology checks, so a homology result overrides a
 * property result. Bond answers use only the ring bond query flag. Ring bond counts combine a
 * topological count over the connection table with a count read from query properties. The
 * classifier and the connection table are both built once in the constructor.
 */
package beldetia.sss.util;

import beldetia.common.util.TernaryBoolean;
import beldetia.enumeration.homology.HomologyGroup;
import beldetia.enumeration.homology.HomologyUtil;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.util.rgmol.RgMolRingClassifier;
import com.beldetia.util.rgmol.RgMolRingClassifierFactory;

/**
 * Util to check the ring membership of atoms and bonds of supergraph atoms
 * based on the 
 *  -actual topology of the supergraph
 *  -the query properties of the original atoms
 *  -the homology groups of the atoms
 *
 */
public class RingMembershipUtil {

    private final boolean checkHomologies;
    private final boolean checkQueryProperties;
    private final RgMolRingClassifier classifier;
    private final int[][] ctab;
    
    /**
     * Constructor. Check the ring membership of the supergraph representing the
     * molecule
     */
    public RingMembershipUtil(Molecule mol, boolean checkHomologies, boolean checkQueryProperties) {
        this.checkHomologies = checkHomologies;
        this.checkQueryProperties = checkQueryProperties;
        // Classification runs here once, so later changes to mol are not seen by this instance.
        this.classifier = RgMolRingClassifierFactory.createClassifierAndClassify(mol);
        // getRingBondCountTopology pairs the k-th entry of an atom's row with that atom's k-th
        // bond, so the row order and the bond order must match.
        this.ctab = mol.getGraphUnion().getCtab();
    }
    
    public TernaryBoolean isRingAtom(MolAtom atom, int atomIdx) {
        //topology
        TernaryBoolean result = isRingAtomByTopology(atom, atomIdx);
        //query properties
        if (checkQueryProperties) {
            result = checkQueryProperties(result, atom);
        }
        //homologies
        if (checkHomologies) {
            // Applied after query properties, so a cyclic homology alias gives TRUE and an
            // any-group or unknown alias gives UNKNOWN, whatever the earlier steps returned.
            result = checkHomologies(result, atom.getAliasstr());
        }
        return result;
    }
    
    public TernaryBoolean isRingBond(MolBond bond, int atomIdx1, int atomIdx2) {
        //topology
        TernaryBoolean result = isRingBondByTopology(bond, atomIdx1, atomIdx2);
        //query properties: ring bond query flag
        if (checkQueryProperties && (bond.getFlags() & 0xc00) == 1024) {
            // The flag can only raise the answer to TRUE; it never turns a topological TRUE into
            // anything else.
            result = TernaryBoolean.TRUE;
        }
        return result;
    }
    
    /**
     * Get number of ring bonds of the atom
     */
    public int getNumberOfRingBonds(MolAtom atom, int atomIdx) {
        //topology
        int ringBondCountTopology = getRingBondCountTopology(atom, atomIdx);
        //query properties
        int ringBondCountAtomic = 0;
        if (checkQueryProperties) {
            ringBondCountAtomic = getRingAtomCountFromProperties(atom);
        }
        // Taking the maximum lets either source raise the count. For example, one topological ring
        // bond with rb at -1 and R at 1 gives max(1, 2) = 2.
        return Math.max(ringBondCountTopology, ringBondCountAtomic);
    }
    
    

    private TernaryBoolean isRingAtomByTopology(MolAtom atom, int origIdx) {
        return classifier.getRingMembershipOfAtom(origIdx);
    }
    

    private TernaryBoolean checkQueryProperties(TernaryBoolean cyclic, MolAtom atom) {
        // An answer that is already certainly TRUE is kept. Otherwise, R above zero, rb above
        // zero, r above two, or any bond carrying the ring bond query flag makes the atom a ring
        // atom.
        if (cyclic.canBeFalse()) { //acyclic atom can be ring atom based on its query properties
            if ((atom.getQPropAsInt("R") > 0 //R, rb, r > 2
                    || atom.getQPropAsInt("rb") > 0
                    || atom.getQPropAsInt("r") > 2)) {
                return TernaryBoolean.TRUE;
            } else {
                for (int k = 0; k < atom.getBondCount(); k++) { //has query ring bond
                    if ((atom.getBond(k).getFlags() & 0xc00) == 1024) {
                        return TernaryBoolean.TRUE;
                    }
                }
            }
        }
        return cyclic; //fallback
    }

    
    

    private TernaryBoolean checkHomologies(TernaryBoolean cyclic, String aliasStr) {
        // Null or empty aliases leave the answer unchanged. Alkyl, alkenyl, alkynyl and carbon
        // tree aliases only weaken a TRUE answer to UNKNOWN and leave other answers as they are.
        if (aliasStr != null && aliasStr.length() > 0) {
            if (HomologyUtil.isCyclicHomology(aliasStr)) {
                return TernaryBoolean.TRUE;
            } else if (HomologyUtil.isAnyGroupOrUnknown(aliasStr)) {
                return TernaryBoolean.UNKNOWN;

            } else if (cyclic == TernaryBoolean.TRUE && (HomologyGroup.ALKYL.is(aliasStr)
                    || HomologyGroup.ALKENYL.is(aliasStr)
                    || HomologyGroup.ALKYNYL.is(aliasStr)
                    || HomologyGroup.CARBON_TREE.is(aliasStr))) {
                return TernaryBoolean.UNKNOWN;
            }
        }
        return cyclic;
    }
    
    
    


    private TernaryBoolean isRingBondByTopology(MolBond bond, int atomIdx1, int atomIdx2) {
        return classifier.getRingMembershipOfBond(atomIdx1, atomIdx2);
    }
    
    /**
     * Counts neighbours whose bond isRingBond reports as TRUE, so with query properties enabled
     * the ring bond query flag also counts here. UNKNOWN bonds are not counted.
     */
    private int getRingBondCountTopology(MolAtom atom, int atomIdx) {
        int ringBondCount = 0;
        for (int k = 0; k < ctab[atomIdx].length; k++) {
            MolBond bond = atom.getBond(k);
            int neighborIdx = ctab[atomIdx][k];
            if (isRingBond(bond, atomIdx, neighborIdx).isTrue()) {
                ringBondCount++;
            }
        }
        return ringBondCount;
    }
    
    /**
     * Properties are checked in the order rb, R, r. An rb of 0 or more is returned as is.
     * Otherwise an R of 0 or more gives 2 if positive and 0 if not. Only after both does an r
     * above 2 give 2. For example, rb 0 returns 0 even when r is 5.
     */
    private int getRingAtomCountFromProperties(MolAtom atom) {
        int rb = atom.getQPropAsInt("rb");
        if (rb > -1) {
            return rb;
        }
        int R = atom.getQPropAsInt("R");
        if (R > -1) {
            return R > 0 ? 2 : 0;
        }
        int r = atom.getQPropAsInt("r");
        if (r > 2) {
            return 2;
        }
        return 0;
    }
    
    
}
