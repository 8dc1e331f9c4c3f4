/*
 * Turns InChI or RInChI text into the chemical model by handing it to an InChI service and copying
 * the returned structures into the document. The parse-tree walk drives it: entering the file
 * clears the stored RInChI and RAuxInfo text, the rinchi and rauxInfo exits fill them in, and the
 * file exit picks the path. A non-empty RInChI builds one reaction with reactant, agent and
 * product molecules, and otherwise one molecule is built from the whole text. Each molecule gets
 * its atoms first, then its bonds, then its stereo data, because bonds and stereo find atoms by
 * their "a" + index reference ids.
 */
package com.beldetia.noam.importers.iupac.inchi;

import com.beldetia.noam.generative.grammars.InChIParser;
import com.beldetia.noam.generative.grammars.InChIParserBaseListener;
import com.beldetia.noam.importers.exceptions.ModelBuildException;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.RadicalCenter;
import com.beldetia.noam.model.display.BondStyle;
import com.beldetia.noam.model.elements.Element;
import com.beldetia.noam.model.elements.ElementEnum;
import com.beldetia.noam.model.elements.ElementEnumRetrieverService;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.geom.PointFactory;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;
import com.beldetia.noam.model.stereo.StereoCenterBondType;
import com.beldetia.noam.model.stereo.StereoCenterParity;
import com.beldetia.noam.model.stereo.StereoCenterType;

import java.util.Optional;

import org.beldetia.inchi.connector.AtomDTO;
import org.beldetia.inchi.connector.BondDTO;
import org.beldetia.inchi.connector.InChIService;
import org.beldetia.inchi.connector.InChIServiceException;
import org.beldetia.inchi.connector.ReactionDTO;
import org.beldetia.inchi.connector.ReactionDirection;
import org.beldetia.inchi.connector.StereoInfoDTO;
import org.beldetia.inchi.connector.StructureDTO;

class InChIModelBuildListener extends InChIParserBaseListener {

    /**
     * Element symbol that marks a pseudo atom: it becomes ElementEnum.PSEUDO_ATOM and is put back
     * as the atom's display label.
     */
    private static final String ZZ_ATOM_LABEL = "Zz";

    /**
     * Offset on isotopic masses that the service reports relative to the element's atomic weight.
     */
    private static final int NATIVE_ISOTOPIC_SHIFT = 10000;

    private final InChIService inchiService;

    private final ElementEnumRetrieverService elementEnumRetrieverService;

    private final NOAMComponentFactory componentFactory;

    private final NOAMChemicalDocument document;

    /**
     * Both fields are filled by the exit callbacks and read in exitInchiFile, and an empty rinchi
     * selects the plain-molecule path.
     */
    private String rinchi = "";

    private String rauxinfo = "";

    InChIModelBuildListener(NOAMChemicalDocument document, String options, NOAMComponentFactory componentFactory) {
        // Creates its own service instances, and the options argument is not used.
        this(document, options, componentFactory, new InChIService(), new ElementEnumRetrieverService());
    }

    InChIModelBuildListener(NOAMChemicalDocument document, String options, NOAMComponentFactory componentFactory, InChIService inchiService, ElementEnumRetrieverService elementEnumRetrieverService) {
        this.componentFactory = componentFactory;
        this.document = document;
        this.inchiService = inchiService;
        this.elementEnumRetrieverService = elementEnumRetrieverService;
    }

    @Override
    public void enterInchiFile(InChIParser.InchiFileContext ctx) {
        // Clearing here keeps one file's RInChI from sending the next file down the reaction path.
        rinchi = "";
        rauxinfo = "";
    }

    @Override
    public void exitRinchi(InChIParser.RinchiContext ctx) {
        // The rinchi node is a child of the file node, so this runs before exitInchiFile reads the
        // field.
        rinchi = ctx.getText();
    }

    @Override
    public void exitRauxInfo(InChIParser.RauxInfoContext ctx) {
        rauxinfo = ctx.getText();
    }

