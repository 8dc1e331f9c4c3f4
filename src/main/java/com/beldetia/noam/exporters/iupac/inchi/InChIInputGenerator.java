/*
 * Converts a chemical document into the structure input the InChI service takes. generate first
 * merges the document into a single molecule through the sanitizer, then walks its atoms and then
 * its bonds. Along the way it collects atom, bond and stereo entries into the instance's lists,
 * while a map ties each model atom to its one entry. Atoms must be processed before bonds, since
 * bond and double-bond stereo entries look their ends up in that map. The lists and the index
 * counter are instance state reset at each call, so calls on one instance must not overlap.
 */
package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.stereo.Configuration;
import com.beldetia.noam.model.stereo.DoubleBondStereo;
import com.beldetia.noam.model.stereo.Rotation;
import com.beldetia.noam.model.stereo.TetrahedralStereo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.beldetia.inchi.connector.AtomDTO;
import org.beldetia.inchi.connector.BondDTO;
import org.beldetia.inchi.connector.BondType;
import org.beldetia.inchi.connector.StereoInfoDTO;
import org.beldetia.inchi.connector.StereoParity;
import org.beldetia.inchi.connector.StereoType;
import org.beldetia.inchi.connector.StructureDTO;

class InChIInputGenerator {
    private final List<AtomDTO> atoms = new ArrayList<>();
    private final List<BondDTO> bonds = new ArrayList<>();
    private final List<StereoInfoDTO> stereoInfos = new ArrayList<>();

    /**
     * Index given to the next newly created atom entry. It grows once per distinct atom, in the
     * order atoms are first met, whether as a molecule atom or as a stereo ligand.
     */
    private int atomIndex = 0;

    StructureDTO generate(ChemicalDocument document) {
        document = new InChIInputSanitizer().sanitize(document);

        atoms.clear();
        bonds.clear();
        stereoInfos.clear();
        atomIndex = 0;

        Map<Atom, AtomDTO> atomToDTOMap = new HashMap<>();
        // The sanitizer always returns one merged molecule, so the first molecule is the whole
        // structure.
        Molecule mol = document.getMolecules().get(0);
        
        processAtoms(document, atomToDTOMap, mol);
        processBonds(document, mol, atomToDTOMap);
        
        return new StructureDTO(atoms, bonds, stereoInfos);
    }

    private void processAtoms(ChemicalDocument document, Map<Atom, AtomDTO> atomToDTOMap, Molecule mol) {
        for (Atom atom : mol.getAtoms()) {
            // An entry is built up front with the current index. If the atom was already mapped as
            // an earlier stereo ligand, that entry is discarded and the mapped one reused, leaving
            // the index unchanged. For example, if atom A (index 0) lists unseen ligands B, C and
            // D, they take indices 1 to 3, and reaching B later appends its index-1 entry.
            AtomDTO atomDTO = createAtomDTO(atom);
            if (atomToDTOMap.containsKey(atom)) {
                atomDTO = atomToDTOMap.get(atom);
            } else {
                atomToDTOMap.put(atom, atomDTO);
                atomIndex++;
            }
            atoms.add(atomDTO);
            processAtomStereo(document, atomToDTOMap, mol, atom);
        }
    }

    private void processAtomStereo(ChemicalDocument document, Map<Atom, AtomDTO> atomToDTOMap, Molecule mol,
        Atom atom) {
        Optional<TetrahedralStereo> tetrahedralStereo = document.getStereoChemistry().getTetrahedralStereo(atom);
        if (tetrahedralStereo.isPresent()) {
            List<Atom> neighbors = tetrahedralStereo.get().getLigands();
            List<AtomDTO> neighborDTOs = new ArrayList<>();
            // With only three ligands, the stereo centre itself is put in front so that the
            // neighbour list has four atoms.
            if (neighbors.size() == 3) {
                neighbors.add(0, atom);
            }
            // Ligands not yet mapped get a new entry and the next index here, so the later atom
            // loop reuses that entry.
            for (Atom neighbor : neighbors) {
                if (atomToDTOMap.containsKey(neighbor)) {
                    neighborDTOs.add(atomToDTOMap.get(neighbor));
                } else {
                    AtomDTO neighborDTO = createAtomDTO(neighbor);
                    atomToDTOMap.put(neighbor, neighborDTO);
                    neighborDTOs.add(atomToDTOMap.get(neighbor));
                    atomIndex++;
                }
            }
            // Parity is EVEN for R, UNKNOWN for an unknown rotation, and ODD for any other
            // rotation.
            StereoParity parity = StereoParity.ODD;
            if (tetrahedralStereo.get().getRotation() == Rotation.R) {
                parity = StereoParity.EVEN;
            }
            if (tetrahedralStereo.get().getRotation() == Rotation.UNKNOWN) {
                parity = StereoParity.UNKNOWN;
            }
            StereoInfoDTO stereoInfo = new StereoInfoDTO(atomToDTOMap.get(atom), parity, StereoType.TETRAHEDRAL, neighborDTOs);
            stereoInfos.add(stereoInfo);
        }
    }

