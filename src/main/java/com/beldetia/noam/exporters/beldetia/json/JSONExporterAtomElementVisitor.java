/*
 * Writes each visited atom as a JSON object into the shared writer and ignores every other element
 * type. Only id, label and nature are always present. Alias, charge, isotope, map, location and
 * extra properties appear only when they hold a non-default value. Each optional member first
 * writes the comma that ends the previous line, so no member needs to know what follows it.
 * addExtraProperties, always called last, terminates the final line. A new instance is created per
 * molecule, so its first-item flag covers the atoms of one molecule.
 */
package com.beldetia.noam.exporters.beldetia.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.Atom;
import com.beldetia.noam.model.Bond;
import com.beldetia.noam.model.MarkushStructure;
import com.beldetia.noam.model.ModelElement;
import com.beldetia.noam.model.ModelElementVisitor;
import com.beldetia.noam.model.Molecule;
import com.beldetia.noam.model.PositionVariationBond;
import com.beldetia.noam.model.Reaction;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.extra.ExtraPropertiesContainer;
import com.beldetia.noam.model.geom.Point;
import com.fasterxml.jackson.core.io.JsonStringEncoder;

import java.util.Map;

class JSONExporterAtomElementVisitor implements ModelElementVisitor {

    private final DocumentWriter writer;

    private final ExtraPropertiesContainer extraProperties;

    /**
     * True until the first atom is written; the first atom starts with a bare line break after the
     * opening bracket, and later atoms start with a comma line.
     */
    private boolean firstItem = true;

    JSONExporterAtomElementVisitor(DocumentWriter writer, ExtraPropertiesContainer extraProperties) {
        this.writer = writer;
        this.extraProperties = extraProperties;
    }

    @Override
    public void dispatchVisit(ModelElement visitable) {
        visitable.accept(this);
    }

    public void visit(Atom atom) {
        if (! firstItem) {
            writer.appendLine(",");
        } else {
            writer.appendLine("");
        }
        firstItem = false;
        writer.appendLine("{");

        writer.increaseIndentLevel();

        // This call order fixes the member order in the output, and addId must come first because
        // it is the only member not preceded by a comma.
        addId(atom);
        addLabel(atom);
        addAtomNature(atom);
        addAlias(atom);
        addCharge(atom);
        addIsotope(atom);
        addMapping(atom);
        addLocation(atom);
        addExtraProperties(atom);

        writer.decreaseIndentLevel();
        writer.append("}");
    }

    private void addExtraProperties(Atom atom) {
        Map<String, String> extraValues = extraProperties.getExtraProperties(atom);
        // With no extra values, this only ends the previous member's line.
        if (extraValues.isEmpty()) {
            writer.appendLine("");
            return;
        }

        writer.appendLine(",");
        writer.appendLine("\"properties\": {");
        writer.increaseIndentLevel();

        boolean first = true;
        for (String key : extraValues.keySet()) {
            String value = extraValues.get(key);
            if (! first) {
                writer.appendLine(",");
            }
            first = false;

            // "true" and "false" in any letter case become JSON booleans, written in lowercase.
            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                writer.append("\"" + escapeJson(key) + "\": " + value.toLowerCase());
                continue;
            }

            try {
                double d = Double.parseDouble(value);
                // parseDouble also accepts forms such as "NaN", "Infinity", hex floats or a
                // trailing "d" or "f" suffix; the finiteness check and the plain decimal pattern
                // send those to the string branch instead.
                if (!Double.isFinite(d) || !value.trim().matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?")) {
                    throw new NumberFormatException(value);
                }
                // The parsed double is written rather than the original text, so "7" becomes 7.0
                // and "1e3" becomes 1000.0.
                writer.append("\"" + escapeJson(key) + "\": " + d);
            } catch (NumberFormatException nFE) {
                writer.append("\"" + escapeJson(key) + "\": " + "\"" + escapeJson(value) + "\"");
            }

        }
        writer.decreaseIndentLevel();

        // Ends the last property's line before the closing brace of the properties object.
        writer.appendLine("");
        writer.appendLine("}");
    }

    private static String escapeJson(String s) {
        return new String(JsonStringEncoder.getInstance().quoteAsString(s));
    }

    private void addLocation(Atom atom) {
        // Atoms within 1e-6 of the origin get no location member at all.
        if (atom.getLocation().distance(Point.ORIGO) > 1e-6) {
            writer.appendLine(",");
            writer.appendLine("\"location\": {");

            writer.increaseIndentLevel();

            writer.append("\"x\": ");
            writer.append(atom.getLocation().getX());
            writer.appendLine(",");

            writer.append("\"y\": ");
            writer.append(atom.getLocation().getY());
            writer.appendLine(",");

            writer.append("\"z\": ");
            writer.append(atom.getLocation().getZ());
            writer.appendLine("");

            writer.decreaseIndentLevel();

            writer.append("}");
        }
    }

    private void addIsotope(Atom atom) {
        // An absent isotope and an isotope of 0 are both omitted; the map member follows the same
        // rule.
        if (atom.getIsotope().orElse(0) != 0) {
            writer.appendLine(",");
            writer.append("\"isotope\": ");
            writer.append(atom.getIsotope().get());
        }
    }

    private void addMapping(Atom atom) {
        if (atom.getAtomMap().orElse(0) != 0) {
            writer.appendLine(",");
            writer.append("\"map\": ");
            writer.append(atom.getAtomMap().get());
        }
    }

    private void addCharge(Atom atom) {
        if (atom.getCharge() != 0) {
            writer.appendLine(",");
            writer.append("\"charge\": ");
            writer.append(atom.getCharge());
        }
    }

    private void addAlias(Atom atom) {
        if (atom.getAlias().isPresent()) {
            writer.appendLine(",");
            writer.append("\"alias\": \"");
            writer.append(escapeJson(atom.getAlias().get()));
            writer.append("\"");
        }
    }

    private void addLabel(Atom atom) {
        writer.appendLine(",");
        writer.append("\"label\": \"");
        writer.append(escapeJson(atom.getLabel()));
        writer.append("\"");
    }

    private void addAtomNature(Atom atom) {
        writer.appendLine(",");
        writer.append("\"nature\": \"");
        writer.append(atom.getNature().name());
        writer.append("\"");
    }

    private void addId(Atom atom) {
        writer.append("\"id\": \"");
        writer.append(atom.getReferenceId());
        writer.append("\"");
    }

    public void visit(Bond bond){}
    public void visit(SubstructureGroup group){}
    public void visit(Molecule molecule){}
    public void visit(Reaction reaction){}
    public void visit(MarkushStructure markush){}
    public void visit(PositionVariationBond positionVariationBond){}
}
