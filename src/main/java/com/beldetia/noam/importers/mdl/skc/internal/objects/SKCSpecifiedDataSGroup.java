/*
 * Collects the fields of a data S-group and, when applied, passes them to the parent holder
 * together with the inherited bottom-left corner. If the declared basis-object count differs from
 * the length of the supplied index array, a warning is logged and the array is used.
 */
package com.beldetia.noam.importers.mdl.skc.internal.objects;

import com.beldetia.noam.logging.Logger;
import com.beldetia.noam.logging.LoggerFactory;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.ComponentFactory;
import com.beldetia.noam.model.data.DataFactory;
import com.beldetia.noam.model.graphical.GraphicalElementFactory;

public class SKCSpecifiedDataSGroup extends SKCBoxBoundedObject {
    private static final Logger LOGGER = LoggerFactory.getLogger(SKCSpecifiedDataSGroup.class);
    /**
     * Declared count from $Num_basis_objs; it is only compared with the array length and never
     * used otherwise.
     */
    private int basisObjCount;
    private Short[] basisObjectIndexes;
    private String key;
    private String value;

    public void setNumberOfBasisObjects(int num) {
        this.basisObjCount = num;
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
    protected void applyTo(ChemicalDocument document, ComponentFactory componentFactory, GraphicalElementFactory graphicalElementFactory, DataFactory dataFactory) {
        // setBasisObjects must have run before this, since a null array throws
        // NullPointerException here. For example, a count of 3 with two indexes logs a warning,
        // and both indexes are passed on.
        if (basisObjectIndexes.length != basisObjCount) {
            LOGGER.warn("$Num_basis_objs supplied a different number ({}) than the number of basic objects ({}) added by $Basis_objs. Ignoring the former.",
                    basisObjCount, basisObjectIndexes.length);
        }
        ((SKCSubSketchHolder) getParent()).addDataSGroup(String.valueOf(refId), basisObjectIndexes, key, value, bottomLeft,
                document, componentFactory, dataFactory);
    }
}