    @Override
    public void exitInchiFile(InChIParser.InchiFileContext ctx) {
        // Runs once the whole file is walked, so the RInChI and RAuxInfo text are already known.
        try {
            String input = ctx.getText();
            if (!rinchi.isEmpty()) {
                NOAMReaction reaction = componentFactory.createEmptyReaction("r0");
                document.addReaction(reaction);
                boolean equilibrium = false;
                // A RInChI ending in "/d" has each "/d" rewritten to "/d+" before the service
                // call, and the reaction is marked as an equilibrium whatever direction the
                // service returns.
                if (rinchi.endsWith("/d")) {
                    rinchi = rinchi.replace("/d", "/d+");
                    equilibrium = true;
                }
                ReactionDTO serviceResult = inchiService.restoreStructureFromRInChI(rinchi, rauxinfo);
                // Molecule ids come from list position, so reactants become r0, r1, and so on,
                // agents a0, a1 and products p0, p1.
                serviceResult.getReactants().forEach(x -> reaction.addReactant(createMoleculeFromStructureDTO("r" + serviceResult.getReactants().indexOf(x), x)));
                serviceResult.getAgents().forEach(x -> reaction.addAgent(createMoleculeFromStructureDTO("a" + serviceResult.getAgents().indexOf(x), x)));
                serviceResult.getProducts().forEach(x -> reaction.addProduct(createMoleculeFromStructureDTO("p" + serviceResult.getProducts().indexOf(x), x)));

                // Equilibrium is checked first, then backward, and any other service direction
                // falls back to forward.
                if (equilibrium || serviceResult.getDirection() == ReactionDirection.EQUILIBRIUM) {
                    reaction.setDirection(com.beldetia.noam.model.ReactionDirection.EQUILIBRIUM);
                } else if (serviceResult.getDirection() == ReactionDirection.BACKWARD) {
                    reaction.setDirection(com.beldetia.noam.model.ReactionDirection.BACKWARD);
                } else {
                    reaction.setDirection(com.beldetia.noam.model.ReactionDirection.FORWARD);
                }

            } else {
                StructureDTO serviceResult = inchiService.restoreStructureFromInChI(input);
                NOAMMolecule molecule = createMoleculeFromStructureDTO("m0", serviceResult);
                document.addMolecule(molecule);
                // When the text contains "/s1", an ABSOLUTE query is added to the molecule.
                if (input.contains("/s1")) {
                    molecule.addQuery(new Query.Builder(QueryType.ABSOLUTE).build());
                }
            }
        } catch (InChIServiceException e) {
            // Service failures surface as the importer's own ModelBuildException, with the service
            // exception as its cause.
            throw new ModelBuildException("InChI to Structure restoration failed", e);
        }
    }

    /**
     * The order matters: createNOAMBond throws if an end atom is missing, and double-bond stereo
     * looks up a bond that must already exist.
     */
    private NOAMMolecule createMoleculeFromStructureDTO(String referenceId, StructureDTO structure) {
        NOAMMolecule mol = componentFactory.createEmptyMolecule(referenceId);
        structure.getAtoms().stream().forEach(x -> createNOAMAtom(componentFactory, x, mol));
        structure.getBonds().stream().forEach(x -> mol.addBond(createNOAMBond(componentFactory, mol, x)));
        processStereoInfo(structure, mol);
        return mol;
    }

    private void processStereoInfo(StructureDTO structure, NOAMMolecule mol) {
        // Only tetrahedral, allene and double-bond entries are applied, and other stereo types are
        // ignored.
        for (StereoInfoDTO stereoInfo : structure.getStereoInfos()) {
            Optional<AtomDTO> centralAtom = stereoInfo.getCentralAtom();
            switch (stereoInfo.getType()) {
                case TETRAHEDRAL:
                    handleTetrahedral(mol, stereoInfo, centralAtom);
                    break;
                case ALLENE:
                    handleAllene(mol, stereoInfo, centralAtom);
                    break;
                case DOUBLE_BOND:
                    handleDoubleBondStereo(mol, stereoInfo);
                default:
            }
        }
    }

    private void handleAllene(NOAMMolecule mol, StereoInfoDTO stereoInfo, Optional<AtomDTO> centralAtom) {
        if (centralAtom.isPresent()) {
            // Stereo centres use the same "a" + index id as createNOAMAtom, and an entry whose
            // centre or atom is not found is skipped silently.
            Optional<NOAMAtom> atom = mol.findAtom("a" + centralAtom.get().getIndex());
            if (atom.isPresent()) {
                atom.get().setStereoCenterType(StereoCenterType.ALLENE);
                translateParity(stereoInfo, atom.get());
            }
        }
    }

