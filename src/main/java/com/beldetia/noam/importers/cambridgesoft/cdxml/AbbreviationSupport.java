package com.beldetia.noam.importers.cambridgesoft.cdxml;

import com.beldetia.noam.model.geom.Bounds;
import com.beldetia.noam.model.graphical.TextBox;
import com.beldetia.noam.tools.model.builders.customizable.AtomBuilder;
import com.beldetia.noam.tools.model.builders.customizable.BondBuilder;
import com.beldetia.noam.tools.model.builders.customizable.MoleculeBuilder;
import com.beldetia.noam.tools.model.builders.customizable.TextBoxBuilder;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation.AttachmentPointConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.configurators.group.abbreviation.GroupLocationConfigurator;
import com.beldetia.noam.tools.model.builders.customizable.customizers.group.ContractGroupCustomizer;
import com.beldetia.noam.tools.model.builders.customizable.customizers.group.GroupLabelCustomizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects the builders for one abbreviation group node. finalizeBuilder then replaces that node
 * with a contracted group and redirects its crossing bonds to the attachment atoms.
 */
class AbbreviationSupport {

    private final CdxmlBuilderContext context;
    private AtomBuilder groupNodeBuilder;
    private final CdxmlGroupBuilder groupBuilder;
    private MoleculeBuilder moleculeBuilder;
    private final Map<Integer, AtomBuilder> auxAtomBuilders;
    private List<String> orderedAuxAtomIds;
    private List<String> orderedCrossingBondIds;
    private final List<BondBuilder> bondBuilders;
    private TextBoxBuilder textBoxBuilder;

    AbbreviationSupport(CdxmlBuilderContext context) {
        // The key is the connection order index. The TreeMap lets values() iterate in that order,
        // and modifyCrossingBondBuilders looks entries up by position 0..n-1.
        this.auxAtomBuilders = new TreeMap<>();
        this.bondBuilders = new ArrayList<>(2);
        this.context = context;
        this.groupBuilder = create();
        this.groupBuilder.addCustomizer(new ContractGroupCustomizer(true));
    }

    /**
     * Registers the TextBoxBuilder associated to the group node to the
     * abbreviation support
     *
     * @param textBoxBuilder
     */
    void setTextBoxBuilder(TextBoxBuilder textBoxBuilder) {
        this.textBoxBuilder = textBoxBuilder;
        // do not allow such a builder to refer a node: its bounds must not be null
        textBoxBuilder.setBounds(new Bounds());
    }

    void updateGroupId(String id) {
        this.groupBuilder.setReferenceId(id);
    }

    String getGroupId() {
        return groupBuilder.getReferenceId();
    }

    /**
     * Sets the CdxmlAtomBuilder that represents the group itself in the CDXML
     * molecule.
     *
     * @param atomBuilder
     */
    void setGroupNodeBuilder(AtomBuilder atomBuilder) {
        groupNodeBuilder = atomBuilder;
    }

    boolean isGroupNodeBuilder(AtomBuilder atomBuilder) {
        return groupNodeBuilder == atomBuilder;
    }

    /**
     * checks whether an auxiliary atom reference id is already occupied by some
     * other builder
     *
     * @param id the reference id of auxiliary atom builder
     */
    boolean isAuxAtomId(String id) {
        return auxAtomBuilders.values().stream()
                .anyMatch(aab -> aab.getReferenceId().equals(id));
    }

    // any auxiliary node builder that participates in making
    // the connections outside the group node in the molecule
    void addAuxAtomBuilder(AtomBuilder auxAtomBuilder) {
        Objects.requireNonNull(auxAtomBuilder);
        // no info about auxiliary atom ids
        if (orderedAuxAtomIds == null) {
            // Without order info the key is the arrival count, so connection order equals
            // insertion order. setConnectionOrder must run before any atom is added, or those
            // atoms keep arrival indices.
            auxAtomBuilders.put(auxAtomBuilders.size(),
                    auxAtomBuilder);
        } else {
            int idx = orderedAuxAtomIds.indexOf(auxAtomBuilder.getReferenceId());
            if (idx == -1) {
                throw new IllegalArgumentException(
                        "Connection order info inconsistent with auxiliary atom node definition");
            }
            // An id that appears twice maps to the same index, so the later builder replaces the
            // earlier one.
            auxAtomBuilders.put(idx, auxAtomBuilder);
        }
    }

