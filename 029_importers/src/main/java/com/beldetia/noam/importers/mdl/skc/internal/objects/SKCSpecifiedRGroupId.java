/*
 * Carries an R-group label and, when applied, makes its parent molecule node the definition of
 * that R-group.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

public class SKCSpecifiedRGroupId extends SKCBoxBoundedObject  {
    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    SKCSpecifiedRGroupId(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // The parent must be a molecule node. setRDefinition then turns that node's child
        // molecules into alternatives under this label, as given to setLabel.
        SKCSpecifiedMol parent = (SKCSpecifiedMol) getParent();
        parent.setRDefinition(label, componentFactory);
    }

}
