/*
 * Converts between the connector's DTOs and jna-inchi and jna-rinchi types, and wraps the library
 * calls. Each library call sits in a try that turns RuntimeException or LinkageError into
 * InChIServiceException. The returned status and text are then checked, and a failure throws
 * InChIServiceException with the library's message. The InChIKey path builds the InChI first, and
 * RInChI restoration restores each component through the InChI path, so errors from those steps
 * carry over. toInchiInput and toStructure translate atoms, bonds and stereo between the two
 * models.
 */
package org.beldetia.inchi.connector;

import io.github.dan2097.jnainchi.InchiAtom;
import io.github.dan2097.jnainchi.InchiBond;
import io.github.dan2097.jnainchi.InchiBondStereo;
import io.github.dan2097.jnainchi.InchiBondType;
import io.github.dan2097.jnainchi.InchiInput;
import io.github.dan2097.jnainchi.InchiInputFromInchiOutput;
import io.github.dan2097.jnainchi.InchiKeyOutput;
import io.github.dan2097.jnainchi.InchiKeyStatus;
import io.github.dan2097.jnainchi.InchiOptions;
import io.github.dan2097.jnainchi.InchiOutput;
import io.github.dan2097.jnainchi.InchiRadical;
import io.github.dan2097.jnainchi.InchiStatus;
import io.github.dan2097.jnainchi.InchiStereo;
import io.github.dan2097.jnainchi.InchiStereoParity;
import io.github.dan2097.jnainchi.JnaInchi;
import io.github.dan2097.jnarinchi.JnaRinchi;
import io.github.dan2097.jnarinchi.ReactionComponentRole;
import io.github.dan2097.jnarinchi.RinchiDecompositionOutput;
import io.github.dan2097.jnarinchi.RinchiKeyOutput;
import io.github.dan2097.jnarinchi.RinchiKeyType;
import io.github.dan2097.jnarinchi.RinchiOutput;
import io.github.dan2097.jnarinchi.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Generates InChI and InChIKey strings from structures, and restores structures from InChI and
 * RInChI strings. The IUPAC InChI library does the work, reached through jna-inchi and jna-rinchi.
 */
public class InChIService {

    /**
     * Generates the standard or, depending on the options, non-standard InChI of the structure.
     */
    public String generateInChIFromStructure(StructureDTO structure, StructureToInChIOption[] options)
        throws InChIServiceException {
        InchiOutput output;
        try {
            // LinkageError is caught too, because a native library that cannot be loaded or linked
            // raises an Error, not an Exception.
            output = JnaInchi.toInchi(toInchiInput(structure), toInchiOptions(options));
        } catch (RuntimeException | LinkageError e) {
            throw new InChIServiceException("InChI generation failed: " + e.getMessage(), e);
        }
        // Only ERROR, a null InChI or an empty InChI is rejected; a warning status with a
        // non-empty InChI is returned.
        if (output.getStatus() == InchiStatus.ERROR || output.getInchi() == null || output.getInchi().isEmpty()) {
            throw new InChIServiceException("InChI generation failed: " + output.getMessage());
        }
        return output.getInchi();
    }

    /**
     * Generates the InChIKey of the InChI of the structure.
     */
    public String generateInChIKeyFromStructure(StructureDTO structure, StructureToInChIOption[] options)
        throws InChIServiceException {
        // The InChI is built with the same options first, so a failure there surfaces with the
        // InChI generation message.
        String inchi = generateInChIFromStructure(structure, options);
        InchiKeyOutput output;
        try {
            output = JnaInchi.inchiToInchiKey(inchi);
        } catch (RuntimeException | LinkageError e) {
            throw new InChIServiceException("InChIKey generation failed: " + e.getMessage(), e);
        }
        // Any key status other than OK fails, and the exception message carries that status.
        if (output.getStatus() != InchiKeyStatus.OK) {
            throw new InChIServiceException("InChIKey generation failed: " + output.getStatus());
        }
        return output.getInchiKey();
    }

    /**
     * Generates the RInChI of a reaction given as an MDL RXN (or RD) file text.
     */
    public String generateRInChIFromMDL(String mdl) throws InChIServiceException {
        RinchiOutput output;
        try {
            output = JnaRinchi.fileTextToRinchi(mdl);
        } catch (RuntimeException | LinkageError e) {
            throw new InChIServiceException("RInChI generation failed: " + e.getMessage(), e);
        }
        // The same three-way check as for InChI: an ERROR status, a null RInChI or an empty RInChI
        // fails.
        if (output.getStatus() == Status.ERROR || output.getRinchi() == null || output.getRinchi().isEmpty()) {
            throw new InChIServiceException("RInChI generation failed: " + output.getErrorMessage());
        }
        return output.getRinchi();
    }