    private AtomDTO createAtomDTO(Atom atom) {
        String label = atom.getSymbol();
        // A missing isotope becomes 0 and a missing implicit hydrogen count becomes -1. The count
        // goes into the first of four bytes, with the other three left at zero.
        return new AtomDTO(atomIndex, atom.getLocation().getX(), atom.getLocation().getY(), atom.getLocation().getZ(),
            label, atom.getIsotope().orElse(0).shortValue(), (short) atom.getRadical().getValue(), (short) atom.getCharge(),
            new byte[]{atom.getImplicitHydrogenCount().orElse(-1).byteValue(), 0, 0, 0});
    }

    private void processBonds(ChemicalDocument document, Molecule mol, Map<Atom, AtomDTO> atomToDTOMap) {
        for (Bond bond : mol.getBonds()) {
            BondType type;
            // The cis/trans-ambiguous type maps to a plain double bond and aromatic maps to
            // ALTERN. Any type not listed falls back to SINGLE.
            switch (bond.getType()) {
                case CIS_OR_TRANS:
                case DOUBLE:
                    type = BondType.DOUBLE;
                    break;
                case TRIPLE:
                    type = BondType.TRIPLE;
                    break;
                case AROMATIC:
                    type = BondType.ALTERN;
                    break;
                case UP:
                    type = BondType.UP;
                    break;
                case DOWN:
                    type = BondType.DOWN;
                    break;
                case UP_OR_DOWN:
                    type = BondType.UP_OR_DOWN;
                    break;
                default:
                    type = BondType.SINGLE;
                    break;
            }
            // Both ends resolve through the map filled by processAtoms, which has mapped every
            // atom of the molecule.
            BondDTO bondDTO = new BondDTO(atomToDTOMap.get(bond.getStart()), atomToDTOMap.get(bond.getEnd()), type);
            bonds.add(bondDTO);
            processBondStereo(document, mol, atomToDTOMap, bond);
        }
    }

    private void processBondStereo(ChemicalDocument document, Molecule mol, Map<Atom, AtomDTO> atomToDTOMap,
        Bond bond) {
        Optional<DoubleBondStereo> doubleBondStereo = document.getStereoChemistry().getDoubleBondStereo(bond);
        if (doubleBondStereo.isPresent()) {
            DoubleBondStereo stereoConfig = doubleBondStereo.get();

            // The four atoms run along the double bond from start ligand to end ligand, and parity
            // is read against that order. CIS gives ODD, TRANS gives EVEN, and anything else gives
            // UNKNOWN.
            List<AtomDTO> neighborDTOs = new ArrayList<>();
            neighborDTOs.add(atomToDTOMap.get(stereoConfig.getStartLigand()));
            neighborDTOs.add(atomToDTOMap.get(bond.getStart()));
            neighborDTOs.add(atomToDTOMap.get(bond.getEnd()));
            neighborDTOs.add(atomToDTOMap.get(stereoConfig.getEndLigand()));

            StereoParity parity = StereoParity.UNKNOWN;
            if (stereoConfig.getConfiguration() == Configuration.CIS) {
                parity = StereoParity.ODD;
            }
            if (stereoConfig.getConfiguration() == Configuration.TRANS) {
                parity = StereoParity.EVEN;
            }
            // A double-bond entry has no central atom, so null is passed where tetrahedral entries
            // pass the centre.
            StereoInfoDTO stereoInfo = new StereoInfoDTO(null, parity, StereoType.DOUBLE_BOND, neighborDTOs);
            stereoInfos.add(stereoInfo);
        }
    }

}
