/*
 * Collects builders for each kind of document content and, in build(), turns them into elements of
 * the document held by the BuilderContext, filling that same instance rather than creating a new
 * one. Molecules come first, then Markush structures, reactions and graphical elements. Electrons,
 * electron flows, calculation boxes and attached data follow, and document customizers, the
 * z-index customizer and post processors run last. Molecule and reaction builders first receive
 * the customizers that the context's CustomizationManager holds for their reference id. The
 * stereochemistry configurator sees each molecule as it is added, then the whole document's
 * stereochemistry once.
 */
package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.tools.model.builders.customizable.configurators.document.NoopStereoChemistryConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.document.StereoChemistryConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.customizers.document.DocumentCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.document.ZIndexCustomizer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class DocumentBuilder {

    private final List<MoleculeBuilder> moleculeBuilders = new LinkedList<>();
    private final List<MarkushBuilder> markushBuilders = new LinkedList<>();
    private final List<ReactionBuilder> reactionBuilders = new LinkedList<>();
    private final List<AbstractGraphicalBuilder<? extends GraphicalElement>> graphicalElementBuilders = new LinkedList<>();

    private final List<AttachedDataBuilder> dataBuilders = new LinkedList<>();
    private final List<ElectronBuilder> electronBuilders = new LinkedList<>();

    private final List<ElectronFlowBuilder> electronFlowBuilders = new LinkedList<>();

    private final List<CalculationBoxBuilder> calculationBoxBuilders = new LinkedList<>();

    private final List<DocumentCustomizer> customizers = new LinkedList<>();
    private final BuilderContext builderContext;
    private final List<PostProcessor> postProcessors = new ArrayList<>();
    private StereoChemistryConfigurator stereoChemistryConfigurator = NoopStereoChemistryConfigurator.INSTANCE;

    private ZIndexCustomizer zIndexCustomizer;

    /**
     * The check runs here so that build() can use the context's document without a null test; a
     * context without a document fails at construction instead.
     */
    public DocumentBuilder(BuilderContext builderContext) {
        this.builderContext = builderContext;
        if (this.builderContext.getDocument() == null) {
            throw new IllegalStateException("No document was initialized in the BuilderConfiguration instance.");
        }
    }

    public void add(AbstractGraphicalBuilder<? extends GraphicalElement> graphicalElementBuilder) {
        this.graphicalElementBuilders.add(graphicalElementBuilder);
    }

    /**
     * Removes only the first builder whose reference id matches, so that builder no longer shows
     * in getGraphicalElementBuilders and is not built into the document by build(); an unknown id
     * leaves the list unchanged and yields an empty Optional.
     */
    public Optional<AbstractGraphicalBuilder<? extends GraphicalElement>> removeGraphicalElementBuilder(String graphicalId) {
        final Optional<AbstractGraphicalBuilder<? extends GraphicalElement>> result = this.graphicalElementBuilders.stream()
                .filter(builder -> builder.getReferenceId().equals(graphicalId))
                .findFirst();
        result.ifPresent(this.graphicalElementBuilders::remove);
        return result;
    }

    public List<AbstractGraphicalBuilder<? extends GraphicalElement>> getGraphicalElementBuilders() {
        // Returns a copy, so adding to or removing from the returned list does not change what
        // build() produces.
        return new LinkedList<>(this.graphicalElementBuilders);
    }

    public void add(MoleculeBuilder moleculeBuilder) {
        this.moleculeBuilders.add(moleculeBuilder);
    }

    public void add(MarkushBuilder markushBuilder) {
        this.markushBuilders.add(markushBuilder);
    }

    public void add(ReactionBuilder reactionBuilder) {
        this.reactionBuilders.add(reactionBuilder);
    }

    public Optional<MoleculeBuilder> findMoleculeBuilder(String referenceId) {
        return this.moleculeBuilders.stream()
                .filter(mb -> mb.getReferenceId().equals(referenceId))
                .findFirst();
    }

    /**
     * Searches each molecule builder's atom builders for the atom id and returns the first
     * molecule builder that holds it, or empty if none does.
     */
    public Optional<MoleculeBuilder> findMoleculeBuilderByAtom(String atomReferenceId) {
        return this.moleculeBuilders.stream()
                .filter(mb -> mb.getAtomBuilders().stream()
                        .anyMatch(ab -> ab.getReferenceId().equals(atomReferenceId)))
                .findFirst();
    }

    public void add(AttachedDataBuilder attachedDataBuilder) {
        this.dataBuilders.add(attachedDataBuilder);
    }

    public List<AttachedDataBuilder> getDataBuilders() {
        // A copy as well; changes to it do not reach build().
        return new ArrayList<>(this.dataBuilders);
    }

    public void add(ElectronBuilder elementBuilder) {
        this.electronBuilders.add(elementBuilder);
    }

    public void add(ElectronFlowBuilder elementBuilder) {
        this.electronFlowBuilders.add(elementBuilder);
    }

    public void add(CalculationBoxBuilder calculationBoxBuilder) {
        this.calculationBoxBuilders.add(calculationBoxBuilder);
    }

    public void add(DocumentCustomizer customizer) {
        this.customizers.add(customizer);
    }

    public void add(ZIndexCustomizer customizer) {
        // Only one z-index customizer is kept; a second call replaces the first.
        this.zIndexCustomizer = customizer;
    }

    public void setStereoChemistryConfigurator(StereoChemistryConfigurator stereoChemistryDecorator) {
        this.stereoChemistryConfigurator = stereoChemistryDecorator;
    }

    public void addPostProcessor(PostProcessor postProcessor) {
        // Rejects null at registration, so a missing processor fails here rather than partway
        // through build().
        Objects.requireNonNull(postProcessor, "post processor cannot be null");
        this.postProcessors.add(postProcessor);
    }

    public ChemicalDocument build() {
        final ChemicalDocument document = builderContext.getDocument();
        moleculeBuilders.forEach(moleculeBuilder -> {
            // Done right before each molecule is built, so customizers registered up to this point
            // are included in it.
            this.builderContext.getCustomizationManager().applyCustomizers(moleculeBuilder);
            final Molecule m = moleculeBuilder.build();
            document.addMolecule(m);
            // Each molecule is passed to the configurator right after it joins the document; the
            // document-wide configure call waits until every molecule, reaction and graphical
            // element is in place.
            stereoChemistryConfigurator.configureForMolecule(document.getStereoChemistry(), m);
        });
        markushBuilders.forEach(markushBuilder -> {
            try {
                document.addMarkushStructure(markushBuilder.build());
            } catch (IdentifierNotUniqueException e) {
                throw new IllegalStateException("Markush structure id is not unique: "
                        + markushBuilder.getReferenceId(), e);
            }
        });
        reactionBuilders.forEach(rb -> {
            this.builderContext.getCustomizationManager().applyCustomizers(rb);
            document.addReaction(rb.build());
        });
        graphicalElementBuilders.forEach(gb -> document.addGraphicalElement(gb.build()));
        stereoChemistryConfigurator.configure(document.getStereoChemistry());
        // Electron and electron flow builders look up their host, source and target in the
        // context's storage by reference id, so they run only after molecules, reactions and
        // graphical elements are built.
        this.electronBuilders.forEach(x -> document.addElectron(x.build()));
        this.electronFlowBuilders.forEach(x -> document.addElectronFlow(x.build()));
        this.calculationBoxBuilders.forEach(x -> document.addCalculationBox(x.build()));
        this.dataBuilders.forEach(adb -> {
            var data = adb.build();
            document.addAttachedData(data);
            // Only data with a position gets an entry in the custom display properties; data
            // without one is added with no position.
            adb.getAttachedDataPosition()
                    .ifPresent(position -> document.getCustomDisplayProperties()
                            .setAttachedDataPosition(data, position));
        });
        customizers.forEach(x -> x.customize(document, document.getDisplayProperties()));
        // Runs after all document customizers and is skipped when none was added.
        if (this.zIndexCustomizer != null) {
            this.zIndexCustomizer.customize(document.getCustomDisplayProperties());
        }
        // Post processors receive the context, not the document, and run in registration order
        // after everything else.
        this.postProcess();
        return document;
    }

    private void postProcess() {
        this.postProcessors.forEach(p -> p.process(builderContext));
    }
}
