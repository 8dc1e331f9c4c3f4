package com.beldetia.noam.model;

import com.beldetia.noam.model.data.AttachedData;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.electron.Electron;
import com.beldetia.noam.model.electron.ElectronFlow;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.display.CustomDisplayProperties;
import com.beldetia.noam.model.extra.ExtraProperties;
import com.beldetia.noam.model.extra.ExtraPropertiesContainer;
import com.beldetia.noam.model.graphical.GraphicalElement;
import com.beldetia.noam.model.stereo.StereoChemistry;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Contains all data of a chemical document.
 */
public interface ChemicalDocument {

    /**
     * Returns the display properties of the chemical structure.
     *
     * @return display properties
     */
    DisplayProperties getDisplayProperties();

    /**
     * Returns the extra properties of the chemical structure.
     *
     * @return extra properties
     */
    ExtraProperties getExtraProperties();

    /**
     * Returns the stereo chemistry related data
     *
     * @return the stereo chemistry related data
     */
    StereoChemistry getStereoChemistry();

    /**
     * Sets the title of the document.
     *
     * @param title the title
     */
    void setTitle(String title);

    /**
     * Returns the comment of the document.
     *
     * @return the comment of the document
     */
    String getComment();

    /**
     * Set the comment of the document.
     *
     * @param comment the comment
     */
    void setComment(String comment);

    /**
     * Returns the title of the document.
     *
     * @return the title
     */
    String getTitle();

    /**
     * Adds a molecule to the document.
     *
     * @param molecule molecule to add
     */
    void addMolecule(Molecule molecule);

    /**
     * Removes the molecule from the document.
     *
     * @param molecule molecule to remove
     * @return TRUE if document has changed as a result of this operation
     */
    boolean removeMolecule(Molecule molecule);

    /**
     * Returns all molecules of the document.
     * Use {@link #addMolecule} and {@link #removeMolecule} to change them.
     *
     * @return list of molecules
     */
    List<Molecule> getMolecules();

    /**
     * Finds a molecule in the document with the specified reference id.
     *
     * @param referenceId reference id of the molecule
     * @return a molecule, if exists, empty otherwise.
     */
    default Optional<Molecule> findMolecule(String referenceId) {
        // Molecules are scanned in getMolecules() order and the first one whose reference id
        // equals the argument is returned, so if two molecules share an id the later one can never
        // be found this way. A null id matches nothing and gives empty. Only molecules added to
        // this document are searched, not reactions or Markush structures. Each call walks the
        // whole list, so a caller resolving many ids should build its own map once rather than
        // call this in a loop.
        return getMolecules().stream()
            .filter(noamMolecule -> noamMolecule.getReferenceId().equals(referenceId))
            .findFirst();
    }

    /**
     * Adds a reaction to the document.
     *
     * @param reaction reaction to add
     */
    void addReaction(Reaction reaction);

    /**
     * Removes the reaction from the document.
     *
     * @param reaction reaction to remove
     * @return TRUE if document has changed as a result of this operation
     */
    boolean removeReaction(Reaction reaction);

    /**
     * Returns all reactions of the document.
     * Use {@link #addReaction} and {@link #removeReaction} to change them.
     *
     * @return list of reactions
     */
    List<Reaction> getReactions();

    /**
     * Adds attached data to the document.
     *
     * @param textData data to add
     */
    void addAttachedData(AttachedData textData);

    /**
     * Removes the attached data from the document.
     *
     * @param textData data to remove
     * @return TRUE if document has changed as a result of this operation
     */
    boolean removeAttachedData(AttachedData textData);

    /**
     * Returns a list of attached data.
     * Use {@link #addAttachedData} and {@link #removeAttachedData} to change them.
     *
     * @return list of attached data
     */
    List<AttachedData> getAttachedData();

    /**
     * Adds graphical element to the document.
     *
     * @param element element to add
     */
    void addGraphicalElement(GraphicalElement element);

    /**
     * Removes the graphical element from the document.
     *
     * @param element element to remove
     * @return TRUE if document has changed as a result of this operation
     */
    boolean removeGraphicalElement(GraphicalElement element);

    /**
     * Returns a list of graphical elements.
     * Use {@link #addGraphicalElement} and {@link #removeGraphicalElement} to change them.
     *
     * @return list of graphical elements
     */
    List<GraphicalElement> getGraphicalElements();

    /**
     * Tells whether document is capable to store multiple molecules.
     * @return true, if the document is able to store more than one molecule
     */
    default boolean isCapableToStoreMultipleMolecules() {
        // This returns true unless an implementation overrides it. A caller that may add more than
        // one molecule should check it first, because addMolecule itself gives no such signal in
        // this interface.
        return true;
    }

    /**
     * Adds a Markush structure to the document.
     *
     * @param markushStructure the Markush structure to add.
     * @throws IdentifierNotUniqueException if the structure could not be added because of a non-unique identifier.
     */
    void addMarkushStructure(MarkushStructure markushStructure) throws IdentifierNotUniqueException;

    /**
     * Returns the Markush structures of the document.
     *
     * @return the Markush structures
     */
    List<MarkushStructure> getMarkushStructures();

    /**
     * Adds an electron to the document
     *
     * @param electron the electron to add
     */
    void addElectron(Electron electron);

    /**
     * Returns the electrons added to this document
     *
     * @return the collection of electrons
     */
    Collection<Electron> getElectrons();

    /**
     * Adds an electron flow to the document
     *
     * @param electronFlow the electron flow to add
     */
    void addElectronFlow(ElectronFlow electronFlow);

    /**
     * Returns the electron flows added to this document
     *
     * @return the collection of electron flows
     */
    Collection<ElectronFlow> getElectronFlows();

    /**
     * Returns the calculation boxes of the document in the order they were added.
     */
    List<CalculationBox> getCalculationBoxes();

    void addCalculationBox(CalculationBox calculationBox);

    /**
     * Returns the display settings of single atoms, bonds, groups, molecules and reactions that differ from the
     * document's defaults.
     */
    CustomDisplayProperties getCustomDisplayProperties();

    /**
     * Returns the extra properties of one part of the document, empty when it has none.
     */
    default Map<String, String> getExtraProperties(Referenceable referenceable) {
        return getExtraProperties().getForReferencable(referenceable);
    }

    /**
     * Returns the extra properties of the document's parts, looked up as in {@link #getExtraProperties(Referenceable)}.
     */
    default ExtraPropertiesContainer getExtraPropertiesContainer() {
        return this::getExtraProperties;
    }
}