    // any node builder that participate in the expanded superatom
    void addAtomReferenceId(AtomBuilder atomBuilder) {
        groupBuilder.addAtomReferenceId(atomBuilder.getReferenceId());
        atomBuilder.setGroupReference(getGroupId());
    }

    void addBondBuilder(BondBuilder bondBuilder) {
        bondBuilders.add(bondBuilder);
    }

    /**
     * Returns the shared CdxmlGroupBuilder instance registered during the
     * parsing steps.
     */
    CdxmlGroupBuilder getBuilder() {
        return groupBuilder;
    }

    /**
     * Sets the MoleculeBuilder containing all atom builders of the molecule.
     *
     * @param moleculeBuilder
     */
    void setMoleculeBuilder(MoleculeBuilder moleculeBuilder) {
        this.moleculeBuilder = moleculeBuilder;
    }

    /**
     * Sets the order in which the auxiliary nodes establish the inter-group-node
     * connections. We leave the input info as it is because client code might
     * modify it outside of this builder (pre-building phase).
     *
     * @param auxAtomIds needed to be non null
     */
    void setConnectionOrder(List<String> auxAtomIds) {
        Objects.requireNonNull(auxAtomIds, "Connectin order info cannot be null");
        // An empty list is ignored, so any earlier ordering, or insertion order, stays in effect.
        if (auxAtomIds.isEmpty()) {
            return;
        }
        // not much we can do anyway... opted for copying the inputs but we can also enforce the input list to be
        // an unmodifiable one
        orderedAuxAtomIds = new ArrayList<>(auxAtomIds);
    }

    void setBondOrdering(List<String> bondIds) {
        Objects.requireNonNull(bondIds, "Bond order info cannot be null");
        if (bondIds.isEmpty()) {
            return;
        }
        // not much we can do anyway... opted for copying the inputs but we can also enforce the input list to be
        // an unmodifiable one
        orderedCrossingBondIds = new ArrayList<>(bondIds);
    }

    private CdxmlGroupBuilder create() {
        CdxmlGroupBuilder builder = new CdxmlGroupBuilder(context);
        // builders for intra-group bonds need to be absent
        builder.toggleAddAllBondsBetweenAtoms();
        return builder;
    }

    // final linkage between group node (cdx 'n') to the other parts
    // of the molecule and label + name handling
    void finalizeBuilder() {
        // Preconditions: the text box, group node and molecule builders must already be set, or a
        // NullPointerException is thrown. checkAuxAtomInfo must run first because getAttachmentIds
        // needs orderedAuxAtomIds to be non-null. The crossing bonds are detached before the group
        // node's builders are removed, so that removal cannot drop them, and they are re-added
        // only after the auxiliary builders are gone.
        finalizeLabelAndName();
        checkAuxAtomInfo();
        groupNodeBuilder.copyExtraPropertiesTo(groupBuilder);

        List<String> attachmentIds = getAttachmentIds();
        List<BondBuilder> crossingBondBuilders = moleculeBuilder.removeBondBuilderFor(groupNodeBuilder);
        // Fewer crossing bonds than attachment points is allowed. The extra attachment points are
        // still configured but stay unbonded.
        if (crossingBondBuilders.size() > attachmentIds.size()) {
            throw new IllegalStateException("More crossing bonds exist than attachment points");
        }
        modifyCrossingBondBuilders(crossingBondBuilders);
        moleculeBuilder.removeAtomAndBondBuilders(groupNodeBuilder.getReferenceId());
        removeAuxBuilders();
        crossingBondBuilders.forEach(moleculeBuilder::add);
        configureAttachmentPoints(attachmentIds);
        groupNodeBuilder.getLocationOptionally().ifPresent(l -> {
            groupBuilder.addAbbreviationConfigurator(new GroupLocationConfigurator(l));
        });
    }

