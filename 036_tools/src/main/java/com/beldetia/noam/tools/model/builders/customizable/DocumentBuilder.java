package com.beldetia.noam.tools.model.builders.customizable;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.tools.model.builders.customizable.configurators.document.NoopStereoChemistryConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.document.StereoChemistryConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.customizers.document.DocumentCustomizer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

/**
 * Collects the builders of the document's elements and fills the document of the BuilderContext with
 * the elements they build.
 */
public class DocumentBuilder {

    /**
     * Builders are kept in insertion order, and build() processes each kind in that order.
     */
    private final List<MoleculeBuilder> moleculeBuilders = new LinkedList<>();
    private final List<MarkushBuilder> markushBuilders = new LinkedList<>();
    private final List<ReactionBuilder> reactionBuilders = new LinkedList<>();
    private final List<AbstractGraphicalBuilder<? extends GraphicalElement>> graphicalElementBuilders
        = new LinkedList<>();
    private final List<AttachedDataBuilder> dataBuilders = new LinkedList<>();
    private final List<ElectronBuilder> electronBuilders = new LinkedList<>();
    private final List<ElectronFlowBuilder> electronFlowBuilders = new LinkedList<>();
    private final List<CalculationBoxBuilder> calculationBoxBuilders = new LinkedList<>();
    private final List<DocumentCustomizer> customizers = new LinkedList<>();
    private StereoChemistryConfigurator stereoChemistryConfigurator = NoopStereoChemistryConfigurator.INSTANCE;
    private final BuilderContext builderContext;
    private final List<PostProcessor> postProcessors = new ArrayList<>();

    /**
     * Creates an DocumentBuilder instance with the given BuilderContext instance.
     *
     * @param builderContext The BuilderContext instance that contains the document.
     * @throws IllegalStateException when no document was set in the provided BuilderContext instance.
     */
    public DocumentBuilder(BuilderContext builderContext) {
        this.builderContext = builderContext;
        // The check runs in the constructor so that build() can rely on a document being present.
        if (builderContext.getDocument() == null) {
            throw new IllegalStateException("No document was initialized in the BuilderConfiguration instance.");
        }
    }

    /**
     * Adds a new GraphicalElementBuilder to the document.
     *
     * @param graphicalElementBuilder The GraphicalElementBuilder instance that belongs to a supported
     *                                and known GraphicalElement derived type.
     */
    public void add(AbstractGraphicalBuilder<? extends GraphicalElement> graphicalElementBuilder) {
        this.graphicalElementBuilders.add(graphicalElementBuilder);
    }

    /**
     * Removes a graphical element by its reference Id.
     *
     * @param graphicalId The id of the graphical element.
     * @return An optional that contains the removed element if exists.
     */
    public Optional<AbstractGraphicalBuilder<? extends GraphicalElement>> removeGraphicalElementBuilder(String graphicalId) {
        // Only the first builder with the id is removed; any later builder with the same id stays.
        Optional<AbstractGraphicalBuilder<? extends GraphicalElement>> result = graphicalElementBuilders.stream()
            .filter(builder -> builder.getReferenceId().equals(graphicalId)).findFirst();
        result.ifPresent(graphicalElementBuilders::remove);
        return result;
    }

    /**
     * Adds a new MoleculeBuilder to the document.
     *
     * @param moleculeBuilder The MoleculeBuilder instance.
     */
    public void add(MoleculeBuilder moleculeBuilder) {
        this.moleculeBuilders.add(moleculeBuilder);
    }

    /**
     * If the molecule exists, removes it and return it.
     *
     * @param moleculeRefId The reference ID of the molecule.
     * @return The result in an optional wrapper.
     */
    public Optional<MoleculeBuilder> removeMoleculeBuilder(String moleculeRefId) {
        // Here the given id is the receiver of equals, so a builder without a reference id is
        // skipped rather than compared.
        Optional<MoleculeBuilder> result = this.moleculeBuilders.stream()
            .filter(builder -> moleculeRefId.equals(builder.getReferenceId())).findFirst();
        result.ifPresent(this.moleculeBuilders::remove);
        return result;
    }

    /**
     * Adds a new MarkushBuilder to the document.
     *
     * @param markushBuilder New MarkushBuilder instance.
     */
    public void add(MarkushBuilder markushBuilder) {
        this.markushBuilders.add(markushBuilder);
    }

    /**
     * Adds a new ReactionBuilder to the document.
     *
     * @param reactionBuilder The ReactionBuilder instance.
     */
    public void add(ReactionBuilder reactionBuilder) {
        this.reactionBuilders.add(reactionBuilder);
    }

