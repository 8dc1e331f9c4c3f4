/*
 * Converts the first molecule of a sanitized chemical document into the atom, bond and stereo
 * lists that an InChI connector structure takes. Atoms are converted first, so every atom has a
 * DTO in a shared map before the bonds look up their two ends. Stereo centres and stereo double
 * bonds are added to the stereo list as they are met. The three lists and the running atom index
 * are instance state that each generate call resets, so one instance serves one conversion at a
 * time.
 */
package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.stereo.StereoCenterBondType;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.beldetia.inchi.connector.AtomDTO;
import org.beldetia.inchi.connector.BondDTO;
import org.beldetia.inchi.connector.BondType;
import org.beldetia.inchi.connector.StereoInfoDTO;
import org.beldetia.inchi.connector.StereoParity;
import org.beldetia.inchi.connector.StereoType;
import org.beldetia.inchi.connector.StructureDTO;

/**
 * Converter for NOAMChemicalDocument to InChI structure DTO.
 */
class InChIInput {
	private List<AtomDTO> atoms = new ArrayList<>();
	private List<BondDTO> bonds = new ArrayList<>();
	private List<StereoInfoDTO> stereoInfos = new ArrayList<>();
	/**
	 * Index for the next new atom DTO; it grows only when a DTO is stored in the map, so indexes
	 * follow the order in which atoms are first met.
	 */
	private int atomIndex = 0;

	/**
	 * Converts a NOAM chemical document to InChI structure DTO.
	 *
	 * @param document the input document
	 * @return the InChIStructure DTO
	 */
	StructureDTO generate(NOAMChemicalDocument document) {
		NOAMChemicalDocument sanitizedDocument = new InChIInputSanitizer().sanitize(document);

		atoms.clear();
		bonds.clear();
		stereoInfos.clear();
		// Without this reset, a reused instance would carry over the atoms, bonds and indexes of
		// its previous call.
		atomIndex = 0;

		Map<NOAMAtom, AtomDTO> atomToDTOMap = new HashMap<>();

		// Only the first molecule is exported, and an empty molecule list makes get(0) throw.
		NOAMMolecule mol = sanitizedDocument.getMolecules().get(0);

		// This must run before processBonds, which takes both bond ends from the map.
		processAtoms(atomToDTOMap, mol);
		processBonds(mol, atomToDTOMap);

		return new StructureDTO(atoms, bonds, stereoInfos);
	}

	private void processAtoms(Map<NOAMAtom, AtomDTO> atomToDTOMap, NOAMMolecule mol) {
		for (NOAMAtom atom : mol.getAtoms()) {
			// A DTO is built even for an atom already mapped and is then dropped. If atom A (index
			// 0) is a stereocentre, its unseen neighbour B gets index 1 there; when the loop
			// reaches B, the new DTO with index 2 is dropped and B keeps index 1.
			AtomDTO atomDTO = createAtomDTO(atom);

			if (atomToDTOMap.containsKey(atom)) {
				atomDTO = atomToDTOMap.get(atom);
			} else {
				atomToDTOMap.put(atom, atomDTO);
				atomIndex++;
			}

			atoms.add(atomDTO);

			processAtomStereo(atomToDTOMap, mol, atom);
		}
	}

	private void processAtomStereo(Map<NOAMAtom, AtomDTO> atomToDTOMap, NOAMMolecule mol, NOAMAtom atom) {
		if (atom.getStereoCenterType() != StereoCenterType.NONE && atom.getStereoCenterType() != StereoCenterType.UNKNOWN) {
			// Neighbours come from a scan of every bond, in the order of the molecule's bond list,
			// and are passed on in that order.
			List<NOAMAtom> neighbors = mol.getBonds().stream()
					.filter(x -> x.getStart().equals(atom) || x.getEnd().equals(atom))
					.map(x -> x.getStart().equals(atom) ? x.getEnd() : x.getStart())
					.collect(Collectors.toList());

			List<AtomDTO> neighborDTOs = new ArrayList<>();
			for (NOAMAtom neighbor : neighbors) {
				if (atomToDTOMap.containsKey(neighbor)) {
					neighborDTOs.add(atomToDTOMap.get(neighbor));
				} else {
					AtomDTO neighborDTO = createAtomDTO(neighbor);
					atomToDTOMap.put(neighbor, neighborDTO);
					neighborDTOs.add(atomToDTOMap.get(neighbor));
					atomIndex++;
				}
			}

			StereoInfoDTO stereoInfo = new StereoInfoDTO(
					atomToDTOMap.get(atom),
					StereoParity.valueOf(atom.getStereoCenterParity().name()),
					StereoType.valueOf(atom.getStereoCenterType().name()),
					neighborDTOs
			);
			stereoInfos.add(stereoInfo);
		}
	}

