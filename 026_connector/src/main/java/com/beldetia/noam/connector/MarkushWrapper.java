/*
 * Adapts an RgMolecule to the NOAMMarkushStructure model: the scaffold is the molecule's root,
 * each R definition is an R-group whose members are its alternatives, and each RLogic is stored in
 * that group's logic fields. addRDefinition writes a "NOAM::name" property on every member to tie
 * definitions to groups. The lookups read that property back from member 0 of each group and fall
 * back to the group's display label when it is absent. addRLogic resolves its target and then
 * definitions through those names, so the definitions must be added first. getRLogics decodes the
 * stored logic back into RLogic objects, calling getRDefinition for each referenced group.
 */
package com.beldetia.noam.connector;

import beldetia.struc.MProp;
import beldetia.struc.Molecule;
import beldetia.struc.MoleculeUtil;
import beldetia.struc.RgMolecule;

import com.beldetia.noam.model.NOAMMarkushScaffold;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMModelElementVisitor;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.exceptions.IncompleteStructureException;
import com.beldetia.noam.model.exceptions.MissingTargetException;
import com.beldetia.noam.model.markush.RDefinition;
import com.beldetia.noam.model.markush.RLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Wraps RgMolecule to NOAMMarkushStructure
 *
 */
final class MarkushWrapper implements NOAMMarkushStructure {

    /**
     * The single backing object: every method reads or changes it directly, so changes made
     * through the RgMolecule are seen here and the other way round.
     */
    private RgMolecule rgMolecule;