    /**
     * Generates an RInChI key of a reaction given as an MDL RXN (or RD) file text.
     */
    public String generateRInChIKeyFromMDL(String mdl, RInChIKeyType type) throws InChIServiceException {
        RinchiKeyOutput output;
        try {
            // The key type is mapped to jna-rinchi's enum by constant name. A name missing on the
            // library side makes valueOf throw IllegalArgumentException inside the try, which then
            // becomes an InChIServiceException.
            output = JnaRinchi.fileTextToRinchiKey(mdl, RinchiKeyType.valueOf(type.name()));
        } catch (RuntimeException | LinkageError e) {
            throw new InChIServiceException("RInChI key generation failed: " + e.getMessage(), e);
        }
        if (output.getStatus() == Status.ERROR || output.getRinchiKey() == null || output.getRinchiKey().isEmpty()) {
            throw new InChIServiceException("RInChI key generation failed: " + output.getErrorMessage());
        }
        return output.getRinchiKey();
    }

    public StructureDTO restoreStructureFromInChI(String inchi) throws InChIServiceException {
        // With an empty option string, parseOptions yields an empty array and the library's
        // default options are used.
        return restoreStructureFromInChI(inchi, "");
    }

    /**
     * Restores the structure of an InChI; the options are InChI option names separated by spaces.
     */
    public StructureDTO restoreStructureFromInChI(String inchi, String options) throws InChIServiceException {
        InchiInputFromInchiOutput output;
        try {
            // Option parsing runs inside the try as well, though parseOptions drops unknown names
            // rather than throwing.
            output = JnaInchi.getInchiInputFromInchi(inchi, toInchiOptions(parseOptions(options)));
        } catch (RuntimeException | LinkageError e) {
            throw new InChIServiceException("Structure restoration from InChI failed: " + e.getMessage(), e);
        }
        // A null InChI input counts as a failure even when the status is not ERROR.
        if (output.getStatus() == InchiStatus.ERROR || output.getInchiInput() == null) {
            throw new InChIServiceException("Structure restoration from InChI failed: " + output.getMessage());
        }
        return toStructure(output.getInchiInput());
    }

    /**
     * Restores a reaction from an RInChI and its RAuxInfo (which may be empty).
     */
    public ReactionDTO restoreStructureFromRInChI(String rinchi, String rauxinfo) throws InChIServiceException {
        RinchiDecompositionOutput output;
        try {
            output = JnaRinchi.decomposeRinchi(rinchi, rauxinfo == null ? "" : rauxinfo);
        } catch (RuntimeException | LinkageError e) {
            throw new InChIServiceException("Reaction restoration from RInChI failed: " + e.getMessage(), e);
        }
        // Here only the ERROR status is checked, so output with zero components gives a reaction
        // with three empty lists.
        if (output.getStatus() == Status.ERROR) {
            throw new InChIServiceException("Reaction restoration from RInChI failed: " + output.getErrorMessage());
        }
        List<StructureDTO> reactants = new ArrayList<>();
        List<StructureDTO> products = new ArrayList<>();
        List<StructureDTO> agents = new ArrayList<>();
        // The InChI and role arrays are read in parallel by index. Each component is restored with
        // no options, and the first InChI that fails aborts the whole reaction with its
        // InChIServiceException.
        for (int i = 0; i < output.getNumberOfComponents(); i++) {
            StructureDTO component = restoreStructureFromInChI(output.getInchis()[i]);
            ReactionComponentRole role = output.getRoles()[i];
            if (role == ReactionComponentRole.PRODUCT) {
                products.add(component);
            } else if (role == ReactionComponentRole.AGENT) {
                agents.add(component);
            } else {
                reactants.add(component);
            }
        }
        // The direction is mapped by constant name. This line is outside any try, so a name
        // missing in ReactionDirection throws IllegalArgumentException directly.
        return new ReactionDTO(reactants, products, agents, ReactionDirection.valueOf(output.getDirection().name()));
    }

    /**
     * Trims the string and splits it on runs of whitespace, so " a  b " gives [a, b]. Each name
     * becomes an option only when forString returns a non-empty Optional; other names are dropped
     * without an error.
     */
    private static StructureToInChIOption[] parseOptions(String options) {
        if (options == null || options.isBlank()) {
            return new StructureToInChIOption[0];
        }
        return Arrays.stream(options.trim().split("\\s+"))
            .map(StructureToInChIOption::forString)
            .flatMap(Optional::stream)
            .toArray(StructureToInChIOption[]::new);
    }

    /**
     * A null array gives the builder's defaults; otherwise each option adds its flag in array
     * order.
     */
    private static InchiOptions toInchiOptions(StructureToInChIOption[] options) {
        InchiOptions.InchiOptionsBuilder builder = new InchiOptions.InchiOptionsBuilder();
        if (options != null) {
            for (StructureToInChIOption option : options) {
                builder.withFlag(option.getFlag());
            }
        }
        return builder.build();
    }

