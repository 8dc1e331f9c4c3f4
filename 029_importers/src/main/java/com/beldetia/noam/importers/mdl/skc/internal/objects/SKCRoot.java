/*
 * Top of the SKC object tree: it has no tag and no parent, and its createModel is the entry point
 * that builds the document model from the whole tree. After all descendants are applied, the root
 * copies its font, line colour and fill colour into the document's default display properties.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

public class SKCRoot extends SKCObject {

    SKCRoot(int refId) {
        super(null, null, refId);
    }

    /**
     * Must do nothing, because the base version dereferences the parent, which is null here.
     */
    @Override
    protected void iAmAChildOfMyParent() {
        // the root has no parent
    }

    @Override
    public void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // no need to prepare
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        setDefaults(document);
    }

    public void createModel(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        createModelRecursively(document, componentFactory, graphicalElementFactory);
    }

    /**
     * Font settings are changed only when a font style was set; the colours are passed on as they
     * are, which may be null when they were never set.
     */
    private void setDefaults(NOAMChemicalDocument document) {
        DisplayProperties displayProperties = document.getDisplayProperties();

        if (null != fontStyle) {
            AtomDisplayProperties atomDisplayProperties = displayProperties.getAtomDisplayProperties();
            atomDisplayProperties.toggleLabelFont(true);
            atomDisplayProperties.getLabelFont().ifPresent(fontStyle::appendToWrapper);
        }

        displayProperties.setDefaultLineColor(getColor());
        displayProperties.setDefaultFillColor(getFillColor());
    }
}
