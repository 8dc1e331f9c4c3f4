/*
 * Holds the contents of one chemical document in in-memory collections. Molecules and reactions
 * are keyed by reference id in insertion order. Graphical elements, attached data, Markush
 * structures, electrons, electron flows and calculation boxes are kept in lists. Display, extra
 * and stereochemistry property objects are created once per document. Adders and removers change
 * these collections directly, but the getters hand out different things: molecules, reactions and
 * attached data come back as copies, graphical elements and calculation boxes as read-only views,
 * and Markush structures, electrons and electron flows as the stored lists themselves. Equality
 * and hashing look only at the molecule and reaction maps.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.CalculationBox;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.stereo.StereoChemistry;
import com.beldetia.noam.model.stereo.internal.DefaultStereoChemistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Basic shared implementation based on standard collections.
 */
class DefaultDocument implements ChemicalDocument {

    private final DisplayProperties displayProperties;
    private final ExtraProperties extraProperties;
    private final StereoChemistry stereoChemistry;
    private String title;
    private String comment;

    /**
     * Keyed by each molecule's reference id. LinkedHashMap keeps the order in which ids were first
     * added, which getMolecules and toString rely on.
     */
    private final Map<String, Molecule> molecules;
    private final Map<String, Reaction> reactions;
    private final List<AttachedData> attachedData;
    private final List<GraphicalElement> graphicalElements;
    private final List<MarkushStructure> markushStructures;
    private final List<Electron> electrons;
    private final List<ElectronFlow> electronFlows;
    /**
     * Only ever appended to here, and handed out read-only by getCalculationBoxes.
     */
    private final List<CalculationBox> calculationBoxes = new ArrayList<>();
    private final CustomDisplayProperties customDisplayProperties = new DefaultCustomDisplayProperties();

    DefaultDocument() {
        this.displayProperties = new DefaultDisplayProperties();
        this.extraProperties = new DefaultExtraProperties();
        this.stereoChemistry = new DefaultStereoChemistry();
        // Title and comment start empty rather than null, though the setters store whatever they
        // are given.
        this.title = "";
        this.comment = "";
        this.molecules = new LinkedHashMap<>();
        this.reactions = new LinkedHashMap<>();
        this.attachedData = new ArrayList<>();
        this.graphicalElements = new ArrayList<>();
        this.markushStructures = new ArrayList<>();
        this.electrons = new ArrayList<>();
        this.electronFlows = new ArrayList<>();
    }

    @Override
    public DisplayProperties getDisplayProperties() {
        return displayProperties;
    }

    @Override
    public ExtraProperties getExtraProperties() {
        return extraProperties;
    }

