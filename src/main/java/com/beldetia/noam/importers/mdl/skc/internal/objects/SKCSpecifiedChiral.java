/*
 * Marks the parent molecule's chirality as absolute when applied. The object carries no other
 * data, and applyTo expects an SKCSpecifiedMol parent, throwing ClassCastException for any other
 * parent type.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ChiralityInterpretation;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

class SKCSpecifiedChiral extends SKCBoxBoundedObject {
    SKCSpecifiedChiral(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        ((SKCSpecifiedMol) getParent()).setChiralityInterpretation(ChiralityInterpretation.ABSOLUTE);
    }

}
