/*
 * Gathers a substructure group's id, nature, name, location and references to atoms, bonds and
 * attachment-point builders. On build it creates the group through a parent molecule and resolves
 * each reference against that molecule. The parent must be set first, and its atoms and bonds must
 * already be in it; MoleculeBuilder calls setParent only after adding both. Attachment points are
 * built last, once the group exists to receive them.
 */
package com.beldetia.noam.importers.beldetia.cxon.internal.builders;

import com.beldetia.noam.model.GroupNature;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.geom.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class GroupBuilder implements Builder<SubstructureGroup>, HavingRefId, HavingType, HavingName, HavingLocation {

    private Molecule parent;
    private String refId;
    private GroupNature groupNature;
    private String name;
    private Point location;
    /**
     * Stored as reference ids and resolved only in build; duplicates are kept as given.
     */
    private final List<String> atomRefs;
    private final List<String> bondRefs;
    private final List<AttachmentPointBuilder> attachmentPointBuilders;

    public GroupBuilder() {
        atomRefs = new ArrayList<>();
        bondRefs = new ArrayList<>();
        attachmentPointBuilders = new ArrayList<>();
    }

    @Override
    public void setRefId(String refId) {
        this.refId = refId;
    }

    @Override
    public void setType(String type) {
        // valueOf needs an exact constant name; an unknown value throws IllegalArgumentException.
        groupNature = GroupNature.valueOf(type);
    }

    public void setParent(Molecule parent) {
        this.parent = parent;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public void addAtomRef(String atomRef) {
        atomRefs.add(atomRef);
    }

    public void addBondRef(String bondRef) {
        bondRefs.add(bondRef);
    }

    public void addAttachmentPoint(AttachmentPointBuilder builder) {
        attachmentPointBuilders.add(builder);
    }

    @Override
    public void setLocation(Point location) {
        this.location = location;
    }

    @Override
    public Optional<SubstructureGroup> build() {

        // A group needs a parent, an id, a nature and at least one atom; bonds and attachment
        // points may be absent. If any requirement is missing, nothing is created in the parent.
        if (null == parent || null == refId || atomRefs.isEmpty() || null == groupNature) {
            return Optional.empty();
        }

        SubstructureGroup group = parent.createGroup(refId, groupNature);
        // A missing name is stored as an empty string.
        group.setName(null == name ? "" : name);

        if (null != location) {
            group.setLocation(location);
        }

        // An atom or bond id not found in the parent throws IllegalStateException naming the id
        // and group, after createGroup has already been called.
        atomRefs
            .stream()
            .map(atomRef ->
                    parent.findAtom(atomRef)
                          .orElseThrow(() -> new IllegalStateException("atom with id " + atomRef + " was not found during parsing group " + refId))
            )
            .forEach(group::addAtom);

        bondRefs
            .stream()
            .map(bondRef ->
                    parent.findBond(bondRef)
                          .orElseThrow(() -> new IllegalStateException("bond with id " + bondRef + " was not found during parsing group " + refId))
            )
            .forEach(group::addBond);

        // Each attachment-point builder is pointed at the new group before building; its result is
        // not used here.
        attachmentPointBuilders.forEach(
            pointBuilder -> {
                pointBuilder.setGroup(group);
                pointBuilder.build();
            }
        );

        return Optional.of(group);
    }
}