    private void handleTetrahedral(NOAMMolecule mol, StereoInfoDTO stereoInfo, Optional<AtomDTO> centralAtom) {
        if (centralAtom.isPresent()) {
            Optional<NOAMAtom> atom = mol.findAtom("a" + centralAtom.get().getIndex());
            if (atom.isPresent()) {
                atom.get().setStereoCenterType(StereoCenterType.TETRAHEDRAL);
                translateParity(stereoInfo, atom.get());
            }
        }
    }

    private void handleDoubleBondStereo(NOAMMolecule mol, StereoInfoDTO stereoInfo) {
        // Takes the neighbours at positions 1 and 2 as the two atoms of the stereo bond. EVEN maps
        // to TRANS, ODD to CIS and UNKNOWN to CIS_OR_TRANS, and any other parity leaves the bond
        // unchanged.
        AtomDTO n1 = stereoInfo.getNeighbors().get(1);
        AtomDTO n2 = stereoInfo.getNeighbors().get(2);
        Optional<NOAMAtom> a1 = mol.findAtom("a" + n1.getIndex());
        Optional<NOAMAtom> a2 = mol.findAtom("a" + n2.getIndex());
        if (a1.isPresent() && a2.isPresent()) {
            Optional<NOAMBond> bond = mol.getBondOf(a1.get(), a2.get());
            if (bond.isPresent()) {
                switch (stereoInfo.getParity()) {
                    case EVEN:
                        bond.get().setStereoCenterType(StereoCenterBondType.TRANS);
                        break;
                    case ODD:
                        bond.get().setStereoCenterType(StereoCenterBondType.CIS);
                        break;
                    case UNKNOWN:
                        bond.get().setStereoCenterType(StereoCenterBondType.CIS_OR_TRANS);
                        break;
                    default:

                }
            }
        }
    }

    private void translateParity(StereoInfoDTO stereoInfo, NOAMAtom atom) {
        // EVEN, ODD and UNKNOWN are copied across by name, and any other parity leaves the atom's
        // parity unset.
        switch (stereoInfo.getParity()) {
            case EVEN:
                atom.setStereoCenterParity(StereoCenterParity.EVEN);
                break;
            case ODD:
                atom.setStereoCenterParity(StereoCenterParity.ODD);
                break;
            case UNKNOWN:
                atom.setStereoCenterParity(StereoCenterParity.UNKNOWN);
                break;
        }
    }

