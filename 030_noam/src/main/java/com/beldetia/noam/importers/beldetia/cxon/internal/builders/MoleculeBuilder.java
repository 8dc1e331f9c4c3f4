/*
 * Accumulates a molecule's atoms, bond builders, group builders and extra key/value pairs. Build
 * creates an empty molecule through the component factory and fills it in a fixed order: atoms,
 * then bonds, then groups, then extra properties. Bonds find their end atoms by reference id in
 * this builder's map, and groups look up atoms and bonds in the molecule, so atoms must be added
 * before bonds and both before groups. Bond styles go to the shared bond display properties and
 * extra values to the shared extra properties store.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.AtomNature;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.display.BondDisplayProperties;
import com.beldetia.noam.model.extra.ExtraProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class MoleculeBuilder implements Builder<Molecule>, HavingRefId, HavingNature, HavingExtraProperties {

    private static final Logger LOGGER = LoggerFactory.getLogger(MoleculeBuilder.class);

    private final ComponentFactory componentFactory;
    private final BondDisplayProperties bondDisplayProperties;
    private final ExtraProperties extraProperties;

    private String refId;
    private final List<BondBuilder> bondBuilders;
    /**
     * Lookup for bond end atoms; if a reference id repeats, the last atom replaces the earlier one
     * here, while the ordered list keeps both.
     */
    private final Map<String, Atom> atomsByRefId;
    /**
     * Insertion order sets both the order atoms are added to the molecule and the attachment-point
     * numbering.
     */
    private final List<Atom> atomsInOrderOfAppearance;
    private final List<GroupBuilder> groupBuilders;
    /**
     * A repeated key keeps its last value, and HashMap gives no fixed order when the values are
     * applied.
     */
    private final Map<String, String> extraValues;

    public MoleculeBuilder(ComponentFactory componentFactory, BondDisplayProperties bondDisplayProperties, ExtraProperties extraProperties) {
        refId = null;
        bondBuilders = new LinkedList<>();
        atomsByRefId = new LinkedHashMap<>();
        atomsInOrderOfAppearance = new ArrayList<>();
        groupBuilders = new LinkedList<>();
        extraValues = new HashMap<>();
        this.componentFactory = componentFactory;
        this.bondDisplayProperties = bondDisplayProperties;
        this.extraProperties = extraProperties;
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void setNature(String nature) {
        // The nature value is not stored; each call only logs a warning.
        LOGGER.warn("Unhandled nature: {}", nature);
    }

    public void addAtom(Atom atom) {
        atomsInOrderOfAppearance.add(atom);
        atomsByRefId.put(atom.getReferenceId(), atom);
    }

    public void addBondBuilder(BondBuilder bondBuilder) {
        bondBuilders.add(bondBuilder);
    }

    public void addGroupBuilder(GroupBuilder groupBuilder) {
        groupBuilders.add(groupBuilder);
    }

    @Override
    public Optional<Molecule> build() {
        // Without a refId nothing is built and the collected atoms, bonds and groups are not used.
        if (null == refId) {
            return Optional.empty();
        }

        Molecule molecule = componentFactory.createEmptyMolecule(refId);

        // Atoms first, because bonds need their end atoms and groups resolve atom and bond ids in
        // the molecule.
        setAtoms(molecule);
        setBonds(molecule);
        setGroups(molecule);

        for (Map.Entry<String, String> property : extraValues.entrySet()) {
            extraProperties.add(molecule, property.getKey(), property.getValue());
        }

        return Optional.of(molecule);
    }

    @Override
    public void appendExtraValue(String key, String value) {
        extraValues.put(key, value);
    }

    private void setAtoms(Molecule molecule) {
        // Attachment points are numbered from 1 in order of appearance, skipping other atoms: for
        // C, attachment point, N, attachment point, the two points get orders 1 and 2.
        int attachmentOrder = 1;
        for (Atom atom : atomsInOrderOfAppearance) {
            if (AtomNature.ATTACHMENT_POINT == atom.getNature()) {
                atom.setRGroupAttachmentOrder(attachmentOrder++);
            }

            molecule.addAtom(atom);
        }
    }

    private void setGroups(Molecule molecule) {
        // Each group's parent is set just before its build. The Optional result is ignored, so a
        // group missing required data adds nothing and raises no error.
        for (GroupBuilder groupBuilder : groupBuilders) {
            groupBuilder.setParent(molecule);
            groupBuilder.build();
        }
    }

    private void setBonds(Molecule molecule) {
        for (BondBuilder bondBuilder : bondBuilders) {
            // An id missing from the map gives a null end atom; the bond builder's build then
            // decides whether a bond is produced.
            Atom startAtom = atomsByRefId.get(bondBuilder.getStartAtomRefId());
            bondBuilder.setStartAtom(startAtom);

            Atom endAtom = atomsByRefId.get(bondBuilder.getEndAtomRefId());
            bondBuilder.setEndAtom(endAtom);

            bondBuilder
                .build()
                .ifPresent(bond -> {
                               molecule.addBond(bond);
                               bondDisplayProperties.setBondStyle(bond, bondBuilder.getBondStyle());
                           }
                );
        }
    }
}
