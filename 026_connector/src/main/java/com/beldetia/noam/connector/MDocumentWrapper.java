/*
 * Adapts an MDocument to NOAMChemicalDocument: titles and extra values map onto the document's
 * property table, molecules, reactions and Markush structures onto its main molecule graph, and
 * non-structure objects onto graphical elements. Read methods wrap the current document contents
 * anew on each call, except Markush structures, which are cached in a list the first time they are
 * read or added. The comment lives only in this wrapper, and a single display properties object is
 * bound to the document again whenever it is requested.
 */
package com.beldetia.noam.connector;

import beldetia.marvin.io.MPropHandler;
import beldetia.struc.MDocument;
import beldetia.struc.MObject;
import beldetia.struc.MProp;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;
import beldetia.struc.graphics.MChemicalStruct;

import com.beldetia.noam.connector.graphical.CoreNoamGraphicalElementConversionUtil;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.graphical.NOAMGraphicalElement;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Wrapper class for MDocuments.
 */
final class MDocumentWrapper implements NOAMChemicalDocument {

    private final MDocument wrappedObject;
    private final MarvinDisplayProperties properties = new MarvinDisplayProperties();
    /**
     * Holds Markush structures handed to addMarkushStructure, or, if still empty at the first
     * read, those found in the document; it also serves the id uniqueness checks.
     */
    private final List<MarkushWrapper> markushStructuresAdded;

    /**
     * Kept only here and never written to the wrapped document; starts empty.
     */
    private String comment = "";

    MDocumentWrapper(final MDocument wrappedObject) {
        this.wrappedObject = wrappedObject;
        markushStructuresAdded = new LinkedList<>();
    }

    @Override
    public boolean isCapableToStoreMultipleMolecules() {
        return false;
    }

    @Override
    public void setTitle(final @NotNull String title) {
        wrappedObject.properties().setString("title", title);
    }

    @Override
    public @NotNull String getTitle() {
        // A missing title property reads as an empty string rather than null.
        final MProp title = wrappedObject.properties().get("title");
        if (title == null) {
            return "";
        }
        return MPropHandler.convertToString(title, null);
    }

    @Override
    public Map<String, String> getExtraValuesMap() {
        // Each property key maps to the string form of its value object, fetched by a second
        // lookup per key.
        return Arrays.asList(wrappedObject.properties().getKeys()).stream().collect(Collectors.toMap(Function.identity(), 
                x -> wrappedObject.properties().get(x).getPropValue().toString()));
    }

    @Override
    public void appendExtraValue(final String title, final String value) {
        wrappedObject.properties().setString(title, value);
    }

