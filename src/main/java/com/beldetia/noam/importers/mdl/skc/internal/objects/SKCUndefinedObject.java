/*
 * Keeps an object with an unhandled tag in the parsed tree while contributing nothing. Both
 * prepare and applyTo are empty, so it adds no components or graphics to the document.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

class SKCUndefinedObject extends SKCObject {

    SKCUndefinedObject(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    public void prepare(ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory) {
    }

    @Override
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
    }
}
