/*
 * Orders the neighbours of each R-atom in a Markush structure, using the father-son connection
 * table. It gets the R-atoms from the Markush generator with empty neighbour lists and walks the
 * connections in table order. Each connection's father atom is appended to the first R-atom that
 * is bonded to that atom and whose next position matches an attachment order in the son group.
 * Only after every connection is processed is each R-atom's collected list compared with its
 * bonds. The order is written to the molecule only where the list and the bonds agree.
 */
package com.beldetia.noam.importers.thomson.vmn.internal.generator;

import com.beldetia.noam.importers.thomson.vmn.internal.vmndocumentmodel.VMNFatherSonConnection;
import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Molecule;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * <p>
 * Calculates ligand order around its r-Atoms.
 * </p>
 */
class LigandOrderCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(LigandOrderCalculator.class);

    private final MarkushGenerator markushGenerator;


    LigandOrderCalculator(final MarkushGenerator markushGenerator) {
        this.markushGenerator = markushGenerator;
    }


    void calculate(final List<VMNFatherSonConnection> fatherSonConnections) {
        final List<LigandOrderInfo> ligandOrders = markushGenerator.getRAtomsInOrderWihoutNeighbours();

        // Any exception while matching drops the whole table, so no ligand order is applied to any
        // R-atom.
        try {
            calculate(ligandOrders, fatherSonConnections);
        } catch (Exception e) {
            LOGGER.warn(
                    "Processing Father-Son-Connection table encountered a problem. No ligand order is set.",
                    e);
            return;
        }

        for (LigandOrderInfo ligandOrder : ligandOrders) {
            // Checked per R-atom, so a mismatch for one R-atom leaves the others' orders in place.
            if (!ligandOrder.validateNeighbours()) {
                LOGGER.warn(
                        "Neighbours (in ligand-order) calculated for {} does not match its " +
                                "neighbours in the" +
                                "molecule. Ligand order is not set for this r-Atom.",
                        ligandOrder.getrAtom());
                continue;
            }

            ligandOrder.applyNeighbourOrder();
        }
    }

    private void calculate(final List<LigandOrderInfo> ligandOrders,
                           final List<VMNFatherSonConnection> fatherSonConnections) {

        // Table order decides neighbour positions: the first connection matched to an R-atom
        // becomes its first ligand, the next one its second, and so on.
        for (VMNFatherSonConnection connection : fatherSonConnections) {
            final Atom neighbourCandidate = markushGenerator.getFatherAtomOf(connection);
            final Optional<LigandOrderInfo> ligandOrder
                    = findMatchingLigandOrderOf(connection, ligandOrders, neighbourCandidate);

            if (ligandOrder.isPresent()) {
                ligandOrder.get().addNeighbour(neighbourCandidate);
            } else {
                LOGGER.warn("No suitable RAtom is founnd for father-son-connection " +
                                "(ns={}, ncs={}, nf={}, ncf={}). {} is not added as neighbour to " +
                                "any r-Atom.",
                        connection.getNumberOfSon(),
                        connection.getNumberOfConnectedAtomInSon(),
                        connection.getNumberOfFather(),
                        connection.getNumberOfConnectedAtomInFather(),
                        neighbourCandidate);
            }
        }
    }

    /**
     * <p>
     * A <b>connection</b> says that the <b>neighbourCandidate</b> is adjacent to an r-Atom.
     * </p>
     * <p>
     * The matching ligand order is the first one whose r-Atom is adjacent to the
     * neighbourCandidate in the father molecule, and whose next neighbour position
     * equals an attachment-point order of the son group.
     * </p>
     */
    private Optional<LigandOrderInfo> findMatchingLigandOrderOf(
            final VMNFatherSonConnection connection,
            final List<LigandOrderInfo> ligandOrders,
            final Atom neighbourCandidate) {

        final Molecule molecule = markushGenerator.getFatherMoleculeOf(connection);
        final Molecule rGroupMolecule = markushGenerator.getSonMoleculeOf(connection);
        final Atom rGroupAttachmentPointNeighbour = markushGenerator.getSonAtomOf(connection);

        // Only R-atoms bonded to the father-side atom in the father molecule are candidates.
        final Set<Atom> rAtomCandidates = molecule.getNeighboursOf(neighbourCandidate)
                .stream()
                .filter(noamAtom -> AtomNature.R_ATOM == noamAtom.getNature())
                .collect(Collectors.toSet());

        // Attachment points next to the son-side atom give the allowed positions; points that have
        // no order are dropped by the Optional flatMap.
        final Set<Integer> allowedAttachmentOrders = rGroupMolecule
                .getNeighboursOf(rGroupAttachmentPointNeighbour)
                .stream()
                .filter(noamAtom -> AtomNature.ATTACHMENT_POINT == noamAtom.getNature())
                .map(Atom::getRGroupAttachmentOrder)
                .flatMap(Optional::stream)
                .collect(Collectors.toSet());

        // An R-atom's entry accepts the connection only if its next free position, the current
        // count plus one, is allowed. Example: an R-atom with one neighbour so far needs an
        // attachment point of order 2. When several entries match, list order decides.
        return ligandOrders
                .stream()
                .filter(ligandOrderInfo -> rAtomCandidates.contains(ligandOrderInfo.getrAtom()))
                .filter(ligandOrderInfo -> allowedAttachmentOrders.contains(
                        ligandOrderInfo.getNeighbourCount() + 1))
                .findFirst();
    }

}