    @Override
    public Set<String> getAvilableExtraValueTitles() {
        return Arrays.asList(wrappedObject.properties().getKeys()).stream().collect(Collectors.toSet());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public DisplayProperties getDisplayProperties() {
        // The same properties instance is returned every time, bound to this document again before
        // it is returned.
        properties.setMDocument(wrappedObject);
        return properties;
    }

    @Override
    public void addMolecule(final NOAMMolecule molecule) {
        // Only MoleculeWrapper instances are added; others are ignored without error.
        if (molecule instanceof MoleculeWrapper) {
            final Molecule molToAdd = ((MoleculeWrapper) molecule).getWrappedObject();
            // The first molecule becomes the main graph; later ones are fused into it rather than
            // replacing it.
            if (wrappedObject.isEmpty()) {
                wrappedObject.setMainMoleculeGraph(molToAdd);
            } else {
                wrappedObject.getMainMoleculeGraph().fuse(molToAdd);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NOAMMolecule> getMolecules() {

        final List<Molecule> mols = Arrays.asList(wrappedObject.getAllMolecules());

        // Molecules named as the factory's placeholder are dropped, so the placeholder that
        // createChemicalDocument seeds is not reported.
        return mols.stream().filter(x -> !x.getName().equals(CoreComponentFactory.NOAM_PLACEHOLDER_MOLECULE_NAME)).map(x -> new MoleculeWrapper(x)).collect(Collectors.toList());
    }

    @Override
    public void addReaction(final NOAMReaction reaction) {
        if (reaction == null) {
            throw new NullPointerException("Reaction can not be null.");
        }
        if (reaction instanceof MoleculeWrapper) {
            // A reaction replaces the main graph instead of fusing with it; reactions that are not
            // MoleculeWrapper instances are ignored.
            wrappedObject.setMainMoleculeGraph(((MoleculeWrapper) reaction).getWrappedObject());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NOAMReaction> getReactions() {
        return Arrays.asList(wrappedObject.getAllMolecules()).stream().filter(x -> x instanceof RxnMolecule).map(x -> new ReactionWrapper(x)).collect(Collectors.toList());
    }

    @Override
    public void addMarkushStructure(NOAMMarkushStructure markushStructure) throws IdentifierNotUniqueException {

        // The id is checked against every molecule in the document and then against every Markush
        // structure added earlier; a match on either throws before anything changes.
        for (Molecule mol : wrappedObject.getAllMolecules()) {
            if (mol.getId().equals(markushStructure.getReferenceId())) {
                throw new IdentifierNotUniqueException("Molecule with the same referenceId(" + markushStructure.getReferenceId() + ") has been added already.");
            }
        }

        for (MarkushWrapper mys : markushStructuresAdded) {
            final RgMolecule rg = mys.getWrappedObject();
            if (rg.getId().equals(markushStructure.getReferenceId())) {
                throw new IdentifierNotUniqueException("Markush with the same referenceId(" + markushStructure.getReferenceId() + ") has been added already.");
            }
        }

        // The cast requires a MarkushWrapper, which is recorded and then set as the main graph,
        // replacing the previous one.
        final MarkushWrapper asWrapper = (MarkushWrapper) markushStructure;
        markushStructuresAdded.add(asWrapper);
        wrappedObject.setMainMoleculeGraph(asWrapper.getWrappedObject());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<NOAMMarkushStructure> getMarkushStructures() {
        final List<MarkushWrapper> wrappedObjectContained = Arrays.asList(wrappedObject.getAllMolecules()).stream().filter(x -> x instanceof RgMolecule).map(x -> new MarkushWrapper((RgMolecule) x)).collect(Collectors.toList());
        // The list is filled from the document only while it is empty, so once it holds anything,
        // later document changes are not picked up here.
        if (markushStructuresAdded.isEmpty()) {
            markushStructuresAdded.addAll(wrappedObjectContained);
        }
        // Callers get a read-only view of the live list.
        return Collections.unmodifiableList(markushStructuresAdded);
    }

    @Override
    public void addGraphicalElement(NOAMGraphicalElement element) {
        wrappedObject.addObject(CoreNoamGraphicalElementConversionUtil.unWrap(element));
    }

    @Override
    public boolean removeGraphicalElement(NOAMGraphicalElement element) {

        MObject found = null;

        for (MObject candidate : wrappedObject.getAllObjects()) {
            // MChemicalStruct objects hold the structures, not graphical elements, so they are
            // skipped to match getGraphicalElements.
            if (candidate instanceof MChemicalStruct) {
                continue;
            }

            // Matching compares the given element with a fresh wrapper of each candidate, and the
            // first match is removed.
            if (element.equals(CoreNoamGraphicalElementConversionUtil.wrapUp(candidate))) {
                found = candidate;
                break;
            }
        }

        if (null != found) {
            wrappedObject.removeObject(found);
            return true;
        }

        return false;

    }

    @Override
    public List<NOAMGraphicalElement> getGraphicalElements() {
        return wrappedObject.getAllObjects().stream().filter(x -> !(x instanceof MChemicalStruct)).map(CoreNoamGraphicalElementConversionUtil::wrapUp).collect(Collectors.toList());
    }

    @Override
    public int hashCode() {
        // Sums the lengths of all molecule ids; for example, ids "m1" and "abc" give 2 + 3 = 5.
        return Arrays.asList(wrappedObject.getAllMolecules()).stream().mapToInt(x -> x.getId().length()).sum();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        }
        final MDocumentWrapper other = (MDocumentWrapper) obj;

        // retainAll returns true when it removes something, so each direction fails if one list
        // holds an element missing from the other; order and duplicate counts are not compared.
        if (other.getMolecules().retainAll(this.getMolecules())) {
            return false;
        }
        if (this.getMolecules().retainAll(other.getMolecules())) {
            return false;
        }

        if (other.getGraphicalElements().retainAll(this.getGraphicalElements())) {
            return false;
        }
        if (this.getGraphicalElements().retainAll(other.getGraphicalElements())) {
            return false;
        }

        return true;
    }

    MDocument getWrappedObject() {
        return this.wrappedObject;
    }

    @Override
    public @NotNull String getComment() {
        return this.comment;
    }

    @Override
    public void setComment(@NotNull String comment) {
        this.comment = comment;
    }
}
