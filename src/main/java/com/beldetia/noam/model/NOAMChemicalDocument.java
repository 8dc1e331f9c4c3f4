package com.beldetia.noam.model;

import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Title and comment are NotNull on both setter and getter, so use an empty string, not null, to
 * clear them.
 */
public interface NOAMChemicalDocument extends NOAMExtraPropertyContainer {

    /**
     * Returns the display properties for this document.
     */
    DisplayProperties getDisplayProperties();

    /**
     * Sets the title for this document.
     */
    void setTitle(@NotNull String title);

    /**
     * Returns the comment for this document.
     */
    @NotNull
    String getComment();

    /**
     * Sets the comment for this document.
     */
    void setComment(@NotNull String comment);

    /**
     * Returns the title for this document.
     */
    @NotNull
    String getTitle();

    /**
     * Adds a molecule to this document.
     */
    void addMolecule(NOAMMolecule molecule);

    /**
     * Returns the list of molecules of this document.
     */
    List<NOAMMolecule> getMolecules();

    /**
     * Returns an optional of the molecule that is found on this document with the reference ID.
     */
    default Optional<NOAMMolecule> findMolecule(String referenceId) {
        // Linear scan in list order; if several molecules share an ID, the first one wins. A null
        // argument matches nothing, but a molecule whose own ID is null throws.
        return getMolecules().stream()
                .filter(noamMolecule -> noamMolecule.getReferenceId().equals(referenceId))
                .findFirst();
    }

    /**
     * Adds a reaction to this document.
     */
    void addReaction(NOAMReaction reaction);

    /**
     * Returns the list of reactions of this document.
     */
    List<NOAMReaction> getReactions();

    /**
     * Adds a graphical element to this document.
     */
    void addGraphicalElement(NOAMGraphicalElement element);

    /**
     * Removes a graphical element from this document.
     */
    boolean removeGraphicalElement(NOAMGraphicalElement element);

    /**
     * Returns the list of graphical elements of this document.
     */
    List<NOAMGraphicalElement> getGraphicalElements();

    /**
     * Returns whether the document can hold multiple molecules.
     */
    default boolean isCapableToStoreMultipleMolecules() {
        // The default allows any number of molecules; an implementation limited to one has to
        // override this and return false.
        return true;
    }

    /**
     * Adds a Markush structure to this document.
     */
    void addMarkushStructure(NOAMMarkushStructure markushStructure) throws IdentifierNotUniqueException;

    /**
     * Returns the list of Markush structures of this document.
     */
    List<NOAMMarkushStructure> getMarkushStructures();
}
