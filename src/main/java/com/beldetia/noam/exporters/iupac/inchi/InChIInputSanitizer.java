/*
 * Rebuilds a document as a single molecule named m1 without attachment points, then rewrites
 * ambiguous cis/trans bonds. From every molecule, it adds the atoms that are not attachment points
 * and the bonds with neither end an attachment point. The tetrahedral, allenic and double-bond
 * stereo of what is kept is copied from the source document. After the copy, each CIS_OR_TRANS
 * bond is turned into a plain DOUBLE bond, and one adjacent SINGLE bond is turned UP_OR_DOWN.
 */
package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.internal.DefaultComponentFactory;
import com.beldetia.noam.model.stereo.AllenicStereo;
import com.beldetia.noam.model.stereo.DoubleBondStereo;
import com.beldetia.noam.model.stereo.TetrahedralStereo;

import java.util.Optional;

public class InChIInputSanitizer {
    private static final ComponentFactory CF = DefaultComponentFactory.INSTANCE;

    public ChemicalDocument sanitize(ChemicalDocument document) {

        ChemicalDocument result = CF.createChemicalDocument();
        Molecule resultMolecule = CF.createEmptyMolecule("m1");

        for (Molecule molecule : document.getMolecules()) {
            for (Atom atom : molecule.getAtoms()) {
                if (atom.getNature() != AtomNature.ATTACHMENT_POINT) {
                    resultMolecule.addAtom(atom);
                    
                    Optional<TetrahedralStereo> tetrahedralStereo = document.getStereoChemistry().getTetrahedralStereo(atom);
                    if (tetrahedralStereo.isPresent()) {
                        result.getStereoChemistry().add(tetrahedralStereo.get());
                    }

                    Optional<AllenicStereo> allenicStereo = document.getStereoChemistry().getAllenicStereo(atom);
                    if (allenicStereo.isPresent()) {
                        result.getStereoChemistry().add(allenicStereo.get());
                    }
                }
            }
            for (Bond bond : molecule.getBonds()) {
                // A bond is kept only when both of its ends survive, so no kept bond points at a
                // dropped attachment point.
                if (bond.getStart().getNature() != AtomNature.ATTACHMENT_POINT && bond.getEnd()
                    .getNature() != AtomNature.ATTACHMENT_POINT) {
                    resultMolecule.addBond(bond);

                    Optional<DoubleBondStereo> stereo = document.getStereoChemistry().getDoubleBondStereo(bond);
                    if (stereo.isPresent()) {
                        result.getStereoChemistry().add(stereo.get());
                    }
                }
            }
        }

        // Runs only after all bonds are in the molecule, since the rewrite needs the neighbour
        // bonds of each cis/trans atom.
        resultMolecule.getBonds().forEach(bond -> sanitizeCisOrTrans(bond, resultMolecule));
        
        result.addMolecule(resultMolecule);
        
        return result;
    }

    private boolean sanitizeCisOrTrans(Bond cisOrTransBond, Molecule mol) {
        if (cisOrTransBond.getType() != BondType.CIS_OR_TRANS)
            return false;

        // The end atom is tried only when the start atom has no adjacent single bond. Once one
        // side is rewritten, the other side is left alone.
        return replaceASingleBondToWiggly(cisOrTransBond.getStart(), cisOrTransBond, mol) ||
               replaceASingleBondToWiggly(cisOrTransBond.getEnd(),   cisOrTransBond, mol);
    }

    private boolean replaceASingleBondToWiggly(Atom oneCisTransBondAtom, Bond cisOrTransBond, Molecule mol) {
        // The other end of the cis/trans bond is also a neighbour, but its bond is CIS_OR_TRANS
        // rather than SINGLE, so it is skipped.
        for (Atom neighbourAtom : mol.getNeighboursOf(oneCisTransBondAtom)) {
            // should be only one
            Bond neighbourSingleBond = mol.getBondOf(neighbourAtom, oneCisTransBondAtom).orElseThrow(IllegalStateException::new);
            // Only the first single neighbour bond found is rewritten. Both replacement bonds keep
            // the reference ids of the bonds they replace, and the wiggly bond starts at the
            // cis/trans atom.
            if (neighbourSingleBond.getType() == BondType.SINGLE) {
                // single bond -> wiggly
                Bond bondWithWiggly = CF.createBond(neighbourSingleBond.getReferenceId(), oneCisTransBondAtom, neighbourAtom, BondType.UP_OR_DOWN);

                // and replace the cis/trans bond to a simple double bond
                Bond replacedDouble = CF.createBond(cisOrTransBond.getReferenceId(), cisOrTransBond.getStart(), cisOrTransBond.getEnd(), BondType.DOUBLE);

                // and then swap them
                mol.removeBond(cisOrTransBond);
                mol.removeBond(neighbourSingleBond);
                mol.addBond(bondWithWiggly);
                mol.addBond(replacedDouble);

                return true;
            }
        }
        return false;
    }
    
}
