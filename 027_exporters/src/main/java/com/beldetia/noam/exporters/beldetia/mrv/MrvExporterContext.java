package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.Group;
import com.beldetia.noam.model.MarkushScaffold;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.Referenceable;
import com.beldetia.noam.model.display.CustomBondDisplayProperties;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.graphical.Color;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Subclass of the DocumentExporterContext for MRV exports.
 * Contains additional information needed for export (e.g. IdMapper and input document).
 */
class MrvExporterContext extends DocumentExporterContext {

    private final ChemicalDocument document;
    private final IdMapperContext idMapperContext;
    protected DocumentWriter writer;
    protected CustomDisplayProperties customDisplayProperties;

    protected final Map<Color, Integer> bondColorSequence = new HashMap<>();

    MrvExporterContext(ChemicalDocument document,
                       DocumentWriter writer,
                       IdMapperContext idMapperContext,
                       DocumentExporterContext context) {
        super(context);
        this.document = document;
        this.writer = writer;
        this.idMapperContext = idMapperContext;
        this.customDisplayProperties = document.getCustomDisplayProperties();
        createBondColorSequence();
    }

    MrvExporterContext(MrvExporterContext toCopy) {
        this(toCopy.document, toCopy.writer, toCopy.idMapperContext, toCopy);
    }

    MrvExporterContext newInstance(DocumentWriter writer) {
        return new MrvExporterContext(document, writer, idMapperContext, this);
    }

    private void createBondColorSequence() {
        generateBondColorSequence(document.getMolecules());
        document.getReactions().forEach(this::generateBondColorSequence);
        document.getMarkushStructures().iterator().forEachRemaining(s -> generateBondColorSequence(s.getScaffold()));
    }

    private void generateBondColorSequence(List<Molecule> molecules) {
        molecules.forEach(this::generateBondColorSequence);
    }

    private void generateBondColorSequence(Molecule molecule) {
        molecule.getBonds().forEach(this::generateBondColorSequenceNumber);
    }

    private void generateBondColorSequence(Reaction reaction) {
        generateBondColorSequence(reaction.getReactants());
        generateBondColorSequence(reaction.getAgents());
        generateBondColorSequence(reaction.getProducts());
    }

    private void generateBondColorSequence(MarkushScaffold scaffold) {
        if (scaffold instanceof Molecule moleculeScaffold) {
            generateBondColorSequence(moleculeScaffold);
        } else if (scaffold instanceof Reaction reactionScaffold) {
            generateBondColorSequence(reactionScaffold);
        }
    }

    private void generateBondColorSequenceNumber(Bond bond) {
        CustomDisplayProperties cbdp = document.getCustomDisplayProperties();
        cbdp.getDisplayProperties(bond)
                .flatMap(CustomBondDisplayProperties::getBondColor)
                .ifPresent(this::generateBondColorSequenceNumber);
    }

    private void generateBondColorSequenceNumber(Color color) {
        bondColorSequence.computeIfAbsent(color, k -> bondColorSequence.size() + 1);
    }

    Optional<String> getBondSetRGB() {
        if (bondColorSequence.isEmpty()) {
            return Optional.empty();
        }
        ArrayList<Map.Entry<Color, Integer>> ordered = new ArrayList<>(bondColorSequence.entrySet());
        ordered.sort(Comparator.comparingInt(Map.Entry::getValue));

        StringBuilder stringBuilder = new StringBuilder();
        ordered.forEach(e -> {
            stringBuilder.append(e.getValue());
            stringBuilder.append(":");
            stringBuilder.append(e.getKey().toHexString());
            stringBuilder.append(",");
        });
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return Optional.of(stringBuilder.toString());
    }

    /**
     * Returns the document in the context.
     * @return the document in the context
     */
    public ChemicalDocument getDocument() {
        return document;
    }

    /**
     * Returns the DocumentWriter in the context.
     * @return the DocumentWriter in the context
     */
    public DocumentWriter getWriter() {
        return writer;
    }

    /**
     * Returns the index of a specific atom.
     * @param referenceable the atom whose index is needed to be retrieved
     * @return the ID mapped for the given atom
     */
    String getAtomIndex(Referenceable referenceable) {
        return idMapperContext.atomIdMapper.getIdFor(referenceable);
    }

    /**
     * Returns the index of a specific bond.
     * @param bond the bond whose index is needed to be retrieved
     * @return the ID mapped for the given bond
     */
    String getBondIndex(BondLike bond) {
        return idMapperContext.bondIdMapper.getIdFor(bond);
    }

    /**
     * Returns the index of a specific group
     * @param group the group whose index is needed to be retrieved
     * @return the ID mapped for the given group
     */
    String getGroupIndex(Group group) {
        return idMapperContext.groupIdMapper.getIdFor(group);
    }

    /**
     * Returns the index of a specific attached data
     * @param refId the attached data whose index is needed to be retrieved
     * @return the ID mapped for the given referenceId
     */
    String getAttachedDataIndex(String refId) {
        Referenceable r = new Referenceable() {
            @Override
            public String getReferenceId() {
                return refId;
            }
        };
        return idMapperContext.attachedDataIdMapper.getIdFor(r);
    }

    /**
     * Returns the extra properties belonging to a given object.
     * @param referencable the object whose properties are needed
     * @return the extra properties of the given object
     */
    ExtraProperties getExtraProperties(Referenceable referencable) {
        return document.getExtraProperties(referencable);
    }

    /**
     * Returns the custom display properties assigned to the document.
     * @return the CustomDisplayProperties assigned to the document
     */
    CustomDisplayProperties getCustomDisplayProperties() {
        return document.getCustomDisplayProperties();
    }
}
