/*
 * Turns a molecule into the form the structure-to-name code works on: query bonds are rejected on
 * the input, and then a clone is standardized. Standardizing runs in a fixed order. Superatom
 * groups are contracted or ungrouped, and cis/trans and atropisomer stereo are recorded in the
 * shared State while explicit hydrogens are present. Then hydrogens are made implicit, the
 * molecule is dearomatized, charged pairs are neutralized, atoms with atomic number 130 are
 * removed and labels are cleared. getStereo later reads the recorded bond stereo back.
 */
package beldetia.naming.s2n;

import beldetia.calculations.cip.CIPStereoCalculator;
import beldetia.calculations.hydrogenize.Hydrogenize;
import beldetia.struc.AtomProperty;
import beldetia.struc.CIPStereoDescriptorIface;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.StereoActivePart;
import beldetia.struc.sgroup.Expandable;
import beldetia.struc.sgroup.RepeatingUnitSgroup;
import beldetia.struc.sgroup.SgroupAtom;
import beldetia.struc.sgroup.SuperatomSgroup;

import java.util.Collection;
import java.util.HashMap;

/**
 * Converts molecule to form furter used by S2N.
 */
class Canonicalizer {
    /**
     * Maps both atoms through SubmoleculeBuilder.originalAtom, then looks up what storeBondStereo
     * saved for the bond joining them; 0 means nothing was stored.
     */
    static int getStereo(MolAtom atom1, MolAtom atom2) {
        atom1 = SubmoleculeBuilder.originalAtom(atom1);
        atom2 = SubmoleculeBuilder.originalAtom(atom2);
        MolBond b = atom1.getBondTo(atom2);
        Integer value = State.getState().bondStereo.get(b);
        if (value == null) {
            return 0;
        }
        return value;
    }

    /**
     * Query bonds are checked on the input itself, so an unsupported structure throws before
     * cloning; every later change is made on the clone.
     */
    static Molecule prepareForS2N(Molecule m) {
        rejectUnallowedFeatures(m);
        Molecule res = m.clone();
        standardize(res);
        return res;
    }

    static void standardize(Molecule mol) {
        handleGroups(mol); //uses stereo! do before mesomer transformation
        // Stereo is recorded only when a State is active; the remaining steps run either way.
        if (State.getState() != null) {
            storeBondStereo(mol); // requires explicit H OH group
        }

        Hydrogenize.convertExplicitHToImplicit(mol, 49072);
        mol.dearomatize();
        standardizeMesomers(mol);
        standardizeZwitterions(mol);
        // Atoms with atomic number 130 are removed here, while isIrrelevant throws for 128, 129,
        // 131 and 132 and stops standardization.
        for (MolAtom a : mol.getAtomArray()) {
            if (isIrrelevant(a)) {
                mol.removeAtom(a);
            }
        }
        removeLabels(mol);
    }

    /**
     * Store stereo also to bonds so the state becomes completely independent
     * of original molecule. The stored stereo are Stereo constants.
     */
    private static void storeBondStereo(Molecule mol) {
        // Cis/trans descriptors with a nonzero constant are stored per bond. Atropisomer
        // descriptors are stored per stereo-active atom, creating the map on first use. Keys are
        // atoms and bonds of mol.
        State state = State.getState();
        Collection<CIPStereoDescriptorIface> descriptors = CIPStereoCalculator.calculateCIPStereoDescriptors(mol, true);
        for (CIPStereoDescriptorIface descriptor : descriptors) {
            if (descriptor.getType() == CIPStereoDescriptorIface.CIPType.CISTRANS) {
                int stereo = stereoConstant(descriptor.getStereoValue());
                if (stereo != 0) {
                    state.bondStereo.put(getBond(mol, descriptor), stereo);
                }
            }
            if (descriptor.getType() == CIPStereoDescriptorIface.CIPType.ATROP) {
                int stereo = stereoConstant(descriptor.getStereoValue());
                StereoActivePart[] stereoActiveParts = descriptor.getStereoActiveParts();
                if (state.atropStereo == null) {
                    state.atropStereo = new HashMap<MolAtom, Integer>();
                }
                for (StereoActivePart part : stereoActiveParts) {
                    MolAtom a = mol.getAtom(part.getStereoActiveAtom());
                    // Enhanced-stereo flags of every active atom are OR-ed into one value (group
                    // type 3 with false, 2 with true), and that combined value is then stored for
                    // each active atom, even when it is 0.
                    if (a.getStereoGroupType()  == 3) {
                        stereo |= Stereo.makeEnhancedStereo(a.getStereoGroupNumber(), false);
                    }
                    if (a.getStereoGroupType()  == 2) {
                        stereo |= Stereo.makeEnhancedStereo(a.getStereoGroupNumber(), true);
                    }
                }
                for (StereoActivePart part : stereoActiveParts) {
                    state.atropStereo.put(mol.getAtom(part.getStereoActiveAtom()), stereo);
                }
            }
            // Another types of descriptors are ignored.
        }
    }

