package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a reaction from the reference ids of its reactants, agents and products. The molecules
 * must be built before it (the document builder builds molecules first); they are looked up in
 * the storage and taken out of the document's molecules, so they belong to the reaction alone.
 */
public class ReactionBuilder extends AbstractCustomizableBuilder<Reaction> {

    private final List<String> reactantIds = new ArrayList<>();

    private final List<String> agentIds = new ArrayList<>();

    private final List<String> productIds = new ArrayList<>();

    public ReactionBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void addReactant(String moleculeReferenceId) {
        reactantIds.add(moleculeReferenceId);
    }

    public void addAgent(String moleculeReferenceId) {
        agentIds.add(moleculeReferenceId);
    }

    public void addProduct(String moleculeReferenceId) {
        productIds.add(moleculeReferenceId);
    }

    /**
     * Components are added role by role, each in the order given; then configurators (e.g. the
     * atom mapping) and customizers run.
     */
    @Override
    protected Reaction doBuild() {
        Reaction reaction = builderContext.getComponentFactory().createEmptyReaction(refId);
        reactantIds.forEach(id -> reaction.addReactant(getMolecule(id)));
        agentIds.forEach(id -> reaction.addAgent(getMolecule(id)));
        productIds.forEach(id -> reaction.addProduct(getMolecule(id)));
        configurators.forEach(x -> x.configure(reaction));
        var displayProperties = builderContext.getCustomDisplayProperties();
        customizers.forEach(x -> x.customize(reaction, displayProperties));
        appendExtraProperties(reaction);
        result = reaction;
        builderContext.getStorage().storeElement(reaction);
        return reaction;
    }

    private Molecule getMolecule(String referenceId) {
        Molecule molecule = builderContext.getStorage().getElement(referenceId, Molecule.class);
        builderContext.getDocument().removeMolecule(molecule);
        return molecule;
    }
}