    MarkushWrapper(RgMolecule rgMolecule) {
        this.rgMolecule = rgMolecule;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getReferenceId() {
        return rgMolecule.getId();
    }

    /**
     * {@inheritDoc}
     */
    public void setScaffold(NOAMMarkushScaffold scaffold) {
        // Only a MoleculeWrapper scaffold is applied; any other type, and null, fails the
        // instanceof test and leaves the root unchanged without an error.
        if(scaffold instanceof MoleculeWrapper) {
            rgMolecule.setRoot(((MoleculeWrapper) scaffold).getWrappedObject());
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addRDefinition(RDefinition rDefinition) throws IdentifierNotUniqueException, IncompleteStructureException {

        // Names come from getRDefinitionNames, which also counts the display labels of unnamed
        // groups, so a name matching such a label is rejected as a duplicate too.
        if(getRDefinitionNames().contains(rDefinition.getName())) {
            throw new IdentifierNotUniqueException("Definition with name "
                    + rDefinition.getName() + " has been already added.");
        }
        if(rDefinition.getAlternatives().isEmpty()) {
            throw new IncompleteStructureException("Definition has no alternatives.");
        }
        // The new group id starts one past the current count and skips ids already in use.
        // Atoms are tagged with this id, while the name lookups elsewhere
        // use 0-based indices.
        int freeId = rgMolecule.getRgroupCount() + 1;
        while (rgMolecule.getRgroupIndex(freeId) != -1) {
            freeId++;
        }
        Integer rgroupId = freeId;
        if(rDefinition.getAlternatives().isEmpty()) {
            Molecule rDef = new Molecule();
            rgMolecule.addRgroup(rgroupId, rDef);
            rDef.setProperty("NOAM::name", rDefinition.getName());
        } else {
            // Every alternative joins the same group id, in list order, and gets the name
            // property; the cast means an alternative that is not a MoleculeWrapper fails with
            // ClassCastException.
            for (NOAMMolecule alternative : rDefinition.getAlternatives()) {
                Molecule rDef = ((MoleculeWrapper) alternative).getWrappedObject();
                rgMolecule.addRgroup(rgroupId, rDef);
                rDef.setProperty("NOAM::name", rDefinition.getName());
            }
        }

        // Atoms whose symbol or alias string equals the definition name become attachment points
        // of the new group; the name is the receiver in the alias test, so atoms without an alias
        // are skipped rather than failing.
        rgMolecule.atoms().stream().filter(x ->
            x.getSymbol().equals(rDefinition.getName())
                    || rDefinition.getName().equals(x.getAliasstr())
        ).forEach(x -> x.setRgroup(rgroupId));
    }

    /**
     * {@inheritDoc}
     */
    public void addRLogic(RLogic rLogic) throws MissingTargetException {

        // Finds the 0-based index of the group whose member 0 carries the target name; the loop
        // has no break, so if several groups share the name the last one wins.
        int rgCount = rgMolecule.getRgroupCount();
        Integer targetId = null;
        for (int i = 0; i < rgCount; i++) {
            MProp nameProp = rgMolecule.getRgroupMember(i, 0)
                    .properties().get("NOAM::name");
            String nameProperty = nameProp != null ? nameProp.getPropValue().toString() : null;
            if(nameProperty != null && nameProperty.equals(rLogic.getTargetRDefinition().getName())) {
                targetId = i;
            }
        }

        if(targetId != null) {
            if (targetId < 0 || targetId >= rgCount) {
                throw new MissingTargetException("RLogic target hasn't been added yet.");
            }

            if(rLogic.isRestH()) {
                rgMolecule.setRestH(targetId);
            }
            if(!rLogic.getOccurrenceCount().isEmpty()) {
                rgMolecule.setRlogicRange(targetId,rLogic.getOccurrenceCount());
            }
            // Reached only when the RLogic has neither restH nor an occurrence range; any
            // then-bits below are ORed onto whatever value the target holds after this step.
            if(!(rLogic.isRestH() || !rLogic.getOccurrenceCount().isEmpty())
                    ) {
                rgMolecule.setRlogic(targetId, 0x7fff);
            }

            Optional<RDefinition> then = rLogic.getThenRDefinition();
            if(then.isPresent()) {
                // thenId is a 0-based index like targetId; getRgroupId turns it into the group's
                // number before it is packed, and getRLogics maps it back through getRgroupIndex.
                Integer thenId = null;
                for (int i = 0; i < rgCount; i++) {
                    MProp nameProp = rgMolecule.getRgroupMember(i, 0)
                            .properties().get("NOAM::name");
                    String nameProperty = nameProp != null ? nameProp.getPropValue().toString() : null;
                    if (nameProperty != null && nameProperty.equals(then.get().getName())) {
                        thenId = i;
                    }
                }
                // This check runs only after restH, the range or the default value have already
                // been written to the target group, so those writes remain when it throws.
                if(thenId == null) {
                    throw new MissingTargetException("RLogic then definition hasn't been added yet.");
                }
                // bit 15 marks the "then" condition, the upper bits hold the "then" R-group number
                rgMolecule.setRlogic(
                        targetId,
                        rgMolecule.getRlogic(targetId) | (1 << 15) | (rgMolecule.getRgroupId(thenId) << 16)
                );
            }
        }
        else {
            throw new MissingTargetException("RLogic target hasn't been added yet.");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NOAMMarkushScaffold getScaffold() {
        return new MoleculeWrapper(rgMolecule.getRoot());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<String> getRDefinitionNames() {
        // Reads member 0 of every group, so each group needs at least one member, which
        // addRDefinition ensures by rejecting empty definitions; as a set, two groups with the
        // same name give one entry.
        Set<String> definitionNames = new HashSet<>();
        int rgCount = rgMolecule.getRgroupCount();
        for(int i = 0; i < rgCount; i++) {
            MProp nameProperty = rgMolecule.getRgroupMember(i, 0)
                    .properties().get("NOAM::name");
            String name = null;
            if(nameProperty != null) {
               name = nameProperty.getPropValue().toString();
            }

            if(name != null) {
                definitionNames.add(name);
            } else {
                definitionNames.add(rgMolecule.getRgroupDisplayLabel(i));
            }
        }
        return definitionNames;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public RDefinition getRDefinition(String rDefinitionName) {
        // Resolution has two steps: first by name property or display label, with the last
        // matching group winning; if none matches, the digits in the name are read as a 1-based
        // group position.
        Integer targetId = null;
        for (int i = 0; i < rgMolecule.getRgroupCount(); i ++) {
            MProp nameProperty = rgMolecule.getRgroupMember(i, 0)
                    .properties().get("NOAM::name");
            String name = null;
            if(nameProperty != null) {
                name = nameProperty.getPropValue().toString();
            } else {
                name = rgMolecule.getRgroupDisplayLabel(i);
            }
            if ( (name != null) && name.equals(rDefinitionName)) {
                targetId = i;
            }
        }
        if(targetId != null) {
            // The definition wraps the group's members in member order and keeps the requested
            // name.
            RDefinition def = new RDefinition(rDefinitionName);
            for (int i = 0; i < rgMolecule.getRgroupMemberCount(targetId); i++) {
                def.addAlternative(new MoleculeWrapper(rgMolecule.getRgroupMember(targetId, i)));
            }
            return def;
        } else {
            try {
                // All non-digits are stripped, so "R3" gives index 2 and "R1a2" gives "12", index
                // 11; a name with no digits leaves an empty string, parseInt throws and null is
                // returned. The result is named R plus the position, not the requested name.
                int index = Integer.parseInt(rDefinitionName.replaceAll("[^0-9]", ""))-1;
                if ((index < 0) || (index >= rgMolecule.getRgroupCount()))
                    return null;
                int rgroupMemberCount = rgMolecule.getRgroupMemberCount(index);
                RDefinition def = new RDefinition("R" + (index + 1));
                for (int i = 0; i < rgroupMemberCount; i++) {
                    def.addAlternative(new MoleculeWrapper(rgMolecule.getRgroupMember(index, i)));
                }
                return def;
            } catch (NumberFormatException ex) {
                return null;
            }
        }
    }

    /**
     * Merges every member of the named group into one new molecule via MoleculeUtil.fuse, using
     * the same name-then-digits lookup as getRDefinition.
     */
    public NOAMMolecule fuseRDefinitionAlternatives(String rDefinitionName) {
        Integer targetId = null;
        for (int i = 0; i < rgMolecule.getRgroupCount(); i ++) {
            MProp nameProperty = rgMolecule.getRgroupMember(i, 0)
                    .properties().get("NOAM::name");
            String name = null;
            if(nameProperty != null) {
                name = nameProperty.getPropValue().toString();
            } else {
                name = rgMolecule.getRgroupDisplayLabel(i);
            }
            if ( (name != null) && name.equals(rDefinitionName)) {
                targetId = i;
            }
        }
        if(targetId != null) {
            Molecule mol = new Molecule();
            for (int i = 0; i < rgMolecule.getRgroupMemberCount(targetId); i++) {
                Molecule alt = new Molecule();
                rgMolecule.getRgroupMember(targetId, i).clonecopy(alt);
                MoleculeUtil.fuse(mol, alt);
            }
            return new MoleculeWrapper(mol);
        } else {
            try {
                int index = Integer.parseInt(rDefinitionName.replaceAll("[^0-9]", ""))-1;
                if ((index < 0) || (index >= rgMolecule.getRgroupCount()))
                    return null;
                int rgroupMemberCount = rgMolecule.getRgroupMemberCount(index);
                Molecule mol = new Molecule();
                for (int i = 0; i < rgroupMemberCount; i++) {
                    MoleculeUtil.fuse(mol, rgMolecule.getRgroupMember(index, i).clone());
                }
                return new MoleculeWrapper(mol);
            } catch (NumberFormatException ex) {
                // A name without digits yields an empty molecule here, while an out-of-range index
                // yields null; getRDefinition returns null in both cases.
                return new MoleculeWrapper(new Molecule());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<RLogic> getRLogics() {
        List<RLogic> rLogics = new ArrayList<>();
        for(int i = 0; i < rgMolecule.getRgroupCount(); i++ ) {
            boolean isRestH = rgMolecule.isRestH(i);
            String rlogicRange = rgMolecule.getRlogicRange(i);
            String rLabel = rgMolecule.getRgroupDisplayLabel(i);
            MProp nameProp = rgMolecule.getRgroupMember(i,0)
                    .properties().get("NOAM::name");
            String nameProperty = nameProp != null ? nameProp.getPropValue().toString() : null;
            // The name property, when present, replaces the display label so that getRDefinition
            // finds the group under the name addRDefinition gave it.
            if(nameProperty != null) {
                rLabel = nameProperty;
            }
            // This reads back bits 16 to 30 written by addRLogic: the R-group number of the "then"
            // group, 0 for none. For example, (1 << 15) | (2 << 16) = 0x28000 decodes to R2.
            int thenId = ( (rgMolecule.getRlogic(i) & (0x7fff << 16) ) >> 16);
            boolean hasThen = thenId != 0;
            RLogic.Builder logicBuilder =
                    new RLogic.Builder(getRDefinition(rLabel));

            if(hasThen) {
                // thenId is a group number, so it is turned back into an index before member 0 is
                // read; a then group without the name property falls back to its display label.
                int thenIndex = rgMolecule.getRgroupIndex(thenId);
                MProp thenNameProp = rgMolecule.getRgroupMember(thenIndex,0)
                        .properties().get("NOAM::name");
                String thenNameProperty = thenNameProp != null
                        ? thenNameProp.getPropValue().toString()
                        : rgMolecule.getRgroupDisplayLabel(thenIndex);
                logicBuilder.withThenRDefinition(getRDefinition(thenNameProperty));
            }

            // restH and the occurrence range are copied onto the builder only when at least one of
            // them is set.
            if(isRestH  || !rlogicRange.isEmpty()) {
                logicBuilder.withRestH(isRestH).withOccurrenceCount(rlogicRange).build();
            }
            // Groups with no restH, no range and no then-reference produce no RLogic, so the list
            // can be shorter than the group count.
            if(isRestH || !rlogicRange.isEmpty() || hasThen) {
                rLogics.add(logicBuilder.build());
            }
        }
        return rLogics;
    }

    /**
     * @return the wrapped RgMolecule object
     */
    RgMolecule getWrappedObject() {
        // Returns the backing field itself; being package-private, it is reachable only from code
        // in this package.
        return rgMolecule;
    }

    /**
     * Hands this wrapper to the visitor's visit method.
     */
    @Override
    public void accept(NOAMModelElementVisitor visitor) {
        visitor.visit(this);
    }
}
