/*
 * Collects the sub-builders of one molecule while its input is read and turns them into a molecule
 * in doBuild. Atoms, plain bonds, complex coordinate bonds and position-variation bonds are built
 * in that order and added to a new empty molecule. Groups and link nodes are then built with this
 * molecule as their parent. The remove methods let callers take atom and bond builders back out
 * before the build, and each returns the builders it removed.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.tools.model.builders.customizable.storage.BuilderStorage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class MoleculeBuilder extends AbstractCustomizableBuilder<Molecule> {

    /**
     * Each list keeps insertion order, which is the order in which the built parts are added to
     * the molecule.
     */
    private final List<AtomBuilder> atomBuilders = new ArrayList<>();
    private final List<BondBuilder> bondBuilders = new ArrayList<>();
    private final List<ComplexCoordinateBondBuilder> complexCoordinateBondBuilders = new ArrayList<>();
    private final List<PositionVariationBondBuilder> positionVariationBondBuilders = new ArrayList<>();
    private final List<GroupBuilder> groupBuilders = new ArrayList<>();
    private final List<LinkNodeBuilder> linkNodeBuilders = new ArrayList<>();

    public MoleculeBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void add(AtomBuilder atomBuilder) {
        atomBuilders.add(atomBuilder);
    }

    public void add(BondBuilder bondBuilder) {
        bondBuilders.add(bondBuilder);
    }

    public void add(ComplexCoordinateBondBuilder bondBuilder) {
        complexCoordinateBondBuilders.add(bondBuilder);
    }

    public void add(PositionVariationBondBuilder bondBuilder) {
        positionVariationBondBuilders.add(bondBuilder);
    }

    public void add(GroupBuilder groupBuilder) {
        groupBuilders.add(groupBuilder);
    }

    public void add(LinkNodeBuilder builder) {
        linkNodeBuilders.add(builder);
    }

    /**
     * The matches are collected before removal, so the returned list holds exactly the builders
     * taken out; the predicate is tested twice per builder and must give the same answer both
     * times.
     */
    public List<AtomBuilder> removeAtomBuilderIf(Predicate<AtomBuilder> predicate) {
        List<AtomBuilder> result = atomBuilders.stream().filter(predicate).toList();
        atomBuilders.removeIf(predicate);
        return result;
    }

    /**
     * A bond matches when its start or end atom id equals the atom builder's reference id, so a
     * bond touching the atom at either end is removed; complex coordinate and position-variation
     * bonds stay in place.
     */
    public List<BondBuilder> removeBondBuilderFor(AtomBuilder atomBuilder) {
        var result = bondBuilders.stream()
                .filter(x -> x.getStartAtomReferenceId().equals(atomBuilder.getReferenceId()) ||
                        x.getEndAtomReferenceId().equals(atomBuilder.getReferenceId()))
                .toList();
        bondBuilders.removeIf(result::contains);
        return result;
    }

    /**
     * Removes the atom with this id, every plain bond ending on it and every position-variation
     * bond that lists it among its start or end atoms; complex coordinate bonds, groups and link
     * nodes are not touched. The result holds atoms first, then bonds, then position-variation
     * bonds. Example: removing a1 when bond b1 joins a1 and a2 returns [a1, b1].
     */
    public List<ReferenceableBuilder<?>> removeAtomAndBondBuilders(String atomId) {
        List<ReferenceableBuilder<?>> removed = new ArrayList<>();
        removed.addAll(atomBuilders.stream()
                .filter(x -> x.getReferenceId().equals(atomId))
                .toList());
        removed.addAll(bondBuilders.stream()
                .filter(x -> x.getStartAtomReferenceId().equals(atomId) ||
                        x.getEndAtomReferenceId().equals(atomId))
                .toList());
        removed.addAll(positionVariationBondBuilders.stream()
                .filter(x -> x.getStartAtomReferenceIds().contains(atomId) ||
                        x.getEndAtomReferenceIds().contains(atomId))
                .toList());

        // Each list is filtered against the combined removed list; an entry of another kind never
        // matches.
        atomBuilders.removeIf(removed::contains);
        bondBuilders.removeIf(removed::contains);
        positionVariationBondBuilders.removeIf(removed::contains);

        return removed;
    }

    @Override
    protected Molecule doBuild() {
        Molecule molecule = builderContext.getComponentFactory().createEmptyMolecule(getReferenceId());
        // Parts are added in a fixed order: atoms, bonds, complex coordinate bonds, then
        // position-variation bonds.
        atomBuilders.forEach(builder -> molecule.addAtom(builder.build()));
        bondBuilders.forEach(builder -> molecule.addBond(builder.build()));
        complexCoordinateBondBuilders.forEach(x -> molecule.addComplexCoordinateBond(x.build()));
        positionVariationBondBuilders.forEach(x -> molecule.addPositionVariationBond(x.build()));
        // Groups resolve atom and bond ids through storage, so they are built after atoms and
        // bonds. Each group's parent is this molecule.
        // Building a group creates it through the molecule, which registers it.
        groupBuilders.forEach(builder -> {
            builder.setParent(molecule);
            builder.build();
        });
        // Link nodes follow the groups and, like them, take this molecule as their parent; the
        // value returned by their build is not used here.
        linkNodeBuilders.forEach(builder -> {
            builder.setParent(molecule);
            builder.build();
        });
        // Configurators run first and customizers after them; the customizers also receive the
        // context's custom display properties, and both act on the fully assembled molecule.
        configurators.forEach(x -> x.configure(molecule));
        customizers.forEach(x -> x.customize(molecule, builderContext.getCustomDisplayProperties()));
        appendExtraProperties(molecule);
        // The builder's result is set before the molecule is stored, and storing it lets later
        // builders, such as reactions, find it by its reference id.
        result = molecule;
        BuilderStorage storage = builderContext.getStorage();
        storage.storeElement(molecule);
        return molecule;
    }

    /**
     * The getters return unmodifiable snapshots, so changes to a returned list do not reach this
     * builder; List.copyOf throws if a null builder was ever added.
     */
    public List<AtomBuilder> getAtomBuilders() {
        return List.copyOf(atomBuilders);
    }

    List<BondBuilder> getBondBuilders() {
        return List.copyOf(bondBuilders);
    }

    List<GroupBuilder> getGroupBuilders() {
        return List.copyOf(groupBuilders);
    }

    List<PositionVariationBondBuilder> getPosVarBuilders() {
        return List.copyOf(positionVariationBondBuilders);
    }

    List<ComplexCoordinateBondBuilder> getComplexCoordinateBondBuilders() {
        return List.copyOf(complexCoordinateBondBuilders);
    }

}
