/*
 * Writes a document's atom display settings through the inherited append helpers. It writes an
 * optional label font, then a fixed run of flag and enum-name properties, then a "customized"
 * array. That array holds one block per atom that carries its own color or font.
 */
package com.beldetia.noam.exporters.beldetia.cxon;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMChemicalDocument;
import com.beldetia.noam.model.display.AtomDisplayProperties;
import com.beldetia.noam.model.display.FontWrapper;
import com.beldetia.noam.model.graphical.Color;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Class responsible for exporting atom display properties to cxon.
 */
class AtomDisplayPropertyExporter extends ExporterSupport implements Exporter {

    private final NOAMChemicalDocument document;
    private final AtomDisplayProperties atomDisplayProperties;

    AtomDisplayPropertyExporter(NOAMChemicalDocument document, DocumentWriter writer) {
        super(writer, false);
        this.document = document;
        // The settings object is fetched once here, so export reads the object the document
        // returned at construction time.
        this.atomDisplayProperties = document.getDisplayProperties().getAtomDisplayProperties();
    }

    private List<NOAMAtom> getAllAtoms() {
        // Atoms are listed molecule by molecule, in the order the molecules and their atoms are
        // returned, and that order sets the order of entries in the customized array.
        return document.getMolecules().stream().flatMap(x -> x.getAtoms().stream()).collect(Collectors.toList());
    }

    @Override
    public void export() {
        // When no label font is set, neither the font nor its separator is written, so the output
        // starts at atomNumberingType.
        atomDisplayProperties.getLabelFont().ifPresent(documentFont -> {
            appendFont("labelFont", documentFont);
            appendCommaLine();
        });

        appendProperty("atomNumberingType", atomDisplayProperties.getAtomNumberingType().name());
        appendCommaLine();
        appendProperty("atomPropertiesVisible", atomDisplayProperties.isAtomPropertiesVisible());
        appendCommaLine();
        appendProperty("atomMappingVisible", atomDisplayProperties.isAtomMappingVisible());
        appendCommaLine();
        appendProperty("lonePairsVisible", atomDisplayProperties.isLonePairsVisible());
        appendCommaLine();
        appendProperty("calculateLonePairs", atomDisplayProperties.isCalculateLonePairs());
        appendCommaLine();
        appendProperty("lonePairsAsLine", atomDisplayProperties.isLonePairsAsLine());
        appendCommaLine();
        appendProperty("charge", atomDisplayProperties.getCharge().name());
        appendCommaLine();
        appendProperty("carbonVisibility", atomDisplayProperties.getCarbonVisibility().name());
        appendCommaLine();
        // No separator follows peptide, because each customized entry writes its own leading comma
        // line; with no customized atoms, peptide is therefore the last property.
        appendProperty("peptide", atomDisplayProperties.getPeptide().name());

        // first stays true until the first customized atom is met, so the array header is written
        // only once, and after the loop it tells whether an array was opened at all.
        boolean first = true;
        for (NOAMAtom atom : getAllAtoms()) {
            Optional<Color> colorOpt = atomDisplayProperties.getAtomColor(atom);
            Optional<FontWrapper> fontOpt = atomDisplayProperties.getAtomFont(atom);
            // Atoms with neither a color nor a font are skipped; for example, with three atoms
            // where only the second has a color, one block is written.
            if (colorOpt.isPresent() || fontOpt.isPresent()) {
                appendCommaLine();
                if (first) {
                    first = false;
                    beginArrayProperty("customized");
                    appendLine();
                }
                beginBlock();
                appendProperty("id", atom.getReferenceId());
                appendCommaLine();
                // With both color and font present, a comma line separates them; with color alone,
                // the block ends on a plain line instead.
                colorOpt.ifPresent(color -> {
                    appendProperty("color", color.getValue());
                    if (fontOpt.isPresent()) {
                        appendCommaLine();
                    } else {
                        appendLine();
                    }
                });
                fontOpt.ifPresent(font -> {
                    appendFont("labelFont", font);
                    appendLine();
                });
                endBlock();
            }
        }
        appendLine();
        // If no atom was customized, only the line above is written and no array is closed.
        if (!first) {
            endArray();
            appendLine();
        }
    }

}