    @Override
    public StereoChemistry getStereoChemistry() {
        return stereoChemistry;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setComment(final String comment) {
        this.comment = comment;
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void addMolecule(final Molecule molecule) {
        molecules.put(molecule.getReferenceId(), molecule);
    }

    @Override
    public boolean removeMolecule(final Molecule molecule) {
        // Removes only when the id maps to a molecule equal to the given one; a different molecule
        // stored under the same id is left in place and false is returned.
        return molecules.remove(molecule.getReferenceId(), molecule);
    }

    @Override
    public List<Molecule> getMolecules() {
        // A fresh list each call, so changes to it do not reach the document; order follows
        // insertion.
        return new LinkedList<>(molecules.values());
    }

    @Override
    public Optional<Molecule> findMolecule(final String referenceId) {
        return Optional.ofNullable(molecules.get(referenceId));
    }

    @Override
    public void addReaction(final Reaction reaction) {
        // Same keying and replacement rule as addMolecule, by the reaction's reference id.
        reactions.put(reaction.getReferenceId(), reaction);
    }

    @Override
    public boolean removeReaction(final Reaction reaction) {
        return reactions.remove(reaction.getReferenceId(), reaction);
    }

    @Override
    public List<Reaction> getReactions() {
        // A fresh copy in insertion order, as for molecules.
        return new LinkedList<>(reactions.values());
    }

    @Override
    public void addGraphicalElement(final GraphicalElement element) {
        graphicalElements.add(element);
    }

    @Override
    public boolean removeGraphicalElement(final GraphicalElement element) {
        // Removes every occurrence equal to the element, not just the first, and returns true if
        // at least one was removed.
        return graphicalElements.removeAll(Collections.singleton(element));
    }

    @Override
    public List<GraphicalElement> getGraphicalElements() {
        // Read-only view: callers see later additions but cannot modify the list through it.
        return Collections.unmodifiableList(graphicalElements);
    }

    @Override
    public void addAttachedData(AttachedData data) {
        if (data == null) {
            throw new IllegalArgumentException("Invalid data attachment: null.");
        }

        final int idx = attachedData.indexOf(data);

        if (idx == -1) {
            attachedData.add(data);
        } else {
            attachedData.set(idx, data);
        }
    }

    @Override
    public boolean removeAttachedData(AttachedData data) {
        boolean removed = false;

        // Loops because List.remove drops one match per call, so every equal entry goes; returns
        // false when nothing matched.
        while (attachedData.remove(data)) {
            removed = true;
        }

        return removed;
    }

    @Override
    public List<AttachedData> getAttachedData() {
        return new ArrayList<>(attachedData);
    }

    @Override
    public void addMarkushStructure(MarkushStructure markushStructure) throws IdentifierNotUniqueException {
        // Rejects a structure whose reference id equals that of any stored one, found by linear
        // scan, before adding anything; on success the list keeps insertion order.
        for (final MarkushStructure existing : markushStructures) {
            if (existing.getReferenceId().equals(markushStructure.getReferenceId())) {
                throw new IdentifierNotUniqueException(String.format("There is already a markush structure with reference id %s in document.", markushStructure.getReferenceId()));
            }
        }
        markushStructures.add(markushStructure);
    }

    @Override
    public List<MarkushStructure> getMarkushStructures() {
        // Returns the stored list itself, so changes made through it alter the document directly.
        return markushStructures;
    }

    @Override
    public void addElectron(Electron electron) {
        electrons.add(electron);
    }

    @Override
    public Collection<Electron> getElectrons() {
        // The stored list itself, as for getElectronFlows; addElectron makes no duplicate check.
        return electrons;
    }

    @Override
    public void addElectronFlow(ElectronFlow electronFlow) {
        electronFlows.add(electronFlow);
    }

    @Override
    public Collection<ElectronFlow> getElectronFlows() {
        return electronFlows;
    }

    @Override
    public String toString() {
        // The header counts molecules, reactions, Markush structures and graphical elements. Each
        // item then follows under a numbered heading with a blank line before its own toString
        // text. Attached data, electrons, flows and calculation boxes are not printed.
        final StringBuilder sb = new StringBuilder("Document of ");

        sb.append(molecules.size());
        sb.append(" molecules, ");
        sb.append(reactions.size());
        sb.append(" reactions, ");
        sb.append(markushStructures.size());
        sb.append(" markush structures and ");
        sb.append(graphicalElements.size());
        sb.append(" graphical elements.");
        sb.append(System.lineSeparator());

        // Numbering restarts at 1 for each section; molecules and reactions appear in the order
        // they were added.
        int i = 1;
        for (final Molecule mol : molecules.values()) {
            sb.append("Molecule ");
            sb.append(i++);
            sb.append(":");
            sb.append(System.lineSeparator());
            sb.append(System.lineSeparator());
            sb.append(mol.toString());
            sb.append(System.lineSeparator());
        }

        i = 1;
        for (final Reaction reaction : reactions.values()) {
            sb.append("Reaction ");
            sb.append(i++);
            sb.append(":");
            sb.append(System.lineSeparator());
            sb.append(System.lineSeparator());
            sb.append(reaction.toString());
            sb.append(System.lineSeparator());
        }

        i = 1;
        for (final MarkushStructure markush : markushStructures) {
            sb.append("Markush structure ");
            sb.append(i++);
            sb.append(":");
            sb.append(System.lineSeparator());
            sb.append(System.lineSeparator());
            sb.append(markush.toString());
            sb.append(System.lineSeparator());
        }

        i = 1;
        for (final GraphicalElement graphicalElement : graphicalElements) {
            sb.append("Graphical Element ");
            sb.append(i++);
            sb.append(":");
            sb.append(System.lineSeparator());
            sb.append(System.lineSeparator());
            sb.append(graphicalElement.toString());
            sb.append(System.lineSeparator());
        }

        return sb.toString();
    }

    @Override
    public boolean equals(final Object other) {
        // Two documents are equal when their molecule maps and reaction maps are equal key by key.
        // Title, comment, properties and every other collection are ignored, and only
        // DefaultDocument instances can match.
        if (other instanceof DefaultDocument) {
            final DefaultDocument otherDocument = ((DefaultDocument) other);

            return
                this.molecules.equals(otherDocument.molecules)
                &&
                    this.reactions.equals(otherDocument.reactions);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Sums the entry hash codes of both maps, which are the same fields equals compares, so
        // equal documents hash alike; entry order does not affect the sum.
        return
            this.molecules.entrySet().stream().mapToInt(Map.Entry::hashCode).sum()
            +
            this.reactions.entrySet().stream().mapToInt(Map.Entry::hashCode).sum();
    }

    @Override
    public List<CalculationBox> getCalculationBoxes() {
        return Collections.unmodifiableList(calculationBoxes);
    }

    @Override
    public void addCalculationBox(final CalculationBox calculationBox) {
        calculationBoxes.add(calculationBox);
    }

    @Override
    public CustomDisplayProperties getCustomDisplayProperties() {
        return customDisplayProperties;
    }
}
