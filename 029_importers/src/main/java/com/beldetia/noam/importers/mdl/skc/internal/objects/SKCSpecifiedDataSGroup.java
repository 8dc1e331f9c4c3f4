/*
 * Holds a data S-group read from the sketch: basis-object indexes, a key and value, and the box's
 * bottom-left corner. applyTo passes these with the refId to the parent SKCSubSketchHolder, which
 * builds the group; the declared object count is only cross-checked.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.NOAMComponentFactory;
import com.beldetia.noam.model.graphical.NOAMGraphicalElementFactory;

public class SKCSpecifiedDataSGroup extends SKCBoxBoundedObject {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedDataSGroup.class);
    private int basisObjCount;
    private Short[] basisObjectIndexes;
    private String key, value;

    public void setNumberOfBasisObjects(int num) {
        basisObjCount = num;
    }

    public void setBasisObjects(Short[] basisObjectIndexes) {
        this.basisObjectIndexes = basisObjectIndexes;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    SKCSpecifiedDataSGroup(byte tagId, SKCObject parent, int refId) {
        super(tagId, parent, refId);
    }

    @Override
    protected void applyTo(NOAMChemicalDocument document, NOAMComponentFactory componentFactory, NOAMGraphicalElementFactory graphicalElementFactory) {
        // A mismatch only logs; the index array is what is passed on. Example: a declared count of
        // 3 with 2 indexes still passes those 2.
        if(basisObjectIndexes.length != basisObjCount) {
            LOGGER.warn("$Num_basis_objs supplied a different number ({}) than the number of basic objects ({}) added by $Basis_objs. Ignoring the former.", this.basisObjCount, basisObjectIndexes.length);
        }
        ((SKCSubSketchHolder)getParent()).addDataSGroup(String.valueOf(refId), basisObjectIndexes, key, value, bottomLeft, document, componentFactory);
    }
}