    /**
     * Expects exactly two stereo-active atoms and returns the bond joining them.
     */
    static private MolBond getBond(Molecule m, CIPStereoDescriptorIface stereoDescriptor) {
        StereoActivePart[] parts = stereoDescriptor.getStereoActiveParts();
        assert parts.length == 2;
        int atom0 = parts[0].getStereoActiveAtom();
        int atom1 = parts[1].getStereoActiveAtom();
        return m.getAtom(atom0).getBondTo(m.getAtom(atom1));
    }

    /**
     * Z maps to 128, E to 64, M to 256 and P to 128. Any other value gives 0, which
     * storeBondStereo skips for cis/trans.
     */
    static private int stereoConstant(CIPStereoDescriptorIface.CIPValue stereoValue) {
        if (stereoValue == CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue.Z) {
            return 128;
        }
        if (stereoValue == CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue.E) {
            return 64;
        }
        if (stereoValue == CIPStereoDescriptorIface.CIPValue.AtropStereoIUPACValue.M) {
            return 256;
        }
        if (stereoValue == CIPStereoDescriptorIface.CIPValue.AtropStereoIUPACValue.P) {
            return 128;
        }
        return 0;
    }

    /**
     * Atomic numbers 128, 129, 131 and 132 throw with the number in the message, 130 marks the
     * atom for removal, and every other number is kept.
     */
    private static boolean isIrrelevant(MolAtom a) {
        int atno = a.getAtno();
        switch (atno) {
            case 128:
            case 129:
            case 131:
            case 132:
                throw S2NRuntimeException.UnsupportedStructureException.unsupportedPseudoAtom(atno);
            case 130:
                return true;
            default:
                return false;
        }
    }

    /**
     * Bond type 0 and the three mixed query types throw with the type number in the message; every
     * other type passes.
     */
    private static void rejectUnallowedFeatures(Molecule m) {
        // do not allow molecules with query bonds
        for (MolBond b : m.bonds()) {
            switch (b.getType()) {
                case 0:
                case MolBond.SINGLE_OR_DOUBLE:
                case MolBond.SINGLE_OR_AROMATIC:
                case MolBond.DOUBLE_OR_AROMATIC:
                    throw new S2NRuntimeException.UnsupportedStructureException("Query bond ("+b.getType()+")");
                default:
                    continue;
            }
        }
    }

    private static void removeLabels(Molecule m) {
        for (int atomIndex = m.getAtomCount(); --atomIndex >= 0; ) {
            MolAtom a = m.getAtom(atomIndex);
            a.setExtraLabel(null);
        }
    }

    /**
     * Contracts kept groups (amino acid and CoA superatoms), ungroups the others.
     */
    private static void handleGroups(Molecule m) {
        // Walks S-groups from last to first. Non-expandable groups stay unless they are repeating
        // units, which throw. Amino acid and CoA superatoms are contracted, but an amino acid
        // superatom that is a ring atom is then ungrouped anyway. Every other expandable group is
        // ungrouped.
        for (int sgroupIndex = m.getSgroupCount(); --sgroupIndex >= 0; ) {
            Sgroup g = m.getSgroup(sgroupIndex);
            if (! (g instanceof Expandable)) {
                if (forbiddenGroup(g)) {
                    throw new S2NRuntimeException.UnsupportedStructureException("Unsupported S-group: "+g.getSgroupType()+".");
                }
                continue;
            }
            Expandable expandableGroup = (Expandable) g;
            if (keepGroup(g)) {
                expandableGroup.contract(0);
                if (isCyclicAminoAcid(g)) {
                    m.ungroupSgroup(g);
                }
            } else {

                m.ungroupSgroup(g);
            }
        }
    }

    /**
     * True only for a superatom group whose superatom is both an amino acid and a ring atom.
     */
    private static boolean isCyclicAminoAcid(Sgroup g) {
        if (! (g instanceof SuperatomSgroup)) {
            return false;
        }
        SgroupAtom superAtom = ((SuperatomSgroup) g).getSuperAtom();
        return AminoAcid.isAminoAcid(superAtom) && Chem.isRingAtom(superAtom);
    }

