/*
 * Stands for a sketch object of a kind the importer does not handle. It keeps its tag, parent and
 * reference id in the object tree, but prepare and applyTo do nothing, so nothing reaches the
 * document.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

class SKCUndefinedObject extends SKCObject {

    SKCUndefinedObject(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    public void prepare(NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
    }

}
