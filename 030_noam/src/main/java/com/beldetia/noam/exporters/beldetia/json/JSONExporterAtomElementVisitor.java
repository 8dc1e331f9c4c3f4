package com.beldetia.noam.exporters.beldetia.json;

import com.beldetia.noam.exporters.writers.DocumentWriter;
import com.beldetia.noam.model.NOAMAtom;
import com.beldetia.noam.model.NOAMBond;
import com.beldetia.noam.model.NOAMMarkushStructure;
import com.beldetia.noam.model.NOAMModelElement;
import com.beldetia.noam.model.NOAMModelElementVisitor;
import com.beldetia.noam.model.NOAMMolecule;
import com.beldetia.noam.model.NOAMPositionVariationBond;
import com.beldetia.noam.model.NOAMReaction;
import com.beldetia.noam.model.SubstructureGroup;
import com.beldetia.noam.model.geom.Point;

class JSONExporterAtomElementVisitor implements NOAMModelElementVisitor {

    private final DocumentWriter writer;

    private boolean firstItem = true;

    JSONExporterAtomElementVisitor(DocumentWriter writer) {
        this.writer = writer;
    }

    @Override
    public void dispatchVisit(NOAMModelElement visitable) {
        visitable.accept(this);
    }

    public void visit(NOAMAtom atom) {
        if (! firstItem) {
            writer.appendLine(",");
        } else {
            writer.appendLine("");
        }
        firstItem = false;
        writer.appendLine("{");

        writer.increaseIndentLevel();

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

    private void addExtraProperties(NOAMAtom atom) {
        if (atom.getAvilableExtraValueTitles().isEmpty()) {
            writer.appendLine("");
            return;
        }

        writer.appendLine(",");
        writer.appendLine("\"properties\": {");
        writer.increaseIndentLevel();

        boolean first = true;
        for (String key : atom.getAvilableExtraValueTitles()) {
            String value = atom.getExtraValue(key);
            if (! first) {
                writer.appendLine(",");
            }
            first = false;

            if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false")) {
                writer.append("\"" + key + "\": " + value.toLowerCase());
                continue;
            }

            try {
                double d = Double.parseDouble(value);
                writer.append("\"" + key + "\": " + d);
            } catch (NumberFormatException nFE) {
                writer.append("\"" + key + "\": " + "\"" + value + "\"");
            }

        }
        writer.decreaseIndentLevel();

        writer.appendLine("");
        writer.appendLine("}");
    }

    private void addLocation(NOAMAtom atom) {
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

    private void addIsotope(NOAMAtom atom) {
        if (atom.getIsotope() != 0) {
            writer.appendLine(",");
            writer.append("\"isotope\": ");
            writer.append(atom.getIsotope());
        }
    }

    private void addMapping(NOAMAtom atom) {
        if (atom.getAtomMap() != 0) {
            writer.appendLine(",");
            writer.append("\"map\": ");
            writer.append(atom.getAtomMap());
        }
    }

    private void addCharge(NOAMAtom atom) {
        if (atom.getCharge() != 0) {
            writer.appendLine(",");
            writer.append("\"charge\": ");
            writer.append(atom.getCharge());
        }
    }

    private void addAlias(NOAMAtom atom) {
        if (! atom.getAlias().isEmpty()) {
            writer.appendLine(",");
            writer.append("\"alias\": \"");
            writer.append(atom.getAlias());
            writer.append("\"");
        }
    }

    private void addLabel(NOAMAtom atom) {
        writer.appendLine(",");
        writer.append("\"label\": \"");
        writer.append(atom.getLabel());
        writer.append("\"");
    }

    private void addAtomNature(NOAMAtom atom) {
        writer.appendLine(",");
        writer.append("\"nature\": \"");
        writer.append(atom.getNature().name());
        writer.append("\"");
    }

    private void addId(NOAMAtom atom) {
        writer.append("\"id\": \"");
        writer.append(atom.getReferenceId());
        writer.append("\"");
    }

    public void visit(NOAMBond bond){}
    public void visit(SubstructureGroup group){}
    public void visit(NOAMMolecule molecule){}
    public void visit(NOAMReaction reaction){}
    public void visit(NOAMMarkushStructure markush){}
    public void visit(NOAMPositionVariationBond positionVariationBond){}
}