    /**
     * Find a molecule builder by its reference ID.
     *
     * @param referenceId MoleculeBuilder reference ID
     * @return Optional molecule builder.
     */
    public Optional<MoleculeBuilder> findMoleculeBuilder(String referenceId) {
        return moleculeBuilders.stream()
            .filter(mb -> mb.getReferenceId().equals(referenceId))
            .findFirst();
    }

    /**
     * Find a molecule builder by the reference Id of an atom in the molecule.
     *
     * @param atomReferenceId Reference ID of on of the atoms of the molecule.
     * @return Optional molecule builder.
     */
    public Optional<MoleculeBuilder> findMoleculeBuilderByAtom(String atomReferenceId) {
        // A linear scan over every atom builder of every molecule builder; the first molecule
        // holding the atom id wins.
        return moleculeBuilders.stream()
            .filter(mb -> mb.getAtomBuilders().stream()
                .anyMatch(ab -> ab.getReferenceId().equals(atomReferenceId)))
            .findFirst();
    }

    /**
     * Adds a new AttachedDataBuilder to the document.
     *
     * @param attachedDataBuilder The AttachedDataBuilder instance.
     */
    public void add(AttachedDataBuilder attachedDataBuilder) {
        this.dataBuilders.add(attachedDataBuilder);
    }

    /**
     * Returns a list of data builders.
     *
     * @return The data builders.
     */
    public List<AttachedDataBuilder> getDataBuilders() {
        // Returns a copy, so callers cannot add or remove builders through it, though the builders
        // themselves are shared.
        return new ArrayList<>(dataBuilders);
    }

    /**
     * Adds a new ElementBuilder to the document.
     *
     * @param elementBuilder The data that builds an Electron instance.
     */
    public void add(ElectronBuilder elementBuilder) {
        this.electronBuilders.add(elementBuilder);
    }

    /**
     * Adds a new ElementBuilder of electron flow to the document.
     *
     * @param elementBuilder The data that builds an Electron flow instance.
     */
    public void add(ElectronFlowBuilder elementBuilder) {
        this.electronFlowBuilders.add(elementBuilder);
    }

    /**
     * Adds a new CalculationBoxBuilder to the document.
     *
     * @param calculationBoxBuilder The data that builds an CalculationBox instance.
     */
    public void add(CalculationBoxBuilder calculationBoxBuilder) {
        this.calculationBoxBuilders.add(calculationBoxBuilder);
    }

    public void add(final DocumentCustomizer customizer) {
        this.customizers.add(customizer);
    }

    public void setStereoChemistryConfigurator(final StereoChemistryConfigurator stereoChemistryDecorator) {
        this.stereoChemistryConfigurator = stereoChemistryDecorator;
    }

    public void addPostProcessor(PostProcessor postProcessor) {
        // Nulls are rejected here, so postProcess() never meets a null processor.
        this.postProcessors.add(Objects.requireNonNull(postProcessor, "post processor cannot be null"));
    }

    /**
     * Each call adds freshly built elements to the same context document again. The order of the
     * steps below matters.
     */
    public ChemicalDocument build() {
        final ChemicalDocument document = builderContext.getDocument();
        this.moleculeBuilders.forEach(moleculeBuilder -> {
            // Customizers are applied to each molecule builder before it builds, and
            // stereochemistry is configured per molecule right after it is added.
            builderContext.getCustomizationManager().applyCustomizers(moleculeBuilder);
            final Molecule m = moleculeBuilder.build();
            document.addMolecule(m);
            this.stereoChemistryConfigurator.configureForMolecule(document.getStereoChemistry(), m);
        });
        this.markushBuilders.forEach(markushBuilder -> document.addMarkushStructure(markushBuilder.build()));
        this.reactionBuilders.forEach(rb -> {
            builderContext.getCustomizationManager().applyCustomizers(rb);
            document.addReaction(rb.build());
        });

        this.graphicalElementBuilders.forEach(gb -> document.addGraphicalElement(gb.build()));
        // The document-wide stereochemistry step runs after all molecules, Markush structures,
        // reactions and graphical elements are added.
        this.stereoChemistryConfigurator.configure(document.getStereoChemistry());
        this.electronBuilders.forEach(x -> document.addElectron(x.build()));
        this.electronFlowBuilders.forEach(x -> document.addElectronFlow(x.build()));
        // Calculation boxes store themselves in the storage during build, before attached data is
        // built.
        this.calculationBoxBuilders.forEach(x -> document.addCalculationBox(x.build()));
        // Attached data comes after every other element builder because its targets are looked up
        // in the storage.
        this.dataBuilders.forEach(x -> document.addAttachedData(x.build()));
        // Document customizers see the fully populated document.
        this.customizers.forEach(x -> x.customize(document, document.getDisplayProperties()));
        // Post processors run last, in the order they were added, with the builder context.
        postProcess();

        return document;
    }

    private void postProcess() {
        postProcessors.forEach(p -> p.process(builderContext));
    }

}
