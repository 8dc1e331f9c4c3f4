/*
 * Turns its parent mol into an R-group definition named by the label; the parent's child mols
 * become the alternatives. The parent must be a SKCSpecifiedMol, otherwise the cast throws
 * ClassCastException.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

public class SKCSpecifiedRGroupId extends SKCBoxBoundedObject {

    /**
     * Null unless setLabel ran; passed unchanged as the RDefinition name.
     */
    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    SKCSpecifiedRGroupId(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory,
        GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        SKCSpecifiedMol parent = (SKCSpecifiedMol)getParent();
        parent.setRDefinition(label, componentFactory);
    }

}