	private AtomDTO createAtomDTO(NOAMAtom atom) {
		String label = atom.getLabel();
		// A non-empty alias makes the element symbol replace the label.
		if (atom.getAlias() != null && !atom.getAlias().isEmpty()) {
			label = atom.getElement().getSymbol();
		}

		// With no alias, a null label ends the conversion with an exception.
		if (label == null) {
			throw new IllegalArgumentException("Unknown atom for InChI: " + atom);
		}

		return new AtomDTO(
				atomIndex,
				atom.getLocation().getX(),
				atom.getLocation().getY(),
				atom.getLocation().getZ(),
				label,
				(short) atom.getIsotope(),
				(short) atom.getRadical().getValue(),
				(short) atom.getCharge(),
				new byte[] {(byte) atom.getImplicitHydrogenCount(), 0, 0, 0}
		);
	}

	private void processBonds(NOAMMolecule mol, Map<NOAMAtom, AtomDTO> atomToDTOMap) {
		for (NOAMBond bond : mol.getBonds()) {
			// Bond types not handled by the switch stay SINGLE.
			BondType type = BondType.SINGLE;
			switch (bond.getType()) {
				// An unspecified cis/trans bond is exported as a plain double bond.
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
			}

			BondDTO bondDTO = new BondDTO(
					atomToDTOMap.get(bond.getStart()),
					atomToDTOMap.get(bond.getEnd()),
					type
			);
			bonds.add(bondDTO);

			processBondStereo(mol, atomToDTOMap, bond);
		}
	}

	private void processBondStereo(NOAMMolecule mol, Map<NOAMAtom, AtomDTO> atomToDTOMap, NOAMBond bond) {
		if (bond.getStereoCenterType() != StereoCenterBondType.NONE && bond.getStereoCenterType() != StereoCenterBondType.UNKNOWN) {
			List<AtomDTO> neighborDTOs = new ArrayList<>();
			List<NOAMAtom> ligandsA = mol.getNeighboursOf(bond.getStart());
			List<NOAMAtom> ligandsB = mol.getNeighboursOf(bond.getEnd());

			// Each end needs at least one ligand besides the other end, or no double-bond stereo
			// is written.
			if (ligandsA.size() <= 1 || ligandsB.size() <= 1) {
				return;
			}

			Optional<NOAMAtom> X = ligandsA.stream()
					.filter(x -> !x.equals(bond.getEnd()))
					.sorted((x, y) -> (int) Math.signum(y.getElement().getAtomicWeight() - x.getElement().getAtomicWeight()))
					.findFirst();
			Optional<NOAMAtom> Y = ligandsB.stream()
					.filter(x -> !x.equals(bond.getStart()))
					.sorted((x, y) -> (int) Math.signum(y.getElement().getAtomicWeight() - x.getElement().getAtomicWeight()))
					.findFirst();

			if (!X.isPresent() || !Y.isPresent()) {
				return;
			}

			// The four atoms are ordered heaviest start ligand, start, end, heaviest end ligand.
			neighborDTOs.add(atomToDTOMap.get(X.get()));
			neighborDTOs.add(atomToDTOMap.get(bond.getStart()));
			neighborDTOs.add(atomToDTOMap.get(bond.getEnd()));
			neighborDTOs.add(atomToDTOMap.get(Y.get()));

			// CIS maps to ODD and TRANS to EVEN; any other stereo type stays UNKNOWN.
			StereoParity parity = StereoParity.UNKNOWN;
			if (bond.getStereoCenterType() == StereoCenterBondType.CIS) {
				parity = StereoParity.ODD;
			}
			if (bond.getStereoCenterType() == StereoCenterBondType.TRANS) {
				parity = StereoParity.EVEN;
			}

			StereoInfoDTO stereoInfo = new StereoInfoDTO(
					null,
					parity,
					StereoType.DOUBLE_BOND,
					neighborDTOs
			);
			stereoInfos.add(stereoInfo);
		}
	}
}