    /**
     * Adds one heavy atom with its location, charge, isotope and radical, then adds bonded
     * explicit H, D and T atoms for the counts at hydrogen-count indexes 1 to 3.
     */
    private void createNOAMAtom(NOAMComponentFactory componentFactory, AtomDTO atomDTO, NOAMMolecule mol) {
        Element element;
        if (atomDTO.getElement().equals(ZZ_ATOM_LABEL)) {
            element = ElementEnum.PSEUDO_ATOM;
        } else {
            element = elementEnumRetrieverService.getElementForSymbol(atomDTO.getElement());
        }
        NOAMAtom atom = componentFactory.createAtom("a" + atomDTO.getIndex(), element);
        Point point = new PointFactory().create(atomDTO.getX(), atomDTO.getY(), atomDTO.getZ());
        atom.setLocation(point);
        atom.setCharge(atomDTO.getCharge());


        // masses above the shift are stored relative to the element's atomic weight
        int isotopicMass = atomDTO.getIsotopicMass();
        // Values from the shift minus the atomic weight upward are shifted. With an atomic weight
        // of 12.011, 10001 gives 10001 - 10000 + 12 = 13, since the cast truncates.
        if (isotopicMass > NATIVE_ISOTOPIC_SHIFT - (int) element.getAtomicWeight()) {
            isotopicMass = isotopicMass - NATIVE_ISOTOPIC_SHIFT + (int) element.getAtomicWeight();
        }

        // Index 0 holds the implicit hydrogen count, and a negative value leaves the atom's count
        // unset.
        if (atomDTO.getHydrogenCounts()[0] >= 0) {
            atom.setImplicitHydrogenCount(atomDTO.getHydrogenCounts()[0]);
        }
        atom.setIsotope(isotopicMass);
        atom.setRadical(RadicalCenter.byValue(atomDTO.getRadical()));
        mol.addAtom(atom);

        // Runs after the atom is added, so the pseudo atom shows "Zz" rather than the element's
        // own label.
        if (atom.getElement() == ElementEnum.PSEUDO_ATOM) {
            atom.overrideLabel(ZZ_ATOM_LABEL);
        }

        // With atom index 5 and a count of 2, this adds atoms a5h0 and a5h1 with single bonds
        // a5a5h0 and a5a5h1. A negative or zero count adds nothing, and the deuterium and tritium
        // blocks follow the same pattern with "d" and "t".
        byte protonCount = atomDTO.getHydrogenCounts()[1];
        if (protonCount >= 0) {
            NOAMAtom h;
            for (int i = 0; i < protonCount; i++) {
                h = componentFactory.createAtom("a" + atomDTO.getIndex() + "h" + i, ElementEnum.HYDROGEN);
                mol.addAtom(h);
                mol.addBond(componentFactory.createBond(atom.getReferenceId() + h.getReferenceId(), atom, h, BondType.SINGLE));
            }
        }

        byte deuteriumCount = atomDTO.getHydrogenCounts()[2];
        if (deuteriumCount >= 0) {
            NOAMAtom d;
            for (int i = 0; i < deuteriumCount; i++) {
                d = componentFactory.createAtom("a" + atomDTO.getIndex() + "d" + i, ElementEnum.DEUTERIUM);
                mol.addAtom(d);
                mol.addBond(componentFactory.createBond(atom.getReferenceId() + d.getReferenceId(), atom, d, BondType.SINGLE));
            }
        }

        byte tritiumCount = atomDTO.getHydrogenCounts()[3];
        if (tritiumCount >= 0) {
            NOAMAtom t;
            for (int i = 0; i < tritiumCount; i++) {
                t = componentFactory.createAtom("a" + atomDTO.getIndex() + "t" + i, ElementEnum.TRITIUM);
                mol.addAtom(t);
                mol.addBond(componentFactory.createBond(atom.getReferenceId() + t.getReferenceId(), atom, t, BondType.SINGLE));
            }
        }
    }

    private NOAMBond createNOAMBond(NOAMComponentFactory componentFactory, NOAMMolecule molecule, BondDTO bondDTO) {
        // Bond ids join the two atom indexes, so a bond from atom 3 to atom 4 becomes "b3-4".
        String referenceId = "b" + bondDTO.getStart().getIndex() + "-" + bondDTO.getEnd().getIndex();
        Optional<NOAMAtom> start = molecule.findAtom("a" + bondDTO.getStart().getIndex());
        Optional<NOAMAtom> end = molecule.findAtom("a" + bondDTO.getEnd().getIndex());
        if (start.isPresent() && end.isPresent()) {
            BondType translatedBondType = translateBondType(bondDTO.getType());
            NOAMBond createdBond = componentFactory.createBond(referenceId, start.get(), end.get(), translatedBondType);
            // Wedge bonds also get a matching UP or DOWN style in the document's bond display
            // properties.
            if (translatedBondType == BondType.UP) {
                document.getDisplayProperties().getBondDisplayProperties().setBondStyle(createdBond, BondStyle.UP);
            }
            if (translatedBondType == BondType.DOWN) {
                document.getDisplayProperties().getBondDisplayProperties().setBondStyle(createdBond, BondStyle.DOWN);
            }
            return createdBond;
        }
        throw new IllegalStateException("Bond atoms not added yet.");
    }


    private BondType translateBondType(org.beldetia.inchi.connector.BondType type) {
        // ALTERN becomes AROMATIC, and SINGLE or any unmapped connector type becomes SINGLE.
        switch (type) {
            case DOUBLE:
                return BondType.DOUBLE;
            case TRIPLE:
                return BondType.TRIPLE;
            case ALTERN:
                return BondType.AROMATIC;
            case DOWN:
                return BondType.DOWN;
            case UP:
                return BondType.UP;
            case UP_OR_DOWN:
                return BondType.UP_OR_DOWN;
            default:
                return BondType.SINGLE;
        }
    }

}
