/*
 * Builds a Markush structure from parsed VMN group records: group 0 becomes the root molecule, and
 * each later group becomes an R definition whose alternatives are the disconnected fragments of
 * that group's molecule. Calls must run initMarkush, then fillMarkush, then normalizeBonds or
 * maintainLigandOrders, because all of them share the markush, generators and rDefAlternatives
 * fields, which are indexed by group number. maintainLigandOrders visits every R atom of the root
 * and of each alternative and reads the son group number from the atom's label. It then derives
 * the neighbour order from the father-son connection table and the attachment-point orders in the
 * son molecule. An R atom still left without a ligand order gets its plain neighbour list as its
 * order.
 */
package com.beldetia.noam.importers.vmn.internal.generator;

import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNFatherSonConnection;
import com.beldetia.noam.importers.vmn.internal.vmndocumentmodel.VMNGroupInformation;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.MoleculeNature;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMModelElement;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.exceptions.CodeShouldBeUnreachableException;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.markush.RDefinition;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class NOAMMarkushGenerator {
    private static final Logger LOGGER = LoggerFactory.getLogger(NOAMMarkushGenerator.class);

    private final NOAMComponentFactory componentFactory;
    private final ReferenceIdGenerator refIdGenerator;

    private NOAMMarkushStructure markush;

    /**
     * Indexed by group number, slot 0 holding the root's generator; kept so that 1-based atom
     * numbers from the connection table can be resolved back to generated atoms.
     */
    private List<NOAMMoleculeGenerator> generators;
    /**
     * Slot 0 stays null because the root is not an R definition, and maintainLigandOrders skips
     * null slots.
     */
    private List<Set<NOAMMolecule>> rDefAlternatives;

    NOAMMarkushGenerator(NOAMComponentFactory componentFactory, ReferenceIdGenerator refIdGenerator) {
        this.componentFactory = componentFactory;
        this.refIdGenerator = refIdGenerator;
    }

    /**
     * Both lists are fixed-size views over arrays, so set works but add throws, and size must be
     * at least the number of groups later passed to fillMarkush.
     */
    void initMarkush(String refIdForMarkush, int size) {
        markush = componentFactory.createEmptyMarkushStructure(refIdForMarkush);
        generators = Arrays.asList(new NOAMMoleculeGenerator[size]);
        rDefAlternatives = Arrays.asList(new Set[size]);
    }

    void fillMarkush(List<VMNGroupInformation> groupInfos) {
        int index = 0;
        for (VMNGroupInformation groupInfo : groupInfos) {
            NOAMMoleculeGenerator moleculeGenerator = new NOAMMoleculeGenerator(componentFactory, refIdGenerator);
            // The reference id generator is shared with the atom and bond generators, so molecule
            // ids come from the same counter as every other element.
            moleculeGenerator.initMolecule("" + refIdGenerator.getNext());
            moleculeGenerator.fillMolecule(groupInfo);
            generators.set(index, moleculeGenerator);
            if (0 == index) {
                moleculeGenerator.getMolecule().setNature(MoleculeNature.RGROUP_ROOT);
                markush.setRoot(moleculeGenerator.getMolecule());
            } else {
                // The name carries the group index, e.g. the third group (index 2) becomes "R2"; R
                // atom labels are parsed back to this index when ligand orders are derived.
                RDefinition rdef = new RDefinition("R" + index);
                // Each connected piece of the group's molecule becomes one alternative of the R
                // definition.
                Set<NOAMMolecule> currentAlternatives = moleculeGenerator.getMolecule().fragment();
                currentAlternatives.forEach(rdefAlternative -> {
                    rdefAlternative.setNature(MoleculeNature.RDEFINITION_COMPONENT);
                    rdef.addAlternative(rdefAlternative);
                });
                rDefAlternatives.set(index, currentAlternatives);
                try {
                    markush.addRDefinition(rdef);
                } catch (IdentifierNotUniqueException | IncompleteStructureException e) {
                    throw new CodeShouldBeUnreachableException(e);
                }
            }
            index++;
        }
    }

    NOAMMarkushStructure getMarkush() {
        return markush;
    }

    /**
     * Rescales every atom by the average bond length; when no average can be computed, nothing
     * changes.
     */
    void normalizeBonds() {
        GeneratorUtils.getAverageBondLength(markush).ifPresent(averageBondLength -> GeneratorUtils.getAllAtoms(markush)
            .forEach(atom -> GeneratorUtils.normalize(atom, averageBondLength)));
    }

    void maintainLigandOrders(List<VMNFatherSonConnection> fatherSonConnections) {
        // The root is handled as father group 0, and then each R definition's alternatives are
        // handled with their own group index.
        maintainLigandOrders(generators.get(0).getMolecule(), 0, fatherSonConnections);
        for (int fatherGroupIndex = 1; fatherGroupIndex < rDefAlternatives.size(); ++fatherGroupIndex) {
            if (null == rDefAlternatives.get(fatherGroupIndex)) {
                continue;
            }
            for (NOAMMolecule fatherMolecule : rDefAlternatives.get(fatherGroupIndex)) {
                maintainLigandOrders(fatherMolecule, fatherGroupIndex, fatherSonConnections);
            }
        }
    }

    private void maintainLigandOrders(NOAMMolecule fatherMolecule, int fatherGroupIndex,
                                      List<VMNFatherSonConnection> fatherSonConnections) {
        fatherMolecule.getAtoms().stream()
            .filter(atom -> AtomNature.R_ATOM == atom.getNature())
            .forEach(rAtom -> maintainLigandOrders(rAtom, fatherMolecule, fatherGroupIndex, fatherSonConnections));
    }

    private void maintainLigandOrders(NOAMAtom rAtom, NOAMMolecule fatherMolecule, int fatherGroupIndex,
                                      List<VMNFatherSonConnection> fatherSonConnections) {
        // Drops the leading character of the label, e.g. "R2" gives son group 2, which indexes
        // rDefAlternatives.
        int sonGroupIndex = Integer.parseInt(rAtom.getLabel().substring(1));
        // Each alternative of the son group is tried in turn, and each one that passes validation
        // sets the ligand order.
        rDefAlternatives.get(sonGroupIndex).forEach(alternative ->
            maintainLigandOrders(rAtom, fatherMolecule, fatherGroupIndex, sonGroupIndex, alternative, fatherSonConnections));
        // Reached after all alternatives; if none produced an order, the neighbours in their
        // stored order are used instead.
        List<NOAMAtom> neighbours = fatherMolecule.getNeighboursInLigandOrderOf(rAtom);
        if (null == neighbours || neighbours.isEmpty()) {
            List<NOAMAtom> order = fatherMolecule.getNeighboursOf(rAtom);
            LOGGER.warn("No ligand order is set for {}, defaulting order to ({}).", rAtom.getLabel(),
                order.stream().map(NOAMModelElement::getReferenceId).collect(Collectors.toList()));
            fatherMolecule.setLigandOrder(rAtom, order);
        }
    }

    private void maintainLigandOrders(NOAMAtom rAtom, NOAMMolecule fatherMolecule, int fatherGroupIndex,
                                      int sonGroupIndex, NOAMMolecule sonMolecule,
                                      List<VMNFatherSonConnection> fatherSonConnections) {
        Set<NOAMAtom> neighboursUnordered = new HashSet<>(fatherMolecule.getNeighboursOf(rAtom));
        // Keeps only connections for this father/son pair whose father atom is bonded to the R
        // atom and whose son atom lies in this alternative. A null atom from an unresolved number
        // fails both contains checks. Table order is kept because repeated son atoms hand out
        // their attachment orders in that order.
        List<VMNFatherSonConnection> relevantConnectionsInOrderOfAppearance = fatherSonConnections.stream()
            .filter(conn -> fatherGroupIndex == conn.getNumberOfFather() && sonGroupIndex == conn.getNumberOfSon() &&
                neighboursUnordered.contains(getFatherAtomOf(conn)) && sonMolecule.getAtoms().contains(getSonAtomOf(conn)))
            .collect(Collectors.toList());
        // An invalid table leaves this alternative without any effect on the R atom's order.
        if (!validate(sonMolecule, neighboursUnordered.size(), relevantConnectionsInOrderOfAppearance)) {
            return;
        }
        maintainLigandOrders(rAtom, fatherMolecule, sonMolecule, neighboursUnordered.size(), relevantConnectionsInOrderOfAppearance);
    }

    private void maintainLigandOrders(NOAMAtom rAtom, NOAMMolecule fatherMolecule, NOAMMolecule sonMolecule,
                                      int numberOfNeighbours, List<VMNFatherSonConnection> relevantConnectionsInOrderOfAppearance) {
        // One slot per neighbour: the father atom linked through attachment order k lands in slot
        // k-1.
        List<NOAMAtom> neighbours = Arrays.asList(new NOAMAtom[numberOfNeighbours]);
        // Holds the orders still unused per son atom number, so a son atom with several attachment
        // points hands them out one per connection. E.g. son atom 3 with points ordered 2 then 1:
        // its first connection fills slot 1, its second fills slot 0.
        Map<Integer, List<Integer>> availableOrderNumbers = new HashMap<>();
        relevantConnectionsInOrderOfAppearance.forEach(connection -> {
            List<Integer> orderNumbers;
            if (availableOrderNumbers.containsKey(connection.getNumberOfConnectedAtomInSon())) {
                orderNumbers = availableOrderNumbers.get(connection.getNumberOfConnectedAtomInSon());
            } else {
                orderNumbers = getAttachmentOrders(connection, sonMolecule);
                availableOrderNumbers.put(connection.getNumberOfConnectedAtomInSon(), orderNumbers);
            }
            int orderNumber = orderNumbers.remove(0);
            neighbours.set(orderNumber - 1, getFatherAtomOf(connection));
        });
        fatherMolecule.setLigandOrder(rAtom, neighbours);
    }

    /**
     * Checks that no son atom has two attachment points with the same order, that distinct son
     * atoms share no order, and that together the orders are exactly 1..numberOfNeighbours.
     */
    private boolean validate(NOAMMolecule sonMolecule, int numberOfNeighbours, List<VMNFatherSonConnection> connections) {
        for (VMNFatherSonConnection connection : connections) {
            List<Integer> asList = getAttachmentOrders(connection, sonMolecule);
            Set<Integer> asSet = new HashSet<>(asList);
            if (asList.size() != asSet.size()) {
                LOGGER.warn("Atom has multiple attachment points with same attachment order. Skipping ligand order.");
                return false;
            }
        }

        Set<Integer> alreadyEncounteredAttachmentOrders = new HashSet<>();
        Set<Integer> alreadyEncounteredSonNumbers = new HashSet<>();
        for (VMNFatherSonConnection connection : connections) {
            int sonNo = connection.getNumberOfConnectedAtomInSon();
            // A son atom appearing in several connections is checked once, since its own orders
            // would otherwise collide with themselves.
            if (!alreadyEncounteredSonNumbers.contains(sonNo)) {
                alreadyEncounteredSonNumbers.add(sonNo);
                List<Integer> currentAttOrders = getAttachmentOrders(connection, sonMolecule);
                if (!Collections.disjoint(currentAttOrders, alreadyEncounteredAttachmentOrders)) {
                    LOGGER.warn("Two atoms share the same attachment order for their attachment points. Skipping ligand order.");
                    return false;
                }
                alreadyEncounteredAttachmentOrders.addAll(currentAttOrders);
            }
        }

        Set<Integer> oneToN = new HashSet<>();
        for (int i = 0; i < numberOfNeighbours; i++) {
            oneToN.add(i + 1);
        }

        Set<Integer> allAttachments = new HashSet<>();
        connections.forEach(connection -> allAttachments.addAll(getAttachmentOrders(connection, sonMolecule)));
        // E.g. 3 neighbours with orders {1, 2} fails, and so do orders {1, 3} for 2 neighbours;
        // with no neighbours and no connections both sets are empty and the check passes.
        if (!oneToN.equals(allAttachments)) {
            LOGGER.warn("Father-son connection table does not add up. Skipping ligand order.");
            return false;
        }

        return true;
    }

    private NOAMAtom getFatherAtomOf(VMNFatherSonConnection connection) {
        // Connection tables number atoms from 1, hence the minus one; the father number is used
        // directly as the group index.
        return getAtom(connection.getNumberOfFather(), connection.getNumberOfConnectedAtomInFather() - 1);
    }

    private List<Integer> getAttachmentOrders(VMNFatherSonConnection connection, NOAMMolecule sonMolecule) {
        return sonMolecule.getNeighboursOf(getSonAtomOf(connection)).stream()
            .filter(atom -> AtomNature.ATTACHMENT_POINT == atom.getNature())
            .map(NOAMAtom::getRGroupAttachmentOrder)
            .collect(Collectors.toList());
    }

    private NOAMAtom getSonAtomOf(VMNFatherSonConnection connection) {
        return getAtom(connection.getNumberOfSon(), connection.getNumberOfConnectedAtomInSon() - 1);
    }

    /**
     * Returns null when the atom number lies past the group's atom records, so callers must
     * tolerate a null atom.
     */
    private NOAMAtom getAtom(int groupIndex, int atomIndex) {
        NOAMMoleculeGenerator generator = generators.get(groupIndex);
        try {
            return generator.getAtom(atomIndex);
        } catch (IndexOutOfBoundsException e) {
            LOGGER.warn("IndexOutOfBoundsException swallowed: dead reference to atom which skipped to be created");
            return null;
        }
    }
}
