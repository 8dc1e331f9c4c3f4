/*
 * Marks its parent molecule as absolute by adding an ABSOLUTE query to the parent SKCSpecifiedMol;
 * applying it creates no element of its own.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;
import com.beldetia.noam.model.query.Query;
import com.beldetia.noam.model.query.QueryType;

class SKCSpecifiedChiral extends SKCBoxBoundedObject {
    /**
     * Built once per object, so every applyTo call passes the same instance.
     */
    private final Query absoluteQuery = new Query.Builder(QueryType.ABSOLUTE).build();

    SKCSpecifiedChiral(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // The parent must be an SKCSpecifiedMol or this cast throws.
        SKCSpecifiedMol owner = (SKCSpecifiedMol)getParent();
        owner.addQuery(absoluteQuery);
    }
}