    private static boolean forbiddenGroup(Sgroup g) {
        return g instanceof RepeatingUnitSgroup;
    }

    static boolean isCoA(MolAtom a) {
        return a.getSymbol().equals("CoA");
    }

    /**
     * Only superatom groups whose superatom is an amino acid or has the exact symbol "CoA" are
     * kept.
     */
    private static boolean keepGroup(Sgroup g) {
        if (! (g instanceof SuperatomSgroup)) {
            return false;
        }
        SgroupAtom superAtom = ((SuperatomSgroup) g).getSuperAtom();
        if (AminoAcid.isAminoAcid(superAtom)) {
            return true;
        }
        if (isCoA(superAtom)) {
            return true;
        }
        return false;
    }

    /**
     * Neutralizes neighbouring positive and negative non-ring atoms by
     * raising the order of the bond between them.
     */
    private static void standardizeMesomers(Molecule m) {
        // For each non-ring atom with charge +1, the bonds are scanned from the last one. The
        // first non-ring neighbour with charge -1 joined by a single or double bond, and not
        // excluded below, is neutralized: the bond type value goes up by one and both charges
        // become 0. The break allows at most one such pair per positive atom.
        for (int atomIndex = m.getAtomCount(); --atomIndex >= 0; ) {
            MolAtom pos = m.getAtom(atomIndex);
            if (pos.getCharge() != 1 || Chem.isRingAtom(pos)) {
                continue;
            }
            for (int bondIndex = pos.getBondCount(); --bondIndex >= 0; ) {
                MolAtom neg = pos.getLigand(bondIndex);
                if (neg.getCharge() != -1 || Chem.isRingAtom(neg)) {
                    continue;
                }
                MolBond bond = pos.getBond(bondIndex);
                if (bond.getType() != MolBond.SINGLE && bond.getType() != MolBond.DOUBLE) {
                    continue;
                }
                // here we know that bond is single or double and atoms are charged and they are not part of ring

                // single bond between positive and negative nitrogen atoms is kept
                if (pos.getAtno() == 7 && neg.getAtno() == 7 && bond.getType() == MolBond.SINGLE) {
                    continue;
                }
                if (pos.getRadicalValue() != AtomProperty.Radical.NO_RADICAL
                    || neg.getRadicalValue() != AtomProperty.Radical.NO_RADICAL) {
                    continue; // radical-specific cases are not handled
                }
                if (hasCTBond(pos)) {
                    continue;
                }
                bond.setType(bond.getType() + 1);
                pos.setCharge(0);
                neg.setCharge(0);
                m.valenceCheck(); // radicals etc
                break;
            }
        }
    }

    /**
     * Asks the parent molecule for the stereo of each bond of a and reports whether any is CIS or
     * TRANS.
     */
    private static boolean hasCTBond(MolAtom a) {
        for (MolBond b : a.bonds()) {
            int stereo = a.getParent().getStereo2(b);
            if (stereo == MolBond.CIS || stereo == MolBond.TRANS) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each matching O+ gets charge 0 together with the first O- found on its center atom, scanning
     * the center's bonds from the last. If the center has no O- neighbour, the O+ keeps its
     * charge.
     */
    private static void standardizeZwitterions(Molecule m) {
        for (int atomIndex = m.getAtomCount(); --atomIndex >= 0; ) {
            MolAtom oxygen = m.getAtom(atomIndex);
            // Matches an O+ whose only bond is a double bond. One O- on the same center atom is
            // neutralized with it, and bond orders stay unchanged.
            if (oxygen.getAtno() != 8 || oxygen.getCharge() != 1 || oxygen.getBondCount() != 1) {
                continue;
            }
            if (oxygen.getBond(0).getType() != MolBond.DOUBLE) {
                continue;
            }
            MolAtom center = oxygen.getLigand(0);
            for (int bondIndex = center.getBondCount(); --bondIndex >= 0; ) {
                MolAtom otherO = center.getLigand(bondIndex);
                if (otherO != oxygen && otherO.getAtno() == 8 && otherO.getCharge() == -1) {
                    // found
                    oxygen.setCharge(0);
                    otherO.setCharge(0); // TBD avoid such transformation if the other O has another same +
                    m.valenceCheck(); // radicals, etc
                    break;
                }
            }
        }
    }
}