    /**
     * Works in three passes. The atom pass runs first, so the AtomDTO-to-InchiAtom map is complete
     * before the bond and stereo passes look atoms up.
     */
    private static InchiInput toInchiInput(StructureDTO structure) {
        InchiInput input = new InchiInput();
        // AtomDTO does not override equals or hashCode, so lookups go by identity. A bond or
        // stereo atom that is not in the atom list maps to null.
        Map<AtomDTO, InchiAtom> atoms = new HashMap<>();
        for (AtomDTO atomDTO : structure.getAtoms()) {
            // An atom object listed twice is added to the input only once.
            if (atoms.containsKey(atomDTO)) {
                continue;
            }
            InchiAtom atom = new InchiAtom(atomDTO.getElement(), atomDTO.getX(), atomDTO.getY(), atomDTO.getZ());
            atom.setIsotopicMass(atomDTO.getIsotopicMass());
            atom.setCharge(atomDTO.getCharge());
            atom.setRadical(toInchiRadical(atomDTO.getRadical()));
            byte[] hydrogens = atomDTO.getHydrogenCounts();
            // The hydrogen array is read by position. Index 0 sets implicit hydrogens; protium,
            // deuterium and tritium are set only when there are at least four entries, so a two-
            // or three-entry array sets index 0 alone. A null or empty array leaves the library's
            // defaults.
            if (hydrogens != null && hydrogens.length > 0) {
                atom.setImplicitHydrogen(hydrogens[0]);
                if (hydrogens.length > 3) {
                    atom.setImplicitProtium(hydrogens[1]);
                    atom.setImplicitDeuterium(hydrogens[2]);
                    atom.setImplicitTritium(hydrogens[3]);
                }
            }
            atoms.put(atomDTO, atom);
            input.addAtom(atom);
        }
        for (BondDTO bondDTO : structure.getBonds()) {
            InchiAtom start = atoms.get(bondDTO.getStart());
            InchiAtom end = atoms.get(bondDTO.getEnd());
            // UP, DOWN and UP_OR_DOWN become single bonds whose stereo refers to the start atom,
            // so the direction of the BondDTO matters. SINGLE and any unlisted type fall to a
            // plain single bond.
            switch (bondDTO.getType()) {
                case DOUBLE -> input.addBond(new InchiBond(start, end, InchiBondType.DOUBLE));
                case TRIPLE -> input.addBond(new InchiBond(start, end, InchiBondType.TRIPLE));
                case ALTERN -> input.addBond(new InchiBond(start, end, InchiBondType.ALTERN));
                case UP -> input.addBond(new InchiBond(start, end, InchiBondType.SINGLE, InchiBondStereo.SINGLE_1UP));
                case DOWN -> input.addBond(new InchiBond(start, end, InchiBondType.SINGLE, InchiBondStereo.SINGLE_1DOWN));
                case UP_OR_DOWN -> input.addBond(
                    new InchiBond(start, end, InchiBondType.SINGLE, InchiBondStereo.SINGLE_1EITHER));
                default -> input.addBond(new InchiBond(start, end, InchiBondType.SINGLE));
            }
        }
        for (StereoInfoDTO stereo : structure.getStereoInfos()) {
            List<AtomDTO> neighbors = stereo.getNeighbors();
            // Stereo entries with any neighbour count other than four are skipped, because each
            // stereo element built below takes exactly four neighbour atoms.
            if (neighbors.size() != 4) {
                continue;
            }
            InchiAtom[] n = neighbors.stream().map(atoms::get).toArray(InchiAtom[]::new);
            InchiStereoParity parity = toInchiParity(stereo.getParity());
            switch (stereo.getType()) {
                // Tetrahedral and allene stereo need a central atom and are dropped when none is
                // present. Double-bond stereo uses only the four neighbours.
                case TETRAHEDRAL -> stereo.getCentralAtom().map(atoms::get).ifPresent(
                    central -> input.addStereo(InchiStereo.createTetrahedralStereo(central, n[0], n[1], n[2], n[3], parity)));
                case DOUBLE_BOND -> input.addStereo(InchiStereo.createDoubleBondStereo(n[0], n[1], n[2], n[3], parity));
                case ALLENE -> stereo.getCentralAtom().map(atoms::get).ifPresent(
                    central -> input.addStereo(InchiStereo.createAllenalStereo(central, n[0], n[1], n[2], n[3], parity)));
                // Any other stereo type adds nothing.
                default -> {
                }
            }
        }
        return input;
    }

