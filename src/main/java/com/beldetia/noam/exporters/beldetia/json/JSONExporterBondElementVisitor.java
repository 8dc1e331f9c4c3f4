/*
 * Writes each visited bond as a JSON object with its id, its type name, and the reference ids of
 * its start and end atoms, ignoring every other element type.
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

class JSONExporterBondElementVisitor implements ModelElementVisitor {

    private final DocumentWriter writer;

    /**
     * The first bond writes only a line break after the opening bracket, and later bonds write a
     * comma line, so bonds come out comma-separated.
     */
    private boolean firstItem = true;

    JSONExporterBondElementVisitor(DocumentWriter writer) {
        this.writer = writer;
    }

    @Override
    public void dispatchVisit(ModelElement visitable) {
        visitable.accept(this);
    }

    public void visit(Bond bond) {
        if (! firstItem) {
            writer.appendLine(",");
        } else {
            writer.appendLine("");
        }
        firstItem = false;

        writer.appendLine("{");

        writer.increaseIndentLevel();

        writer.append("\"id\": \"");
        writer.append(bond.getReferenceId());
        writer.appendLine("\",");

        writer.append("\"type\": \"");
        writer.append(bond.getType().name());
        writer.appendLine("\",");

        writer.append("\"startAtom\": \"");
        // Each end atom is referenced by its reference id, the same value the atom visitor writes
        // as that atom's "id".
        writer.append(bond.getStart().getReferenceId());
        writer.appendLine("\",");

        writer.append("\"endAtom\": \"");
        writer.append(bond.getEnd().getReferenceId());
        writer.appendLine("\"");

        writer.decreaseIndentLevel();

        // The closing brace is left without a line break so that the next comma or the molecule's
        // line break can follow it.
        writer.append("}");
    }

    public void visit(Atom atom){}
    public void visit(SubstructureGroup group){}
    public void visit(Molecule molecule){}
    public void visit(Reaction reaction) {}
    public void visit(MarkushStructure markush) {}
    public void visit(PositionVariationBond positionVariationBond){}
}
