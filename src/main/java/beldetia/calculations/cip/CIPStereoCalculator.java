package beldetia.calculations.cip;

import beldetia.marvin.io.formats.cdk.CdkMolecules;
import beldetia.struc.CIPStereoDescriptorIface;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.StereoActivePart;

import org.openscience.cdk.geometry.cip.CIPTool;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.interfaces.IDoubleBondStereochemistry;
import org.openscience.cdk.interfaces.IStereoElement;
import org.openscience.cdk.interfaces.ITetrahedralChirality;
import org.openscience.cdk.stereo.Stereocenters;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.List;

/**
 * Computes the CIP stereo descriptors of a molecule: R/S of tetrahedral centres and E/Z of double
 * bonds, from the coordinates and wedges, or from the set parities and cis/trans flags of a
 * molecule without coordinates. The ranking of the ligands is CDK's CIP tool (atomic number, then
 * mass number, sphere by sphere), reached through {@link CdkMolecules}. Atropisomer (M/P) and
 * pseudo-asymmetric (r/s, seqCis/seqTrans) descriptors are not computed.
 */
public final class CIPStereoCalculator {

    private CIPStereoCalculator() {
    }

    /**
     * Computes the descriptors of the stereogenic units whose configuration is given.
     * @param mol the molecule
     * @return the descriptors: tetrahedral ones first, in atom order, then double bonds
     */
    public static Collection<CIPStereoDescriptorIface> calculateCIPStereoDescriptors(Molecule mol) {
        return calculateCIPStereoDescriptors(mol, false);
    }

    /**
     * Computes the descriptors of the stereogenic units of a molecule.
     * @param mol the molecule
     * @param includeUndefined true to list also the stereogenic units whose configuration is not
     *        given, with the value {@code UNKNOWN} ({@code WIGGLY} for a double bond drawn with a
     *        wavy bond or marked either)
     * @return the descriptors: tetrahedral ones, then double bonds
     */
    public static Collection<CIPStereoDescriptorIface> calculateCIPStereoDescriptors(Molecule mol,
            boolean includeUndefined) {
        List<CIPStereoDescriptorIface> tetrahedral = new ArrayList<>();
        List<CIPStereoDescriptorIface> doubleBonds = new ArrayList<>();
        if (mol == null || mol.getAtomCount() == 0) {
            return tetrahedral;
        }
        IAtomContainer ac = CdkMolecules.toAtomContainer(mol);
        BitSet atomsDone = new BitSet();
        BitSet bondsDone = new BitSet();
        for (IStereoElement<?, ?> se : ac.stereoElements()) {
            if (se instanceof ITetrahedralChirality) {
                ITetrahedralChirality tc = (ITetrahedralChirality) se;
                CIPTool.CIP_CHIRALITY c = CIPTool.getCIPChirality(ac, tc);
                int i = ac.indexOf(tc.getChiralAtom());
                if (c == CIPTool.CIP_CHIRALITY.R || c == CIPTool.CIP_CHIRALITY.S) {
                    tetrahedral.add(new Descriptor(CIPStereoDescriptorIface.CIPType.TETRAHEDRAL,
                            c == CIPTool.CIP_CHIRALITY.R ? CIPStereoDescriptorIface.CIPValue.TetrahedralStereoIUPACValue.R
                                    : CIPStereoDescriptorIface.CIPValue.TetrahedralStereoIUPACValue.S, i));
                    atomsDone.set(i);
                }
            } else if (se instanceof IDoubleBondStereochemistry) {
                IDoubleBondStereochemistry db = (IDoubleBondStereochemistry) se;
                CIPTool.CIP_CHIRALITY c = CIPTool.getCIPChirality(ac, db);
                IBond b = db.getStereoBond();
                if (c == CIPTool.CIP_CHIRALITY.E || c == CIPTool.CIP_CHIRALITY.Z) {
                    doubleBonds.add(new Descriptor(CIPStereoDescriptorIface.CIPType.CISTRANS,
                            c == CIPTool.CIP_CHIRALITY.E ? CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue.E
                                    : CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue.Z,
                            ac.indexOf(b.getBegin()), ac.indexOf(b.getEnd())));
                    bondsDone.set(ac.indexOf(b));
                }
            }
        }
        if (includeUndefined) {
            Stereocenters sc = Stereocenters.of(ac);
            for (int i = 0; i < ac.getAtomCount(); i++) {
                if (!atomsDone.get(i) && sc.isStereocenter(i)
                        && sc.elementType(i) == Stereocenters.Type.Tetracoordinate) {
                    tetrahedral.add(new Descriptor(CIPStereoDescriptorIface.CIPType.TETRAHEDRAL,
                            CIPStereoDescriptorIface.CIPValue.TetrahedralStereoIUPACValue.UNKNOWN, i));
                }
            }
            for (int k = 0; k < ac.getBondCount(); k++) {
                IBond b = ac.getBond(k);
                int i = ac.indexOf(b.getBegin());
                int j = ac.indexOf(b.getEnd());
                if (bondsDone.get(k) || b.getOrder() != IBond.Order.DOUBLE
                        || !sc.isStereocenter(i) || !sc.isStereocenter(j)
                        || sc.elementType(i) != Stereocenters.Type.Tricoordinate
                        || sc.elementType(j) != Stereocenters.Type.Tricoordinate) {
                    continue;
                }
                MolBond mb = mol.getBond(k);
                boolean either = mol.getStereo2(mb) == MolBond.CTUNKNOWN;
                doubleBonds.add(new Descriptor(CIPStereoDescriptorIface.CIPType.CISTRANS, either
                        ? CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue.WIGGLY
                        : CIPStereoDescriptorIface.CIPValue.CisTransStereoIUPACValue.UNKNOWN, i, j));
            }
        }
        tetrahedral.addAll(doubleBonds);
        return tetrahedral;
    }

    /** One descriptor: its kind, value and the indices of its stereo-active atoms. */
    private static final class Descriptor implements CIPStereoDescriptorIface {
        private final CIPType type;
        private final CIPValue value;
        private final StereoActivePart[] parts;

        Descriptor(CIPType type, CIPValue value, int... atoms) {
            this.type = type;
            this.value = value;
            this.parts = new StereoActivePart[atoms.length];
            for (int k = 0; k < atoms.length; k++) {
                parts[k] = new StereoActivePart(atoms[k]);
            }
        }

        @Override
        public CIPType getType() {
            return type;
        }

        @Override
        public CIPValue getStereoValue() {
            return value;
        }

        @Override
        public StereoActivePart[] getStereoActiveParts() {
            return parts.clone();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(type + " " + value);
            for (StereoActivePart p : parts) {
                sb.append(' ').append(p.getStereoActiveAtom());
            }
            return sb.toString();
        }
    }
}
