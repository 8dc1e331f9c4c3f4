/*
 * Converts a NOAM molecule into a Marvin Molecule in a fixed order: location, ids and the
 * absolute-stereo flag first, then atoms, bonds, R-atom ligand orders and contained groups.
 * Created atoms and bonds go into the document-wide stores from ConverterFactory. The ligand-order
 * step and GroupConverter look atoms up in those stores, so the atoms must be stored before either
 * runs. Excluded atoms are skipped throughout, along with any bond that touches one. The finished
 * molecule is recorded in the molecule store.
 */
package com.beldetia.noam.connector.explore;

import beldetia.struc.DPoint3;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.Sgroup;
import beldetia.struc.sgroup.SuperatomSgroup;

import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.geom.Point;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;

import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MoleculeConverter extends StructureConverter implements Converter<NOAMMolecule, Molecule> {

    private static final Logger LOGGER = LoggerFactory.getLogger(MoleculeConverter.class);

    MoleculeConverter(ConverterFactory converterFactory, NOAMChemicalDocument noamDocument) {
        super(noamDocument, converterFactory);
    }

    @Override
    public Molecule convert(NOAMMolecule source) {
        Molecule molecule = new Molecule();
        setLocation(molecule, source.getLocation());
        setIds(molecule, source.getReferenceId());
        processQueries(molecule, source.getQueries());

        // Excluded atoms are never converted, so the bond loop and the R-atom step below must skip
        // them as well.
        Set<NOAMAtom> excludedAtoms = getExcludedAtoms(source);

        AtomConverter atomConverter = converterFactory.getAtomConverter(noamDocument);
        Map<NOAMAtom, MolAtom> atomStore = converterFactory.getAtomStore(noamDocument);
        for (NOAMAtom noamAtom : source.getAtoms()) {
            if (!excludedAtoms.contains(noamAtom)) {
                MolAtom molAtom = atomConverter.convert(noamAtom);
                atomStore.put(noamAtom, molAtom);
                molecule.add(molAtom);
            }
        }

        BondConverter bondConverter = converterFactory.getBondConverter(noamDocument);
        Map<NOAMBond, MolBond> bondStore = converterFactory.getBondStore(noamDocument);
        for (NOAMBond noamBond : source.getBonds()) {
            if (!excludedAtoms.contains(noamBond.getStart()) && !excludedAtoms.contains(noamBond.getEnd())) {
                MolBond molBond = bondConverter.convert(noamBond);
                bondStore.put(noamBond, molBond);
                molecule.add(molBond);
            }
        }

        // This runs after the bonds are added, so each converted R atom already has its ligands
        // when setLigandOrder assigns positions.
        handleLigandOrdersOfRAtoms(source, atomStore, excludedAtoms);
        handleContainedGroups(source, molecule);
        converterFactory.getMoleculeStore(noamDocument).put(source, molecule);

        return molecule;
    }

    // sets the ligand order of each converted R atom from the NOAM neighbour order
    private void handleLigandOrdersOfRAtoms(NOAMMolecule noamMolecule, final Map<NOAMAtom, MolAtom> atomStore, Set<NOAMAtom> excludedAtoms) {
        noamMolecule.getAtoms().stream()
                .filter(atom -> !excludedAtoms.contains(atom))
                .filter(atom -> AtomNature.R_ATOM == atom.getNature())
                .forEach(rAtom -> {
                    // Positions are 1-based: the first neighbour gets 1, the second gets 2, and so
                    // on.
                    int index = 0;
                    MolAtom convertedRAtom = atomStore.get(rAtom);
                    for (NOAMAtom neighbour : noamMolecule.getNeighboursInLigandOrderOf(rAtom)) {
                        boolean ligandSuccesfullyAdded = false;
                        // A ligand that throws or is rejected is logged with both ligand counts.
                        // The loop then moves to the next neighbour, so one bad neighbour does not
                        // stop the conversion.
                        try {
                            ligandSuccesfullyAdded = convertedRAtom.setLigandOrder(++index, atomStore.get(neighbour));
                        } catch (Exception e) {
                            LOGGER.error("Swallowed exception to trace (see explanation below)", e);
                        } finally {
                            if (!ligandSuccesfullyAdded) {
                                LOGGER.error("The ligand (refId={}) is not an existing ligand of this atom (refId={}) " +
                                                "or the order ({}) is bigger than the number of ligands " +
                                                "(noam:{}, molAtom:{}).",
                                        neighbour.getReferenceId(), rAtom.getReferenceId(),
                                        index, noamMolecule.getNeighboursOf(rAtom).size(), convertedRAtom.getLigands().length
                                );
                            }
                        }
                    }
                });
    }

    private void handleContainedGroups(NOAMMolecule noamMolecule, Molecule molecule) {
        // One converter bound to this molecule handles the top-level groups; nested groups are
        // converted inside GroupConverter.convert.
        GroupConverter groupConverter = converterFactory.getGroupConverter(noamDocument, molecule);
        for (String groupReference : noamMolecule.getAvailableGroupReferences()) {
            SubstructureGroup noamGroup = noamMolecule.getGroups().get(groupReference);
            if (includeGroup(noamGroup)) {
                Sgroup sgroup = groupConverter.convert(noamGroup);
                molecule.addSgroup(sgroup, false);

                // Attachment points and contraction are applied only after the Sgroup has been
                // added to the molecule.
                if (sgroup instanceof SuperatomSgroup) {
                    updateAttachmentPoints((SuperatomSgroup) sgroup, noamGroup);
                }
                if (noamDocument.getDisplayProperties().getGroupDisplayProperties().isContracted(noamGroup)) {
                    groupConverter.contract(sgroup);
                }
            }
        }
    }

    /**
     * Any ABSOLUTE query sets the flag. Other query types, or an empty set, leave it unchanged.
     */
    private static void processQueries(Molecule molecule, Set<Query> queries) {
        for (Query query : queries) {
            if (query.getType() == QueryType.ABSOLUTE) {
                molecule.setAbsStereo(true);
            }
        }
    }

    private static void setIds(Molecule molecule, String refId) {
        molecule.setId(refId);
        molecule.setName(refId);
    }

    /**
     * A null location leaves the Molecule's default location in place.
     */
    private static void setLocation(Molecule molecule, Point location) {
        if (null == location) {
            return;
        }
        molecule.setLocation(new DPoint3(location.getX(), location.getY(), location.getZ()));
    }
}
