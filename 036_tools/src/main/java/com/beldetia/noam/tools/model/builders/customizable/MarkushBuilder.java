/*
 * Assembles a Markush structure from a scaffold, R-group definitions and R-logic, each supplied by
 * its own builder. doBuild creates an empty structure under refId and attaches a scaffold first.
 * It then adds the built definitions and R-logic in the order their builders were added.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.MarkushRole;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.elements.ElementEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MarkushBuilder extends AbstractReferenceableBuilder<MarkushStructure> {

    private final List<RLogicBuilder> rlogicBuilders = new ArrayList<>();
    protected final List<RDefinitionBuilder> rdBuilders = new ArrayList<>();

    private ReactionBuilder scaffoldReactionBuilder;
    private String scaffoldId;

    public MarkushBuilder(BuilderContext builderContext) {
        super(builderContext);
    }

    public void setScaffoldId(String id) {
        // A null id is rejected here, so hasScaffold can treat null as unset.
        this.scaffoldId = Objects.requireNonNull(id, "scaffold id cannot be null");
    }

    public boolean hasScaffold(String id) {
        // Returns false when no id has been set, whatever id is asked about.
        return this.scaffoldId != null && this.scaffoldId.equals(id);
    }

    public void add(ReactionBuilder scaffoldBuilder) {
        // A later call replaces the earlier reaction builder.
        this.scaffoldReactionBuilder = scaffoldBuilder;
    }

    public void add(RLogicBuilder rlogicBuilder) {
        rlogicBuilders.add(rlogicBuilder);
    }

    public void add(RDefinitionBuilder rdBuilder) {
        rdBuilders.add(rdBuilder);
    }

    boolean isMarkushAtom(Atom atom) {
        // A molecule counts as Markush when any of its atoms has the R-group element.
        return atom.getElement().equals(ElementEnum.RGROUP_ATOM);
    }

    boolean isMarkush(Molecule mol) {
        return mol.getAtoms().anyMatch(this::isMarkushAtom);
    }

    public List<RLogicBuilder> getRlogicBuilders() {
        return rlogicBuilders;
    }

    @Override
    MarkushStructure doBuild() {
        MarkushStructure markush = builderContext.getComponentFactory().createEmptyMarkushStructure(refId);

        // Scaffold sources are tried in order: a reaction builder, then a stored molecule id, and
        // otherwise an empty molecule named refId plus "_scaffold", for example "m1_scaffold" for
        // refId "m1".
        if (this.scaffoldReactionBuilder != null) {
            // Customizers are applied to the reaction builder before it is built, so their changes
            // are part of the built reaction.
            builderContext.getCustomizationManager().applyCustomizers(scaffoldReactionBuilder);
            Reaction reaction = this.scaffoldReactionBuilder.build();
            // Only reactants, agents and products that hold an R-group atom get the RGROUP_ROOT
            // role; the others keep their role.
            reaction.getReactants().stream()
                    .filter(this::isMarkush)
                    .forEach(x -> x.setMarkushRole(MarkushRole.RGROUP_ROOT));
            reaction.getAgents().stream()
                    .filter(this::isMarkush)
                    .forEach(x -> x.setMarkushRole(MarkushRole.RGROUP_ROOT));
            reaction.getProducts().stream()
                    .filter(this::isMarkush)
                    .forEach(x -> x.setMarkushRole(MarkushRole.RGROUP_ROOT));
            markush.setScaffold(reaction);
        } else if (this.scaffoldId != null) {
            // The molecule must already be in storage. It is then removed from the document, so
            // the document no longer lists it by itself.
            Molecule scaffold = builderContext.getStorage().getElement(scaffoldId, Molecule.class);
            scaffold.setMarkushRole(MarkushRole.RGROUP_ROOT);
            markush.setScaffold(scaffold);
            builderContext.getDocument().removeMolecule(scaffold);
        } else {
            Molecule scaffold = builderContext.getComponentFactory().createEmptyMolecule(refId + "_scaffold");
            scaffold.setMarkushRole(MarkushRole.RGROUP_ROOT);
            markush.setScaffold(scaffold);
        }

        // Definition builders that report empty are skipped, while every R-logic builder is built.
        rdBuilders.stream()
                .filter(rdb -> !rdb.isEmpty())
                .forEach(rdb -> markush.addRDefinition(rdb.build()));

        rlogicBuilders.forEach(rLogicBuilder -> markush.addRLogic(rLogicBuilder.build()));

        return markush;
    }

}
