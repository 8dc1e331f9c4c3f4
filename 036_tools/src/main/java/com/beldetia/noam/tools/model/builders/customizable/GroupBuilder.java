/*
 * Builds one chemical group of a structure from collected atom and bond reference ids, a type
 * string, labels, configurators and child builders. doBuild resolves the type string to a group
 * class and dispatches to the matching build method. That method creates the group through a
 * type-specific strategy, then setupGroup adds atoms, bonds and built children and applies
 * customizers and extra properties, and finally the type's configurators run on the finished
 * group. Each child gets this group as its parent just before it is built, so nested groups are
 * built depth first. A built group is handed to the context storage before doBuild returns it.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.Structure;
import com.beldetia.noam.model.groups.Abbreviation;
import com.beldetia.noam.model.groups.AminoAcid;
import com.beldetia.noam.model.groups.Copolymer;
import com.beldetia.noam.model.groups.GeneralGroup;
import com.beldetia.noam.model.groups.MultipleGroup;
import com.beldetia.noam.model.groups.RepeatingUnit;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation.AbbreviationConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation.AttachmentPointConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.general.GeneralGroupConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.multiple.MultipleGroupConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.CopolymerConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.RepeatingGroupConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.repeatingunit.RepeatingUnitConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.groups.AbbreviationBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.AminoAcidBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.CopolymerBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.GeneralGroupBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.MultipleGroupBuilderStrategy;
import com.beldetia.noam.tools.model.builders.customizable.groups.RepeatingUnitBuilderStrategy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

public class GroupBuilder extends AbstractCustomizableBuilder<Group> {

    /**
     * Null until a build method sets it. It stays null when the type matches none of the six
     * handled group classes, and then doBuild stores nothing and returns null.
     */
    protected Group result = null;

    /**
     * When true, doBuild adds every parent bond whose two end atoms are both listed in
     * atomReferenceIds. toggleAddAllBondsBetweenAtoms flips it, so two toggles cancel out.
     */
    private boolean addAllBonds = false;

    /**
     * setupGroup resolves these ids through the context storage and casts the results, so each id
     * must name an element stored as an Atom (or as a Bond, for bondReferenceIds) by then.
     */
    private final List<String> atomReferenceIds = new ArrayList<>();
    private final List<String> bondReferenceIds = new ArrayList<>();
    private String type;
    private String repetitionLabel;
    private String name;

    /**
     * Set by setParent and passed to every strategy. It must be set before build when addAllBonds
     * is on, because doBuild reads its bonds.
     */
    private Structure parent;

    private final List<GeneralGroupConfigurator> generalGroupConfigurators = new ArrayList<>();
    private final List<MultipleGroupConfigurator> multipleGroupConfigurators = new ArrayList<>();
    private final List<AbbreviationConfigurator> abbreviationConfigurators = new ArrayList<>();
    private final List<RepeatingUnitConfigurator> repeatingUnitConfigurators = new ArrayList<>();
    private final List<CopolymerConfigurator> copolymerConfigurators = new ArrayList<>();
    private final List<RepeatingGroupConfigurator> repeatingGroupConfigurators = new ArrayList<>();

    private final List<GroupBuilder> childGroupBuilders = new ArrayList<>();

    public GroupBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Class<? extends Group> getType() {
        // The converter receives refId as well as the type string, and the returned class selects
        // the branch in doBuild.
        return builderContext.getConverterFactory().getGroupTypeConverter().convert(refId, type);
    }

    public void addAtomReferenceId(String referenceId) {
        atomReferenceIds.add(referenceId);
    }

    /**
     * List.remove(Object) drops only the first occurrence, so an id that was added twice stays
     * listed once.
     */
    public void removeAtomReferenceId(String referenceId) {
        atomReferenceIds.remove(referenceId);
    }

    /**
     * Returns a copy, so changes made by the caller don't reach the builder.
     */
    public List<String> getAtomReferenceIds() {
        return new ArrayList<>(atomReferenceIds);
    }

    public void addBondReferenceId(String referenceId) {
        bondReferenceIds.add(referenceId);
    }

    public void toggleAddAllBondsBetweenAtoms() {
        addAllBonds = !addAllBonds;
    }

    public void addGeneralGroupConfigurator(GeneralGroupConfigurator configurator) {
        generalGroupConfigurators.add(configurator);
    }

    public void addRepeatingGroupConfigurator(RepeatingGroupConfigurator configurator) {
        repeatingGroupConfigurators.add(configurator);
    }

    public void addRepeatingUnitConfigurator(RepeatingUnitConfigurator configurator) {
        repeatingUnitConfigurators.add(configurator);
    }

    public void addCopolymerConfigurator(CopolymerConfigurator configurator) {
        copolymerConfigurators.add(configurator);
    }

    public void addAbbreviationConfigurator(AbbreviationConfigurator configurator) {
        abbreviationConfigurators.add(configurator);
    }

    public void addMultipleGroupConfigurator(MultipleGroupConfigurator configurator) {
        multipleGroupConfigurators.add(configurator);
    }

    /**
     * Returns the live list, unlike getAtomReferenceIds: changes made by the caller take effect,
     * and setupAbbreviation reorders this same list during a build.
     */
    public List<AbbreviationConfigurator> getAbbreviationConfigurators() {
        return abbreviationConfigurators;
    }

    public void addChild(GroupBuilder groupBuilder) {
        childGroupBuilders.add(groupBuilder);
    }

    public void setRepetitionLabel(String repetitionLabel) {
        this.repetitionLabel = repetitionLabel;
    }

    /**
     * setupGroup of an enclosing GroupBuilder calls this with the enclosing group just before
     * building this one.
     */
    void setParent(Structure parent) {
        this.parent = parent;
    }

    /**
     * True only when the reference ids of both end atoms are among this group's atom ids, so a
     * bond with one end outside the group is left out.
     */
    private boolean contains(Bond bond) {
        return atomReferenceIds.contains(bond.getStart().getReferenceId()) &&
                atomReferenceIds.contains(bond.getEnd().getReferenceId());
    }

    @Override
    Group doBuild() {
        // Runs before the type dispatch, so the bond ids it finds are already in bondReferenceIds
        // when setupGroup resolves them.
        if (addAllBonds) {
            parent.getBonds().stream()
                    .filter(this::contains)
                    .forEach(bond -> addBondReferenceId(bond.getReferenceId()));
        }
        var type = getType();
        if (type.equals(GeneralGroup.class)) {
            buildGeneral();
        } else if (type.equals(AminoAcid.class)) {
            buildAminoAcid();
        } else if (type.equals(Abbreviation.class)) {
            buildAbbreviation();
        } else if (type.equals(RepeatingUnit.class)) {
            buildRepeatingUnit();
        } else if (type.equals(MultipleGroup.class)) {
            buildMultipleGroup();
        } else if (type.equals(Copolymer.class)) {
            buildCopolymer();
        }
        if (result != null) {
            builderContext.getStorage().storeElement(result);
        }
        return result;
    }

    private void buildGeneral() {
        var strategy = new GeneralGroupBuilderStrategy(builderContext, refId, parent);
        GeneralGroup group = strategy.build();
        // The label is set before setupGroup, so customizers and configurators see it. A null name
        // leaves the label as the strategy set it.
        Optional.ofNullable(name).ifPresent(group::setLabel);
        result = group;
        setupGroup();
        // Configurators run last, after atoms, bonds, children and customizers are in place.
        generalGroupConfigurators.forEach(x -> x.configure((GeneralGroup) result));
    }

    private void buildAminoAcid() {
        var strategy = new AminoAcidBuilderStrategy(builderContext, refId, parent, name);
        result = strategy.build();
        setupGroup();
        // setupAbbreviation must follow setupGroup, because it compares the root's bonds against
        // the group's own bonds. The cast on the next line requires the amino acid strategy to
        // return an Abbreviation.
        setupAbbreviation();
        abbreviationConfigurators.forEach(x -> x.configure((Abbreviation) result));
    }

    private void buildAbbreviation() {
        var strategy = new AbbreviationBuilderStrategy(builderContext, refId, parent, name);
        result = strategy.build();
        setupGroup();
        setupAbbreviation();
        abbreviationConfigurators.forEach(x -> x.configure((Abbreviation) result));
    }

    private void buildRepeatingUnit() {
        var strategy = new RepeatingUnitBuilderStrategy(builderContext, refId, parent, repetitionLabel);
        result = strategy.build();
        setupGroup();
        repeatingUnitConfigurators.forEach(x -> x.configure((RepeatingUnit) result));
        // Repeating-unit configurators run before the repeating-group ones. buildCopolymer keeps
        // the same order with its copolymer configurators.
        repeatingGroupConfigurators.forEach(x -> x.configure((RepeatingUnit) result));
    }

    private void buildMultipleGroup() {
        var strategy = new MultipleGroupBuilderStrategy(builderContext, refId, parent);
        result = strategy.build();
        setupGroup();
        multipleGroupConfigurators.forEach(x -> x.configure((MultipleGroup) result));
    }

    private void setupGroup() {
        if (result != null) {
            // Each id is looked up in storage and cast, so an element of another type fails at the
            // cast.
            atomReferenceIds.forEach(x -> result.addAtom((Atom) builderContext.getStorage().getElement(x)));
            bondReferenceIds.forEach(x -> result.addBond((Bond) builderContext.getStorage().getElement(x)));

            childGroupBuilders.forEach(x -> {
                // The parent is set before build, so the child's strategy and its addAllBonds
                // search work against this group rather than the outer structure.
                x.setParent(result);
                result.addGroup(x.build());
            });
            // Customizers and extra properties run after the children are attached, so they see
            // the complete group.
            customizers.forEach(x -> x.customize(result, builderContext.getCustomDisplayProperties()));

            appendExtraProperties(result);
        }
    }

    private void setupAbbreviation() {
        // Points are sorted by getOrder. The sort is stable on this ordered stream, so points with
        // equal order keep their list order and lower orders claim bonds first.
        List<AttachmentPointConfigurator> attachmentPointBuildersInOrder = abbreviationConfigurators.stream()
                .filter(AttachmentPointConfigurator.class::isInstance)
                .map(AttachmentPointConfigurator.class::cast)
                .sorted(Comparator.comparingInt(AttachmentPointConfigurator::getOrder)).toList();

        // give each attachment point without a crossing bond the first bond of its atom not yet claimed
        for (AttachmentPointConfigurator attachmentPoint : attachmentPointBuildersInOrder) {
            // Points that already name a crossing bond keep it; only the others are assigned one
            // here.
            if (attachmentPoint.getCrossingBondReferenceId() == null) {
                Referenceable attachmentAtom = builderContext.getStorage().getElement(attachmentPoint.getAtomReferenceId());
                // Candidates are bonds of the whole root structure that are not group bonds and
                // that touch the attachment atom, where the atom is matched by identity.
                List<Bond> bondsOfAttachmentAtom = getNonGroupBonds((Abbreviation) result).stream()
                        .filter(bond -> bond.getStart() == attachmentAtom || bond.getEnd() == attachmentAtom).toList();
                List<AttachmentPointConfigurator> attachmentPointBuildersOfAttachmentAtom = attachmentPointBuildersInOrder.stream()
                        .filter(attachmentPointBuiler -> attachmentAtom.getReferenceId().equals(attachmentPointBuiler.getAtomReferenceId())).toList();
                // Example: atom A has crossing bonds b1 and b2, point P (order 1, unset) and point
                // Q (order 2, set to b1). P skips b1 because Q claims it, and takes b2. A bond
                // assigned earlier in this loop also counts as claimed for later points on the
                // same atom.
                for (Bond bond : bondsOfAttachmentAtom) {
                    if (attachmentPointBuildersOfAttachmentAtom.stream()
                            .noneMatch(x -> bond.getReferenceId().equals(x.getCrossingBondReferenceId()))) {
                        attachmentPoint.setCrossingBondReferenceId(bond.getReferenceId());
                        break;
                    }
                }
            }
        }

        // attachment points still without a crossing bond are configured last
        var moveToEnd = abbreviationConfigurators.stream()
                .filter(AttachmentPointConfigurator.class::isInstance)
                .map(AttachmentPointConfigurator.class::cast)
                .filter(x -> x.getCrossingBondReferenceId() == null)
                .toList();
        // removeAll followed by addAll moves these points to the end and keeps their relative
        // order, so the caller's configure loop runs them after every other configurator.
        abbreviationConfigurators.removeAll(moveToEnd);
        abbreviationConfigurators.addAll(moveToEnd);
    }

    private List<Bond> getNonGroupBonds(Abbreviation subject) {
        // Copies the root's bonds and drops the group's own, which leaves the bonds outside the
        // group; removeAll matches by equals.
        var bonds = new ArrayList<>(subject.getRoot().getBonds());
        bonds.removeAll(subject.getBonds());
        return bonds;
    }

    private void buildCopolymer() {
        var strategy = new CopolymerBuilderStrategy(builderContext, refId, parent);
        result = strategy.build();
        setupGroup();
        copolymerConfigurators.forEach(x -> x.configure((Copolymer) result));
        repeatingGroupConfigurators.forEach(x -> x.configure((Copolymer) result));
    }

    public Stream<GroupBuilder> getChildGroupBuilders() {
        return childGroupBuilders.stream();
    }

}