    /**
     * Rebuilds DTOs from a library input. Atoms get consecutive indices from 0 in library order,
     * and each hydrogen array has four entries in the order toInchiInput reads them, so an atom
     * written back keeps its isotopic hydrogen counts.
     */
    private static StructureDTO toStructure(InchiInput input) {
        Map<InchiAtom, AtomDTO> atoms = new HashMap<>();
        List<AtomDTO> atomDTOs = new ArrayList<>();
        int index = 0;
        for (InchiAtom atom : input.getAtoms()) {
            // The radical is stored as the ordinal of the library's enum constant, and the mass,
            // charge and hydrogen counts are narrowed by casts to short and byte.
            AtomDTO atomDTO = new AtomDTO(index++, atom.getX(), atom.getY(), atom.getZ(), atom.getElName(),
                (short) atom.getIsotopicMass(), (short) atom.getRadical().ordinal(), (short) atom.getCharge(),
                new byte[]{(byte) atom.getImplicitHydrogen(), (byte) atom.getImplicitProtium(),
                    (byte) atom.getImplicitDeuterium(), (byte) atom.getImplicitTritium()});
            atoms.put(atom, atomDTO);
            atomDTOs.add(atomDTO);
        }
        List<BondDTO> bondDTOs = new ArrayList<>();
        for (InchiBond bond : input.getBonds()) {
            // Bonds reference the DTOs created in the atom loop, which keeps them valid as keys
            // for a later toInchiInput.
            bondDTOs.add(new BondDTO(atoms.get(bond.getStart()), atoms.get(bond.getEnd()), toBondType(bond)));
        }
        List<StereoInfoDTO> stereoDTOs = new ArrayList<>();
        for (InchiStereo stereo : input.getStereos()) {
            StereoType type;
            switch (stereo.getType()) {
                case Tetrahedral -> type = StereoType.TETRAHEDRAL;
                case DoubleBond -> type = StereoType.DOUBLE_BOND;
                case Allene -> type = StereoType.ALLENE;
                // Stereo types other than tetrahedral, double bond and allene are skipped.
                default -> {
                    continue;
                }
            }
            List<AtomDTO> neighbors = new ArrayList<>();
            // Neighbours are kept in the library's order, which the stereo parity depends on.
            for (InchiAtom neighbor : stereo.getAtoms()) {
                // The implicit hydrogen of a stereo centre is represented by the centre itself.
                neighbors.add(neighbor == InchiStereo.STEREO_IMPLICIT_H
                    ? atoms.get(stereo.getCentralAtom()) : atoms.get(neighbor));
            }
            AtomDTO central = stereo.getCentralAtom() == null ? null : atoms.get(stereo.getCentralAtom());
            stereoDTOs.add(new StereoInfoDTO(central, toParity(stereo.getParity()), type, neighbors));
        }
        return new StructureDTO(atomDTOs, bondDTOs, stereoDTOs);
    }

    /**
     * The bond order is checked first, so only single bonds reach the stereo switch. A stereo mark
     * on a double, triple or alternating bond is not kept.
     */
    private static BondType toBondType(InchiBond bond) {
        switch (bond.getType()) {
            case DOUBLE:
                return BondType.DOUBLE;
            case TRIPLE:
                return BondType.TRIPLE;
            case ALTERN:
                return BondType.ALTERN;
            default:
                break;
        }
        switch (bond.getStereo()) {
            case SINGLE_1UP:
                return BondType.UP;
            case SINGLE_1DOWN:
                return BondType.DOWN;
            case SINGLE_1EITHER:
                return BondType.UP_OR_DOWN;
            default:
                return BondType.SINGLE;
        }
    }

    /**
     * Maps 1, 2 and 3 to singlet, doublet and triplet; 0 and any other value give no radical.
     */
    private static InchiRadical toInchiRadical(short radical) {
        switch (radical) {
            case 1:
                return InchiRadical.SINGLET;
            case 2:
                return InchiRadical.DOUBLET;
            case 3:
                return InchiRadical.TRIPLET;
            default:
                return InchiRadical.NONE;
        }
    }

    /**
     * EVEN and ODD map across, and every other parity becomes UNKNOWN.
     */
    private static InchiStereoParity toInchiParity(StereoParity parity) {
        switch (parity) {
            case EVEN:
                return InchiStereoParity.EVEN;
            case ODD:
                return InchiStereoParity.ODD;
            default:
                return InchiStereoParity.UNKNOWN;
        }
    }

    /**
     * The reverse of toInchiParity. Library parities other than EVEN and ODD all become UNKNOWN,
     * so a round trip does not keep any difference between them.
     */
    private static StereoParity toParity(InchiStereoParity parity) {
        switch (parity) {
            case EVEN:
                return StereoParity.EVEN;
            case ODD:
                return StereoParity.ODD;
            default:
                return StereoParity.UNKNOWN;
        }
    }
}
