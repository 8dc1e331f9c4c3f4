package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.ValueSelector;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonExporter;
import com.beldetia.noam.exporters.beldetia.cxon.internal.json.JsonObject;
import com.beldetia.noam.model.ChemicalDocument;
import com.beldetia.noam.model.display.DisplayProperties;
import com.beldetia.noam.model.internal.DefaultComponentFactory;

/**
 * Abstract display property exporter. Preferably should be extended if more than one exporter exists for
 * display property subclasses. Provides common functionality for the exporters.
 */
abstract class AbstractDisplayPropertyExporter implements JsonExporter {
    /**
     * Subclasses fill properties through toJson, one JsonObject per exporter instance.
     */
    protected final ChemicalDocument document;
    protected final JsonObject properties = new JsonObject();
    protected final ValueSelector valueSelector;

    /**
     * Default display properties. Singleton instance assigned to 'DEFAULTS'.
     */
    static final DisplayProperties DEFAULTS = DefaultComponentFactory
        .INSTANCE.createChemicalDocument().getDisplayProperties();

    /**
     * Ctor.
     *
     * @param chemicalDocument A document.
     * @param exportDefaults Whether to export default values or not.
     */
    AbstractDisplayPropertyExporter(ChemicalDocument chemicalDocument, boolean exportDefaults) {
        this.document = chemicalDocument;
        // exportDefaults true makes the selector keep values equal to their defaults.
        valueSelector = new ValueSelector(exportDefaults);
    }

    /**
     * Ctor.
     *
     * @param chemicalDocument A document.
     * @param valueSelector A value selector created based on the export flavor.
     */
    AbstractDisplayPropertyExporter(ChemicalDocument chemicalDocument, ValueSelector valueSelector) {
        this.document = chemicalDocument;
        this.valueSelector = valueSelector;
    }
}
