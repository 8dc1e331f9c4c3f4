/*
 * Merges chemical documents into one new document. merge(List) creates an empty document and
 * passes it to the protected per-document merge once for each input, in list order. It then
 * applies display defaults built from the first input's display properties. Subclasses can
 * override the per-document step to change what is copied, while the list checks and the defaults
 * step stay final.
 */
package com.beldetia.noam.exporters;

import com.beldetia.noam.io.DisplayDefaults;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.exceptions.IdentifierNotUniqueException;
import com.beldetia.noam.model.internal.DefaultComponentFactory;

import java.util.List;
import java.util.Objects;

public class DocumentMerger {

    /**
     * Rejects null and empty lists; components are added in list order, document by document.
     */
    public final ChemicalDocument merge(List<ChemicalDocument> documents) {
        Objects.requireNonNull(documents, "documents must not be null");
        if (documents.isEmpty()) {
            throw new IllegalArgumentException("documents must not be empty");
        }

        ChemicalDocument merged = DefaultComponentFactory.INSTANCE.createChemicalDocument();
        documents.forEach(document -> merge(document, merged));

        ChemicalDocument firstDocument = documents.get(0);
        // Only the first document's display properties become the merged defaults; those of later
        // documents are dropped.
        HelperDisplayDefaults helper = new HelperDisplayDefaults(firstDocument.getDisplayProperties());
        helper.setDefaults(merged);

        return merged;
    }

    /**
     * Overridable per-document step; adds each component kind in a fixed order.
     */
    protected void merge(ChemicalDocument toMerge, ChemicalDocument merged) {
        toMerge.getMolecules().forEach(merged::addMolecule);
        for (MarkushStructure markush : toMerge.getMarkushStructures()) {
            try {
                merged.addMarkushStructure(markush);
            } catch (IdentifierNotUniqueException e) {
                // If a Markush structure's reference id is already in the merged document, the
                // whole merge stops with this unchecked exception, and the partly filled document
                // is not returned.
                throw new IllegalStateException("Markush structure id is not unique: " + markush.getReferenceId(), e);
            }
        }
        toMerge.getReactions().forEach(merged::addReaction);
        toMerge.getElectronFlows().forEach(merged::addElectronFlow);
        toMerge.getElectrons().forEach(merged::addElectron);
        toMerge.getGraphicalElements().forEach(merged::addGraphicalElement);
    }

    /**
     * A private subclass that builds DisplayDefaults from one document's display properties, used
     * as a template.
     */
    private static class HelperDisplayDefaults extends DisplayDefaults {

        public HelperDisplayDefaults(DisplayProperties template) {
            super(template);
        }
    }

}
