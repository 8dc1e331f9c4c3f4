/*
 * Writes a propertyList element that holds one property per map entry, in the map's iteration
 * order. Each property carries its key as both dictRef and title and wraps the value in a scalar
 * element, with the value on the same line as its tags.
 */
package com.beldetia.noam.exporters.beldetia.mrv;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Molecule;

import java.util.Map;

/**
 * Export the extra properties associated with a molecule
 */
class MoleculeExtraPropertiesExporter extends ExporterSupport {
    private final Molecule molecule;
    private final Map<String, String> extraProperties;

    public MoleculeExtraPropertiesExporter(DocumentWriter writer, Molecule molecule, Map<String, String> extraProperties) {
        super(writer);
        // Null arguments fail here; an empty map is accepted and would write an empty
        // propertyList, though MoleculeExporter skips empty maps.
        if (null == molecule || null == extraProperties) {
            throw new IllegalArgumentException("molecule or/and extraProperties is/are null");
        }
        this.molecule = molecule;
        this.extraProperties = extraProperties;
    }

    @Override
    public void export() {
        beginElement("propertyList");
        endElement();
        increaseIndentLevel();
        this.extraProperties.entrySet().forEach(this::appendExtraProperty);
        decreaseIndentLevel();
        closeElement();
    }

    private void appendExtraProperty(Map.Entry<String, String> keyPair) {
        beginElement("property");
        // The key is the dictRef, which the mrv record reader takes as the property's name.
        appendAttributeWithSpace("dictRef", keyPair.getKey());
        // The title repeats the key, so both attributes always hold the same text.
        appendAttributeWithSpace("title", keyPair.getKey());
        endElement();
        increaseIndentLevel();
        this.appendScalar(keyPair.getValue());
        decreaseIndentLevel();
        closeElement();
    }

    private void appendScalar(String value) {
        beginElement("scalar");
        // No line break is written, so the value sits directly between the opening and closing
        // scalar tags.
        endElementNoLineBreak();
        append(value);
        closeElement();
    }
}
