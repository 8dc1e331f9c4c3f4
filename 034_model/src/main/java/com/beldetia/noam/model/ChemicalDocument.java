/*
 * Declares a chemical document as a set of separate lists, one for each kind of content:
 * molecules, reactions, attached data, graphical elements, Markush structures, electrons, electron
 * flows and calculation boxes. Every kind has an add method and a list getter, and the first four
 * also have a remove method that returns a boolean. Display, custom display, extra-property and
 * stereochemistry containers, plus an optional title and comment, hang off the same document. The
 * two default methods use only the list getters, so an implementation gets them once it supplies
 * the lists.
 */
package com.beldetia.noam.model;

import com.beldetia.noam.model.attacheddata.AttachedData;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.extra.ExtraPropertiesContainer;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.stereo.StereoChemistry;

import java.util.List;
import java.util.Optional;

public interface ChemicalDocument {

    DisplayProperties getDisplayProperties();

    CustomDisplayProperties getCustomDisplayProperties();

    ExtraPropertiesContainer getExtraPropertiesContainer();

    ExtraProperties getExtraProperties();

    ExtraProperties getExtraProperties(Referenceable referenceable);

    StereoChemistry getStereoChemistry();

    void setTitle(String title);

    Optional<String> getComment();

    void setComment(String comment);

    Optional<String> getTitle();

    void addMolecule(Molecule molecule);

    boolean removeMolecule(Molecule molecule);

    List<Molecule> getMolecules();

    /**
     * Scans getMolecules in list order and returns the first molecule whose reference id equals
     * the argument, so when two molecules share an id the later one is never found. The result is
     * empty when nothing matches.
     */
    default Optional<Molecule> findMolecule(String referenceId) {
        return getMolecules().stream()
                .filter(noamMolecule -> noamMolecule.getReferenceId().equals(referenceId))
                .findFirst();
    }

    void addReaction(Reaction reaction);

    boolean removeReaction(Reaction reaction);

    List<Reaction> getReactions();

    void addAttachedData(AttachedData bracket);

    boolean removeAttachedData(AttachedData attachedData);

    List<AttachedData> getAttachedData();

    void addGraphicalElement(GraphicalElement graphicalElement);

    boolean removeGraphicalElement(GraphicalElement graphicalElement);

    List<GraphicalElement> getGraphicalElements();

    /**
     * Tells whether the document can hold more than one molecule.
     *
     * @return true as default
     */
    default boolean isCapableToStoreMultipleMolecules() {
        return true;
    }

    void addMarkushStructure(MarkushStructure markushStructure);

    List<MarkushStructure> getMarkushStructures();

    void addElectron(Electron lonePair);

    List<Electron> getElectrons();

    void addElectronFlow(ElectronFlow electronFlow);

    List<ElectronFlow> getElectronFlows();

    void addCalculationBox(CalculationBox calculationBox);

    List<CalculationBox> getCalculationBoxes();

    /**
     * Only molecules, Markush structures, reactions and graphical elements count here. A document
     * that holds just attached data, electrons, electron flows, calculation boxes, a title or a
     * comment still reports empty. The && chain stops at the first list that is not empty.
     */
    default boolean isEmpty() {
        return getMolecules().isEmpty()
                && getMarkushStructures().isEmpty()
                && getReactions().isEmpty()
                && getGraphicalElements().isEmpty();
    }


}
