package beldetia.naming.n2s;

import beldetia.calculations.clean.Cleaner;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.Sgroup;
import beldetia.struc.SgroupType;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Manipulates a Molecule in order to prepare is for further treatment.
 */
final class StructureStandardizer {

    /**
     * Manipulates a Molecule in order to prepare is for further treatment.
     *
     * @param m the molecule to manipulate
     */
    static void standardize(Molecule m) {
        // Edits m in place, in this order. The nitro pass may give a 0D molecule 2D coordinates,
        // and atom maps are cleared last.
        standardizeNitroGroups(m);
        standardizeRatoms(m);
        fixStarAtoms(m);
        removeAtomMapping(m);
    }

    /**
     * Rewrites neutral pentavalent nitrogen with an N=O bond into the charge-separated N+–O− form.
     * Only atoms with valence property -1 are touched, and only the first oxo ligand of each such
     * nitrogen.
     */
    private static void standardizeNitroGroups(Molecule mol) {
        mol.atoms().stream().
            filter(a -> a.getAtno() == 7).
            filter(a -> a.getCharge() == 0 && a.getValence() == 5 && a.getValenceProp() == -1).
            forEach(atom -> {
            Optional<MolAtom> oxoAtom =
                atom.ligands().stream().
                filter(StructureStandardizer::isOxo).
                findFirst();
            if (oxoAtom.isPresent()) {
                // Coordinates are added only when an edit is about to happen, so molecules without
                // such nitrogens keep dimension 0.
                ensure2D(mol);
                // isOxo guarantees the oxygen has exactly one bond, so bond 0 is the N=O bond.
                oxoAtom.get().getBond(0).setType(MolBond.SINGLE);
                oxoAtom.get().setCharge(-1);
                atom.setCharge(1);
            }
        });
        // Runs even when no nitrogen was changed.
        mol.valenceCheck();
    }

    private static void ensure2D(Molecule mol) {
        if (mol.getDim() == 0) {
            Cleaner.clean(mol, 2);
        }
    }

    private static boolean isOxo(MolAtom atom) {
        return
            atom.getAtno() == 8 &&
            atom.getBondCount() == 1 &&
            atom.getBond(0).getType() == MolBond.DOUBLE;
    }

    /**
     * Standardizes RGroup atoms. If there is only one RGroup atom in the molecule,
     * then we set point RGroup id 0 to that. If there are more than one, then set RGroup ids in
     * natural order.
     */
    static void standardizeRatoms(Molecule mol) {
        // Molecules that already define R-groups keep their R-atom numbering.
        if (mol instanceof RgMolecule && ((RgMolecule) mol).getRgroupCount() > 0) return;
        List<MolAtom> ratoms = mol.atoms().stream().
            filter(a -> a.getAtno() == MolAtom.RGROUP).collect(Collectors.toList());
        if (ratoms.size() == 1) {
            ratoms.get(0).setRgroup(0);
        } else if (ratoms.size() > 1) {
            // Sorting by existing id, then by atom index, keeps the relative order: ids 5, 2, 2 on
            // atoms 0, 1, 2 become 3, 1, 2.
            ratoms = ratoms.stream().
                sorted(Comparator.comparing(MolAtom::getRgroup)
                    .thenComparing((Function<MolAtom, Integer>) mol::indexOf)).
                collect(Collectors.toList());
            for (int i = 0; i < ratoms.size(); i++) {
                ratoms.get(i).setRgroup(i + 1);
            }
        }
    }

    /**
     * Converts singly bonded "*" atoms into attachment point atoms, unless the molecule
     * contains S-groups other than superatom, multicenter or data S-groups.
     */
    static void fixStarAtoms(Molecule mol) {
        // A single S-group outside the superatom, multicenter and data types makes the whole pass
        // a no-op.
        if (mol.getSgroupCount() > 0 && Arrays.stream(mol.getSgroupArray()).anyMatch(sg -> !isSafeSgroupForAttachmentConversion(sg))) return;
        mol.atoms().stream().
            filter(a -> a.getBondCount() == 1).
            filter(a -> a.getAtno() == MolAtom.ANY || "*".equals(a.getAliasstr())).
            forEach(a -> {a.setAtno(MolAtom.ATTACHMENT);
                          a.setRgroupAttachmentPointOrder(1);
                          a.setAliasstr(null);
            });
    }

    private static boolean isSafeSgroupForAttachmentConversion(Sgroup sg) {
        SgroupType type = sg.getSgroupType();
        return type == SgroupType.SUPERATOM || type == SgroupType.MULTICENTER || type == SgroupType.DATA;
    }

    /**
     * Removes any atom-atom mapping from the molecule.
     */
    private static void removeAtomMapping(Molecule mol) {
        // Map number 0 clears the mapping on every atom.
        mol.atoms().forEach(a -> a.setAtomMap(0));
    }

}