    private void finalizeLabelAndName() {
        TextBox textBox = textBoxBuilder.build();
        String name = textBox.getTextualContent();
        groupBuilder.setName(name);
        groupBuilder.setType("abbreviation");
        GroupLabelCustomizer groupLabelCustomizer = new GroupLabelCustomizer();

        // The name is the whole text content, but only the first paragraph becomes the formatted
        // label. An empty text box gets a name but no label customizer.
        if (!textBox.getParagraphs().isEmpty()) {
            groupLabelCustomizer.setFormattedLabel(textBox.getParagraphs().get(0).getTexts());
            groupBuilder.addCustomizer(groupLabelCustomizer);
        }
    }

    private void checkAuxAtomInfo() {
        if (orderedAuxAtomIds == null) {
            // The result of toList() cannot be modified. The else branch below only ever sees the
            // ArrayList copy made in setConnectionOrder.
            orderedAuxAtomIds = auxAtomBuilders.values().stream()
                    .map(AtomBuilder::getReferenceId)
                    .toList(); // unmodifiable list
            return;
        }
        // the orderedAuxAtomIds needed to be modifiable list
        orderedAuxAtomIds.removeIf(id -> !isAuxAtomId(id));
    }

    private List<String> getAttachmentIds() {
        return orderedAuxAtomIds.stream()
                .map(this::getAttachmentPointId)
                .toList();
    }

    /**
     * associates the reference id of the aux node to the reference id of
     * an attached node to that aux node
     *
     *
     * @param auxAtomId the reference id of the auxiliary atom (P from R)
     */
    private String getAttachmentPointId(String auxAtomId) {
        // If several bonds share this endpoint, the first bond added wins.
        return findOppositeEndpoint(auxAtomId);
    }

    // all the auxiliary atom builders that are not used anymore (they formed the connectivity info of the R group,
    // thus provided a means to contract the whole structure to a
    // superatom node) needs to be removed from the collection of builders
    // hence from the model..
    void removeAuxBuilders() {
        auxAtomBuilders.values().forEach(b -> {
            // Builders are matched by identity, not by equality.
            moleculeBuilder.removeAtomBuilderIf(atomBuilder -> atomBuilder == b);
            moleculeBuilder.removeBondBuilderFor(b);
            groupBuilder.removeAtomReferenceId(b.getReferenceId());
        });
    }

    // needs to be a list because there can be just one bond between the group node and the auxiliary atom node instance
    private void modifyCrossingBondBuilders(List<BondBuilder> crossingBondBuilders) {
        for (int i = 0; i < crossingBondBuilders.size(); i++) {
            BondBuilder crossingBondBuilder = crossingBondBuilders.get(i);
            // The crossing bond at position k of the bond ordering (without one, the i-th crossing
            // bond) is paired with the auxiliary atom at that position in connection order.
            String auxId = orderedAuxAtomIds.get(orderedCrossingBondIds == null ? i
                    : orderedCrossingBondIds.indexOf(crossingBondBuilder.getReferenceId()));
            String apId = findOppositeEndpoint(auxId);
            // change one of the endpoints referencing the group node builder
            crossingBondBuilder.replaceEndId(groupNodeBuilder.getReferenceId(), apId);
        }
    }

    private String findOppositeEndpoint(String endPoint) {
        return bondBuilders.stream()
                .map(bb -> bb.getOtherEndId(endPoint))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No bond has an endpoint with id: " + endPoint));
    }

    private void configureAttachmentPoints(List<String> attachmentIds) {
        // incrementAndGet makes the orders 1-based: the first attachment point gets order 1. An
        // AtomicInteger is used because the lambda needs an effectively final counter.
        AtomicInteger order = new AtomicInteger(); // start at zero value
        attachmentIds.forEach(apId -> {
            AttachmentPointConfigurator apConfigurator = new AttachmentPointConfigurator(context);
            apConfigurator.setAtomReferenceId(apId);
            apConfigurator.setOrder(order.incrementAndGet());
            groupBuilder.addAbbreviationConfigurator(apConfigurator);
        });
    }
}
